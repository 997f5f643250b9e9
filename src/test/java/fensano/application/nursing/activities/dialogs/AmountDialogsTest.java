/*
 * Opens each value dialog the way the app does (a running pumping timer, an event added from the
 * widget, a temperature reading opened for result), types into its field, presses OK and reads the
 * value back from the store. Decimal commas are accepted like points, and text that is not a
 * number keeps the dialog open.
 */
package fensano.application.nursing.activities.dialogs;

import static fensano.application.nursing.activities.edit.EditSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EntryQuery;
import app.data.tracking.TemperatureDatabase;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.entry.PumpingEntry;
import app.tracking.DataHub;
import data.DatabaseRegistry;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.widget.event.EventWidget;

/** Metric units and Celsius (the defaults outside the US), so values are stored as typed. */
@Config(qualifiers = "en-rGB")
public class AmountDialogsTest extends AppTest {

    /**
     * Only sets the text; nothing is read until a test presses OK.
     */
    private static void enter(Activity dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    /** A pumping of the given side has run for ten minutes and its amount dialog is open. */
    private static Activity pumpingAmountDialog(EntryType side) {
        startTrial();
        // 600000 ms is the ten minutes; idle lets the start be stored before the dialog opens.
        DataHub.getInstance().getHandler(EntryCategory.Pumping).start(new Date(System.currentTimeMillis() - 600000), side, profile());
        idle();
        // Launched from the application context, so the started dialog is read back from the
        // application's shadow.
        PumpingAmountDialog.launch(RuntimeEnvironment.getApplication(), side, profile());
        return next(RuntimeEnvironment.getApplication());
    }

    /** The side entries of the last pumping session. */
    private static List<Entry> lastPumpedSides() {
        // The profile's last pumping entry gives the key of its session, whose composite holds one
        // entry per side.
        Entry last = ((EntryQuery) DatabaseRegistry.getInstance().getEntryDatabase(EntryCategory.Pumping)).getLast(profile());
        return DatabaseRegistry.getInstance().getBaseDatabase(EntryCategory.Pumping).loadComposite(last.getKey()).getEntries();
    }

    /** A new event of a type with a value, added from the event widget, asks for its value. */
    private static Activity medicineValueDialog() {
        long type = CommentEventTable.getInstance().saveEventType(-1, "Medicine", 0xff3366cc, 3, true, profile(), 1);
        EventWidget.addEventAndRefreshWidget(profile(), type);
        return next(RuntimeEnvironment.getApplication());
    }

    /** Stopping both pumping sides from the widget asks for each side's ml, which are stored. */
    @Test
    public void pumpedAmountsAreStored() {
        Activity dialog = pumpingAmountDialog(EntryType.Pumping_Both);
        enter(dialog, R.id.AmountLeft, "40");
        enter(dialog, R.id.AmountRight, "35");
        dialog.findViewById(R.id.Button_OK).performClick();
        idle();
        assertTrue(dialog.isFinishing());
        List<Entry> sides = lastPumpedSides();
        assertEquals(2, sides.size());
        for (Entry side : sides) {
            // Each side is matched by type: left expects 40, right 35; the 0.001 tolerance absorbs
            // floating-point rounding.
            assertEquals(side.getType() == EntryType.Pumping_Left ? 40.0 : 35.0, ((PumpingEntry) side).getAmount(), 0.001);
        }
        // With both sides given, no pumping remains running for the profile.
        assertNull(DataHub.getInstance().getHandler(EntryCategory.Pumping).getEntry(profile()));
    }

    /** A new event of a type with a value asks for it (event widget), and the value is stored. */
    @Test
    public void eventValueIsStored() {
        Activity dialog = medicineValueDialog();
        enter(dialog, R.id.Amount, "2.5");
        dialog.findViewById(R.id.Button_OK).performClick();
        Entry event = CommentEventTable.getInstance().getLast(profile());
        assertEquals(2.5, ((app.entry.EventEntryBase) event).getValue(), 0.001);
    }

    @Test
    public void pumpedAmountWithDecimalCommaIsStored() {
        Activity dialog = pumpingAmountDialog(EntryType.Pumping_Left);
        // "40,5" is read as 40.5, so the comma counts as a decimal separator.
        enter(dialog, R.id.AmountLeft, "40,5");
        dialog.findViewById(R.id.Button_OK).performClick();
        idle();
        assertTrue(dialog.isFinishing());
        Entry side = lastPumpedSides().get(0);
        assertEquals(40.5, ((PumpingEntry) side).getAmount(), 0.001);
    }

    @Test
    public void eventValueWithDecimalCommaIsStoredAndTextKeepsDialogOpen() {
        Activity dialog = medicineValueDialog();
        enter(dialog, R.id.Amount, "abc");
        // "abc" is not a number, so OK leaves the dialog open for a corrected value.
        dialog.findViewById(R.id.Button_OK).performClick();
        assertFalse(dialog.isFinishing());
        enter(dialog, R.id.Amount, "2,5");
        dialog.findViewById(R.id.Button_OK).performClick();
        Entry event = CommentEventTable.getInstance().getLast(profile());
        assertEquals(2.5, ((app.entry.EventEntryBase) event).getValue(), 0.001);
    }

    /** A temperature reading gets the typed value. */
    @Test
    public void temperatureValueIsStored() {
        startTrial();
        // The reading is stored first with value 0.0; the dialog is opened for the id this
        // returns.
        long id = TemperatureDatabase.getInstance().saveEntry(new app.data.tracking.EventEntry(-1L, profile(), new Date(), 1, 0.0), true);
        // A bare owner starts the dialog for result, so next reads the started screen from it.
        Activity owner = owner();
        EventAmountDialog.launchForResult(owner, ui.UiAction.AddTemperature, id);
        Activity dialog = next(owner);
        enter(dialog, R.id.Amount, "38.2");
        dialog.findViewById(R.id.Button_OK).performClick();
        // Looked up by id and type, the same entry now holds the typed 38.2.
        assertEquals(38.2, ((app.entry.EventEntryBase) TemperatureDatabase.getInstance().findEntry(id, EntryType.Temperature)).getValue(), 0.001);
    }
}
