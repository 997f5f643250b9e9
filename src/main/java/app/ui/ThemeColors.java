/*
 * Process-wide singleton that caches theme colors. It holds per-entry-type colors parsed from hex
 * strings in AppSettings, plus accent, secondary, status-bar, text and divider colors chosen by
 * ThemeManager's night mode. refresh rebuilds every cached value and then tells the registered
 * ThemeChangeListeners. It runs in the constructor and after each setter, and each setter writes a
 * hex string to AppSettings first so the refresh reads the new value. Getters return cached
 * values, so a color changed in settings shows only after the next refresh. Helpers convert
 * between int colors and #RRGGBB or #AARRGGBB strings and build alpha or scaled variants.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import app.entry.EntryType;
import app.format.WidgetUtils;
import app.icon.ThemeManager;
import app.settings.AppSettings;
import app.settings.ColorSchemeListener;
import app.settings.EventCounts;

import app.util.ColorUtil;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor registers this object with AppSettings as a ColorSchemeListener.
 */
public class ThemeColors implements ColorSchemeListener {

    /**
     * Fallback that getHighlightColor returns for entry types with no cached color.
     */
    private int buttonColor = 0;
    /**
     * Keyed by the eleven entry types that refresh caches. This map holds the user's color at full
     * opacity from the settings string.
     */
    private final HashMap<EntryType, Integer> colorsByType;
    /**
     * The user's color with its alpha set to 0xDD; getColor and getHighlightColor return values
     * from this map.
     */
    private final HashMap<EntryType, Integer> lightColorsByType;
    /**
     * The entry type's default color from WidgetUtils, independent of what the user set.
     */
    private final HashMap<EntryType, Integer> rawColorsByType;
    /**
     * The default color with its alpha forced to 0xDD.
     */
    private final HashMap<EntryType, Integer> dimColorsByType;
    private int accentColor = 0;
    private int accentTextColor = 0;
    /**
     * Light is a darker shade of the accent color, and dark is a fixed resource per day or night
     * theme; applyStatusBar chooses between them.
     */
    private int selectedStatusBarLight = 0;
    private int selectedStatusBarDark = 0;
    private static ThemeColors instance;
    private int secondaryColor = 0;
    private int dividerColor = 0;
    private int textPrimaryColor = 0;

    /**
     * Iterates the listener list directly, so a listener must not add or remove listeners from
     * inside onThemeChanged.
     */
    private void notifyListeners() {
        for (ThemeChangeListener l : listeners) {
            l.onThemeChanged();
        }
    }

    /**
     * Expects the setting as a seven-character "#RRGGBB" string. For example, "#123456" caches
     * 0xFF123456 and, with a 0xDD alpha, 0xDD123456. A string that Color.parseColor cannot read
     * throws IllegalArgumentException.
     */
    private void cacheColor(EntryType type) {
        String key = WidgetUtils.getEntryTypeKey(type);
        String colorVal = AppSettings.getInstance().getString(key);
        colorsByType.put(type, Color.parseColor(colorVal));
        String lightColorVal = "#DD" + colorVal.substring(1);
        lightColorsByType.put(type, Color.parseColor(lightColorVal));
        int rawColor = WidgetUtils.getDefaultEntryColor(type);
        rawColorsByType.put(type, rawColor);
        // toHex always yields seven characters, and with a seven-character setting the end index 7
        // takes all six digits of the default color after the "#DD" prefix.
        String dimColorVal = "#DD" + (toHex(rawColor).substring(1, colorVal.length()));
        dimColorsByType.put(type, Color.parseColor(dimColorVal));
    }

    /**
     * Masks off the alpha byte and pads to six digits, so 0xFF123456 and 0x00123456 both give
     * "#123456".
     */
    public static String toHex(int rawColor) {
        return String.format("#%06X", 0xFFFFFF & rawColor);
    }

    private List<ThemeChangeListener> listeners;

    /**
     * The maps and the listener list are created before refresh, which writes to the maps and
     * iterates the listeners.
     */
    private ThemeColors() {
        colorsByType = new HashMap<>();
        rawColorsByType = new HashMap<>();
        lightColorsByType = new HashMap<>();
        dimColorsByType = new HashMap<>();
        listeners = new ArrayList<>();
        AppSettings.getInstance().addListener(this);
        onSettingsChanged();
        refresh();
    }

