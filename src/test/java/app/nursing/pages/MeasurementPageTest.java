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

    @Test
    public void weightEnteredThroughItsButtonIsListed() throws Exception {
        startMain();
        section(SessionType.Measurement);
        click(button("Weight"));
        assertEquals(UpgradeMeasurementActivity.class.getName(), nextStarted().getComponent().getClassName());

        startTrial(button("Weight"));
        click(button("Weight"));
        Intent intent = nextStarted();
        assertEquals(MeasurementType.Weight.getCode(), intent.getIntExtra("MeasurementType", -1));
        Activity editor = start(intent);
        click(editor.findViewById(R.id.WeightLayout));
        Dialog weight = ShadowDialog.getLatestDialog();
        ((TextView) weight.findViewById(R.id.ValueView1)).setText("9");
        click(weight.findViewById(R.id.Button_OK));
        click(editor.findViewById(R.id.Button_Save_New_Composite));

        assertEquals(1, rows());
        assertTrue(row(0), row(0).contains("9 lb\n"));
    }
}
