/*
 * Lets the user pick a profile, a measurement type and a number of years, then hands those three
 * choices back to the calling activity in a result intent. initContent loads the session's
 * profile, wires the three measurement buttons and the profile button, and builds the year list.
 * Clicking a measurement button or cycling the profile changes the measurementType or profile
 * field and rebuilds the year list, because its length depends on the type and its preselected
 * entry depends on the profile's age. submitExport reads the checked year from the radio button's
 * tag and finishes with Ok_Pressed.
 */
package fensano.application.nursing.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import app.measurement.MeasurementType;

import java.util.Date;

import ui.ActivityEvent;
import ui.SubActivity;
import ui.UiAction;

import data.DatabaseRegistry;

import app.data.tracking.MainDatabase;

import app.entry.Picture;

import app.format.AgeFormatter;

import app.icon.BackgroundDrawables;

public class ConfigureExportMeasurementGraphActivity extends SubActivity {

  /**
   * Read by the button styling, the year list and the result. It starts as Weight, so the first
   * year list has 10 entries.
   */
  private MeasurementType measurementType = MeasurementType.Weight;
  /**
   * Loaded from the session in initContent and replaced each time the profile button is clicked.
   */
  private Picture profile = null;

  /**
   * Each button is compared against the current type, so the matching button gets the pressed
   * background and the others get the themed one.
   */
  private void updateMeasurementButtons() {
    styleMeasurementButton(R.id.Button_weight, R.string.label_weight, measurementType == MeasurementType.Weight);
    styleMeasurementButton(R.id.Button_length, R.string.label_height, measurementType == MeasurementType.Length);
    styleMeasurementButton(R.id.Button_head, R.string.label_head, measurementType == MeasurementType.Head);
  }

  /**
   * Rebuilds the year radio buttons for the current type and profile and preselects the entry that
   * matches the profile's age.
   */
  private void populateYearOptions() {
    Resources res = getResources();

    final int defaultYears = 5;
    int lastYear = defaultYears;
    if (profile != null && profile.getDate() != null) {
      AgeFormatter calc = new AgeFormatter();

      // Whole years of age plus one, capped at 5. A profile born 800 days ago gives 800/365 = 2,
      // then 3, so "3" is checked. One born 10 days ago gives 0 + 1 = 1. One born 2000 days ago
      // gives 5 + 1 = 6, capped to 5. Without a profile or birth date the default of 5 stays.
      int year = calc.computeAge(
          profile.getDate(),
          new Date()
      ).totalDays / 365;
      year++;

      lastYear = Math.min(defaultYears, year);
    }

    RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroup);
    // Clearing first keeps a rebuild after a type or profile change from adding a second set of
    // buttons.
    group.removeAllViews();

    int maxYears = defaultYears;
    // Weight offers 10 years and Length offers 19. Head, and any other type, keeps the default of
    // 5.
    switch (measurementType) {
      case Weight: {
        maxYears = 10;
        break;
      }
      case Length: {
        maxYears = 19;
        break;
      }
      case Head: {
        break;
      }
    }

    // Buttons are labelled 1 to maxYears. The tag under R.id.Key holds that same year count as an
    // Integer, and submitExport reads it back. Since lastYear is at most 5 and maxYears is at
    // least 5, one button starts checked whenever lastYear is 1 or more.
    for (int year = 0; year < maxYears; year++) {
      RadioButton btn = new RadioButton(group.getContext());
      group.addView(btn);
      btn.setText((year + 1) + " " + res.getString(R.string.label_year));
      btn.setChecked(lastYear == (year + 1));
      btn.setTag(R.id.Key, year + 1);
    }
  }

  /**
   * The request code is the ordinal of the given UiAction, so the caller matches the result
   * against that ordinal.
   */
  public static void launch(Activity activity, UiAction requestCode) {
    Intent i = new Intent(activity, ConfigureExportMeasurementGraphActivity.class);
    activity.startActivityForResult(i, requestCode.ordinal());
  }

  private void styleMeasurementButton(int id, int labelRes, boolean selected) {
    TextView btn = (TextView) findViewById(id);
    btn.setText(labelRes);
    if (selected) {
      BackgroundDrawables.setPressedSolidBackground(btn);
    } else {
      BackgroundDrawables.setThemedBackground(btn);
    }
  }

  /**
   * The listener keeps the given type. A click stores it, restyles all three buttons and rebuilds
   * the year list, which also resets the checked year to the age-based default.
   */
  private void bindMeasurementButton(int id, MeasurementType type) {
    TextView btn = (TextView) findViewById(id);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        measurementType = type;
        updateMeasurementButtons();
        populateYearOptions();
      }
    });
  }

  /**
   * Needs a checked year button, which populateYearOptions provides. The result carries
   * "NumberYears" as an int, "MeasurementType" as the type's code and "Profile" as the profile's
   * entry id.
   */
  public void submitExport() {
    RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroup);
    RadioButton btn = group.findViewById(group.getCheckedRadioButtonId());
    int numberYears = (int) btn.getTag(R.id.Key);

    Intent result = new Intent();
    result.putExtra("NumberYears", numberYears);
    result.putExtra("MeasurementType", measurementType.getCode());
    result.putExtra("Profile", profile.getEntryId());

    finishWithResultIntent(ActivityEvent.Ok_Pressed, result);
    finish();
  }

  private final MainDatabase profileRepository = DatabaseRegistry.getInstance().getDatabase();

  @Override
  protected void initContent(FrameLayout frame, TextView headerText) {
    inflateContent(frame, headerText, R.layout.page_export_graph_measurement, R.string.label_export_measurement_graph);

    // The profile has to be loaded before the profile button text and the year list are built
    // below.
    profile = profileRepository.getProfile(SessionManager.getInstance().getProfileId());

    bindMeasurementButton(R.id.Button_weight, MeasurementType.Weight);
    bindMeasurementButton(R.id.Button_length, MeasurementType.Length);
    bindMeasurementButton(R.id.Button_head, MeasurementType.Head);
    updateMeasurementButtons();

    final TextView profileButton = (TextView) findViewById(R.id.ProfileButton);
    BackgroundDrawables.setThemedBackground(profileButton);
    profileButton.setText(profile.getName());
    profileButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A new profile can have a different age, so the year list is rebuilt to move the default
        // selection.
        profile = profileRepository.nextProfile(profile);
        profileButton.setText(profile.getName());
        populateYearOptions();
      }
    });

    // With one profile or none, the profile step label and the button are hidden and the steps are
    // renumbered. Shown, the labels read 1, 2 and 3 (stepNumber 3). Hidden, the remaining two
    // labels read 1 and 2 (stepNumber 2).
    int count = profileRepository.countProfiles();
    int value = View.VISIBLE;
    if (count <= 1) {
      value = View.GONE;
    }

    findViewById(R.id.LabelStep0).setVisibility(value);
    profileButton.setVisibility(value);

    int stepNumber = 2;
    if (value == View.VISIBLE) {
      TextView label = (TextView) findViewById(R.id.LabelStep0);
      label.setText("1" + getResources().getString(R.string.label_export_step0));
      stepNumber = 3;
    }
    TextView labelStep = (TextView) findViewById(R.id.LabelStep1);
    labelStep.setText((stepNumber - 1) + getResources().getString(R.string.label_export_step1));
    labelStep = (TextView) findViewById(R.id.LabelStep2);
    labelStep.setText(stepNumber + getResources().getString(R.string.label_export_step2));

    // Runs after the profile is loaded and the type is set, so the first list already reflects the
    // profile's age.
    populateYearOptions();

    findViewById(R.id.Button_Export).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        submitExport();
      }
    });
  }

}
