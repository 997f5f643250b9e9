/*
 * Head variant of the growth chart. It converts each entry's head value to the chosen head unit
 * and plots it against the girl or boy WHO head table. The span is at most 5 years, and the y axis
 * is titled in cm or in according to the unit setting.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph;

import android.content.Context;

import fensano.application.nursing.R;

import app.entry.MeasurementEntry;
import app.entry.Picture;

import model.ObservableState;

import app.format.UnitConverter;

import who.table.HeadBoyTable;
import who.table.HeadGirlTable;
import who.table.WhoTableBase;

public class HeadGraphView extends MeasurementGraphViewBase {

	public HeadGraphView(Context context, ObservableState listener) {
		super(context, listener);
	}

	public HeadGraphView(Context context) {
		super(context);
	}

	@Override
	public Double convertValue(Double value) {
		return UnitConverter.getInstance().toHeadUnitOrNull(value);
	}

	@Override
	protected Double extractValue(MeasurementEntry me) {
		return this.convertValue(me.getHeadValue());
	}
	
	@Override
	protected WhoTableBase createStandards(Picture measurement) {
		// Profile type 0 picks the girl table and type 1 the boy table. Any other type returns
		// null, and the base view then draws no chart.
		if ( measurement.getType() == 0 ) {
			return new HeadGirlTable();
		}
		if ( measurement.getType() == 1 ) {
			return new HeadBoyTable();
		}
		return null;
	}
	
	@Override
	protected int getDefaultMinValue() {
		return 31;
	}

	@Override
	public int getMaxNumberYears() {
		return 5;
	}

	@Override
	protected int getYLabelId() {
		return UnitConverter.getInstance().isHeadMetric() ? R.string.graph_head_cm : R.string.graph_head_in;
	}
	
}