    /**
     * Builds an EventCounts that holds a resource default color for each of the eleven entry
     * types. It reads neither AppSettings nor the cache.
     */
    public static EventCounts defaultScheme() {
        Resources res = MyApplication.getAppContext().getResources();
        EventCounts sc = new EventCounts();
        sc.setCount(EntryType.Nursing_Left, res.getColor(R.color.Color_Default_Nursing_Left));
        sc.setCount(EntryType.Nursing_Right, res.getColor(R.color.Color_Default_Nursing_Right));

        sc.setCount(EntryType.Feeding_Food, res.getColor(R.color.Color_Default_Feeding));
        sc.setCount(EntryType.Feeding_Formula, res.getColor(R.color.Color_Default_Feeding_Formula));
        sc.setCount(EntryType.Feeding_Mothermilk, res.getColor(R.color.Color_Default_Feeding_Mothermilk));
        sc.setCount(EntryType.Feeding_Water, res.getColor(R.color.Color_Default_Feeding_Water));

        sc.setCount(EntryType.Sleeping, res.getColor(R.color.Color_Default_Sleeping));
        sc.setCount(EntryType.Crying, res.getColor(R.color.Color_Default_Crying));

        sc.setCount(EntryType.Pumping_Left, res.getColor(R.color.Color_Default_Pumping_Left));
        sc.setCount(EntryType.Pumping_Right, res.getColor(R.color.Color_Default_Pumping_Right));
        sc.setCount(EntryType.Pumping_Both, res.getColor(R.color.Color_Default_Pumping_Both));
        return sc;
    }

    /**
     * Created lazily under a class lock. The first call needs the application context and
     * AppSettings to be ready, because the constructor reads both.
     */
    public static synchronized ThemeColors getInstance() {
        if (instance == null) instance = new ThemeColors();
        return instance;
    }

    @SuppressLint("NewApi")
    public void setStatusBar(Activity activity, int color) {
        // Any Exception thrown while setting the window flag or the status-bar color is caught and
        // ignored, and the bar keeps its previous color.
        try {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } catch (Exception e) {
        }
    }

    /**
     * True selects the fixed dark shade and false the darker accent. The Boolean is unboxed, so
     * null throws NullPointerException.
     */
    public void applyStatusBar(Activity activity, Boolean pure) {
        if (pure) {
            setStatusBar(activity, selectedStatusBarDark);
        } else {
            setStatusBar(activity, selectedStatusBarLight);
        }
    }

    /**
     * Per-type colors are rebuilt first, then the theme colors for the current night mode, and
     * listeners are notified last so they see a complete set.
     */
    public synchronized void refresh() {
        Resources res = MyApplication.getAppContext().getResources();
        buttonColor = res.getColor(R.color.Color_Function_Button);
        cacheColor(EntryType.Nursing_Left);
        cacheColor(EntryType.Nursing_Right);
        cacheColor(EntryType.Feeding_Food);
        cacheColor(EntryType.Feeding_Water);
        cacheColor(EntryType.Feeding_Mothermilk);
        cacheColor(EntryType.Feeding_Formula);
        cacheColor(EntryType.Pumping_Left);
        cacheColor(EntryType.Pumping_Right);
        cacheColor(EntryType.Pumping_Both);
        cacheColor(EntryType.Sleeping);
        cacheColor(EntryType.Crying);

        boolean dark = ThemeManager.getInstance().isNightMode();
        // Night mode reads the night primary and accent keys. The day branch reads the day keys,
        // through parseColorKey for the accent.
        if (dark) {
            String colorHex;
            colorHex = AppSettings.getInstance().getString(AppSettings.COLOR_PRIMARY_NIGHT_KEY);
            accentColor = Color.parseColor(colorHex);
            colorHex = AppSettings.getInstance().getString(AppSettings.COLOR_ACCENT_NIGHT_KEY);
            secondaryColor = Color.parseColor(colorHex);
            // Text drawn on the accent background uses ColorUtil's contrast color for it.
            accentTextColor = ColorUtil.contrastColor(accentColor);
            selectedStatusBarLight = ColorUtil.darkerShade(accentColor);
            selectedStatusBarDark = res.getColor(R.color.Color_Selected_Item_Status_Dark);
            textPrimaryColor = res.getColor(R.color.TextColor_Primary_Dark);
        } else {
            String colorHex = AppSettings.getInstance().getString(AppSettings.COLOR_PRIMARY_KEY);
            accentColor = Color.parseColor(colorHex);
            secondaryColor = parseColorKey(AppSettings.COLOR_ACCENT_KEY);
            accentTextColor = ColorUtil.contrastColor(accentColor);
            selectedStatusBarLight = ColorUtil.darkerShade(accentColor);
            selectedStatusBarDark = res.getColor(R.color.Color_Selected_Item_Status_Light);
            textPrimaryColor = res.getColor(R.color.TextColor_Primary_Light);
        }
        if (dark) {
            // At night the divider is white at 0x33 alpha. By day it is the accent at 0x33 alpha,
            // so accent 0xFF123456 gives 0x33123456. getDimDividerColor returns this value.
            dividerColor = Color.parseColor("#33FFFFFF");
        } else {
            dividerColor = Color.parseColor("#33" + toHex(accentColor).substring(1));
        }
        notifyListeners();
    }

