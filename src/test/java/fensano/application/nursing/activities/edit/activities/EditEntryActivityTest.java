/*
 * Opens the entry editor for stored sessions and measurements, changes one thing through its
 * views, dialogs or the time picker, and reads the store again to see what was saved. Edits are
 * checked without any save button being pressed. The delete button goes through a confirming
 * screen for result. An end moved before the start, or an empty length, leaves the stored value as
 * it was.
 */
package fensano.application.nursing.activities.edit.activities;

import static fensano.application.nursing.activities.edit.EditSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.data.tracking.FoodDatabase;
import app.data.tracking.MeasurementDatabase;
import app.entry.Comment;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.actions.DeleteEntriesActivity;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;
import fensano.library.utilities.dialog.CustomAlertDialog;

public class EditEntryActivityTest extends AppTest {

    /**
     * Looks the entry up again by id and type in the food store; the test expects null once it has
     * been deleted.
     */
    private static Entry stored(Entry entry) {
        return FoodDatabase.getInstance().findEntry(entry.getId(), entry.getType());
    }

    /** A diary row of the main screen opens the session; switching the side is saved. */
    @Test
    public void sideOfStoredSessionIsChanged() {
        CompositeEntry session = storedSession(EntryType.Nursing_Left, 30);
        TabControlActivity main = mainScreen();
        // Row 0 is the only stored session, since no timer is running; the editor is started from
        // the main screen, so next reads it from there.
        diaryRow(main, 0).findViewById(R.id.OuterView).performClick();
        EditEntryActivity screen = next(main);
        idle();
        // Tapping the other side is saved at once; no OK is pressed before the check.
        screen.findViewById(R.id.RightTextView).performClick();
        idle();
        assertEquals(EntryType.Nursing_Right, stored(session.getEntries().get(0)).getType());
    }

    /** The start time is moved an hour and a day back through the time picker, and saved. */
    @Test
    public void startTimeAndDateAreChanged() {
        CompositeEntry session = storedSession(EntryType.Nursing_Left, 30);
        Entry entry = session.getEntries().get(0);
        EditEntryActivity screen = openEditor(session);
        pickEarlier(screen, screen.findViewById(R.id.StartTime).findViewById(R.id.TimeView), 1, 1);
        Calendar expected = Calendar.getInstance();
        expected.setTime(entry.getFirstTime());
        expected.add(Calendar.HOUR_OF_DAY, -1);
        expected.add(Calendar.DAY_OF_MONTH, -1);
        // Expected is the stored start moved an hour and a day back, so 10:15 on the 5th becomes
        // 9:15 on the 4th; up to 1000 ms of difference is allowed.
        assertEquals(expected.getTimeInMillis(), stored(entry).getFirstTime().getTime(), 1000);
    }

