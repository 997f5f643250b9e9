/*
 * Checks how AgeFormatter splits the span from a birth date to a later date into calendar units
 * and totals, and which text format picks for an empty or short span.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import fensano.application.nursing.AppTest;

public class AgeFormatterTest extends AppTest {

    /**
     * Clearing the calendar zeroes the seconds and milliseconds, and 15:30 puts both ends
     * mid-afternoon of their days.
     */
    private static Date day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 15, 30);
        return calendar.getTime();
    }

    @Test
    public void ageIsSplitInCalendarUnits() {
        AgeFormatter formatter = new AgeFormatter();
        AgeDifference age = formatter.computeAge(day(2020, Calendar.JANUARY, 20), day(2021, Calendar.MARCH, 5));
        assertEquals(1, age.years);
        // One year and one month reach the 20th of February; 8 days to its end plus 5 give 13.
        assertEquals(1, age.monthsInYear);
        assertEquals(13, age.dayRemainder);
        assertEquals(13, age.totalMonths);
        // The first year holds a 29 February: 366 + 31 + 13 = 410 days, which is 58 weeks and 4
        // days.
        assertEquals(410, age.totalDays);
        assertEquals(58, age.totalWeeks);
        assertEquals(4, age.extraDays);

        // A birthday on the 31st counts whole months to the shorter month's last day.
        age = formatter.computeAge(day(2024, Calendar.JANUARY, 31), day(2024, Calendar.MARCH, 1));
        assertEquals(1, age.totalMonths);
        assertEquals(0, age.monthWeeks);
        assertEquals(1, age.monthExtraDays);

        // Equal dates give an empty string.
        assertEquals("", formatter.format(day(2024, Calendar.MAY, 2), day(2024, Calendar.MAY, 2)));
        // A 40-day span of one month and 9 days is formatted exactly as formatMonthsWeeksDays with
        // true.
        assertEquals(formatter.formatMonthsWeeksDays(formatter.computeAge(day(2024, Calendar.JANUARY, 1), day(2024, Calendar.FEBRUARY, 10)), true),
                formatter.format(day(2024, Calendar.JANUARY, 1), day(2024, Calendar.FEBRUARY, 10)));
    }
}
