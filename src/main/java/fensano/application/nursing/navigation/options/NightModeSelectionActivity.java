/*
 * A three-item menu for the night-mode choice. Each item writes an int under the "Theme" key in
 * AppSettings and closes the screen without setting a result. Auto maps to THEME_DEFAULT, day to
 * THEME_TWO and night to THEME_ONE.
 */
package fensano.application.nursing.navigation.options;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;

import ui.UiAction;

import app.settings.AppSettings;

public class NightModeSelectionActivity extends OptionsBaseActivity {

  /**
   * Started for result with the Undefined ordinal, although the choice goes back only through
   * AppSettings.
   */
  public static void launch(Activity activity) {
    Intent intent = new Intent(activity, NightModeSelectionActivity.class);
    activity.startActivityForResult(intent, UiAction.Undefined.ordinal());
  }

  @Override
  protected void initContent(FrameLayout frame, TextView headerText) {
    View view = inflateContent(frame, headerText, R.layout.menu_panel, R.string.label_night_mode);
    LinearLayout layout = (LinearLayout) view.findViewById(R.id.MenuLayout);

    addMenuEntry(layout, R.string.label_night_mode_auto, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AppSettings.getInstance().setInt("Theme", AppSettings.THEME_DEFAULT);
        finish();
      }
    });
    addMenuEntry(layout, R.string.label_day, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AppSettings.getInstance().setInt("Theme", AppSettings.THEME_TWO);
        finish();
      }
    });
    addMenuEntry(layout, R.string.label_night_mode_night, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AppSettings.getInstance().setInt("Theme", AppSettings.THEME_ONE);
        finish();
      }
    });
  }

}