    /** The editor's delete button asks; confirmed, the editor closes. */
    private static void deleteFromEditor(EditEntryActivity screen) {
        screen.findViewById(R.id.DeleteButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The confirming screen shows an AlertDialog; its positive button confirms, and idle lets
        // the deletion run before the result is handed back with no data.
        DeleteEntriesActivity ask = org.robolectric.Robolectric.buildActivity(DeleteEntriesActivity.class, started.intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(screen).receiveResult(started.intent, shadowOf(ask).getResultCode(), null);
        assertTrue(screen.isFinishing());
    }

    /** A whole session is deleted from its editor. */
    @Test
    public void sessionIsDeleted() {
        CompositeEntry session = storedSession(EntryType.Nursing_Left, 30);
        deleteFromEditor(openEditor(session));
        assertNull(stored(session.getEntries().get(0)));
    }

    /** A single entry (a measurement has no session) is deleted from its editor. */
    @Test
    public void entryIsDeleted() {
        // 600000 ms puts the measurement ten minutes back; it is opened on its own, since it
        // belongs to no session.
        long id = MeasurementDatabase.getInstance().saveEntry(new app.data.tracking.MeasurementEntry(-1, profile(), new Date(System.currentTimeMillis() - 600000), 4.2, 55.0, null), true);
        deleteFromEditor(openEditor(MeasurementDatabase.getInstance().getMeasurement(id)));
        assertNull(MeasurementDatabase.getInstance().getMeasurement(id));
    }

    /** The comment button of a feeding session (trial open) offers earlier comments; tapping one adds it. */
    @Test
    public void commentIsAdded() {
        startTrial();
        // The earlier session carries the comment, so the later feeding session can be offered it.
        CompositeEntry earlier = storedSession(EntryType.Nursing_Left, 90);
        DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Food).addComment(earlier.getId(), "Spat up", true, true);
        CompositeEntry session = storedSession(EntryType.Feeding_Food, 30);
        EditEntryActivity screen = openEditor(session);
        screen.findViewById(R.id.AddCommentButton).performClick();
        idle();
        // Suggestions sit in the latest dialog's ButtonLayout; tapping the first one's View1 adds
        // its text.
        ViewGroup suggestions = ShadowDialog.getLatestDialog().findViewById(R.id.ButtonLayout);
        suggestions.getChildAt(0).findViewById(R.id.View1).performClick();
        idle();
        List<Comment> comments = DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Food).getCommentsFor(session.getId());
        assertEquals("Spat up", comments.get(0).getText());
    }

    /** The comments tab edits a comment's text, then deletes it. */
    @Test
    public void commentIsEditedAndRemoved() {
        CompositeEntry session = storedSession(EntryType.Nursing_Left, 30);
        DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Food).addComment(session.getId(), "Sleepy", true, true);
        EditEntryActivity screen = openEditor(session);
        android.widget.ListView list = screen.findViewById(R.id.CommentListView);
        // The first comment row opens a text dialog; after OK the store holds the new text, and
        // the row's delete button then removes it.
        list.getChildAt(0).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.ValueView)).setText("Very sleepy");
        text.findViewById(R.id.Button_OK).performClick();
        idle();
        assertEquals("Very sleepy", DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Food).getCommentsFor(session.getId()).get(0).getText());
        list.getChildAt(0).findViewById(R.id.DeleteButton).performClick();
        idle();
        assertTrue(DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Food).getCommentsFor(session.getId()).isEmpty());
    }

    /** An end moved before the start is refused with a message, and nothing is stored. */
    @Test
    public void endBeforeStartIsRefused() {
        CompositeEntry session = storedSession(EntryType.Nursing_Left, 30);
        Entry entry = session.getEntries().get(0);
        EditEntryActivity screen = openEditor(session);
        // Moving the 30-minute session's end an hour back puts it 30 minutes before its start, so
        // the editor refuses it with a dialog and the stored end is unchanged.
        pickEarlier(screen, screen.findViewById(R.id.EndTime).findViewById(R.id.TimeView), 1, 0);
        assertEquals(entry.getLastTime(), stored(entry).getLastTime());
        assertEquals(CustomAlertDialog.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A measurement's length left empty in its dialog keeps the stored length. */
    @Test
    public void emptyLengthIsRefused() {
        long id = MeasurementDatabase.getInstance().saveEntry(new app.data.tracking.MeasurementEntry(-1, profile(), new Date(System.currentTimeMillis() - 600000), 4.2, 55.0, null), true);
        EditEntryActivity screen = openEditor(MeasurementDatabase.getInstance().getMeasurement(id));
        screen.findViewById(R.id.LengthLayout).performClick();
        Dialog length = ShadowDialog.getLatestDialog();
        ((EditText) length.findViewById(R.id.ValueView)).setText("");
        length.findViewById(R.id.Button_OK).performClick();
        idle();
        assertEquals(55.0, MeasurementDatabase.getInstance().getMeasurement(id).getLengthValue(), 0.001);
    }
}
