/*
 * Turns entry times and durations into display strings (elapsed, pause, timer and duration
 * labels), filling localized templates from the app resources. A single shared instance caches one
 * refresh interval per category (food, pumping, sleeping), read from AppSettings when the instance
 * is built. Each public formatter first maps the entry type to its interval: the sentinel
 * AppSettings.INTERVAL_TWO, also used for any other category, makes it return an empty string, and
 * INTERVAL_DEFAULT sets the fast-update flag passed to DateHelper. Elapsed times run from a stored
 * time up to the current clock, in whole seconds.
 */
package app.format;

import android.content.res.Resources;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.Date;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.RunningEntry;
import app.settings.AppSettings;
import app.tracking.DataHub;
import app.data.SessionEntry;

public class ElapsedTimeFormatter {

    /**
     * Cached intervals, only ever compared against the AppSettings sentinels; they keep the values
     * from the last loadIntervals call.
     */
    private int foodIntervalSeconds = 0;
    private int pumpingIntervalSeconds = 0;
    private int sleepingIntervalSeconds = 0;

    /**
     * Built lazily by getInstance, which is synchronized so concurrent first calls still create
     * only one instance.
     */
    private static ElapsedTimeFormatter instance = null;

    private ElapsedTimeFormatter() {
        loadIntervals();
    }

    public static synchronized ElapsedTimeFormatter getInstance() {
        if (instance == null) {
            instance = new ElapsedTimeFormatter();
        }
        return instance;
    }

    /**
     * Categories other than food, pumping and sleeping get INTERVAL_TWO, which every caller in
     * this class treats as a request to show nothing.
     */
    private int getIntervalSeconds(EntryType entryType) {
        if (entryType.getCategory() == EntryCategory.Food) return foodIntervalSeconds;
        else if (entryType.getCategory() == EntryCategory.Pumping) return pumpingIntervalSeconds;
        else if (entryType.getCategory() == EntryCategory.Sleeping) return sleepingIntervalSeconds;
        else return AppSettings.INTERVAL_TWO;
    }

    /**
     * Callers use the result as a template, replacing its {TimeStr} and {AddInfo} placeholders.
     * Food splits into feeding and nursing by isFeeding; a null entry or any other category gives
     * an empty string.
     */
    private String getLastEventLabel(Entry elementEntry) {
        if (elementEntry == null) return "";
        Resources res = MyApplication.getAppContext().getResources();

        if (elementEntry.getType().getCategory() == EntryCategory.Food) {
            if (elementEntry.getType().isFeeding())
                return res.getString(R.string.label_last_feeding);
            else
                return res.getString(R.string.label_last_nursing);
        } else if (elementEntry.getType().getCategory() == EntryCategory.Pumping) {
            return res.getString(R.string.label_last_pumping);
        } else if (elementEntry.getType().getCategory() == EntryCategory.Sleeping) {
            return res.getString(R.string.label_last_sleeping);
        }
        return "";
    }

    /**
     * Unlike getLastEventLabel, sleeping and crying are matched by exact type rather than
     * category, and there is no null check.
     */
    private String getEventTypeLabel(Entry elementEntry) {
        Resources res = MyApplication.getAppContext().getResources();

        if (elementEntry.getType().getCategory() == EntryCategory.Food) {
            if (elementEntry.getType().isFeeding())
                return res.getString(R.string.label_feeding);
            else
                return res.getString(R.string.label_breastfeeding);
        } else if (elementEntry.getType().getCategory() == EntryCategory.Pumping) {
            return res.getString(R.string.label_pumping);
        } else if (elementEntry.getType() == EntryType.Sleeping) {
            return res.getString(R.string.label_sleeping);
        } else if (elementEntry.getType() == EntryType.Crying) {
            return res.getString(R.string.label_crying);
        } else return "";
    }

