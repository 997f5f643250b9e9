/*
 * Drives the measurement section end to end: it unlocks the Weight button through its upgrade
 * trial, enters weights through the editor activity and its value dialog, and checks the list rows
 * as the adapter draws them.
 */
package app.nursing.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.measurement.MeasurementType;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.billing.activities.UpgradeMeasurementActivity;

public class MeasurementPageTest extends PageTest {

    /**
     * A weight entered through its button (behind its gate) is listed; each value shows
     * its difference to the kind's previous value (1 lb, not "0 lb 16 oz").
     */
    @Test
    public void listShowsTheDifferenceToThePreviousValue() throws Exception {
        startMain();
        section(SessionType.Measurement);
        unlock("Weight", UpgradeMeasurementActivity.class);
        addWeight("9");
        assertEquals(1, rows());
        assertTrue(row(0), row(0).contains("9 lb\n"));
        addWeight("10");
        assertEquals(2, rows());
        // The newest row comes first: 10 minus 9 gives the 1 lb difference, and the two values
        // were saved moments apart, hence 0 days.
        assertTrue(row(0), row(0).contains("10 lb\n1 lb | 0 days\n"));
        assertTrue(row(1), row(1).endsWith("9 lb\n"));
    }

    private void addWeight(String pounds) throws Exception {
        click(button("Weight"));
        Intent intent = nextStarted();
        // A missing extra yields the -1 default and fails, so the button's intent must name the
        // weight kind.
        assertEquals(MeasurementType.Weight.getCode(), intent.getIntExtra("MeasurementType", -1));
        Activity editor = start(intent);
        click(editor.findViewById(R.id.WeightLayout));
        // Tapping the weight field opens this dialog; the value typed in it reaches the editor
        // only after OK, and only then is the composite saved.
        Dialog weight = ShadowDialog.getLatestDialog();
        ((TextView) weight.findViewById(R.id.ValueView1)).setText(pounds);
        click(weight.findViewById(R.id.Button_OK));
        click(editor.findViewById(R.id.Button_Save_New_Composite));
    }
}
