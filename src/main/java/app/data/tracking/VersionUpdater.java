/*
 * Runs one-time settings migrations when the app moves to a new version, each gated by a range of
 * previous versions. Installs below one threshold get backups and alarms rescheduled. A second
 * range turns the stored day and night theme numbers into explicit colors in ThemeColors, and may
 * reset per-type colors to the default scheme. currentVersion appears only in the log line.
 */
package app.data.tracking;

import android.graphics.Color;

import fensano.application.nursing.services.CopyDatabaseService;

import app.alarm.AlarmScheduler;
import app.entry.EntryType;
import app.format.SyncLogger;
import app.settings.AppSettings;
import app.settings.EventCounts;
import app.ui.ThemeColors;
import data.DatabaseRegistry;

public class VersionUpdater {

    public static String colorUseDefaultPref = "Color_Use_Default";

    public static void upgrade(int prevVersion, int currentVersion) {
        SyncLogger.logDebug("VersionUpdater: from version " + prevVersion + " to " + currentVersion);
        // Only previous versions below 46 reschedule backups and alarms.
        if (prevVersion < 46) {
            SyncLogger.logDebug("updating copy database and todo alarms");
            CopyDatabaseService.scheduleAllBackups();
            AlarmScheduler.getInstance().rescheduleAll();
        }

        // Runs only for previous versions 2 through 78; 0 and 1 skip the theme conversion.
        if (prevVersion > 1 && prevVersion < 79) {
            SyncLogger.logDebug("Convert themes");
            DatabaseRegistry.getInstance().getDatabase();
            AppSettings.getInstance().setBoolean(AppSettings.ADD_OLD_COLORS_KEY, true, false);
            // The day theme is translated only when this flag is set. A theme number outside 0 to
            // 3 matches no case and leaves both colors at 0.
            if (AppSettings.getInstance().getBoolean("Color_Use_Theme_Default")) {
                int primaryColor = 0;
                int secondaryColor = 0;
                int currentTheme = AppSettings.getInstance().getInt("ThemeDay");
                switch (currentTheme) {
                    case 0:
                        primaryColor = Color.parseColor("#ff3f51b5");
                        secondaryColor = Color.parseColor("#ff009688");
                        break;
                    case 1:
                        primaryColor = Color.parseColor("#0079BF");
                        secondaryColor = Color.parseColor("#4691BC");
                        break;
                    case 2:
                        primaryColor = Color.parseColor("#757575");
                        secondaryColor = Color.parseColor("#9e9e9e");
                        break;
                    case 3:
                        primaryColor = Color.parseColor("#00796b");
                        secondaryColor = Color.parseColor("#009688");
                        break;
                }

                ThemeColors.getInstance().setBackgroundColor(primaryColor);
                ThemeColors.getInstance().setSecondaryColor(secondaryColor);
            }

            // In this range the night theme is always translated. Values other than 0 or 1 write 0
            // for both primary and accent.
            int currentTheme = AppSettings.getInstance().getInt("ThemeNight");
            int primaryColor = 0;
            int accentColor = 0;
            switch (currentTheme) {
                case 0:
                    primaryColor = Color.parseColor("#1A2352");
                    accentColor = Color.parseColor("#ff26a69a");
                    break;
                case 1:
                    primaryColor = Color.parseColor("#424242");
                    accentColor = Color.parseColor("#9E9E9E");
                    break;
            }

            ThemeColors.getInstance().setPrimaryColor(primaryColor);
            ThemeColors.getInstance().setAccentColor(accentColor);

            // When set, each type from getAllTypes gets its default-scheme value, stored under
            // that type's label.
            if (AppSettings.getInstance().getBoolean(colorUseDefaultPref)) {
                EventCounts defaults = ThemeColors.defaultScheme();
                for (EntryType eventType : EventCounts.getAllTypes()) {
                    String pref = EventCounts.getLabel(eventType);
                    ThemeColors.getInstance().setColorPref(pref, defaults.getCount(eventType));
                }
            }
        }
    }
}
