/*
 * Runs a left-side pumping session on the unlocked Pumping page. Starting it turns the button into
 * a stop button and lists a running row. Stopping it opens an amount screen with the right side
 * hidden. The entered amount then shows both in the list and on the button panel.
 */
package app.nursing.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.billing.activities.UpgradePumpingActivity;

public class PumpingPageTest extends PageTest {

    @Test
    public void pumpingStoppedAsksTheAmountAndListsIt() throws Exception {
        startMain();
        section(SessionType.Pumping);
        unlock("Left", UpgradePumpingActivity.class);
        click(button("Left"));
        assertTrue(text(buttons()), text(buttons()).startsWith("Stop left\nRight\n"));
        assertTrue(row(0), row(0).contains("Left\n"));
        Thread.sleep(1100); // a second of pumping: 0-s sessions show no side sums
        click(button("Stop left"));

        Activity amounts = start(nextStarted());
        // Only the left side was pumped, so only the left amount field stays shown.
        assertEquals(View.GONE, amounts.findViewById(R.id.RightView).getVisibility());
        ((EditText) amounts.findViewById(R.id.AmountLeft)).setText("3");
        click(amounts.findViewById(R.id.Button_OK));
        assertTrue(amounts.isFinishing());
        assertEquals(1, rows());
        assertTrue(row(0), row(0).contains("Left\n") && row(0).contains("3 oz"));
        assertTrue(text(buttons()), text(buttons()).startsWith("Left\n00:00\n3 oz\n"));
    }
}
