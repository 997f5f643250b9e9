/*
 * Weight variant of the growth chart. Entry weights and WHO weight tables go through the
 * converter's weight conversion, and the y axis is titled in kg or lb. Table values are multiplied
 * by 1000 before conversion, so they land on the same axis as the entry values and the 2000 floor.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph;

import android.content.Context;

import fensano.application.nursing.R;

import app.entry.MeasurementEntry;
import app.entry.Picture;

import model.ObservableState;

import app.format.UnitConverter;

import who.table.WeightBoyTable;
import who.table.WeightGirlTable;
import who.table.WhoTableBase;

public class WeightGraphView extends MeasurementGraphViewBase {

	public WeightGraphView(Context context, ObservableState listener) {
		super(context, listener);
	}

	public WeightGraphView(Context context) {
		super(context);
	}

	@Override
	public Double convertValue(Double value) {
		return UnitConverter.getInstance().getWeightValue(value);
	}

	@Override
	protected Double extractValue(MeasurementEntry me) {
		Double value =  me.getWeightValue();
		// A missing weight yields null, which makes loadValues skip the entry.
		return value == null ? null : UnitConverter.getInstance().getWeightValue(value);
	}
	
	@Override
	protected WhoTableBase createStandards(Picture measurement) {
		if ( measurement.getType() == 0 ) {
			return new WeightGirlTable();
		}
		if ( measurement.getType() == 1 ) {
			return new WeightBoyTable();
		}
		return null;
	}
	
	@Override
	public double getCorrectionFactor() {
		return 1000;
	}
	
	@Override
	protected int getDefaultMinValue() {
		return 2000;
	}

	@Override
	public int getMaxNumberYears() {
		// Lets setNumberYears widen the span up to 10 years, beyond the 5 that loadMeasurement
		// sets at first.
		return 10;
	}

	@Override
	protected int getYLabelId() {
		return UnitConverter.getInstance().isWeightMetric() ? R.string.graph_weight_kg : R.string.graph_weight_lb;
	}
	
}
