/*
 * Tests the selection bar's delete and comment actions. Each test selects stored sessions, presses
 * a bar button and confirms the dialog that follows, then reads the result back from the
 * databases.
 */
package fensano.application.nursing.actions;

import static fensano.application.nursing.activities.edit.EditSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.data.tracking.FoodDatabase;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.selection.SelectionManager;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;

/** The selection bar's delete and comment buttons. */
public class SelectionActionsTest extends AppTest {

    /**
     * Selects the sessions through SelectionManager directly, toggling each one once, then fills a
     * new bar with the buttons that this selection offers for owner.
     */
    private static LinearLayout bar(Activity owner, CompositeEntry... sessions) {
        for (CompositeEntry session : sessions) {
            SelectionManager.getInstance().toggleSelection(session);
        }
        LinearLayout bar = new LinearLayout(owner);
        SelectionManager.getInstance().populateActionButtons(owner, bar);
        return bar;
    }

    /** Two sessions long-tapped on the main screen are deleted from its selection bar. */
    @Test
    public void selectionIsDeleted() {
        CompositeEntry first = storedSession(EntryType.Nursing_Left, 90);
        CompositeEntry second = storedSession(EntryType.Nursing_Right, 30);
        TabControlActivity main = mainScreen();
        // Both rows are long-pressed, so the test does not depend on which session sorts first.
        diaryRow(main, 0).findViewById(R.id.OuterView).performLongClick();
        diaryRow(main, 1).findViewById(R.id.OuterView).performLongClick();
        idle();
        ViewGroup bar = main.findViewById(R.id.SelectionButtonLayout);
        // The delete button is the bar's last child. next builds what the click started, and the
        // dialog's positive button confirms the deletion.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        next(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Each session's first entry must be gone from FoodDatabase, and the selection must be
        // empty afterwards.
        for (CompositeEntry session : new CompositeEntry[] {first, second}) {
            Entry entry = session.getEntries().get(0);
            assertNull(FoodDatabase.getInstance().findEntry(entry.getId(), entry.getType()));
        }
        assertTrue(SelectionManager.getInstance().getSelectedEntries().isEmpty());
    }

    /** The bar's comment button (trial open for feeding) comments the selected session. */
    @Test
    public void selectedSessionIsCommented() {
        startTrial();
        CompositeEntry session = storedSession(EntryType.Nursing_Left, 30);
        Activity owner = owner();
        LinearLayout bar = bar(owner, session);
        // The comment button is the second-to-last child. The text dialog it opens takes the
        // comment in ValueView and saves it with OK, and the comment is then read back by the
        // session's id.
        bar.getChildAt(bar.getChildCount() - 2).performClick();
        next(owner);
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.ValueView)).setText("Fussy");
        text.findViewById(R.id.Button_OK).performClick();
        idle();
        assertEquals("Fussy", DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Food).getCommentsFor(session.getId()).get(0).getText());
    }
}
