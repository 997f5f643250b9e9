/*
 * Drives the event-type editor through its screens and checks the stored types in
 * CommentEventTable for the current profile after each step. types() rereads the table on every
 * call, so counts and order taken before and after an action can be compared. answer() wraps the
 * round trip shared by every field: click the field, answer the picker activity it starts, and
 * hand the picker's result back to the editor. The first test adds, names, colours, sets the kind
 * of, moves and deletes a type. The second shows that a type with a stored entry survives a delete
 * and a dialog activity is started instead.
 */
package fensano.application.nursing.activities.edit.activities;

import static app.transfer.Screens.back;
import static fensano.application.nursing.navigation.options.OptionsScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.Date;
import java.util.List;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventEntry;
import app.entry.EventType2;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.library.utilities.dialog.CustomAlertDialog;

public class EditEventTypeActivityTest extends AppTest {

    /**
     * Reads for whichever profile SessionManager holds at call time and returns a fresh list,
     * never one cached by the test.
     */
    private static List<EventType2> types() {
        return CommentEventTable.getInstance().getEventTypes(SessionManager.getInstance().getProfileId());
    }

    /** Opens the editor's picker by the view id, lets the test answer it, and hands the result back. */
    private static void answer(Activity editor, int viewId, Answer answer) {
        editor.findViewById(viewId).performClick();
        // The click only posts the picker's start, so the looper is idled before next() takes the
        // started activity.
        idle();
        Activity picker = next(editor);
        answer.on(picker);
        // Idling again lets work posted by the answer finish before back() delivers the picker's
        // result to the editor.
        idle();
        back(editor, picker);
    }

    /**
     * A single-method interface, so each call site passes its answer as a lambda that gets the
     * built picker.
     */
    interface Answer { void on(Activity picker); }

    /** From the event page an event type is added, named, coloured, given a value, moved, and deleted. */
    @Test
    public void eventTypeIsAddedEditedMovedAndDeleted() {
        Activity main = mainScreen(new Intent().putExtra("SessionType", SessionType.Event.ordinal()));
        int before = types().size();
        Activity list = next(click(main, "Edit events"));
        list.findViewById(R.id.Button_Add).performClick();
        Activity editor = next(list);

        // Names the new type through the text picker: fill the value field, then confirm with OK.
        answer(editor, R.id.Edit_TextView, p -> {
            ((TextView) p.findViewById(R.id.ValueView)).setText("Swim");
            p.findViewById(R.id.Button_OK).performClick();
        });
        answer(editor, R.id.Edit_ColorView, p -> ((ViewGroup) p.findViewById(R.id.MainLayout)).getChildAt(3).performClick());
        answer(editor, R.id.Edit_TypeView, p -> pickInDialog("Event with a value"));
        List<EventType2> types = types();
        assertEquals(before + 1, types.size());
        // The test expects the new type at index 0 of the stored order; the move step below
        // depends on this.
        EventType2 swim = types.get(0);
        assertEquals("Swim", swim.getName());
        // The fourth colour cell, child index 3, is expected to store Color_Wheel_Color_9,
        // compared as a resolved colour int.
        assertEquals(main.getResources().getColor(R.color.Color_Wheel_Color_9), swim.getColor2());
        // Level 1 is what choosing "Event with a value" in the kind dialog is expected to store.
        assertEquals(1, swim.getLevel());

        editor.finish();
        // The editor's result goes back to the list before the Swim row is found by its label and
        // its DownButton pressed.
        back(list, editor);
        ((View) find(list.getWindow().getDecorView(), "Swim").getParent()).findViewById(R.id.DownButton).performClick();
        idle();
        // One press of DownButton moves the type from index 0 to index 1 in the stored order.
        assertEquals("Swim", types().get(1).getName());
        list.finish();
        returnTo(main);
        assertNotNull(find(main.getWindow().getDecorView(), "Swim"));

        // Reopens the type list from the main screen and taps the Swim row, which opens the editor
        // for the existing type.
        Activity edit = next(click(next(click(main, "Edit events")), "Swim"));
        ((ViewGroup) edit.findViewById(R.id.ButtonsLayout)).getChildAt(0).performClick();
        // The first child of ButtonsLayout deletes; on success the editor finishes and the row is
        // gone from the table.
        assertTrue(edit.isFinishing());
        assertNull(CommentEventTable.getInstance().getEventTypeById(swim.getId()));
        returnTo(main);
        assertNull(find(main.getWindow().getDecorView(), "Swim"));
    }

    /** A type that has entries is not deleted; the editor stays and says why. */
    @Test
    public void usedEventTypeIsKept() {
        Activity main = mainScreen(new Intent().putExtra("SessionType", SessionType.Event.ordinal()));
        EventType2 used = types().get(0);
        // Saving one entry that references the type is what makes the delete below refuse.
        CommentEventTable.getInstance().saveEntry(new EventEntry(-1, SessionManager.getInstance().getProfileId(), new Date(), used.getId(), 0), true);
        Activity edit = next(click(next(click(main, "Edit events")), used.getName()));
        ((ViewGroup) edit.findViewById(R.id.ButtonsLayout)).getChildAt(0).performClick();
        // The delete press is the same one as in the first test; here the editor must not finish.
        assertFalse(edit.isFinishing());
        assertNotNull(CommentEventTable.getInstance().getEventTypeById(used.getId()));
        // Robolectric records the started intent, so the shown reason is checked by the
        // CustomAlertDialog class name.
        assertEquals(CustomAlertDialog.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }
}
