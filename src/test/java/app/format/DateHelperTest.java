/*
 * Checks DateHelper's day bounds, day counts and second differences, and TableCounter's date
 * condition, in a zone whose clocks jump forward on the tested day.
 */
package app.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import app.data.tracking.TableCounter;
import fensano.application.nursing.AppTest;

public class DateHelperTest extends AppTest {

    /**
     * Calendar.getInstance reads the default zone at each call, so dates built after the switch
     * below are Berlin wall times.
     */
    private static Date at(int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, month, day, hour, minute);
        return calendar.getTime();
    }

    /** Day bounds hold on the short day of a daylight-saving change (Berlin, 31 March 2024: 23 h). */
    @Test
    public void dayBoundsFollowTheLocalCalendarDay() {
        TimeZone zone = TimeZone.getDefault();
        // The old default is kept and put back in finally, so later tests do not run in this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            DateHelper helper = DateHelper.getInstance();
            Date noon = at(Calendar.MARCH, 31, 12, 0);
            Date start = helper.startOfDay(noon);
            Date next = helper.startOfNextDay(noon);
            assertEquals(at(Calendar.MARCH, 31, 0, 0), start);
            assertEquals(at(Calendar.APRIL, 1, 0, 0), next);
            // The day is one hour short, so the bounds lie 23 h apart, not 24.
            assertEquals(23 * 3600000L, next.getTime() - start.getTime());
            // Calendar days touched are counted inclusively: the 30th, the 31st and the next 1st
            // give 3, and a single instant gives 1.
            assertEquals(3, helper.daysBetween(at(Calendar.MARCH, 30, 23, 59), at(Calendar.APRIL, 1, 0, 1)));
            assertEquals(1, helper.daysBetween(noon, noon));
            assertTrue(helper.isSameDay(start, at(Calendar.MARCH, 31, 23, 59)));
            assertFalse(helper.isSameDay(start, next));
            // The condition is half-open: from this day's start up to, but not including, the next
            // day's start.
            assertEquals("StartTime >= " + start.getTime() + " AND StartTime < " + next.getTime(), new TableCounter().fromDateCondition(noon));
            // 90.5 s between the dates yields 90; the fraction is dropped.
            assertEquals(90, DateHelper.secondsBetweenRaw(start, new Date(start.getTime() + 90500)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
