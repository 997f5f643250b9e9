/*
 * Exercises the profile wizard as a user would. pickNameBirthdayAndPicture fills the name, gender,
 * birthday and picture; the profile editor's tests can call it too, and only in the wizard does it
 * press Next between the form and the picture. fillIn then passes the widget page and answers the
 * notification permission request with a denial, after which the wizard must finish. assertStored
 * reads the profile back and checks every field the form set. One test runs the first-run wizard
 * for the existing profile; the other shows that a second profile is offered only after the
 * profile add-on is bought.
 */
package fensano.application.nursing.wizard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import app.entry.Picture;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.MainScreenTest;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;
import fensano.application.nursing.billing.activities.UpgradeProfileActivity;
import ui.UiAction;

public class WizardStartActivityTest extends AppTest {

    /** Walks the wizard as a user: name, birthday, picture, the widget page, then finish. */
    static void fillIn(WizardStartActivity wizard, String name) throws Exception {
        pickNameBirthdayAndPicture(wizard, name);
        // Moves from the picture page to the widget page; settle lets that page show before the
        // next click.
        wizard.findViewById(R.id.NextButton).performClick();
        settle();
        // Next on the last page asks for the notification permission instead of finishing, so the
        // wizard must still be open here.
        wizard.findViewById(R.id.NextButton).performClick();
        assertFalse(wizard.isFinishing());
        // The request code is the UiAction ordinal the activity uses; even a denial completes the
        // wizard.
        wizard.onRequestPermissionsResult(UiAction.PermissionPostNotifications.ordinal(),
                new String[] {"android.permission.POST_NOTIFICATIONS"}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(wizard.isFinishing());
    }

    /** The profile form and picture as the wizard and the profile editor show them; in the wizard, Next leads from one to the other. */
    public static void pickNameBirthdayAndPicture(Activity screen, String name) throws Exception {
        ((EditText) screen.findViewById(R.id.EditName)).setText(name);
        // This choice is what assertStored checks through getType.
        screen.findViewById(R.id.RadioButtonBoy).performClick();
        // Tapping the date opens a DatePickerDialog, which is then the latest dialog.
        screen.findViewById(R.id.DateView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, hence the constant; assertStored checks the same year,
        // month and day fields.
        picker.updateDate(2025, Calendar.MARCH, 2);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        // In the wizard the picture is on the next page, while the editor shows everything on one
        // screen.
        if (screen instanceof WizardStartActivity) {
            screen.findViewById(R.id.NextButton).performClick();
            settle();
        }
        // Starts an ACTION_GET_CONTENT request for a result, which is answered below with a file.
        screen.findViewById(R.id.ImageViewText).performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A real 60 by 40 PNG is written to the cache, so the activity decodes an actual image;
        // assertStored's width check of 60 shows the stored bitmap came from this file.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "child.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered for the same intent that was started, so the activity matches it
        // to its request.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    public static void assertStored(long id, String name) {
        // Reads straight from the database, so the check covers what was saved and not what the
        // screen still shows.
        Picture child = DatabaseRegistry.getInstance().getDatabase().getProfile(id);
        assertEquals(name, child.getName());
        assertEquals(1, child.getType());
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(child.getDate());
        assertEquals(2025, birthday.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, birthday.get(Calendar.MONTH));
        assertEquals(2, birthday.get(Calendar.DAY_OF_MONTH));
        assertEquals(60, child.getBitmap().getWidth());
    }

    @Test
    public void firstRunWizardStoresNameBirthdayAndPicture() throws Exception {
        // The database already holds a first profile, and the wizard edits that one instead of
        // creating another.
        long first = DatabaseRegistry.getInstance().getDatabase().getFirstProfile(false).getEntryId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WizardStartActivity.class)
                .putExtra("ProfileId", first).putExtra("Type", "ShowAll");
        WizardStartActivity wizard = Robolectric.buildActivity(WizardStartActivity.class, intent).setup().get();
        settle();
        // For this start type the progress panel must hold three children.
        assertEquals(3, ((ViewGroup) wizard.findViewById(R.id.ProgressPanel)).getChildCount());
        fillIn(wizard, "Mia");
        assertStored(first, "Mia");
    }

    @Test
    public void secondChildOnlyAfterBuyingTheProfileAddOn() throws Exception {
        TabControlActivity main = MainScreenTest.open(new Intent());
        main.findViewById(R.id.NameLayout).performClick();
        ViewGroup menu = main.findViewById(R.id.MenuBodyLayout);
        // The last menu entry adds a profile; while only one profile exists and no add-on is
        // owned, it opens the upgrade screen.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        IntentForResult upgrade = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UpgradeProfileActivity.class.getName(), upgrade.intent.getComponent().getClassName());
        // Nothing has been created by the first attempt.
        assertEquals(1, DatabaseRegistry.getInstance().getDatabase().countProfiles());
        UpgradeProfileActivity shop = Robolectric.buildActivity(UpgradeProfileActivity.class, upgrade.intent).setup().get();
        // Queues a purchase for the add-on product, which the click on the add-on button then
        // completes.
        BillingClient.queuePurchaseForTest(shop, "profile001", "1,99 €");
        shop.findViewById(R.id.Button_Upgrade_AddOn).performClick();
        settle();
        // The shop screen finishes by itself once the purchase goes through.
        assertTrue(shop.isFinishing());

        main.findViewById(R.id.NameLayout).performClick();
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WizardStartActivity.class.getName(), next.intent.getComponent().getClassName());
        // The profile is counted before the wizard is filled in, so its id comes from the
        // ProfileId extra rather than from a new insert.
        assertEquals(2, DatabaseRegistry.getInstance().getDatabase().countProfiles());
        WizardStartActivity wizard = Robolectric.buildActivity(WizardStartActivity.class, next.intent).setup().get();
        settle();
        fillIn(wizard, "Ben");
        assertStored(next.intent.getLongExtra("ProfileId", -1), "Ben");
    }
}
