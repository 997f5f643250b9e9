/*
 * Formats a count followed by a localized noun, choosing the noun form by the default locale's
 * language. Russian and Polish use fixed three-form tables picked by count. Other languages read
 * singular or plural strings from app resources, and so does Russian for days, months and years,
 * which have no Russian table. Weeks use resources in every language. Every method returns the
 * count, a space, then the noun, and the short_name variants keep only the noun's first character.
 */
package app.ui;

import android.content.res.Resources;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.Locale;

public class Plurals {

    /**
     * Russian forms are kept in RussianPlurals instances and Polish ones in PluralForms; each
     * gives a form through getForm(n).
     */
    static private final RussianPlurals mealFormsRu = new RussianPlurals("Прием пищи", "Приема пищи", "Приемов пищи");
    static private final RussianPlurals sleepFormsRu = new RussianPlurals("Сон", "Сна", "Снов");
    static private final RussianPlurals pumpingFormsRu = new RussianPlurals("Сцеживание", "Сцеживания", "Сцеживаний");
    static private final RussianPlurals cryingFormsRu = new RussianPlurals("Плачь", "Плача", "Плачей");

    static private final PluralForms mealFormsPl = new PluralForms("posiłek", "posiłki", "posiłków");
    static private final PluralForms napFormsPl = new PluralForms("drzemka", "drzemki", "drzemek");
    static private final PluralForms pumpingFormsPl = new PluralForms("odciągnięcie pokarmu", "odciągnięcia pokarmu", "odciągnięć pokarmu");
    static private final PluralForms cryingFormsPl = new PluralForms("płacz", "płacze", "płaczów");
    /**
     * The few and many forms are the same here, so only a count of exactly 1 changes the Polish
     * day noun.
     */
    static private final PluralForms dayFormsPl = new PluralForms("dzień", "dni", "dni");
    static private final PluralForms monthFormsPl = new PluralForms("miesiąc", "miesiące", "miesięcy");
    static private final PluralForms yearFormsPl = new PluralForms("rok", "lata", "lat");

    /**
     * Outside Russian and Polish, crying uses one resource string whatever the count, so 1 and 3
     * get the same noun.
     */
    public static String formatCrying(int n) {
        // Compares the two-letter language code of the default locale, so a region such as ru-UA
        // still takes the Russian branch.
        String lang = Locale.getDefault().getLanguage();
        Resources res = MyApplication.getAppContext().getResources();
        String plural;
        if (lang.equals("ru")) {
            plural = cryingFormsRu.getForm(n);
        } else if (lang.equals("pl")) {
            plural = cryingFormsPl.getForm(n);
        } else {
            plural = res.getString(R.string.label_count_crying);
        }
        return n + " " + plural;
    }

    /**
     * Polish picks from its table; other languages use the singular only for exactly 1, so 0 gets
     * the plural. For example, Polish 3 gives "3 dni", and with short_name "3 d".
     */
    public static String formatDays(int n, boolean short_name) {
        String lang = Locale.getDefault().getLanguage();
        String plural;
        Resources res = MyApplication.getAppContext().getResources();
        if (lang.equals("pl")) {
            plural = dayFormsPl.getForm(n);
        } else if (n == 1) {
            plural = res.getString(R.string.label_day);
        } else {
            plural = res.getString(R.string.label_days);
        }
        return n + " " + (short_name ? plural.substring(0, 1) : plural);
    }

    /**
     * Outside Russian and Polish, meals switch between singular and plural strings, unlike crying,
     * pumping and sleeping, which each use one string.
     */
    public static String formatMeals(int n) {
        String lang = Locale.getDefault().getLanguage();
        Resources res = MyApplication.getAppContext().getResources();
        String plural;
        if (lang.equals("ru")) {
            plural = mealFormsRu.getForm(n);
        } else if (lang.equals("pl")){
            plural = mealFormsPl.getForm(n);
        } else {
            if (n == 1) {
                plural = res.getString(R.string.label_meal);
            } else {
                plural = res.getString(R.string.label_meals);
            }
        }
        return n + " " + plural;
    }

    /**
     * Same shape as formatDays. For example, Polish 22 ends in 2 and gives "22 miesiące", while 5
     * gives "5 miesięcy", or "5 m" with short_name.
     */
    public static String formatMonths(int n, boolean short_name) {
        String lang = Locale.getDefault().getLanguage();
        String plural;
        Resources res = MyApplication.getAppContext().getResources();
        if (lang.equals("pl")) {
            plural = monthFormsPl.getForm(n);
        } else if (n == 1) {
            plural = res.getString(R.string.label_month);
        } else {
            plural = res.getString(R.string.label_months);
        }
        return n + " " + (short_name ? plural.substring(0, 1) : plural);
    }

    public static String formatPumping(int n) {
        String lang = Locale.getDefault().getLanguage();
        Resources res = MyApplication.getAppContext().getResources();
        String plural;
        if (lang.equals("ru")) {
            plural = pumpingFormsRu.getForm(n);
        } else if (lang.equals("pl")){
            plural = pumpingFormsPl.getForm(n);
        } else {
            plural = res.getString(R.string.label_count_pumping);
        }
        return n + " " + plural;
    }

    /**
     * The Polish sleeping noun comes from the nap table.
     */
    public static String formatSleeping(int n) {
        String lang = Locale.getDefault().getLanguage();
        Resources res = MyApplication.getAppContext().getResources();
        String plural;
        if (lang.equals("ru")) {
            plural = sleepFormsRu.getForm(n);
        } else if (lang.equals("pl")){
            plural = napFormsPl.getForm(n);
        } else {
            plural = res.getString(R.string.label_count_sleeping);
        }
        return n + " " + plural;
    }

    /**
     * Uses the resource singular for 1 and the plural otherwise in every language, Russian and
     * Polish included.
     */
    public static String formatWeeks(int n, boolean short_name) {
        String lang = Locale.getDefault().getLanguage();
        String plural;
        Resources res = MyApplication.getAppContext().getResources();
        if (n == 1) {
            plural = res.getString(R.string.label_week);
        } else {
            plural = res.getString(R.string.label_weeks);
        }
        return n + " " + (short_name ? plural.substring(0, 1) : plural);
    }

    /**
     * For example, Polish 2 gives "2 lata" and 5 gives "5 lat"; with short_name both shrink to the
     * first letter, as in "2 l".
     */
    public static String formatYears(int n, boolean short_name) {
        String lang = Locale.getDefault().getLanguage();
        String plural;
        Resources res = MyApplication.getAppContext().getResources();
        if (lang.equals("pl")) {
            plural = yearFormsPl.getForm(n);
        } else if (n == 1) {
            plural = res.getString(R.string.label_year);
        } else {
            plural = res.getString(R.string.label_years);
        }
        return n + " " + (short_name ? plural.substring(0, 1) : plural);
    }

}
