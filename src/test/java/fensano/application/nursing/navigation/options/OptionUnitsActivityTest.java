/*
 * Drives the units options screen through its real rows and list dialogs to switch every unit
 * family to imperial. It then checks the stored settings, the labels the screen shows and the
 * output of the shared unit converter. The helper opens one row's selection screen, picks a value
 * and returns, so each pick leaves the units screen in front again.
 */
package fensano.application.nursing.navigation.options;

import static app.transfer.Screens.back;
import static fensano.application.nursing.navigation.options.OptionsScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;

import app.format.UnitConverter;
import app.measurement.MeasurementType;
import app.settings.AppSettings;
import fensano.application.nursing.AppTest;

public class OptionUnitsActivityTest extends AppTest {

    /**
     * Each row click starts a selection activity, which must be finishing after the dialog pick;
     * back then returns to the same units activity so the next row can be clicked on it.
     */
    private static void pick(Activity units, String row, String value) {
        Activity selection = next(click(units, row));
        pickInDialog(value);
        assertTrue(selection.isFinishing());
        back(units, selection);
    }

    /** Volume, weight, length, head and temperature switched to imperial units are stored, shown and used by the formatters. */
    @Test
    public void unitsAreStoredShownAndUsed() {
        Activity units = next(click(next(click(options(mainScreen()), "Units / Item / Comments")), "Units"));
        pick(units, "Volume", "Ounces (oz)");
        pick(units, "Weight", "Pounds / ounces");
        pick(units, "Length", "Inches (in)");
        pick(units, "Head", "Inches (in)");
        pick(units, "Temperature", "Fahrenheit (°F)");

        assertEquals(AppSettings.UNIT_IMPERIAL, AppSettings.getInstance().getInt("VolumeUnit"));
        assertEquals(AppSettings.UNIT_IMPERIAL, AppSettings.getInstance().getInt("HeadUnit"));
        assertEquals(AppSettings.TEMPERATURE_FAHRENHEIT, AppSettings.getInstance().getInt("TemperatureUnit"));
        assertNotNull(find(units.getWindow().getDecorView(), "Pounds / ounces"));
        assertNotNull(find(units.getWindow().getDecorView(), "Fahrenheit (°F)"));
        UnitConverter converter = UnitConverter.getInstance();
        // The inputs land on round imperial values: 56.826 ml is 2 imperial fluid ounces of 28.413
        // ml each, 50.8 and 25.4 cm are 20 and 10 in, and 37 °C is 98.6 °F.
        assertEquals("2 oz", converter.format(56.826, MeasurementType.Pumping));
        // 3200 g is about 7.0548 lb, so 7 lb plus 0.0548 × 16 ≈ 0.88 oz; the regex leaves the last
        // digit free so rounding of the hundredths cannot fail the test.
        assertTrue(converter.format(3200.0, MeasurementType.Weight).matches("7 lb 0.8\\d oz"));
        assertEquals("20 in", converter.format(50.8, MeasurementType.Length));
        assertEquals("10 in", converter.format(25.4, MeasurementType.Head));
        assertEquals(98.6, converter.toTemperatureUnitOrNull(37.0), 0.01);
    }
}
