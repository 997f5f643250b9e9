/*
 * Decides whether the app uses day or night styling and applies the matching activity theme. A
 * lazily created singleton registers with AppSettings, so a settings change makes it resolve night
 * mode again and restart the app if the mode flipped. nightMode is cached, and themeResolved
 * controls when it is recomputed from the "Theme" setting or the system UI mode. nightOverride,
 * set from light-sensor brightness, is consulted only when the system mode is undefined.
 * applyTheme calls setTheme and requestWindowFeature, so it must run before the activity sets its
 * content.
 */
package app.icon;

import static app.format.WidgetUtils.dpToPx;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import app.settings.ColorSchemeListener;
import app.settings.AppSettings;

import app.activity.ActivityStack;
import app.activity.BaseActivity;

import app.format.SyncLogger;

public class ThemeManager implements ColorSchemeListener
{
    private static ThemeManager instance;

    /**
     * The fallback night flag, used only when the system reports an undefined night mode.
     */
    private boolean nightOverride = false;
    private boolean nightMode = false;
    /**
     * False until updateNightMode first runs; onSettingsChanged clears it again.
     */
    private boolean themeResolved = false;

    private ThemeManager() {
    }

    /**
     * The root of part_icon must be an ImageView, or the cast throws. Each icon is scaled to 32dp,
     * gets fixed 32x32dp layout params and 5dp margins on both sides, so it takes up 42dp of
     * width.
     */
    public static void addIconToLayout(LinearLayout layout, int resource, View.OnClickListener listener) {
        ImageView result = (ImageView)
                getInstance().inflateLayout(
                        R.layout.part_icon, (ViewGroup)layout, false);
        BackgroundDrawables.setIconBackground(result, resource, false, 32);
        result.setOnClickListener(listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                dpToPx(32), dpToPx(32));
        layoutParams.rightMargin = dpToPx(5);
        layoutParams.leftMargin = dpToPx(5);
        layout.addView(result, layoutParams);
    }


    /**
     * The settings listener is registered only once, when the instance is created.
     */
    public static ThemeManager getInstance()
    {
        if (instance == null) {
            instance = new ThemeManager();
            AppSettings.getInstance().addListener(instance);
        }

        return instance;
    }

    /**
     * Widget mode wins outright. Otherwise the global night mode applies, unless the activity's
     * calendar mode forces Day or Night. The dialog flag then picks the dialog variant. For
     * example, global night with a calendar mode of Day in a dialog gives Dialog_Light. With a
     * null activity, the global mode and a non-dialog style are used.
     */
    private int getThemeStyle(BaseActivity act) {
        if(act != null && act.isWidgetMode())
        {
            return R.style.MyApplicationStart;
        }

        boolean isNight = isNightMode();
        ThemeMode calendarMode = ThemeMode.Auto;
        if(act != null)
        {
            calendarMode = act.getCalendarMode();
        }
        if (calendarMode == ThemeMode.Day) {
            isNight = false;
        } else if (calendarMode == ThemeMode.Night) {
            isNight = true;
        }

        boolean isDialog = false;
        if(act != null)
        {
            isDialog = act.isDialog();
        }
        if(isNight)
        {
            return isDialog ? R.style.Dialog_Dark : R.style.MyApplication_Dark;
        }
        else
        {
            return isDialog ? R.style.Dialog_Light : R.style.MyApplication;
        }
    }

    public static void updateFromBrightness(float lux) {
        // Readings below 5 lux set the override to true, so 3.2 gives true and exactly 5.0 gives
        // false. It takes effect only on the next recomputation, and only if the system mode is
        // undefined.
        getInstance().setWidgetNightMode(lux < 5.0f);
    }

    @Override
    public void onSettingsChanged() {
        themeResolved = false;
        // Forcing makes the mode be computed again now. The app restarts only when the result
        // differs from the mode it had before.
        if (updateNightMode(true)) {
            ActivityStack.restartApp();
        }
    }

    public int getButtonStyle()
    {
        // Reads the cached nightMode without resolving it again, so the key reflects the last
        // updateNightMode call.
        if(nightMode)
            return AppSettings.getInstance().getInt("ButtonStyle_Night");
        return AppSettings.getInstance().getInt("ButtonStyle_Day");
    }

    public int getIconStyle()
    {
        if(nightMode)
            return AppSettings.getInstance().getInt("IconStyle_Night");
        return AppSettings.getInstance().getInt("IconStyle_Day");
    }

    public View inflateLayout(int resource, ViewGroup root, boolean attachToRoot) {
        return ((LayoutInflater) root.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, root, attachToRoot);
    }

    /**
     * Returns true only when a recomputation changed the cached value. Without force, once the
     * mode is resolved the cache is kept and false is returned, so a later system change is missed
     * until a forced update.
     */
    public boolean updateNightMode(boolean force) {
        if ((!themeResolved) || force) {
            themeResolved = true;
            boolean originalNightMode = nightMode;
            int theme = AppSettings.getInstance().getInt("Theme");
            if(theme == AppSettings.THEME_TWO) {
                nightMode = false;
            } else if (theme == AppSettings.THEME_ONE) {
                nightMode = true;
            } else {
                nightMode = isSystemNightMode();
            }
            if (originalNightMode != nightMode) {
                return true;
            }
        }
        return false;
    }

    public boolean isNightMode() {
        updateNightMode(false);
        return nightMode;
    }

    public boolean isSystemNightMode() {
        // Masking uiMode leaves only the night-mode bits.
        int nightModeFlags =
                MyApplication.getAppContext().getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        boolean result = false;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                result = true;
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                // Any flag value not listed leaves result false.
                result = nightOverride;
                break;
        }

        SyncLogger.logDebug("isWidgetNightMode: " + result);
        return result;
    }

    public void setWidgetNightMode(boolean nightMode) {
        this.nightOverride = nightMode;
    }

    public void applyTheme(Activity act)
    {
        BaseActivity baseAct = null;
        if(act instanceof BaseActivity)
        {
            baseAct = (BaseActivity)act;
        }
        // Activities that are not a BaseActivity still get a theme, chosen as for a null activity.
        act.setTheme(getThemeStyle(baseAct));
        if(baseAct != null && baseAct.isDialog())
        {
            act.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
