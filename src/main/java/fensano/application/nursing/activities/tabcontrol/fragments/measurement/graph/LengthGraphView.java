/*
 * Length variant of the growth chart. It converts each entry's length value to the chosen length
 * unit and plots it against the girl or boy WHO length table, with the y axis titled in cm or in.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph;

import android.content.Context;

import fensano.application.nursing.R;

import app.entry.MeasurementEntry;
import app.entry.Picture;

import model.ObservableState;

import app.format.UnitConverter;

import who.table.LengthBoyTable;
import who.table.LengthGirlTable;
import who.table.WhoTableBase;

public class LengthGraphView extends MeasurementGraphViewBase {

	public LengthGraphView(Context context, ObservableState listener) {
		super(context, listener);
	}

	public LengthGraphView(Context context) {
		super(context);
	}

	@Override
	public Double convertValue(Double value) {
		return UnitConverter.getInstance().toLengthUnitOrNull(value);
	}

	@Override
	protected Double extractValue(MeasurementEntry me) {
		return this.convertValue(me.getLengthValue());
	}
	
	@Override
	protected WhoTableBase createStandards(Picture measurement) {
		if ( measurement.getType() == 0 ) {
			return new LengthGirlTable();
		}
		if ( measurement.getType() == 1 ) {
			return new LengthBoyTable();
		}
		return null;
	}
	
	@Override
	protected int getDefaultMinValue() {
		// This axis floor is in base units; updateOptions converts it before use.
		return 45;
	}

	@Override
	public int getMaxNumberYears() {
		// loadMeasurement caps the initial span at 5 years, so this value only limits how far
		// setNumberYears can widen it.
		return 19;
	}

	@Override
	protected int getYLabelId() {
		return UnitConverter.getInstance().isLengthMetric() ? R.string.graph_length_cm : R.string.graph_length_in;
	}
	
}
