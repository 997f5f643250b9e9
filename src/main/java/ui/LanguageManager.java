/*
 * Reads the active language from AppSettings, applies it to Resources, and offers a chooser the
 * language names, each written in its own language. Codes come from the fixed base list plus a
 * LocaleTable built from the same settings. nameInItself turns a code into its capitalised native
 * name, falling back to the code. One instance is shared, created by the first getInstance call.
 */
package ui;

import android.content.res.Configuration;
import android.content.res.Resources;

import app.settings.AppSettings;
import app.translation.LocaleTable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's language: the one chosen in the settings (ActiveLanguage) or else the device's, the
 * languages one can choose, and those whose translation asks for help.
 */
public class LanguageManager {

    /** Languages the app is written in, besides those of the locale table. */
    private static final String[] BASE_LANGUAGES = {"en", "de"};

    private static LanguageManager instance;

    private final AppSettings settings;
    private final LocaleTable localeTable;

    private LanguageManager(AppSettings settings) {
        this.settings = settings;
        this.localeTable = new LocaleTable(settings);
    }

    public static synchronized LanguageManager getInstance(AppSettings settings) {
        // Only the first call's settings are used; later arguments are ignored.
        if (instance == null) {
            instance = new LanguageManager(settings);
        }
        return instance;
    }

    /**
     * Puts the stored language into the resources' configuration; with none stored the device
     * language stays.
     */
    public static void applyStoredLanguage(Resources resources) {
        // Static, so it reads the shared AppSettings instance rather than the one given to
        // getInstance.
        String language = AppSettings.getInstance().getString(AppSettings.ACTIVE_LANGUAGE_KEY);
        if (language == null || language.isEmpty()) {
            return;
        }
        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(language.toLowerCase());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Each selectable language's name, in that language, with its code.
     */
    public Map<String, String> getLanguageCodesByName() {
        Map<String, String> result = new HashMap<>();
        for (String code : BASE_LANGUAGES) {
            // Keyed by name, so a table language whose name equals a base one replaces that code,
            // and the map keeps no order.
            result.put(nameInItself(code), code);
        }
        for (String code : localeTable.getCodes()) {
            result.put(nameInItself(code), code);
        }
        return result;
    }

    public String getCurrentLanguageName() {
        String language = settings.getString(AppSettings.ACTIVE_LANGUAGE_KEY);
        if (language == null || language.isEmpty()) {
            // With nothing stored, the device's default language is named.
            language = Locale.getDefault().getLanguage();
        }
        return nameInItself(language);
    }

    /**
     * True for a language whose translation is still being worked on, so the app asks for help.
     */
    public boolean isLanguageEnabled(String code) {
        // The code is lowercased before the lookup; null gives false.
        return code != null && localeTable.getCodes().contains(code.toLowerCase());
    }

    /**
     * The page where one helps to translate the app into the language.
     */
    public String getLocalizedName(String code) {
        return "http://support-site.example/#translate_" + code.toLowerCase();
    }

    /**
     * The language's name in the current language.
     */
    public String getLanguageName(String code) {
        // Named in the default locale, unlike nameInItself.
        return new Locale(code).getDisplayLanguage();
    }

    private static String nameInItself(String code) {
        Locale locale = new Locale(code);
        String name = locale.getDisplayLanguage(locale);
        // Capitalises the first letter by the language's own rules, so "fr" gives "Français". An
        // empty name falls back to the code.
        return name.isEmpty() ? code : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
