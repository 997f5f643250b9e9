/*
 * Converts between stored values (grams, millilitres, centimetres, degrees Celsius) and the units
 * chosen in AppSettings, and formats them with localized labels. A single lazily created instance
 * registers itself as a settings listener. It caches one metric or imperial flag per quantity,
 * refreshed in onSettingsChanged, which then passes the change on to one optional listener. The
 * OrNull methods and format turn stored values into display units. toWeightUnit, toVolumeUnit,
 * toLengthUnit, toHeadUnit and toTemperatureUnit turn a value entered in display units back into
 * the stored unit when the setting is not metric.
 */
package app.format;

import android.content.res.Resources;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import app.measurement.MeasurementType;
import app.settings.AppSettings;
import app.settings.ColorSchemeListener;

public class UnitConverter implements ColorSchemeListener {

    private static UnitConverter instance;
    /**
     * The flags start out as metric and Celsius, but getInstance overwrites them from the settings
     * before the first instance is returned.
     */
    private boolean weightMetric = true;
    private boolean volumeMetric = true;
    private boolean lengthMetric = true;
    private boolean headMetric = true;
    private boolean temperatureCelsius = true;
    private ColorSchemeListener listener = null;

    private UnitConverter() {
    }

    private Double celsiusToFahrenheit(double celsius) {
        return (1.8 * celsius) + 32.0;
    }

    private double cmToInches(double cm) {
        return cm / 2.54;
    }

