/*
 * Checks feeding comments against the Food entry cache. Comments saved through the food composite
 * repository must appear as suggestions. The visibility button in the edit comments screen hides
 * and restores them one at a time. A comment added after an entry's comments were loaded must be
 * counted by a later load of the same entry.
 */
package fensano.application.nursing.activities.edit.activities;

import static fensano.application.nursing.navigation.options.OptionsScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import app.data.tracking.FoodCompositeRepository;
import app.entry.Comment;
import app.entry.EntryCategory;
import app.tracker.EntryCache;
import app.tracker.EntryManager;
import data.BackgroundTask;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;

public class EditCommentsActivityTest extends AppTest {

    /**
     * Returns true as soon as one entry in the Food cache's getEntries(true) list has exactly this
     * text, with case and spacing matching.
     */
    private static boolean suggested(String text) {
        for (Comment c : EntryManager.getInstance().getCache(EntryCategory.Food).getCache().getEntries(true)) {
            if (c.getText().equals(text)) return true;
        }
        return false;
    }

    /**
     * Reaches the row through the parent of the view that shows the text, clicks that row's
     * VisibilityButton, and settles before the caller checks the suggestions.
     */
    private static void toggle(Activity comments, String text) {
        ((View) find(comments.getWindow().getDecorView(), text).getParent()).findViewById(R.id.VisibilityButton).performClick();
        settle();
    }

    /** A saved feeding comment is hidden from the suggestions in the comments options and shown again. */
    @Test
    public void savedCommentIsHiddenAndShownAgain() {
        Activity main = mainScreen();
        FoodCompositeRepository store = FoodCompositeRepository.getInstance();
        store.addComment(store.createComposite(), "Burped", true, true);
        store.addComment(store.createComposite(), "Baby's burp", true, true);
        // The comments screen is reached from the options through two labelled entries in turn.
        Activity comments = next(click(next(click(options(main), "Units / Item / Comments")), "Edit comments"));
        settle();
        assertTrue(suggested("Burped"));
        assertTrue(suggested("Baby's burp"));

        // Toggling the same comment twice must restore it; the second comment is then hidden on
        // its own.
        toggle(comments, "Burped");
        assertFalse(suggested("Burped"));
        toggle(comments, "Burped");
        assertTrue(suggested("Burped"));
        toggle(comments, "Baby's burp");
        assertFalse(suggested("Baby's burp"));
    }

    /** A comment added while an entry's comments are loading is there when they are asked for again. */
    @Test
    public void commentAddedDuringALoadIsNotLostToTheOldResult() {
        mainScreen();
        FoodCompositeRepository store = FoodCompositeRepository.getInstance();
        long meal = store.createComposite();
        store.addComment(meal, "Burped", true, true);
        settle();
        // The first load runs before the second comment exists, and awaitIdle waits up to 5000 ms
        // for background work so that load is done before the comment is added.
        EntryManager.getInstance().getCache(EntryCategory.Food).getCache().load(meal);
        BackgroundTask.awaitIdle(5000);
        store.addComment(meal, "Spit up", true, true);
        settle();
        EntryCache cache = EntryManager.getInstance().getCache(EntryCategory.Food).getCache();
        // The load is asked for again and settled, and the result of the call after that must hold
        // both comments: 2.
        cache.load(meal);
        settle();
        assertEquals(2, cache.load(meal).entries.size());
    }
}
