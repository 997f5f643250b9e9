/*
 * Walks from the main screen through the options to the food items list and checks that its
 * buttons change the food database. Hiding removes an item from the feeding editor's names and
 * showing brings it back; deleting drops an unused item but refuses one that a stored feeding
 * uses.
 */
package fensano.application.nursing.activities.edit;

import static fensano.application.nursing.navigation.options.OptionsScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.util.Date;

import app.data.tracking.FoodDatabase;
import app.entry.EntryType;
import app.entry.FeedingItem;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.library.utilities.dialog.CustomAlertDialog;

public class EditItemsActivityTest extends AppTest {

    /**
     * find locates the row's label by its text, and its parent is the row holding the buttons; the
     * result is null when no label shows that text, which lets a test see that a row is gone.
     */
    private static View row(Activity items, String name) {
        View label = find(items.getWindow().getDecorView(), name);
        return label == null ? null : (View) label.getParent();
    }

    /**
     * Each name is followed by ';', so contains("Apple;") only matches a name that ends in that
     * text.
     */
    private static String names() {
        StringBuilder s = new StringBuilder();
        for (FeedingItem item : FoodDatabase.getInstance().getAllItems()) s.append(item.getName()).append(';');
        return s.toString();
    }

    /** A food item is hidden from the feeding editor's choices and shown again; an unused one is deleted, a used one is kept with the reason. */
    @Test
    public void itemsAreHiddenShownAndDeletedIfUnused() {
        Activity main = mainScreen();
        FoodDatabase food = FoodDatabase.getInstance();
        // A stored food feeding makes its item used, while the item created below has no feeding.
        food.addFeeding(-1, SessionManager.getInstance().getProfileId(), new Date(), new Date(), "Porridge", "g", 100, -1, EntryType.Feeding_Food, true);
        food.getOrCreateItem("Apple", 0);
        assertTrue(food.getEntryNames(EntryType.Feeding_Food).contains("Apple"));
        Activity items = next(click(next(click(options(main), "Units / Item / Comments")), "Food items"));

        row(items, "Apple").findViewById(R.id.VisibilityButton).performClick();
        idle();
        assertFalse(food.getEntryNames(EntryType.Feeding_Food).contains("Apple"));
        row(items, "Apple").findViewById(R.id.VisibilityButton).performClick();
        idle();
        assertTrue(food.getEntryNames(EntryType.Feeding_Food).contains("Apple"));

        row(items, "Apple").findViewById(R.id.DeleteButton).performClick();
        idle();
        assertNull(row(items, "Apple"));
        assertFalse(names().contains("Apple;"));

        row(items, "Porridge").findViewById(R.id.DeleteButton).performClick();
        idle();
        assertTrue(names().contains("Porridge;"));
        // The refusal comes as a dialog screen whose message is carried in its extras.
        Intent error = shadowOf(items).getNextStartedActivity();
        assertEquals(CustomAlertDialog.class.getName(), error.getComponent().getClassName());
        assertTrue(error.getExtras().toString().contains("\"Porridge\" cannot be deleted"));
    }
}
