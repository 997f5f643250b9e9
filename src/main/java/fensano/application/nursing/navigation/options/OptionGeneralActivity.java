/*
 * The general settings page. Most rows are checkboxes added through addCheckbox, each with an
 * AppSettings key, a boolean argument and a label. The analytics row has its own listener, which
 * stores the value, clears the SyncLogger logs and restarts the app when the box is cleared. A
 * language row shows the current language name, and tapping the name or the expand icon opens
 * ValueSelectionActivity2.
 */
package fensano.application.nursing.navigation.options;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.activity.ActivityStack;
import app.activity.BaseActivity;

import app.settings.AppSettings;
import app.settings.ValueSelectionActivity2;

import ui.LanguageManager;
import ui.UiAction;

import app.format.SyncLogger;

public class OptionGeneralActivity extends OptionsBaseActivity {

  public static void launch(BaseActivity activity) {
    Intent intent = new Intent(activity, OptionGeneralActivity.class);
    activity.startActivityFor(intent, UiAction.Undefined);
  }

  @Override
  protected void initContent(FrameLayout frame, TextView headerText) {
    inflateContent(frame, headerText, R.layout.settings_panel_general, R.string.label_options_general);
    LinearLayout layout = (LinearLayout) frame.findViewById(R.id.PanelLayout);

    addCheckbox(layout, AppSettings.SHOW_ONLY_CURRENT_DAY_KEY, true, R.string.label_options_currentDayOnly);
    addCheckbox(layout, AppSettings.START_TIME_AT_END_KEY, true, R.string.label_options_calculationStart_nursing);
    addCheckbox(layout, AppSettings.START_TIME_AT_END_PUMPING_KEY, true, R.string.label_options_calculationStart_pumping);
    addCheckbox(layout, AppSettings.FEEDING_DEFAULT_ENTRY_KEY, true, R.string.label_options_default_feeding_entry);
    // This row stores its value itself through setBoolean instead of relying on addCheckbox's
    // default handling.
    addCheckboxWithListener(layout, "UseGoogleAnalytics", true, R.string.label_options_useGoogleAnalytics, new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.getInstance().setBoolean("UseGoogleAnalytics", isChecked, false);
        // The logs are cleared on every change, whether the box is checked or cleared.
        SyncLogger.clearLogs();
        // Turning analytics off restarts the app.
        if (!isChecked) {
          ActivityStack.restartApp();
        }
      }
    });
    addCheckbox(layout, AppSettings.PREF_USE_LABELS, false, R.string.label_options_allView);
    addCheckbox(layout, "StopSleepingIfNursing", false, R.string.label_options_stopSleepingIfNursing);
    addCheckbox(layout, "StopNursingIfSleeping", false, R.string.label_options_stopNursingIfSleeping);
    addCheckbox(layout, "Key_HomeScreenWidgetOneLine", true, R.string.label_options_homescreenwidgetOneLine);
    addCheckbox(layout, "EnableDebugLog", false, R.string.label_write_debug_log);

    // The name is read once when the page is built.
    final TextView languageView = (TextView) frame.findViewById(R.id.LanguageView);
    languageView.setText(
        LanguageManager.getInstance(AppSettings.getInstance()).getCurrentLanguageName()
    );

    // One listener serves both the language text and the expand icon, so tapping either one opens
    // the same selector.
    View.OnClickListener languageListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new ValueSelectionActivity2(OptionGeneralActivity.this).show();
      }
    };
    languageView.setOnClickListener(languageListener);

    View icon = frame.findViewById(R.id.ExpandIcon);
    icon.setOnClickListener(languageListener);
  }

}
