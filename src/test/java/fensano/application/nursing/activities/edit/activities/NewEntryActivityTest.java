/*
 * Covers the four ways out of NewEntryActivity. A long press on the feeding button leads through a
 * food dialog and an amount dialog to a stored Feeding_Food entry. Saving to the last session adds
 * to an existing composite, starting a timer runs a session and stores nothing, and a confirmed
 * close discards. Results are read back from FoodDatabase, from the DatabaseRegistry base
 * database, or from the DataHub handler for the current profile.
 */
package fensano.application.nursing.activities.edit.activities;

import static fensano.application.nursing.activities.edit.EditSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.data.tracking.FoodDatabase;
import app.entry.CompositeEntry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.entry.FeedingEntry;
import app.tracking.DataHub;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.TabControlActivity;

public class NewEntryActivityTest extends AppTest {

    /** A long tap on the page's feeding button opens the editor; food item, amount and unit are stored as a new session. */
    @Test
    public void feedingAddedByHandIsStored() {
        startTrial();
        TabControlActivity main = mainScreen();
        ViewGroup buttons = main.findViewById(R.id.ButtonPanel);
        // The third child of ButtonPanel is the feeding button on this page; a long press, not a
        // click, opens the editor.
        buttons.getChildAt(2).performLongClick();
        Activity screen = next(main);
        // The editor opens its food dialog by itself once the looper has run, so the dialog is
        // taken as the latest shown dialog.
        idle();
        Dialog food = ShadowDialog.getLatestDialog();
        // Chooses the food option and types the item name into the dialog's value field.
        food.findViewById(R.id.FoodButton).performClick();
        ((EditText) food.findViewById(R.id.ValueView)).setText("Porridge");
        food.findViewById(R.id.Button_OK).performClick();
        idle();
        Dialog amount = ShadowDialog.getLatestDialog();
        // OK on the food dialog must open a second dialog; assertNotSame rules out reading the
        // food dialog twice.
        assertNotSame(food, amount);
        ((EditText) amount.findViewById(R.id.AmountView)).setText("120");
        ((EditText) amount.findViewById(R.id.UnitView)).setText("g");
        // Amount and unit are typed as text; the stored amount comes back as the double 120.0.
        amount.findViewById(R.id.Button_OK).performClick();
        idle();
        screen.findViewById(R.id.Button_Save_New_Composite).performClick();
        idle();
        // Saving as a new composite finishes the editor, and the stored entry is read back as the
        // profile's last in FoodDatabase.
        assertTrue(screen.isFinishing());
        FeedingEntry stored = (FeedingEntry) FoodDatabase.getInstance().getLast(profile());
        assertEquals("Porridge", stored.getItemName());
        assertEquals(120.0, stored.getAmount(), 0.001);
        assertEquals("g", stored.getUnitName());
        assertEquals(EntryType.Feeding_Food, stored.getType());
    }

    /**
     * Starts the editor from the application context, so next() takes the activity that the
     * application started.
     */
    private static Activity openNew(EntryType type) {
        NewEntryActivity.start(RuntimeEnvironment.getApplication(), type, profile(), false);
        Activity screen = next(RuntimeEnvironment.getApplication());
        idle();
        return screen;
    }

    /** "Add to last" stores the entry in the last session of its kind. */
    @Test
    public void entryJoinsLastSession() {
        // storedSession() sets up a stored left-nursing composite that then counts as the last
        // session of the Food category.
        CompositeEntry last = storedSession(EntryType.Nursing_Left, 30);
        openNew(EntryType.Nursing_Right).findViewById(R.id.Button_Save_Last_Composite).performClick();
        idle();
        // The composite is reloaded by its key; two entries means the right-side entry joined the
        // left-side one instead of starting a new session.
        assertEquals(2, DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Food).loadComposite(last.getKey()).getEntries().size());
    }

    /** "Start timer" runs a timer of the kind instead of storing an entry. */
    @Test
    public void timerStartsInstead() {
        openNew(EntryType.Nursing_Left).findViewById(R.id.Button_Save_Timer).performClick();
        idle();
        // The running session the handler holds has the same breast type that the editor was
        // opened with.
        assertEquals(EntryType.Nursing_Left, DataHub.getInstance().getHandler(EntryCategory.Food).getEntry(profile()).getBreastType());
        // Starting a timer writes no stored session, so getLast stays null.
        assertNull(FoodDatabase.getInstance().getLast(profile()));
    }

    /** Closing asks first; confirmed, nothing is stored. */
    @Test
    public void cancelStoresNothing() {
        Activity screen = openNew(EntryType.Nursing_Left);
        screen.findViewById(R.id.Button_Close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation dialog, the latest shown, confirms the close.
        idle();
        assertTrue(screen.isFinishing());
        assertNull(FoodDatabase.getInstance().getLast(profile()));
    }
}
