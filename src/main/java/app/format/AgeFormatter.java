/*
 * Describes the age between two dates as localized text, with the unit layout chosen by the
 * Key_AgeFormat setting. computeAge first cuts both dates back to midnight. It then fills an
 * AgeDifference with parallel breakdowns: total days, weeks plus days, months plus weeks plus
 * days, and years plus months plus days. Each format method reads one breakdown, leaves out zero
 * parts and joins the rest with commas. format is the public entry point and always asks for
 * verbose text.
 */
package app.format;

import java.util.Calendar;
import java.util.Date;

import app.settings.AppSettings;
import app.ui.Plurals;

public class AgeFormatter {

    /**
     * Set from the AppSettings instance in the constructor. The age format is read from it on
     * every call, so a changed setting applies to the next format call.
     */
    AppSettings preferences = null;

    public AgeFormatter() {
        preferences = AppSettings.getInstance();
    }

    /**
     * Fills the calendar-style years, monthsInYear and dayRemainder, with both dates set to
     * midnight. For example, from 20 Jan 2020 to 5 Mar 2021 gives 1 year, 1 month and, since day 5
     * < day 20 and February 2021 has 28 days, 28 - 20 + 5 = 13 days.
     */
    private void fillCalendarParts(AgeDifference rawDate, Date later, Date earlier) {

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(later);
        calendar1.set(Calendar.MILLISECOND, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        long dateTimeMilliseconds = calendar1.getTime().getTime();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(earlier);
        calendar2.set(Calendar.MILLISECOND, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        long childDate = calendar2.getTime().getTime();

        // Starts from the difference in calendar years and then drops one year if the later date's
        // month and day have not yet reached the earlier date's.
        rawDate.years = calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
        // adjust if the last year is not full
        if ((calendar1.get(Calendar.MONTH) < calendar2.get(Calendar.MONTH))
            || ((calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))
            && (calendar1.get(Calendar.DAY_OF_MONTH) < calendar2.get(Calendar.DAY_OF_MONTH)))) {
            rawDate.years = rawDate.years - 1;
        }

        int monthDiff = 0;
        if ((calendar1.get(Calendar.MONTH) > calendar2.get(Calendar.MONTH)) ||
            (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) >= calendar2.get(Calendar.DAY_OF_MONTH))) {
            monthDiff = calendar1.get(Calendar.MONTH) - calendar2.get(Calendar.MONTH);
        } else {
            // For example, earlier in November (month 10) and later in March (month 2) with a
            // smaller day gives 12 - 10 + 2 = 4, which the day check below reduces to 3.
            monthDiff = 12 - calendar2.get(Calendar.MONTH) + calendar1.get(Calendar.MONTH);
        }
        rawDate.monthsInYear = monthDiff;

        // adjust if day of month not full
        if (calendar1.get(Calendar.DAY_OF_MONTH) < calendar2.get(Calendar.DAY_OF_MONTH)) {
            rawDate.monthsInYear = rawDate.monthsInYear - 1;
        }
        if (calendar1.get(Calendar.DAY_OF_MONTH) >= calendar2.get(Calendar.DAY_OF_MONTH)) {
            rawDate.dayRemainder = calendar1.get(Calendar.DAY_OF_MONTH) - calendar2.get(Calendar.DAY_OF_MONTH);
        } else {
            // Uses the real length of the month before the later date's month, with the earlier
            // day clamped to that length.
            Calendar previousMonth = (Calendar) calendar1.clone();
            previousMonth.add(Calendar.MONTH, -1);
            rawDate.dayRemainder = Math.max(previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar2.get(Calendar.DAY_OF_MONTH), 0) + calendar1.get(Calendar.DAY_OF_MONTH);
        }
    }

    private String formatAgeWithUnits(Date startDate, Date endDate, int formatPref, boolean verbose) {
        AgeDifference dateData = computeAge(startDate, endDate);

        // Returns empty when both dates fall on the same day or the end comes before the start,
        // since every total is then zero or negative.
        if (dateData.totalWeeks <= 0 && dateData.totalMonths <= 0 && dateData.totalDays <= 0) {
            return "";
        }

        if (formatPref == AppSettings.FORMAT_NONE) {
            return formatDays(dateData, verbose);
        } else if (formatPref == AppSettings.FORMAT_ONE) {
            return formatWeeksDays(dateData, verbose);
        } else if (formatPref == AppSettings.AGE_FORMAT_DEFAULT) {
            return formatMonthsWeeksDays(dateData, verbose);
        } else if (formatPref == AppSettings.FORMAT_THREE) {
            return formatYearsMonthsDays(dateData, verbose);
        } else {
            // auto
            if (dateData.totalWeeks <= 0 && dateData.totalMonths <= 0) {
                return formatDays(dateData, verbose);
            } else {
                if (dateData.totalMonths <= 0) {
                    return formatWeeksDays(dateData, verbose);
                } else {
                    return formatMonthsWeeksDays(dateData, verbose);
                }
            }
        }
    }

    private String formatAgeForPreference(Date startDate, Date endDate, boolean verbose) {
        int formatPref = preferences.getInt("Key_AgeFormat");
        return formatAgeWithUnits(startDate, endDate, formatPref, verbose);
    }

