/*
 * Drives the first-run gate end to end: the launcher opens the main screen, which starts
 * CheckEulaActivity for a result, and that starts either the EULA screen or a changelog dialog.
 * Each screen here is built on its own from the intent the previous one started, and every result
 * is handed back by hand. The main screen is kept in a field so a test can check afterwards
 * whether the gate closed the whole app.
 */
package fensano.application.nursing.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.settings.AppSettings;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;
import fensano.application.nursing.wizard.WizardStartActivity;
import fensano.library.utilities.dialog.CustomAlertDialog;
import ui.UiAction;

public class CheckEulaActivityTest extends AppTest {

    /**
     * Set by openGate, so every test must call it first; read at the end to tell whether the app
     * stayed open.
     */
    private TabControlActivity main;

    /** Starts the app through its launcher; the main screen opens the gate, whose first step is returned. */
    private IntentForResult openGate() {
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), ApplicationInititalizeActivity.class);
        Activity start = Robolectric.buildActivity(ApplicationInititalizeActivity.class, launcher).setup().get();
        // The main screen is built from the exact intent the launcher started, so any extras it
        // added arrive unchanged.
        main = Robolectric.buildActivity(TabControlActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CheckEulaActivity.class.getName(), gate.intent.getComponent().getClassName());
        return gate;
    }

    /**
     * Checks that the request targets the expected screen before building it, so a wrong hop fails
     * as a class-name mismatch rather than a cast error. It then settles the work the new screen
     * posted.
     */
    private <T extends Activity> T step(Class<T> cls, IntentForResult next) {
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next.intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Copies to's result code and data into from as the answer to request, which is how from's
     * result handling runs here; to must have set its result first.
     */
    private void answer(Activity from, IntentForResult request, Activity to) {
        shadowOf(from).receiveResult(request.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /**
     * Accepting the EULA with usage statistics ticked stores both and opens the first-run
     * wizard; the consent applies at once, so the new user is reported.
     */
    @Test
    public void acceptingTheEulaStoresItAndOpensTheWizard() {
        CheckEulaActivity check = step(CheckEulaActivity.class, openGate());
        IntentForResult eula = shadowOf(check).getNextStartedActivityForResult();
        ShowEulaActivity show = step(ShowEulaActivity.class, eula);
        // The box is ticked before accepting, since the analytics setting asserted below reflects
        // this choice.
        show.findViewById(R.id.GoogleAnalyticsCheckbox).performClick();
        show.findViewById(R.id.Button_Positive).performClick();
        settle();
        assertTrue(show.isFinishing());
        // The flag and setting are asserted only after this hand-back, and the wizard request is
        // read from the gate afterwards.
        answer(check, eula, show);
        assertTrue(DatabaseRegistry.getInstance().getDatabase().isFeatureEnabled());
        assertTrue(AppSettings.getInstance().getBoolean("UseGoogleAnalytics"));
        IntentForResult wizard = shadowOf(check).getNextStartedActivityForResult();
        ActivityController<WizardStartActivity> steps = Robolectric.buildActivity(WizardStartActivity.class, wizard.intent).setup();
        ((EditText) steps.get().findViewById(R.id.EditName)).setText("Mia");
        steps.get().findViewById(R.id.SkipButton).performClick();
        // Answers the notification permission request with empty arrays, the way the platform
        // reports an interrupted request.
        steps.get().onRequestPermissionsResult(UiAction.PermissionPostNotifications.ordinal(), new String[0], new int[0]);
        // Ending the wizard's lifecycle runs its teardown before the gate hears back.
        steps.pause().stop().destroy();
        // Result code 0 is RESULT_CANCELED with no data; the gate still finishes, and the name
        // typed in the wizard shows on the main screen.
        shadowOf(check).receiveResult(wizard.intent, 0, null);
        settle();
        assertEquals("Mia", ((TextView) main.findViewById(R.id.NameView)).getText().toString());
        assertTrue(check.isFinishing());
        assertFalse(main.isFinishing());
        // posted from a background task, so only after the settle above
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(firebase.getLoggedEvents().contains("nursing_new_user"));
        assertEquals("1.0 (79)", firebase.getUserProperties().get("nursing_version"));
    }

    @Test
    public void decliningTheEulaClosesTheApp() {
        CheckEulaActivity check = step(CheckEulaActivity.class, openGate());
        IntentForResult eula = shadowOf(check).getNextStartedActivityForResult();
        ShowEulaActivity show = step(ShowEulaActivity.class, eula);
        // Declining leaves the feature flag off and finishes both the gate and the main screen, so
        // the app closes.
        show.findViewById(R.id.Button_Negative).performClick();
        answer(check, eula, show);
        assertFalse(DatabaseRegistry.getInstance().getDatabase().isFeatureEnabled());
        assertTrue(main.isFinishing());
        assertTrue(check.isFinishing());
    }

    @Test
    public void backOnTheGateClosesTheApp() {
        CheckEulaActivity check = step(CheckEulaActivity.class, openGate());
        // Back finishes the main screen as well, without the EULA screen ever being built.
        check.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void changelogShowsOnceAfterAnUpdate() {
        // With the current version stored and the changelog value at 0, the gate starts the
        // changelog dialog instead of the EULA, which the step call below asserts.
        DatabaseRegistry.getInstance().getDatabase().storeVersionInfo();
        AppSettings.getInstance().setInt("ChangeLog", 0, false);
        CheckEulaActivity check = step(CheckEulaActivity.class, openGate());
        IntentForResult changelog = shadowOf(check).getNextStartedActivityForResult();
        CustomAlertDialog dialog = step(CustomAlertDialog.class, changelog);
        dialog.findViewById(R.id.Button_OK).performClick();
        answer(check, changelog, dialog);
        assertTrue(check.isFinishing());
        // After the dialog is answered, needsEula reports false, so this path does not ask for the
        // EULA again.
        assertFalse(CheckEulaActivity.needsEula());
        assertFalse(main.isFinishing());
    }
}
