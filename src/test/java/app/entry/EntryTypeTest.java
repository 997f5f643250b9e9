/*
 * Checks the enum mappings the database and sessions rely on. Codes for entry types and categories
 * must read back to the same constant, and an unknown code gives null. Every type must map to its
 * category and to its session's composite type, and each composite type must share that category.
 * The running composite belongs to no category.
 */
package app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import fensano.application.nursing.AppTest;

public class EntryTypeTest extends AppTest {

    /** Codes are stored in the database; categories and session kinds decide where an entry goes. */
    @Test
    public void typesMapToTheirCategoryAndSessionKind() {
        for (EntryType type : EntryType.values()) {
            // Every type must read back from its own code, since codes are what the database
            // stores.
            assertEquals(type, EntryType.fromCode(type.getCode()));
        }
        // The unknown code 99 must give null rather than a type.
        assertNull(EntryType.fromCode(99));
        for (EntryCategory category : EntryCategory.values()) {
            assertEquals(category, EntryCategory.fromCode(category.getCode()));
        }
        // Each row lists a session's part types, with its composite type last; the row index
        // matches the categories array.
        EntryType[][] sessions = {
                {EntryType.Nursing_Left, EntryType.Nursing_Right, EntryType.Feeding_Food, EntryType.Feeding_Mothermilk,
                        EntryType.Feeding_Water, EntryType.Feeding_Formula, EntryType.CompositeFood},
                {EntryType.Sleeping, EntryType.Crying, EntryType.CompositeSleeping},
                {EntryType.Pumping_Left, EntryType.Pumping_Right, EntryType.Pumping_Both, EntryType.CompositePumping},
                {EntryType.Event, EntryType.CompositeEvent},
                {EntryType.Measurement, EntryType.CompositeMeasurement},
                {EntryType.Temperature, EntryType.CompositeTemperature}};
        EntryCategory[] categories = {EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Pumping,
                EntryCategory.Event, EntryCategory.Measurement, EntryCategory.Temperature};
        for (int i = 0; i < sessions.length; i++) {
            EntryType composite = sessions[i][sessions[i].length - 1];
            for (int j = 0; j < sessions[i].length - 1; j++) {
                assertEquals(sessions[i][j].toString(), categories[i], sessions[i][j].getCategory());
                assertEquals(sessions[i][j].toString(), composite, sessions[i][j].getCompositeType());
            }
            // The composite type itself must share its parts' category.
            assertEquals(categories[i], composite.getCategory());
        }
        // The running composite maps to Undefined instead of a category.
        assertEquals(EntryCategory.Undefined, EntryType.CompositeRunning.getCategory());
    }
}