    /**
     * With shortLabel false the {Type} placeholder becomes empty and trim removes whitespace left
     * at the ends. An empty elapsed text, for a null entry or a sentinel interval, makes the
     * result empty.
     */
    public String getPauseText(Entry elementEntry, boolean shortLabel) {
        String timeStr = getElapsedText(elementEntry, shortLabel, true);
        if (timeStr.isEmpty()) return "";
        String eventTypeLabel = shortLabel ? getEventTypeLabel(elementEntry) : "";
        return MyApplication.getAppContext().getResources().getString(R.string.label_pause_since).replace("{Type}", eventTypeLabel).replace("{TimeStr}", timeStr).trim();
    }

    public String getElapsedText(Entry entry, boolean doShort, boolean addSpaces) {
        if (entry == null) return "";

        int intervalSeconds = getIntervalSeconds(entry.getType());
        if (intervalSeconds == AppSettings.INTERVAL_TWO) return "";

        // Milliseconds from the entry's last time to now, later divided by 1000 with truncation,
        // e.g. 59999 ms becomes 59 s; a last time in the future gives a negative value.
        long elapsedTime = (new Date().getTime() - entry.getLastTime().getTime());
        boolean fastUpdate = intervalSeconds == AppSettings.INTERVAL_DEFAULT;
        if (addSpaces)
            return DateHelper.formatDurationSpaced(elapsedTime / 1000, true, fastUpdate, true);
        else
            return DateHelper.formatDurationFull(elapsedTime / 1000, false, fastUpdate, false, true);
    }

    public String getDurationText(SessionEntry elementEntry) {
        return getDurationLabel(elementEntry.getBreastType(), elementEntry.getTime());
    }

    /**
     * The label is added only when formatEvent yields text, so a sentinel interval gives an empty
     * string instead of a bare label.
     */
    public String getDurationLabel(EntryType type, Date endTime) {
        String durationText = formatEvent(type, endTime, true);
        if (durationText.isEmpty()) return "";
        return MyApplication.getAppContext().getResources().getString(R.string.label_duration) + ": " + durationText;
    }

    public String getFormattedDuration(SessionEntry entry, boolean abbreviated) {
        return formatEvent(entry.getBreastType(), entry.getTime(), abbreviated);
    }

    /**
     * Measures from time until now. The full form prefixes the side label's first letter and a
     * line break, e.g. "Left" gives "L\n" before the duration; a label of one character or empty
     * adds nothing.
     */
    public String formatEvent(EntryType entryType, Date time, boolean abbreviated) {
        int intervalSeconds = getIntervalSeconds(entryType);
        String durationText = "";
        String sidePrefix = "";

        if (intervalSeconds == AppSettings.INTERVAL_TWO) return "";

        if (abbreviated) {
            boolean fastUpdate = intervalSeconds == AppSettings.INTERVAL_DEFAULT;
            durationText = DateHelper.formatElapsedSpaced(time, new Date(), true, fastUpdate, true);
        } else {
            String sideLabel = entryType.getSideLabel();
            if (sideLabel.length() > 1) sidePrefix = sideLabel.substring(0, 1) + "\n";

            boolean fastUpdate = intervalSeconds == AppSettings.INTERVAL_DEFAULT;
            durationText = DateHelper.formatElapsedAbbreviated(time, new Date(), false, fastUpdate, false, true);
        }
        return sidePrefix + durationText;
    }

    /**
     * An absent or empty composite shows the start-timer prompt. Otherwise entry must be non-null;
     * it decides the interval check, while the composite supplies the label, its elapsed seconds
     * and the side label. Fast update is always false here.
     */
    public String getTimerText(CompositeEntry compositeEntry, Entry entry, boolean addInfo) {
        if (compositeEntry == null || compositeEntry.getEntries().isEmpty()) {
            return MyApplication.getAppContext().getResources().getString(R.string.label_ok_startTimer);
        } else {
            int intervalSeconds = getIntervalSeconds(entry.getType());
            if (intervalSeconds == AppSettings.INTERVAL_TWO) return "";

            return getLastEventLabel(compositeEntry).
                    replace("{TimeStr}", DateHelper.formatDurationSpaced(compositeEntry.getElapsedSeconds(), true, false, true)).
                    replace("{AddInfo}", addInfo ? compositeEntry.getType().getSideLabel() : "");
        }
    }