    @Override
    public void onSettingsChanged() {

    }

    /**
     * Replaces the alpha byte with 0xAA, so 0xFF123456 becomes 0xAA123456.
     */
    public int toAlphaColor(int color) {
        return Color.parseColor("#AA" + String.format("#%06X", 0xFFFFFF & color).substring(1));
    }

    public Integer toOpaqueColor(int color) {
        return withAlpha("FF", color);
    }

    /**
     * The a argument must be two hex digits, such as "80", or Color.parseColor throws. The color's
     * own alpha is discarded.
     */
    public Integer withAlpha(String a, int color) {
        return Color.parseColor("#" + a + String.format("#%06X", 0xFFFFFF & color).substring(1));
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * Built from the secondary color on each call, unlike getDimDividerColor, which returns the
     * divider cached by refresh from the accent.
     */
    public int getDividerColor() {
        return withAlpha("33", getSecondaryColor());
    }

    public int parseColorKey(String key) {
        String colorHex = AppSettings.getInstance().getString(key);
        return Color.parseColor(colorHex);
    }

    /**
     * Returns the 0xDD-alpha color, not the fully opaque value in colorsByType.
     */
    public int getColor(EntryType e) {
        return getHighlightColor(e);
    }

    public int getAlphaColor(EntryType e) {
        return toAlphaColor(getColor(e));
    }

    public int getHighlightColor(EntryType e) {
        if (lightColorsByType.containsKey(e)) {
            return lightColorsByType.get(e);
        }
        return buttonColor;
    }

    public int getAccentTextColor() {
        return accentTextColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getDimDividerColor() {
        return dividerColor;
    }

    /**
     * Built from getColor with the 0xDD alpha replaced by 0xFF, so a cached 0xDD123456 comes back
     * as 0xFF123456.
     */
    public int getDimColor(EntryType e) {
            return toOpaqueColor(getColor(e));
    }

    /**
     * Multiplies each RGB channel by delta and caps it at 255, keeping alpha. For example, with
     * red 200, a delta of 1.5 gives 255 and a delta of 0.5 gives 100.
     */
    public int scaleColor(int color, float delta) {
        int alpha = Color.alpha(color);
        int red = Math.round(Color.red(color) * delta);
        int green = Math.round(Color.green(color) * delta);
        int blue = Math.round(Color.blue(color) * delta);
        return Color.argb(alpha, Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
    }

    public void addListener(ThemeChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ThemeChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Writes the day accent key, which refresh reads as the day secondary color.
     */
    public void setSecondaryColor(int color) {
        String colorHex = toHex(color);
        AppSettings.getInstance().setString(AppSettings.COLOR_ACCENT_KEY, colorHex, false);
        refresh();
    }

    /**
     * Writes the night accent key, which refresh reads as the night secondary color.
     */
    public void setAccentColor(int color) {
        String colorHex = toHex(color);
        AppSettings.getInstance().setString(AppSettings.COLOR_ACCENT_NIGHT_KEY, colorHex, false);
        refresh();
    }

    /**
     * Stores any color under any key, for example an entry-type key from WidgetUtils that
     * cacheColor reads on the following refresh. toHex drops alpha, so the stored string has the
     * seven characters cacheColor expects.
     */
    public void setColorPref(String keyName, int color) {
        String colorHex = toHex(color);
        AppSettings.getInstance().setString(keyName, colorHex, false);
        refresh();
    }

    /**
     * Writes the day primary key, which refresh reads as accentColor in day mode.
     */
    public void setBackgroundColor(int color) {
        String colorHex = toHex(color);
        AppSettings.getInstance().setString(AppSettings.COLOR_PRIMARY_KEY, colorHex, false);
        refresh();
    }

    /**
     * Writes the night primary key, which refresh reads as accentColor in night mode.
     */
    public void setPrimaryColor(int color) {
        String colorHex = toHex(color);
        AppSettings.getInstance().setString(AppSettings.COLOR_PRIMARY_NIGHT_KEY, colorHex, false);
        refresh();
    }
}
