/*
 * Loads all six WhoTableBase subclasses and checks each one. Every table must have more than 1826
 * daily rows and equal lengths for the 3rd, 50th and 97th curves. At every day the five
 * percentiles must be strictly ordered. The test then checks three median values to a tolerance of
 * 0.1.
 */
package who.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fensano.application.nursing.AppTest;

public class WhoTableBaseTest extends AppTest {

    /** Every table reads five curves of equal length whose percentiles are ordered at each age. */
    @Test
    public void tablesReadOrderedPercentileCurves() {
        WhoTableBase[] tables = {new WeightBoyTable(), new WeightGirlTable(), new LengthBoyTable(),
                new LengthGirlTable(), new HeadBoyTable(), new HeadGirlTable()};
        for (WhoTableBase table : tables) {
            int size = table.percentile50.size();
            assertTrue(size > 1826);
            // The 15th and 85th curves are not size-checked, but the loop reads them at every
            // index, so a shorter one makes get throw.
            assertEquals(size, table.percentile3.size());
            assertEquals(size, table.percentile97.size());
            for (int day = 0; day < size; day++) {
                assertTrue(table.percentile3.get(day) < table.percentile15.get(day));
                assertTrue(table.percentile15.get(day) < table.percentile50.get(day));
                assertTrue(table.percentile50.get(day) < table.percentile85.get(day));
                assertTrue(table.percentile85.get(day) < table.percentile97.get(day));
            }
        }
        // Medians: tables[0] at day 0, tables[3] at day 0 and tables[4] at day 365.
        assertEquals(3.3, tables[0].percentile50.get(0), 0.1);
        assertEquals(49.1, tables[3].percentile50.get(0), 0.1);
        assertEquals(46.1, tables[4].percentile50.get(365), 0.1);
    }
}