    /**
     * A null entry makes getRunningTimerText return the non-empty start-timer prompt, but
     * getLastEventLabel(null) then yields an empty template, so the result is still empty.
     */
    public String getAddInfoText(Entry elementEntry, boolean addInfo) {
        String timeStr = getRunningTimerText(elementEntry, false, true);
        if (timeStr.isEmpty()) return "";

        return getLastEventLabel(elementEntry).
                replace("{TimeStr}", timeStr).
                replace("{AddInfo}", addInfo ? elementEntry.getType().getSideLabel() : "");
    }

    public String getRunningTimerText(Entry entry, boolean addSideLabel, boolean shortFormat) {
        if (entry == null) {
            return MyApplication.getAppContext().getResources().getString(R.string.label_ok_startTimer);
        } else {
            int intervalSeconds = getIntervalSeconds(entry.getType());
            if (intervalSeconds == AppSettings.INTERVAL_TWO) return "";

            // The duration comes from the running entry held by the DataHub handler for this
            // entry's category and profile, not from the entry passed in, which only supplies the
            // type and side label.
            Entry runningEntry = DataHub.getInstance().getHandler(entry.getType().getCategory()).getResultMap(entry.getProfileRef()).getRunningEntry();

            // No running entry for that profile yields the error text tagged ErrorCode 1 instead
            // of a duration.
            if (runningEntry == null) {
                return MyApplication.getAppContext().getResources().getString(R.string.error_contact_developer) + " (ErrorCode: 1)";
            } else {
                String sidePrefix = "";
                if (addSideLabel) {
                    String sideLabel = entry.getType().getSideLabel();
                    if (sideLabel.length() > 1) sidePrefix = sideLabel.substring(0, 1) + "\n";
                }

                if (shortFormat) {
                    return sidePrefix + DateHelper.formatDurationSpaced(runningEntry.getElapsedSeconds(), true, false, true);
                } else {
                    return sidePrefix + DateHelper.formatDurationFull(runningEntry.getElapsedSeconds(), false, false, false, true);
                }
            }
        }
    }

    public String formatDuration(EntryType entryType, long durationSeconds, boolean doShort) {
        int intervalSeconds = getIntervalSeconds(entryType);
        if (intervalSeconds != AppSettings.INTERVAL_TWO) {
            boolean fastUpdate = intervalSeconds == AppSettings.INTERVAL_DEFAULT;
            return DateHelper.formatDurationSpaced(durationSeconds, true, fastUpdate, doShort);
        } else return "";
    }

    /**
     * Seconds from date until now, truncated; a future date gives a negative count that is passed
     * on unchanged.
     */
    public String formatDurationSince(EntryType entryType, Date date, boolean doShort) {
        long durationSeconds = (new Date().getTime() - date.getTime()) / 1000;
        return formatDuration(entryType, durationSeconds, doShort);
    }

    /**
     * The interval comes from the session's composite type, and the last DateHelper flag, which
     * formatDuration fills from doShort, is fixed to false here.
     */
    public String formatElapsed(RunningEntry runningEntry) {
        String timeStr = "";

        EntryType entryType = runningEntry.getSession().getCompositeType();
        int intervalSeconds = getIntervalSeconds(entryType);

        if (intervalSeconds != AppSettings.INTERVAL_TWO) {
            boolean fastUpdate = intervalSeconds == AppSettings.INTERVAL_DEFAULT;
            timeStr = DateHelper.formatDurationSpaced(runningEntry.getElapsedSeconds(), true, fastUpdate, false);
        }

        return timeStr;
    }

    /**
     * Re-reads all three intervals; until it runs again, later settings changes are not seen by
     * the formatters.
     */
    public void loadIntervals() {
        foodIntervalSeconds = AppSettings.getInstance().getInt("UpdateIntervalFood");
        pumpingIntervalSeconds = AppSettings.getInstance().getInt("UpdateIntervalPumping");
        sleepingIntervalSeconds = AppSettings.getInstance().getInt("UpdateIntervalSleeping");
    }
}
