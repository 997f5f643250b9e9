/*
 * Keeps the app's settings as text values in a ConfigStore, behind typed getters and setters.
 * Getters fall back to -1, false or "" when a key is missing or its text does not parse. Setters
 * write through to the store and can tell the registered ColorSchemeListeners. getInstance creates
 * one shared instance lazily. Its constructor takes the main database and the store, then fills
 * every unset key through initDefaults, which reload runs again after the store is read anew.
 * Per-profile notification state sits under keys built by notificationKey, and
 * isAnyNotificationActive checks them for every profile the database lists.
 */
package app.settings;

import android.content.res.Resources;

import app.data.tracking.MainDatabase;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.AlertLevel;
import app.tracking.ConfigStore;
import app.ui.ThemeColors;
import data.DatabaseRegistry;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppSettings {
    //region static Var
    public static int UNIT_METRIC = 0;
    /**
     * Unit codes are stored as decimal text; initDefaults picks one of them for WeightUnit,
     * LengthUnit and VolumeUnit from the device locale.
     */
    public static int UNIT_IMPERIAL = 1;

    /**
     * Temperature codes are 2 and 3, not 0 and 1, and initDefaults writes one of them under
     * "TemperatureUnit".
     */
    public static int TEMPERATURE_CELSIUS = 2;
    public static int TEMPERATURE_FAHRENHEIT = 3;
    /**
     * Interval codes: initDefaults gives Food and Pumping INTERVAL_DEFAULT (0) and Sleeping
     * INTERVAL_SLEEP (1).
     */
    public static int INTERVAL_DEFAULT = 0;
    public static int INTERVAL_SLEEP = 1;
    public static int INTERVAL_TWO = 2;
    /**
     * Theme codes; THEME_DEFAULT is what initDefaults writes under "Theme".
     */
    public static int THEME_DEFAULT = 0;
    public static int THEME_ONE = 1;
    public static int THEME_TWO = 2;

    /**
     * AGE_FORMAT_DEFAULT (2) is the value initDefaults writes under "Key_AgeFormat".
     */
    public static int FORMAT_NONE = 0;
    public static int FORMAT_ONE = 1;
    public static int AGE_FORMAT_DEFAULT = 2;
    public static int FORMAT_THREE = 3;
    /**
     * Style codes for ButtonStyle_Day, ButtonStyle_Night, IconStyle_Day and IconStyle_Night;
     * initDefaults chooses between STYLE_NONE (0) and STYLE_COLORED (1).
     */
    public static int STYLE_NONE = 0;
    public static int STYLE_COLORED = 1;
    public static int STYLE_TWO = 2;
    public static int STYLE_THREE = 3;
    /**
     * NURSING_BUTTON_STYLE_DEFAULT (1) is written under "NursingButtonStyle" when that key is
     * unset.
     */
    public static int NURSING_BUTTON_STYLE_ZERO = 0;
    public static int NURSING_BUTTON_STYLE_DEFAULT = 1;
    public static int NURSING_BUTTON_STYLE_TWO = 2;
    /**
     * DEFAULT_PICKER_STYLE (1) is written under "Key_TimePickerStyle" when that key is unset.
     */
    public static int PICKER_STYLE_ZERO = 0;
    public static int DEFAULT_PICKER_STYLE = 1;
    public static int PICKER_STYLE_TWO = 2;

    /**
     * Store keys; callers pass them to the typed getters and setters below.
     */
    public static String ERROR_AUTH_KEY = "Error_Auth";
    public static String ACTIVE_LANGUAGE_KEY = "ActiveLanguage";
    public static String EULA_VERSION_KEY = "EulaVersion";
    public static String EULA_KEY = "Eula";
    public static String EULA_DATE_KEY = "EulaDate";
    public static String ACTIVE_PROFILE_KEY = "ACTIVE_PROFILE";
    public static String ADD_OLD_COLORS_KEY = "Add_Old_Colors";

    /**
     * Colour keys hold hex text made by ThemeColors.toHex from colour resources; the night
     * variants have their own keys and defaults.
     */
    public static String COLOR_PRIMARY_KEY = "Color_Primary";
    public static String COLOR_ACCENT_KEY = "Color_Accent";

    public static String COLOR_PRIMARY_NIGHT_KEY = "Color_Primary_Night";
    public static String COLOR_ACCENT_NIGHT_KEY = "Color_Accent_Night";

    public static String COLOR_NURSING_LEFT_KEY = "Color_NursingLeft";
    public static String COLOR_NURSING_RIGHT_KEY = "Color_NursingRight";
    public static String COLOR_FEEDING_KEY = "Color_Feeding";
    public static String COLOR_PUMPING_LEFT_KEY = "Color_Pumping_Left";
    public static String COLOR_PUMPING_RIGHT_KEY = "Color_Pumping_Right";
    public static String COLOR_PUMPING_BOTH_KEY = "Color_Pumping_Both";
    public static String COLOR_SLEEPING_KEY = "Color_Sleeping";
    public static String COLOR_CRYING_KEY = "Color_Crying";

    public static String COLOR_FEEDING_WATER_KEY = "Color_Feeding_Water";
    public static String COLOR_FEEDING_FORMULA_KEY = "Color_Feeding_Formula";
    public static String COLOR_FEEDING_MOTHERMILK_KEY = "Color_Feeding_Mothermilk";
    /**
     * Behaviour flags whose defaults initDefaults writes as "true" or "false" text.
     */
    public static String SHOW_ONLY_CURRENT_DAY_KEY = "ShowOnlyCurrentDayInDayView";
    public static String START_TIME_AT_END_KEY = "StartTimeCalculationAtEnd";
    public static String START_TIME_AT_END_PUMPING_KEY = "StartTimeCalculationAtEndPumping";
    public static String FEEDING_DEFAULT_ENTRY_KEY = "FeedingDefaultEntry";
    public static String SYNC_ENABLED = "SyncEnabled";
    /**
     * The constant's name differs from its key: it reads and writes the key "AllView", which
     * defaults to "false".
     */
    public static String PREF_USE_LABELS = "AllView";
    public static String KeyNotificationQuickFeeding = "NotificationQuickFeeding";

    public static int OPTION_ZERO = 0;
    public static int OPTION_ONE  = 1;
    public static int OPTION_TWO  = 2;
    //endregion

    private static AppSettings instance;
    /**
     * Used only to list the profiles in isAnyNotificationActive.
     */
    private final MainDatabase eventRepository;
    /**
     * Callbacks run by notifyListeners. add and remove change the list without the instance lock
     * that notifyListeners holds.
     */
    private final List<ColorSchemeListener> listeners;
    /**
     * Package-visible backing store; every value in it is a string, so the typed methods here
     * parse and format on each call.
     */
    final ConfigStore prefs;

    /**
     * The order matters: prefs must be assigned before initDefaults, which reads and writes it,
     * and initDefaults also needs the application context for colour resources.
     */
    public AppSettings() {

        eventRepository = DatabaseRegistry.getInstance().getDatabase();
        this.listeners = new ArrayList<ColorSchemeListener>();
        prefs = ConfigStore.getInstance();

        initDefaults();
    }

    /**
     * True unless both the stopped (first=false) and running (first=true) keys for this category
     * and profile read exactly 2. A missing key reads -1 through getInt, so an unset profile
     * counts. Example: stopped=2, running unset gives -1, which is not 2, so the result is true.
     */
    private boolean isNotificationPending(EntryCategory type, Picture picture){
        if (getInt(notificationKey(type, false, picture.getEntryId())) != 2)
            return true;

        if (getInt(notificationKey(type, true, picture.getEntryId())) != 2)
            return true;
        return false;
    }

    /**
     * Checks Food, then Sleeping, then Pumping, and stops at the first category that reports true.
     */
    private boolean hasActiveNotification(Picture picture){
        if (isNotificationPending(EntryCategory.Food, picture))
            return true;
        if (isNotificationPending(EntryCategory.Sleeping, picture))
            return true;
        if (isNotificationPending(EntryCategory.Pumping, picture))
            return true;
        return false;
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance. The first call
     * also runs initDefaults, so the database and the application context must be ready by then.
     */
    public static synchronized AppSettings getInstance() {

        if (instance == null) {
            instance = new AppSettings();
        }

        return instance;
    }

    /**
     * Reads the settings again from a replaced database file, as a new process does, and writes
     * its missing defaults.
     */
    public void reload() {
        // The defaults must come after the reload; otherwise initDefaults would test the values
        // that were loaded before and leave keys missing from the replaced file empty.
        prefs.reload();
        initDefaults();
    }

    /**
     * Holds the instance lock, the same one setBoolean and setString take. setInt and setLong call
     * this without holding it themselves.
     */
    public synchronized void notifyListeners() {
        // Iterate over a copy, since a callback may change the listeners list
        for (ColorSchemeListener listener : new ArrayList<ColorSchemeListener>(listeners)) {
            listener.onSettingsChanged();
        }
    }

    /**
     * Boolean.parseBoolean gives true only for "true", in any letter case, so any other stored
     * text reads as false. A missing key or an exception from the store also gives false. The
     * boxed result is never null.
     */
    public Boolean getBoolean(String key) {
        try {
            if (prefs.hasKey(key))
                return Boolean.parseBoolean(prefs.getValue(key));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Gives -1 for a missing key, empty text or non-numeric text, so a stored -1 looks the same as
     * a failure. Example: "12" gives 12, "abc" throws NumberFormatException, which is caught and
     * gives -1.
     */
    public int getInt(String key) {
        try {
            if (prefs.hasKey(key))
                return Integer.parseInt(prefs.getValue(key));
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Unlike getInt, the caller chooses the fallback. Empty text returns def without parsing, and
     * a parse failure is caught and also returns def.
     */
    public int getIntOrDefault(String key, int def) {
        try {
            if (prefs.hasKey(key)) {
                String s = prefs.getValue(key);
                return s.isEmpty() ? def : Integer.parseInt(s);
            }
        } catch (Exception ignored) {}
        return def;
    }

    /**
     * Same fallback rules as getInt, with -1 on a missing key or bad text.
     */
    public long getLong(String key) {
        try {
            if (prefs.hasKey(key))
                return Long.parseLong(prefs.getValue(key));
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Each key is written only when its current value is empty, so values the user set survive and
     * repeated calls change nothing further. Some defaults derive from other keys, so the order of
     * the blocks below matters.
     */
    protected void initDefaults() {

        // Resources are needed only to turn colour resource ids into the default colour values.
        Resources res = MyApplication.getAppContext().getResources();

        if (prefs.getValue("Key_TimePickerStyle").isEmpty()) {
            prefs.setValue("Key_TimePickerStyle", "" + DEFAULT_PICKER_STYLE);
        }

        if (prefs.getValue("Key_HomeScreenWidgetOneLine").isEmpty()) {
            prefs.setValue("Key_HomeScreenWidgetOneLine", "false");
        }

        if (prefs.getValue("NursingButtonStyle").isEmpty()) {
            prefs.setValue("NursingButtonStyle", "" + NURSING_BUTTON_STYLE_DEFAULT);
        }

        // This has to run before the SyncMaster default below: once SyncMaster holds "false", this
        // branch can no longer write the auth-error default.
        if (prefs.getValue("SyncMaster").isEmpty() && prefs.getValue(ERROR_AUTH_KEY).isEmpty()) {
            prefs.setValue(ERROR_AUTH_KEY, "false");
        }

        if (prefs.getValue("ShowLanguage").isEmpty()) {
            prefs.setValue("ShowLanguage", "true");
        }

        if (prefs.getValue("SyncMaster").isEmpty()) {
            prefs.setValue("SyncMaster", "false");
        }

        if (prefs.getValue("SyncLogLevel").isEmpty()) {
            prefs.setValue("SyncLogLevel", "" + AlertLevel.HIGH.getValue());
        }

        if (prefs.getValue("SyncAccountName").isEmpty()) {
            prefs.setValue("SyncAccountName", "");
        }

        if (prefs.getValue(SYNC_ENABLED).isEmpty()) {
            prefs.setValue(SYNC_ENABLED, "false");
        }

        if (prefs.getValue("SyncResourceId").isEmpty()) {
            prefs.setValue("SyncResourceId", "");
        }

        // -1 marks that no sync date or time has been recorded yet.
        if (prefs.getValue("SyncLastDate").isEmpty()) {
            prefs.setValue("SyncLastDate", "-1");
        }

        if (prefs.getValue("SyncLastTime").isEmpty()) {
            prefs.setValue("SyncLastTime", "-1");
        }

        if (prefs.getValue(ADD_OLD_COLORS_KEY).isEmpty()) {
            prefs.setValue(ADD_OLD_COLORS_KEY, "false");
        }

        if (prefs.getValue("UpdateIntervalFood").isEmpty()) {
            prefs.setValue("UpdateIntervalFood", "" + INTERVAL_DEFAULT);
        }

        if (prefs.getValue("UpdateIntervalPumping").isEmpty()) {
            prefs.setValue("UpdateIntervalPumping", "" + INTERVAL_DEFAULT);
        }

        if (prefs.getValue("UpdateIntervalSleeping").isEmpty()) {
            prefs.setValue("UpdateIntervalSleeping", "" + INTERVAL_SLEEP);
        }


        // Default colours come from colour resources, converted to hex text so they can be stored
        // as strings.
        if (prefs.getValue(AppSettings.COLOR_PRIMARY_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_PRIMARY_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Default)));
        }

        if (prefs.getValue(AppSettings.COLOR_ACCENT_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_ACCENT_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Default_Accent)));
        }

        if (prefs.getValue(AppSettings.COLOR_PRIMARY_NIGHT_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_PRIMARY_NIGHT_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Default_Night)));
        }

        if (prefs.getValue(AppSettings.COLOR_ACCENT_NIGHT_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_ACCENT_NIGHT_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Default_Accent_Night)));
        }

        if (prefs.getValue(AppSettings.COLOR_NURSING_LEFT_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_NURSING_LEFT_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Nursing_Left)));
        }

        if (prefs.getValue(AppSettings.COLOR_NURSING_RIGHT_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_NURSING_RIGHT_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Nursing_Right)));
        }

        if (prefs.getValue(AppSettings.COLOR_FEEDING_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_FEEDING_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Feeding)));
        }

        if (prefs.getValue(AppSettings.COLOR_PUMPING_LEFT_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_PUMPING_LEFT_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Pumping_Left)));
        }

        if (prefs.getValue(AppSettings.COLOR_PUMPING_RIGHT_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_PUMPING_RIGHT_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Pumping_Right)));
        }

        if (prefs.getValue(AppSettings.COLOR_PUMPING_BOTH_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_PUMPING_BOTH_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Pumping_Both)));
        }

        if (prefs.getValue(AppSettings.COLOR_SLEEPING_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_SLEEPING_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Sleeping)));
        }

        if (prefs.getValue(AppSettings.COLOR_CRYING_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_CRYING_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Crying)));
        }
        if (prefs.getValue(AppSettings.COLOR_FEEDING_FORMULA_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_FEEDING_FORMULA_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Feeding_Formula)));
        }

        if (prefs.getValue(AppSettings.COLOR_FEEDING_MOTHERMILK_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_FEEDING_MOTHERMILK_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Feeding_Mothermilk)));
        }

        if (prefs.getValue(AppSettings.COLOR_FEEDING_WATER_KEY).isEmpty()) {
            prefs.setValue(AppSettings.COLOR_FEEDING_WATER_KEY, ThemeColors.toHex(res.getColor(R.color.Color_Init_Feeding_Water)));
        }

        if (prefs.getValue(AppSettings.SHOW_ONLY_CURRENT_DAY_KEY).isEmpty()) {
            prefs.setValue(AppSettings.SHOW_ONLY_CURRENT_DAY_KEY, "true");
        }

        if (prefs.getValue(AppSettings.START_TIME_AT_END_KEY).isEmpty()) {
            prefs.setValue(AppSettings.START_TIME_AT_END_KEY, "false");
        }

        if (prefs.getValue(AppSettings.START_TIME_AT_END_PUMPING_KEY).isEmpty()) {
            prefs.setValue(AppSettings.START_TIME_AT_END_PUMPING_KEY, "true");
        }

        if (prefs.getValue(AppSettings.FEEDING_DEFAULT_ENTRY_KEY).isEmpty()) {
            prefs.setValue(AppSettings.FEEDING_DEFAULT_ENTRY_KEY, "false");
        }


        if (prefs.getValue("Help_LongPressed").isEmpty()) {
            prefs.setValue("Help_LongPressed", "false");
        }

        if (prefs.getValue("UseGoogleAnalytics").isEmpty()) {
            prefs.setValue("UseGoogleAnalytics", "false");
        }

        if (prefs.getValue(PREF_USE_LABELS).isEmpty()) {
            prefs.setValue(PREF_USE_LABELS, "false");
        }

        if (prefs.getValue("Sku_Filled").isEmpty()) {
            prefs.setValue("Sku_Filled", "false");
        }

        if (prefs.getValue("SkuDetails_Filled").isEmpty()) {
            prefs.setValue("SkuDetails_Filled", "false");
        }

        // Derived from the older key UseColoredButtons_Day. An empty value or "true" gives
        // STYLE_NONE (0); any other value, such as "false", gives STYLE_COLORED (1).
        if (prefs.getValue("ButtonStyle_Day").isEmpty()) {
            if (prefs.getValue("UseColoredButtons_Day").isEmpty() || prefs.getValue("UseColoredButtons_Day").equals("true"))
                prefs.setValue("ButtonStyle_Day", "" + STYLE_NONE);
            else
                prefs.setValue("ButtonStyle_Day", "" + STYLE_COLORED);
        }

        // Unlike the day branch, an empty UseColoredButtons_Night does not equal "true", so a
        // fresh install gets STYLE_COLORED (1) here. Only a stored "true" gives STYLE_NONE (0).
        if (prefs.getValue("ButtonStyle_Night").isEmpty()) {
            if (prefs.getValue("UseColoredButtons_Night").equals("true"))
                prefs.setValue("ButtonStyle_Night", "" + STYLE_NONE);
            else
                prefs.setValue("ButtonStyle_Night", "" + STYLE_COLORED);
        }

        if (prefs.getValue("IconStyle_Day").isEmpty()) {
            prefs.setValue("IconStyle_Day", "" + STYLE_NONE);
        }
        if (prefs.getValue("IconStyle_Night").isEmpty()) {
            prefs.setValue("IconStyle_Night", "" + STYLE_NONE);
        }

        if (prefs.getValue("BackgroundPrimary").isEmpty()) {
            prefs.setValue("BackgroundPrimary", "0");
        }

        if (prefs.getValue("SkuDetails_Filled").isEmpty()) {
            prefs.setValue("SkuDetails_Filled", "false");
        }

        // HeadUnit copies LengthUnit when that is already set. Because this block runs before the
        // locale block below, a fresh install gives HeadUnit "0" (metric) whatever the locale.
        if (prefs.getValue("HeadUnit").isEmpty()) {
            String s = UNIT_METRIC + "";
            if (!prefs.getValue("LengthUnit").isEmpty())
                s = prefs.getValue("LengthUnit");
            prefs.setValue("HeadUnit", s);
        }

        // If any one of the three keys is empty, all three are overwritten, including any of them
        // already set. Example: a device country of "US" gives 1 (imperial) to each; any other
        // country gives 0.
        if (prefs.getValue("WeightUnit").isEmpty() || prefs.getValue("LengthUnit").isEmpty() || prefs.getValue("VolumeUnit").isEmpty()) {
            int value = UNIT_METRIC;
            Locale locale = Locale.getDefault();
            if (locale.getCountry().toLowerCase().equals("us")) {
                value = UNIT_IMPERIAL;
            }
            prefs.setValue("WeightUnit", "" + value);
            prefs.setValue("LengthUnit", "" + value);
            prefs.setValue("VolumeUnit", "" + value);
        }

        // Example: a device country of "US" stores "3" (Fahrenheit); every other country stores
        // "2" (Celsius).
        if (prefs.getValue("TemperatureUnit").isEmpty()) {
            int value = TEMPERATURE_CELSIUS;
            Locale locale = Locale.getDefault();
            if (locale.getCountry().toLowerCase().equals("us")) {
                value = TEMPERATURE_FAHRENHEIT;
            }
            prefs.setValue("TemperatureUnit", "" + value);
        }

        // -1 marks that no day has been recorded yet.
        if (prefs.getValue("LastDayOfYear").isEmpty()) {
            prefs.setValue("LastDayOfYear", "-1");
        }


        // AddOnMode starts as the text "1".
        if (prefs.getValue("AddOnMode").isEmpty()) {
            prefs.setValue("AddOnMode", "1");
        }


        if (prefs.getValue("ShowNursing").isEmpty()) {
            prefs.setValue("ShowNursing", "true");
        }

        if (prefs.getValue("ShowPumping").isEmpty()) {
            prefs.setValue("ShowPumping", "true");
        }

        if (prefs.getValue("ShowSleeping").isEmpty()) {
            prefs.setValue("ShowSleeping", "true");
        }

        if (prefs.getValue("ShowEvent").isEmpty()) {
            prefs.setValue("ShowEvent", "true");
        }

        if (prefs.getValue("ShowMeasurement").isEmpty()) {
            prefs.setValue("ShowMeasurement", "true");
        }

        if (prefs.getValue("ShowTemperature").isEmpty()) {
            prefs.setValue("ShowTemperature", "true");
        }

        if (prefs.getValue("EnableDebugLog").isEmpty()) {
            prefs.setValue("EnableDebugLog", "false");
        }

        if (prefs.getValue("BackupDaily").isEmpty()) {
            prefs.setValue("BackupDaily", "true");
        }

        if (prefs.getValue("BackupWeekly").isEmpty()) {
            prefs.setValue("BackupWeekly", "true");
        }

        if (prefs.getValue("BackupYearly").isEmpty()) {
            prefs.setValue("BackupYearly", "true");
        }

        if (prefs.getValue("ShowReviewPart").isEmpty()) {
            prefs.setValue("ShowReviewPart", "true");
        }


        if (prefs.getValue("ShowSDRightPart").isEmpty()) {
            prefs.setValue("ShowSDRightPart", "true");
        }


        if (prefs.getValue("ReviewNextRemember").isEmpty()) {
            prefs.setValue("ReviewNextRemember", "-1");
        }

        if (prefs.getValue("Theme").isEmpty()) {
            prefs.setValue("Theme", "" + THEME_DEFAULT);
        }

        // -1 marks that no trial start time has been recorded.
        if (prefs.getValue("TrialStarted").isEmpty()) {
            prefs.setValue("TrialStarted", "-1");
        }

        if (prefs.getValue("StopSleepingIfNursing").isEmpty()) {
            prefs.setValue("StopSleepingIfNursing", "false");
        }

        if (prefs.getValue("StopNursingIfSleeping").isEmpty()) {
            prefs.setValue("StopNursingIfSleeping", "false");
        }


        if (prefs.getValue("Key_AgeFormat").isEmpty()) {
            prefs.setValue("Key_AgeFormat", "" + AGE_FORMAT_DEFAULT);
        }

        if (prefs.getValue("Key_All_Vertical").isEmpty()) {
            prefs.setValue("Key_All_Vertical", "false");
        }
    }

    /**
     * Reads the profile list from the database and returns true at the first profile with an
     * active notification. An empty profile list gives false. Each profile costs up to six store
     * reads.
     */
    public boolean isAnyNotificationActive() {
        for(Picture childProfile : eventRepository.listProfiles() ){
            if (hasActiveNotification(childProfile))
                return true;
        }
        return false;
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice on each notify.
     */
    public void addListener(ColorSchemeListener listener) {

        listeners.add(listener);
    }

    /**
     * Removes one matching occurrence; a listener that is not in the list leaves it unchanged.
     */
    public void removeListener(ColorSchemeListener listener) {

        listeners.remove(listener);
    }

    // Preference key of a running/stopped notification for the given profile
    public String notificationKey(EntryCategory type, boolean first, long childProfileId) {
        // The key starts empty, so a category other than Food, Sleeping or Pumping yields only the
        // id digits. Example: a category that matches none, id 7, gives "7".
        String key = "";
        if (type== EntryCategory.Food){
            key = first?  "NotificationNursingRunning" :"NotificationNursingStopped";
        }
        else if (type== EntryCategory.Sleeping){
            key =  first?  "NotificationSleepingRunning" :"NotificationSleepingStopped";
        }
        else if (type== EntryCategory.Pumping){
            key = first?  "NotificationPumpingRunning" :"NotificationPumpingStopped";
        }
        // The id is appended as decimal text. Example: Sleeping, first=true, id 7 gives
        // "NotificationSleepingRunning7".
        return key += childProfileId;
    }

    /**
     * value is unboxed for Boolean.toString, so a null value throws NullPointerException before
     * anything is stored.
     */
    public synchronized void setBoolean(String key, Boolean value, boolean notify) {

        prefs.setValue(key, Boolean.toString(value));
        if (notify)
            notifyListeners();
    }

    /**
     * This two-argument form always notifies listeners.
     */
    public void setInt(String key, int value) {
        setInt(key, value, true);
    }

    /**
     * Stored as decimal text, so getInt reads back the same number.
     */
    public void setInt(String key, int value, boolean notify) {

        prefs.setValue(key, Integer.toString(value));
        if (notify) notifyListeners();
    }


    /**
     * Stored as decimal text, so getLong reads back the same number.
     */
    public void setLong(String key, long value, boolean notify) {


        prefs.setValue(key, Long.toString(value));
        if (notify) notifyListeners();
    }

    /**
     * Writes "true" under the notification key with "_shown" appended, without notifying. Example:
     * Pumping, first=false, id 3 gives "NotificationPumpingStopped3_shown".
     */
    public void markNotificationShown(EntryCategory type, boolean first, long childProfileId) {
        setBoolean(notificationKey(type,first,childProfileId)+"_shown",true,false);
    }

    /**
     * The value is stored as given, with no conversion.
     */
    public synchronized void setString(String key, String value, boolean notify) {
        prefs.setValue(key, value);
        if (notify)
            notifyListeners();
    }

    /**
     * Reads the flag written by markNotificationShown. A missing key reads false through
     * getBoolean, so the result is false until the flag is marked.
     */
    public boolean isNotificationShown(EntryCategory type, boolean first, long childProfileId)
    {
        return getBoolean(notificationKey(type,first,childProfileId)+"_shown");
    }

    /**
     * A missing key or a store exception gives "", so a caller cannot tell an unset key from an
     * empty value.
     */
    public String getString(String key) {
        try {
            if (prefs.hasKey(key))
                return prefs.getValue(key);
        } catch (Exception e) {
        }
        return "";
    }
}