    private Double fahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32.0) / 1.8;
    }

    private double gramsToOunces(double grams) {
        // Uses 28.35 g per ounce, the same factor ouncesToGrams multiplies by, so the two are
        // inverses.
        return grams / 28.35;
    }

    private double inchesToCm(double inches) {
        return inches * 2.54;
    }

    private double mlToFluidOunces(double ml) {
        // Uses 28.4130742 ml per fluid ounce, the same factor fluidOuncesToMl multiplies by.
        return ml / 28.4130742;
    }

    private double ouncesToGrams(double ounces) {
        return ounces * 28.35;
    }

    /**
     * Synchronized so that concurrent first calls create and register exactly one instance. The
     * settings are read right after registering, so the flags are correct on first use.
     */
    public static synchronized UnitConverter getInstance() {
        if (instance == null) {
            instance = new UnitConverter();
            AppSettings.getInstance().addListener(instance);
            instance.onSettingsChanged();
        }
        return instance;
    }

    public String getVolumeLabel() {
        return volumeMetric ? MyApplication.getAppContext().getResources().getString(R.string.label_volume_metric)
            : MyApplication.getAppContext().getResources().getString(R.string.label_volume_imperial);
    }

    public double toBaseWeight(double w16, double oz) {
        // Combines a major and a minor part. In metric, 1.5 and 200 give 1700 g. In imperial, 2 lb
        // and 3 oz give 35 oz, then 35 × 28.35 = 992.25 g.
        return toWeightUnit(w16 * (weightMetric ? 1000 : 16) + oz);
    }

    /**
     * Reverses toBaseWeight: in imperial, 992.25 g becomes 35 oz, split into count 2 and amount 3.
     * The int cast truncates toward zero.
     */
    public IntervalValues splitWeight(double grams) {
        double value = toWeightUnitOrNull(grams);
        IntervalValues result = new IntervalValues();
        int factor = weightMetric ? 1000 : 16;
        result.count = (int) (value / factor);
        result.amount = value - result.count * factor;
        return result;
    }

    public String getWeightLabel() {
        return weightMetric ? MyApplication.getAppContext().getResources().getString(R.string.label_weight_metric)
            : MyApplication.getAppContext().getResources().getString(R.string.label_weight_imperial);
    }

    public boolean isHeadMetric() {
        return headMetric;
    }

    public boolean isLengthMetric() {
        return lengthMetric;
    }

    public boolean isWeightMetric() {
        return weightMetric;
    }

    public void setListener(ColorSchemeListener listener) {
        this.listener = listener;
    }

    public void removeListener(ColorSchemeListener listener) {
        this.listener = null;
    }

    @Override
    public void onSettingsChanged() {
        // Each flag is true only when the setting equals UNIT_METRIC or TEMPERATURE_CELSIUS, so
        // any other stored value selects imperial or Fahrenheit.
        weightMetric = (AppSettings.getInstance().getInt("WeightUnit") == AppSettings.UNIT_METRIC);
        volumeMetric = (AppSettings.getInstance().getInt("VolumeUnit") == AppSettings.UNIT_METRIC);
        lengthMetric = (AppSettings.getInstance().getInt("LengthUnit") == AppSettings.UNIT_METRIC);
        headMetric = (AppSettings.getInstance().getInt("HeadUnit") == AppSettings.UNIT_METRIC);
        temperatureCelsius = AppSettings.getInstance().getInt("TemperatureUnit") == AppSettings.TEMPERATURE_CELSIUS;

        // The listener is called after all flags are updated, so it already sees the new units.
        if (listener != null) {
            listener.onSettingsChanged();
        }
    }

    public double fluidOuncesToMl(double oz) {
        return oz * 28.4130742;
    }

    public Double toHeadUnit(double cm) {
        // When the setting is not metric, the argument is read as inches and returned in
        // centimetres.
        return headMetric ? cm : inchesToCm(cm);
    }

    public double toLengthUnit(double cm) {
        return lengthMetric ? cm : inchesToCm(cm);
    }

    public Double toTemperatureUnit(double celsius) {
        // When the setting is not Celsius, the argument is read as Fahrenheit and returned in
        // Celsius, so 98.6 gives 37.
        return temperatureCelsius ? celsius : fahrenheitToCelsius(celsius);
    }

    public double toVolumeUnit(double ml) {
        return volumeMetric ? ml : fluidOuncesToMl(ml);
    }

    public double toWeightUnit(double grams) {
        return weightMetric ? grams : ouncesToGrams(grams);
    }

    public Double toHeadUnitOrNull(Double cm) {
        return cm == null ? null : headMetric ? cm : cmToInches(cm);
    }

    public Double toLengthUnitOrNull(Double cm) {
        return cm == null ? null : lengthMetric ? cm : cmToInches(cm);
    }

    public String format(Double value, MeasurementType measurementType) {
        // A null value gives an empty string, as does any measurement type other than the four
        // handled here.
        if (value == null) {
            return "";
        }
        Resources resources = MyApplication.getAppContext().getResources();
        if (measurementType == MeasurementType.Weight) {
            // Rounded to the two decimals shown first, so 1 lb (15.9999... oz) shows as 1 lb, not 0 lb 16 oz.
            double weightUnit = Math.round(toWeightUnitOrNull(value) * 100) / 100.0;
            if (weightMetric) {
                // Metric weights below 10000 g are shown in grams and larger ones in kilograms, so
                // 12500 g is formatted from 12.5 kg.
                return Math.abs(weightUnit) < 10000.0
                    ? FormatUtils.getTwoDecimalFormat().format(weightUnit) + " " + resources.getString(R.string.label_weight_g)
                    : FormatUtils.getTwoDecimalFormat().format(weightUnit / 1000.0) + " " + resources.getString(R.string.label_weight_kg);
            } else {
                String lb = resources.getString(R.string.label_weight_lb);
                // In imperial, ounces are split into whole pounds and leftover ounces, and the
                // ounce part is dropped when it is zero. For example, 992.25 g gives 35 oz, shown
                // as 2 lb and 3 oz.
                int pounds = (int) (weightUnit / 16);
                String oz = resources.getString(R.string.label_oz);
                double ounces = weightUnit - pounds * 16;
                return pounds + " " + lb + (ounces != 0 ? " " + FormatUtils.getTwoDecimalFormat().format(ounces) + " " + oz : "");
            }
        }
        if (measurementType == MeasurementType.Length) {
            return FormatUtils.getTwoDecimalFormat().format(toLengthUnitOrNull(value)) + " "
                + (lengthMetric ? resources.getString(R.string.label_length_cm)
                : resources.getString(R.string.label_length_in));
        }
        if (measurementType == MeasurementType.Pumping) {
            // Pumping uses the volume flag, showing millilitres or the ounce label that weight
            // also uses.
            return FormatUtils.getTwoDecimalFormat().format(toVolumeUnitOrNull(value)) + " "
                + (volumeMetric ? resources.getString(R.string.label_volume_ml)
                : resources.getString(R.string.label_oz));
        }
        if (measurementType == MeasurementType.Head) {
            return FormatUtils.getTwoDecimalFormat().format(toHeadUnitOrNull(value)) + " "
                + (headMetric ? resources.getString(R.string.label_length_cm)
                : resources.getString(R.string.label_length_in));
        }
        return "";
    }

    public Double toTemperatureUnitOrNull(Double celsius) {
        // In Fahrenheit mode, 37 °C becomes 1.8 × 37 + 32 = 98.6.
        return celsius == null ? null : temperatureCelsius ? celsius : celsiusToFahrenheit(celsius);
    }

    public Double toVolumeUnitOrNull(Double ml) {
        return ml == null ? null : volumeMetric ? ml : mlToFluidOunces(ml);
    }

    public Double toWeightUnitOrNull(Double grams) {
        return grams == null ? null : weightMetric ? grams : gramsToOunces(grams);
    }

    public double getWeightValue(double grams) {
        // Gives the weight in the major unit as a decimal. For example, 992.25 g in imperial gives
        // 35 / 16 = 2.1875 lb, and 1700 g in metric gives 1.7 kg.
        double value = toWeightUnitOrNull(grams);
        int divisor = weightMetric ? 1000 : 16;
        return value / divisor;
    }

    public String getHeadLabel() {
        return headMetric ? MyApplication.getAppContext().getResources().getString(R.string.label_length_metric)
            : MyApplication.getAppContext().getResources().getString(R.string.label_length_imperial);
    }

    public String getLengthLabel() {
        return lengthMetric ? MyApplication.getAppContext().getResources().getString(R.string.label_length_metric)
            : MyApplication.getAppContext().getResources().getString(R.string.label_length_imperial);
    }

    public String getTemperatureLabel() {
        return temperatureCelsius ? MyApplication.getAppContext().getResources().getString(R.string.label_celsius)
            : MyApplication.getAppContext().getResources().getString(R.string.label_fahrenheit);
    }

    public String getVolumeUnitShort() {
        return volumeMetric ? MyApplication.getAppContext().getResources().getString(R.string.label_volume_ml)
            : MyApplication.getAppContext().getResources().getString(R.string.label_oz);
    }
}
