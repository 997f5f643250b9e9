/*
 * The backup options page. The export button asks the database to export itself, and the import
 * button opens BackupImportDialog. Three checkbox rows are tied to the "BackupDaily",
 * "BackupWeekly" and "BackupYearly" settings. Each box gets a BackupCheckedListener that holds its
 * own key and all three boxes, and updateBackupCheckboxes runs once after the listeners are set.
 */
package fensano.application.nursing.navigation.options;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.activity.BaseActivity;

import app.icon.ThemeManager;

import app.settings.AppSettings;

import data.DatabaseRegistry;

import ui.UiAction;

public class OptionBackupActivity extends OptionsBaseActivity {

  /**
   * Inflates a row without attaching it and then adds it to layout. The box's state is read from
   * AppSettings under the given key, and clicking anywhere on the row toggles the box. The box is
   * returned so the caller can attach listeners.
   */
  private CheckBox addCheckBoxItem(ViewGroup layout, String id, int labelRes) {
    View view = ThemeManager.getInstance().inflateLayout(R.layout.settings_item_checkbox, layout, false);
    layout.addView(view);

    CheckBox checkbox = (CheckBox) view.findViewById(R.id.Checkbox);
    checkbox.setChecked(AppSettings.getInstance().getBoolean(id));

    TextView textView = (TextView) view.findViewById(R.id.TextView);
    textView.setText(labelRes);

    view.setOnClickListener(new CheckBoxToggleClickListener(checkbox));

    return checkbox;
  }

  public static void launch(BaseActivity activity) {
    Intent intent = new Intent(activity, OptionBackupActivity.class);
    activity.startActivityFor(intent, UiAction.Undefined);
  }

  @Override
  protected void initContent(FrameLayout frame, TextView headerText) {
    inflateContent(frame, headerText, R.layout.page_option_backup, R.string.label_options_backup);

    findViewById(R.id.ExportButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DatabaseRegistry.getInstance().getDatabase().exportDatabase(OptionBackupActivity.this);
      }
    });

    findViewById(R.id.ImportButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BackupImportDialog.launch(OptionBackupActivity.this);
      }
    });

    LinearLayout layout = (LinearLayout) frame.findViewById(R.id.PanelLayout);

    // All three boxes must exist before any listener is built, because each listener is given all
    // three.
    CheckBox daily = addCheckBoxItem(layout, "BackupDaily", R.string.label_options_backup_daily);
    CheckBox weekly = addCheckBoxItem(layout, "BackupWeekly", R.string.label_options_backup_weekly);
    CheckBox yearly = addCheckBoxItem(layout, "BackupYearly", R.string.label_options_backup_yearly);

    // Listeners are attached after addCheckBoxItem has set the stored state, so loading the page
    // does not fire them.
    daily.setOnCheckedChangeListener(new BackupCheckedListener("BackupDaily", daily, weekly, yearly));
    weekly.setOnCheckedChangeListener(new BackupCheckedListener("BackupWeekly", daily, weekly, yearly));
    yearly.setOnCheckedChangeListener(new BackupCheckedListener("BackupYearly", daily, weekly, yearly));

    updateBackupCheckboxes(daily, weekly, yearly);

  }
}
