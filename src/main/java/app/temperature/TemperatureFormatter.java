/*
 * Maps a Celsius reading to one of seven bands and returns that band's colour or description from
 * the app resources. band() yields the index into the parallel COLORS and DESCRIPTIONS arrays.
 * Both arrays must therefore stay exactly one element longer than BOUNDS and in the same
 * highest-first order.
 */
package app.temperature;

import android.content.res.Resources;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

/**
 * Temperature bands in degrees Celsius, highest first, with the colour and the description of each
 * band. TemperatureDayView draws the same bands with the same colours.
 */
public class TemperatureFormatter {

	/**
	 * band() never reads UPPER_LIMIT or LOWER_LIMIT, so values beyond them simply fall into the
	 * outermost bands.
	 */
	public static final double UPPER_LIMIT = 41.5;
	public static final double BOUND_1 = 40.5;
	public static final double BOUND_2 = 39.5;
	public static final double BOUND_3 = 38.5;
	public static final double BOUND_4 = 38.0;
	public static final double BOUND_5 = 37.5;
	public static final double BOUND_6 = 36.5;
	public static final double LOWER_LIMIT = 35.5;

	/**
	 * Must stay in descending order, because band() stops at the first bound the value is not
	 * below.
	 */
	private static final double[] BOUNDS = { BOUND_1, BOUND_2, BOUND_3, BOUND_4, BOUND_5, BOUND_6 };

	private static final int[] COLORS = { R.color.temperature_purple, R.color.temperature_red3, R.color.temperature_red2,
			R.color.temperature_red1, R.color.temperature_yellow, R.color.temperature_green, R.color.temperature_blue };

	private static final int[] DESCRIPTIONS = { R.string.label_temperature_very_high_fever, R.string.label_temperature_high_fever,
			R.string.label_temperature_fever, R.string.label_temperature_slight_fever, R.string.label_temperature_raised,
			R.string.label_temperature_normal, R.string.label_temperature_low };

	/**
	 * Index of the band that holds the value: 0 above BOUND_1, 6 below BOUND_6; a value on a bound
	 * belongs to the band above it.
	 */
	private static int band(double celsius) {
		int i = 0;
		// For example, 38.2 is below 40.5, 39.5 and 38.5 but not below 38.0, so i stops at 3:
		// slight fever, red1. NaN fails every comparison and lands in band 0.
		while (i < BOUNDS.length && celsius < BOUNDS[i]) {
			i++;
		}
		return i;
	}

	public static int getTemperatureColor(double celsius) {
		Resources res = MyApplication.getAppContext().getResources();
		return res.getColor(COLORS[band(celsius)]);
	}

	public static String getTemperatureDescription(double celsius) {
		Resources res = MyApplication.getAppContext().getResources();
		return res.getString(DESCRIPTIONS[band(celsius)]);
	}
}
