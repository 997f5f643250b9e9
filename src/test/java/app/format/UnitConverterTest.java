/*
 * Checks that UnitConverter turns stored grams, millilitres, centimetres and °C into the units
 * chosen in AppSettings and back, and splits a weight into a whole large unit and a remainder. The
 * same converter instance is used before and after the settings change, so it follows the settings
 * as they are when each call is made.
 */
package app.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.measurement.MeasurementType;
import app.settings.AppSettings;
import fensano.application.nursing.AppTest;

public class UnitConverterTest extends AppTest {

    /** Values are stored in g, ml, cm and °C; the unit settings only change what is shown and read. */
    @Test
    public void unitSettingsConvertShownAndEnteredValues() {
        AppSettings settings = AppSettings.getInstance();
        // Every unit key is set first, so the metric checks do not depend on values left in the
        // settings.
        for (String key : new String[]{"WeightUnit", "VolumeUnit", "LengthUnit", "HeadUnit"}) {
            settings.setInt(key, AppSettings.UNIT_METRIC);
        }
        settings.setInt("TemperatureUnit", AppSettings.TEMPERATURE_CELSIUS);
        UnitConverter units = UnitConverter.getInstance();
        assertTrue(units.isWeightMetric());
        assertEquals(120, units.toVolumeUnit(120), 0);
        // The replace accepts a locale that writes a decimal comma.
        assertEquals("12.5 kg", units.format(12500.0, MeasurementType.Weight).replace(',', '.'));
        // 3500 g splits into a count of 3 and an amount of 500.
        assertEquals("3 kg, 500 g", units.splitWeight(3500).count + " kg, " + (int) units.splitWeight(3500).amount + " g");

        settings.setInt("WeightUnit", AppSettings.UNIT_IMPERIAL);
        settings.setInt("VolumeUnit", AppSettings.UNIT_IMPERIAL);
        settings.setInt("LengthUnit", AppSettings.UNIT_IMPERIAL);
        settings.setInt("TemperatureUnit", AppSettings.TEMPERATURE_FAHRENHEIT);
        assertFalse(units.isWeightMetric());
        // The OrNull conversions go from stored to shown units: 1000 g is about 35.27 oz, and
        // toWeightUnit turns that back into 1000.
        assertEquals(35.27, units.toWeightUnitOrNull(1000.0), 0.01);
        assertEquals(1000, units.toWeightUnit(units.toWeightUnitOrNull(1000.0)), 1e-9);
        assertEquals(4.0, units.toVolumeUnitOrNull(units.toVolumeUnit(4)), 1e-9);
        // 4 imperial fluid ounces are 113.65 ml, and toVolumeUnitOrNull turns them back to 4.
        assertEquals(113.65, units.toVolumeUnit(4), 0.01);
        // 50.8 cm / 2.54 = 20 in; below, 38 °C × 9/5 + 32 = 100.4 °F.
        assertEquals(20, units.toLengthUnitOrNull(50.8), 1e-9);
        assertEquals(100.4, units.toTemperatureUnitOrNull(38.0), 1e-9);
        assertEquals(38.0, units.toTemperatureUnit(100.4), 1e-9);
        // 1000 g is about 2.2 lb, so the whole count is 2.
        assertEquals(2, units.splitWeight(1000).count);
    }
}