    public AgeDifference computeAge(Date earlier, Date closer) {
        AgeDifference result = new AgeDifference();

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(closer);
        calendar1.set(Calendar.MILLISECOND, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        long dateTimeMilliseconds = calendar1.getTime().getTime();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(earlier);
        calendar2.set(Calendar.MILLISECOND, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        long childDate = calendar2.getTime().getTime();

        // Rounding the millisecond gap to whole days absorbs the 23- or 25-hour day around a
        // daylight-saving change, which plain truncation would miscount.
        result.totalDays = (int) Math.round((((double)
            dateTimeMilliseconds - childDate) / 1000) / 60 / 60 / 24);
        // Subtracting 0.5 before rounding acts as a floor for non-negative days. For example, 10
        // days gives round(0.93) = 1 week and 3 extra days, while 14 days gives round(1.5) = 2
        // weeks.
        result.totalWeeks = (int) Math.round((((double) result.totalDays) / 7) - 0.5);

        result.extraDays = result.totalDays - 7 * result.totalWeeks;

        int limit_day_fullmonths = 0;
        // Whole months are the year gap times twelve plus the month gap, less one if the closer
        // date's day has not reached the earlier date's day. For example, 31 Jan to 10 Mar gives 2
        // - 1 = 1.
        result.totalMonths = 12 * (calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR)) +
            calendar1.get(Calendar.MONTH) - calendar2.get(Calendar.MONTH);
        if (calendar1.get(Calendar.DAY_OF_MONTH) < calendar2.get(Calendar.DAY_OF_MONTH)) {
            result.totalMonths = result.totalMonths - 1;
            limit_day_fullmonths = -1;
        }

        // Moves calendar2 to the latest date on or before the closer date that has the earlier
        // date's day of month, clamped to the month's length. The days after totalMonths are then
        // counted from there.
        int targetDay = calendar2.get(Calendar.DAY_OF_MONTH);
        // Day 1 is set first so getActualMaximum reads the target month. A leftover day 31 under a
        // shorter month would otherwise roll the lenient calendar into the month after.
        calendar2.set(Calendar.DAY_OF_MONTH, 1);
        calendar2.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));
        // When the closer date is in January and the offset is -1, the month becomes -1, which the
        // lenient calendar rolls to December of the previous year.
        calendar2.set(Calendar.MONTH, calendar1.get(Calendar.MONTH) + limit_day_fullmonths);
        calendar2.set(Calendar.DAY_OF_MONTH, Math.min(calendar2.getActualMaximum(Calendar.DAY_OF_MONTH),
            targetDay));
        childDate = calendar2.getTime().getTime();
        dateTimeMilliseconds = calendar1.getTime().getTime();
        // Example: 31 Jan 2021 to 10 Mar 2021 anchors at 28 Feb, giving 10 days, so monthWeeks is
        // 1 and monthExtraDays is 3.
        long correctedDays = Math.round(((double) (dateTimeMilliseconds - childDate) / 1000) / 60 / 60 / 24);
        int extraWeeks = (int) Math.round(((double) correctedDays / 7) - 0.5);
        result.monthWeeks = extraWeeks;
        result.monthExtraDays = (int) correctedDays - 7 * extraWeeks;
        // The year-based fields come last. fillCalendarParts builds its own calendars from the
        // original dates, so the earlier changes to calendar2 do not affect it.
        fillCalendarParts(result, closer, earlier);
        return result;
    }

    public String formatDays(AgeDifference dateData, boolean verbose) {
        return Plurals.formatDays(dateData.totalDays, verbose);
    }

    /**
     * Uses totalMonths with monthWeeks and monthExtraDays. Zero parts are left out and ", " goes
     * only between parts that are present, so 1 month, 0 weeks and 3 days gives the month text, a
     * comma and the day text.
     */
    public String formatMonthsWeeksDays(AgeDifference dateData, boolean verbose) {
        String result = "";
        if (dateData.totalMonths > 0) {
            result += Plurals.formatMonths(dateData.totalMonths, verbose);
            if (dateData.monthWeeks > 0 || dateData.monthExtraDays > 0) {
                result += ", ";
            }
        }
        if (dateData.monthWeeks > 0) {
            result += Plurals.formatWeeks(dateData.monthWeeks, verbose);
            if (dateData.monthExtraDays > 0) {
                result += ", ";
            }
        }
        if (dateData.monthExtraDays > 0) {
            result += Plurals.formatDays(dateData.monthExtraDays, verbose);
        }
        return result;
    }

    /**
     * Uses totalWeeks and extraDays with the same rule of skipping zeros and placing commas
     * between parts.
     */
    public String formatWeeksDays(AgeDifference dateData, boolean verbose) {
        String result = "";
        if (dateData.totalWeeks > 0) {
            result += Plurals.formatWeeks(dateData.totalWeeks, verbose);
            if (dateData.extraDays > 0) {
                result += ", ";
            }
        }
        if (dateData.extraDays > 0) {
            result += Plurals.formatDays(dateData.extraDays, verbose);
        }
        return result;
    }

    /**
     * Uses the calendar-style years, monthsInYear and dayRemainder from fillCalendarParts,
     * skipping zeros the same way.
     */
    public String formatYearsMonthsDays(AgeDifference dateData, boolean verbose) {
        String result = "";
        if (dateData.years > 0) {
            result += Plurals.formatYears(dateData.years, verbose);
            if (dateData.monthsInYear > 0 || dateData.dayRemainder > 0) {
                result += ", ";
            }
        }
        if (dateData.monthsInYear > 0) {
            result += Plurals.formatMonths(dateData.monthsInYear, verbose);
            if (dateData.dayRemainder > 0) {
                result += ", ";
            }
        }
        if (dateData.dayRemainder > 0) {
            result += Plurals.formatDays(dateData.dayRemainder, verbose);
        }
        return result;
    }

    public String format(Date startDate, Date endDate) {
        return formatAgeForPreference(startDate, endDate, true);
    }
}
