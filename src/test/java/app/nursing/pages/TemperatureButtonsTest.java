/*
 * Unlocks the temperature section through its trial, taps its button, types 101.3 in the value
 * activity it starts, confirms with OK, and expects one row showing that value with a degree sign.
 */
package app.nursing.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.billing.activities.UpgradeTemperatureActivity;

public class TemperatureButtonsTest extends PageTest {

    @Test
    public void temperatureTapAsksTheValueAndListsIt() throws Exception {
        startMain();
        section(SessionType.Temperature);
        unlock("Temperature", UpgradeTemperatureActivity.class);
        click(button("Temperature"));
        // The value screen is a separate activity, taken from the intents the tap queued.
        Activity value = start(nextStarted());
        ((EditText) value.findViewById(R.id.Amount)).setText("101.3");
        click(value.findViewById(R.id.Button_OK));
        assertEquals(1, rows());
        assertTrue(row(0), row(0).contains("101.3°\n"));
    }
}
