/*
 * Builds two clickable colour rows, primary and accent, inside a panel, each with a swatch of the
 * colour stored for this helper's theme mode. Tapping a row opens the colour picker with the
 * current colour, the mode ordinal and the row's UiAction. The hosting activity must forward its
 * result to onActivityResult, which stores the colour under the matching mode key and rebuilds the
 * rows. initView must run first, because refresh does nothing while the panel is null.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.icon.IconRenderer;
import app.icon.ThemeManager;
import app.ui.ThemeColors;
import fensano.application.nursing.R;
import fensano.application.nursing.layout.ColorPickerDialog;
import ui.ActivityEvent;
import ui.UiAction;

/**
 * The primary and accent colour of one theme mode: a row for each that opens the colour picker,
 * and the picked colour stored through ThemeColors (which recolours every listening screen).
 */
public class ThemeColorHelper {

    private final Activity activity;
    private final ThemeMode themeMode;
    /**
     * Null until initView. While it is null, a result still stores the colour, but no rows are
     * built.
     */
    private ViewGroup panel = null;

    public ThemeColorHelper(Activity activity, ThemeMode themeMode) {
        this.activity = activity;
        this.themeMode = themeMode;
    }

    /**
     * Fills the colour panel of page_option_select_color.
     */
    public void initView(View layout) {
        panel = (ViewGroup) layout.findViewById(R.id.ColorPanel);
        refresh();
    }

    /**
     * Any mode other than Night, None included, uses the day keys.
     */
    private String primaryKey() {
        return themeMode == ThemeMode.Night ? AppSettings.COLOR_PRIMARY_NIGHT_KEY : AppSettings.COLOR_PRIMARY_KEY;
    }

    private String accentKey() {
        return themeMode == ThemeMode.Night ? AppSettings.COLOR_ACCENT_NIGHT_KEY : AppSettings.COLOR_ACCENT_KEY;
    }

    private void refresh() {
        if (panel == null) return;
        // Rows are rebuilt from scratch so the swatches show the colour just stored. Without the
        // clear, each refresh would add two more rows.
        panel.removeAllViews();
        addColorRow(R.string.label_primaryColor, primaryKey(), UiAction.ChangePrimaryColor);
        addColorRow(R.string.label_accentColor, accentKey(), UiAction.ChangeAccentColor);
    }

    private void addColorRow(int labelId, String key, final UiAction action) {
        // Read once when the row is built, and the click handler opens the picker with this value.
        // That is why the rows must be rebuilt after every change.
        final int color = ThemeColors.getInstance().parseColorKey(key);
        View row = ThemeManager.getInstance().inflateLayout(R.layout.part_button_color, panel, false);
        IconRenderer.showSingleText(false, (ImageView) row.findViewById(R.id.ImageView), "", color);
        ((TextView) row.findViewById(R.id.TextView)).setText(labelId);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult matches the request code against these same UiAction ordinals,
                // so the action passed here decides which key receives the colour.
                ColorPickerDialog.start(activity, color, themeMode.ordinal(), action);
            }
        });
        panel.addView(row);
    }

    /**
     * Stores an accepted picker colour under the mode's primary or accent key, the keys
     * ThemeColors reads for each mode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, missing data and results without a NewColor extra are ignored, so the
        // fallback 0 is never stored.
        if (resultCode != ActivityEvent.Ok_Pressed.ordinal() || data == null || !data.hasExtra("NewColor")) return;
        int color = data.getIntExtra("NewColor", 0);
        if (requestCode == UiAction.ChangePrimaryColor.ordinal()) {
            ThemeColors.getInstance().setColorPref(primaryKey(), color);
        } else if (requestCode == UiAction.ChangeAccentColor.ordinal()) {
            ThemeColors.getInstance().setColorPref(accentKey(), color);
        } else {
            // Other request codes leave both the stored colours and the rows untouched.
            return;
        }
        refresh();
    }
}
