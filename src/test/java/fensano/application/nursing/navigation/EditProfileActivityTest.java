/*
 * Opens a child's profile editor from the main screen's side menu and checks that edits are saved
 * and that deleting a child removes it with its entries. edit() taps the name area to open the
 * menu, clicks the edit icon in a row counted from the end of the menu body, and builds
 * EditProfileActivity from the intent the main screen started for a result. Picking name, birthday
 * and picture and checking what was stored are shared with WizardStartActivityTest.
 */
package fensano.application.nursing.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventEntry;
import app.data.tracking.MainDatabase;
import app.tracking.DataHub;
import app.transfer.Screens;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.MainScreenTest;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;
import fensano.application.nursing.wizard.WizardStartActivityTest;

public class EditProfileActivityTest extends AppTest {

    /** Opens the editor of the child in the given side-menu row through its edit icon. */
    private static ActivityController<EditProfileActivity> edit(TabControlActivity main, int rowFromEnd) {
        main.findViewById(R.id.NameLayout).performClick();
        ViewGroup menu = main.findViewById(R.id.MenuBodyLayout);
        // With 5 rows and rowFromEnd 2 the index is 5 - 2 = 3, the second-to-last row; both tests
        // pass 2.
        menu.getChildAt(menu.getChildCount() - rowFromEnd).findViewById(R.id.EditButton).performClick();
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        // setup() runs create, start and resume, so the editor's views exist when it is returned.
        return Robolectric.buildActivity(EditProfileActivity.class, next.intent).setup();
    }

    @Test
    public void editsNameBirthdayAndPicture() throws Exception {
        TabControlActivity main = MainScreenTest.open(new Intent());
        ActivityController<EditProfileActivity> editor = edit(main, 2);
        // The profile being edited arrives as the "ProfileId" extra; -1 would mean it was missing.
        long id = editor.get().getIntent().getLongExtra("ProfileId", -1);
        WizardStartActivityTest.pickNameBirthdayAndPicture(editor.get(), "Mia");
        editor.get().findViewById(R.id.Button_Close).performClick();
        // The editor runs pause, stop and destroy before storage is checked, so anything saved
        // during those steps is included.
        editor.pause().stop().destroy();
        WizardStartActivityTest.assertStored(id, "Mia");
        // settle lets the main screen refresh before its name view is read.
        settle();
        assertEquals("Mia", ((TextView) main.findViewById(R.id.NameView)).getText().toString());
    }

    @Test
    public void deletesAChildWithItsData() throws Exception {
        MainDatabase db = DatabaseRegistry.getInstance().getDatabase();
        // A second child is created so the delete leaves one profile behind.
        long ben = MainScreenTest.secondChild();
        long bath = CommentEventTable.getInstance().getEventTypes(ben).get(0).getId();
        CommentEventTable.getInstance().saveEntry(new EventEntry(-1, ben, new Date(), bath, 0), true);
        TabControlActivity main = MainScreenTest.open(new Intent().putExtra("ProfileId", ben));
        EditProfileActivity editor = edit(main, 2).get();
        ((ViewGroup) editor.findViewById(R.id.ButtonsLayout)).getChildAt(0).performClick();
        Screens.answer(editor, R.id.Button_Positive);
        assertTrue(editor.isFinishing());
        assertEquals(1, db.countProfiles());
        assertNull(db.getProfile(ben));
        // The entry saved for Ben above is gone along with the child, leaving a count of 0.
        assertEquals(0, db.getEntryCount());
        // The current profile falls back to the first child left.
        assertEquals(db.getFirstProfile(false).getEntryId(), DataHub.getInstance().getCurrentProfileId());
    }
}
