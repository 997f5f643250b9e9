/*
 * Checks the about screen: its headline, the validation check, the log export and the debug dialog
 * that a long press on the title opens. open() builds the activity through create, start and
 * resume with an explicit intent. chooserTarget() takes the next started intent, requires it to be
 * a chooser and returns the intent it wraps. Results from the debug dialog are handed back to the
 * about screen with receiveResult, because two separately built Robolectric activities do not
 * deliver results to each other.
 */
package fensano.application.nursing.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventEntry;
import app.data.tracking.MainDatabase;
import app.settings.AppSettings;
import app.transfer.Screens;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.layout.DebugDialog;

public class AboutActivityTest extends AppTest {

    private static AboutActivity open() {
        return Robolectric.buildActivity(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
    }

    private static Intent chooserTarget(AboutActivity about) {
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent is the one the app built; the chooser only asks which app should
        // receive it.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsVersionDeletesInvalidEntriesAndSendsTheLog() throws Exception {
        MainDatabase db = DatabaseRegistry.getInstance().getDatabase();
        long child = db.getFirstProfile(false).getEntryId();
        long bath = CommentEventTable.getInstance().getEventTypes(child).get(0).getId();
        // Two entries for the first child: one a minute (60000 ms) in the past, one an hour
        // (3600000 ms) ahead; after the check runs the database must hold exactly one entry.
        CommentEventTable.getInstance().saveEntry(new EventEntry(-1, child, new Date(System.currentTimeMillis() - 60000), bath, 0), true);
        CommentEventTable.getInstance().saveEntry(new EventEntry(-1, child, new Date(System.currentTimeMillis() + 3600000), bath, 0), true);
        AboutActivity about = open();
        android.content.pm.PackageInfo app = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        // The headline ends with a space, the version name and the code in brackets, for example "
        // 2.3 (42)".
        assertTrue(((TextView) about.findViewById(R.id.AboutHeadline)).getText().toString().endsWith(" " + app.versionName + " (" + app.versionCode + ")"));

        about.findViewById(R.id.ValdiationCheck).performClick();
        // The check asks for confirmation; the positive answer runs the deletion, and settle waits
        // for it before the entries are counted.
        Screens.answer(about, R.id.Button_Positive);
        settle();
        assertEquals(1, db.getEntryCount());

        about.findViewById(R.id.ExportLogfile).performClick();
        Intent send = chooserTarget(about);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The log goes out as an EXTRA_STREAM attachment on a SEND intent.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void debugDialogFromALongPressOnTheTitle() {
        AboutActivity about = open();
        about.findViewById(R.id.TextView_Title).performLongClick();
        // The long press starts DebugDialog for a result; its intent is used to build the dialog
        // here.
        IntentForResult next = shadowOf(about).getNextStartedActivityForResult();
        DebugDialog debug = Robolectric.buildActivity(DebugDialog.class, next.intent).setup().get();
        ((CheckBox) debug.findViewById(R.id.Checkbox_EnableDebugLog)).setChecked(true);
        ((CheckBox) debug.findViewById(R.id.Checkbox_EnableSyncLog)).setChecked(true);
        // Ticking the box stores the setting at once, without any confirm button.
        assertTrue(AppSettings.getInstance().getBoolean("EnableDebugLog"));
        debug.findViewById(R.id.Button_Sync).performClick();
        assertTrue(debug.isFinishing());
        // Passing the dialog's result code back after the sync button makes the about screen open
        // a chooser to send.
        shadowOf(about).receiveResult(next.intent, shadowOf(debug).getResultCode(), null);
        Intent send = chooserTarget(about);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        about.findViewById(R.id.TextView_Title).performLongClick();
        next = shadowOf(about).getNextStartedActivityForResult();
        debug = Robolectric.buildActivity(DebugDialog.class, next.intent).setup().get();
        // The sync-log box opens already ticked, so the earlier choice was kept.
        assertTrue(((CheckBox) debug.findViewById(R.id.Checkbox_EnableSyncLog)).isChecked());
        debug.findViewById(R.id.Button_Positive).performClick();
        shadowOf(about).receiveResult(next.intent, shadowOf(debug).getResultCode(), null);
        settle();
        // After the positive button and settle, the about screen starts another activity; only its
        // presence is checked.
        assertNotNull(shadowOf(about).getNextStartedActivity());
    }
}
