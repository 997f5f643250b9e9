/*
 * Settings screen for view options, rebuilt as a whole in onColorsChanged. It covers preview rows
 * for the add-on mode and the time-picker style, the horizontal or vertical all box, which menu
 * bar entries show, the nursing button style, the age format and per-category update intervals.
 * Each control writes its value to AppSettings as soon as it changes. Preview rows also call
 * onColorsChanged again so the highlighted choice follows the stored value, which is why dynamic
 * panels are cleared before being filled. On detaching, time intervals, theme colors and widgets
 * are reloaded.
 */
package fensano.application.nursing.navigation.options;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.activity.BaseActivity;
import app.format.ElapsedTimeFormatter;
import app.format.WidgetUtils;
import app.icon.ThemeManager;
import app.settings.AppSettings;
import app.settings.ColorOptionsActivity;
import app.settings.ThemeMode;
import app.ui.ThemeColors;
import app.refresh.WidgetRefresher;
import ui.UiAction;

public class OptionThemeViewActivity extends ColorOptionsActivity {

	@Override
	protected ThemeMode getThemeMode() {
		// Returns ThemeMode.None to the base color screen.
		return ThemeMode.None;
	}

	public static void start(BaseActivity activity) {
		Intent intent = new Intent(activity, OptionThemeViewActivity.class);
		activity.startActivityFor(intent, UiAction.Undefined);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The reloads run after the base detach, in this order: intervals, theme colors, then
		// widgets.
		ElapsedTimeFormatter.getInstance().loadIntervals();

		ThemeColors.getInstance().refresh();

		WidgetRefresher.getInstance().refresh();
	}

	@Override
	protected void initContent(FrameLayout contentContainer, TextView labelView) {
		super.inflateContent(contentContainer, labelView, R.layout.page_option_theme_view, R.string.label_options_view);

		super.initContent(contentContainer, labelView);
	}

	@Override
	protected void onColorsChanged() {
		boolean active;

		// Previews take half the content width less 20dp, and each height keeps the preview
		// image's aspect ratio. For example, if dpToPx doubles values and contentWidth is 1080,
		// width is 540 - 40 = 500 and the add-on height is 500 / 432 * 80, truncated to 92.
		int width = (int) (contentWidth/2.0) - WidgetUtils.dpToPx(20.0);
		int height = (int) (width / (double) WidgetUtils.dpToPx(216.0) * WidgetUtils.dpToPx(40.0));
		// v holds the stored add-on mode; each of the three rows is active when v equals that
		// row's option.
		int v = AppSettings.getInstance().getInt("AddOnMode");

		// ----- Add-on mode

		active = v == AppSettings.OPTION_ZERO;
		// Clicking a row stores its option under AddOnMode through PreferenceValueListener, which
		// then rebuilds the screen.
		setupRow(R.id.Image_AddOn_Spinner, R.id.AddOn_Spinner, R.drawable.theme_addons_spinners,
				width, height, "AddOnMode", active,
				true, new PreferenceValueListener("AddOnMode", AppSettings.OPTION_ZERO));

		active = v == AppSettings.OPTION_ONE;
		setupRow(R.id.Image_AddOn_Buttons, R.id.AddOn_Buttons, R.drawable.theme_addons_buttons,
				width, height, "AddOnMode", active,
				true, new PreferenceValueListener("AddOnMode", AppSettings.OPTION_ONE));

		active = v == AppSettings.OPTION_TWO;
		setupRow(R.id.Image_AddOn_Dropdown, R.id.AddOn_Dropdown, R.drawable.theme_addons_dropdown,
				width, height, "AddOnMode", active,
				true, new PreferenceValueListener("AddOnMode", AppSettings.OPTION_TWO));

		// ----- Time picker

		v = AppSettings.getInstance().getInt("Key_TimePickerStyle");

		active = v == AppSettings.DEFAULT_PICKER_STYLE;
		// Time-picker previews use a 593 by 364 ratio, so the height is recomputed while the width
		// stays the same.
		height = (int) (width / (double) WidgetUtils.dpToPx(593.0) * WidgetUtils.dpToPx(364.0));
		setupRow(R.id.Image_Tine_Spinner, R.id.Panel_Time_Spinner, R.drawable.icon_preview_use_time_spinners,
				width, height, "Key_TimePickerStyle", active,
				true, new PreferenceValueListener("Key_TimePickerStyle", AppSettings.DEFAULT_PICKER_STYLE));

		active = v == AppSettings.PICKER_STYLE_ZERO;
		setupRow(R.id.Image_Time_Buttons, R.id.Panel_Time_Buttons, R.drawable.icon_preview_use_time_buttons,
				width, height, "Key_TimePickerStyle", active,
				true, new PreferenceValueListener("Key_TimePickerStyle", AppSettings.PICKER_STYLE_ZERO));

		active = v == AppSettings.PICKER_STYLE_TWO;
		setupRow(R.id.Image_Time_Google, R.id.Panel_Time_Google, R.drawable.icon_preview_use_time_google,
				width, height, "Key_TimePickerStyle", active,
				true, new PreferenceValueListener("Key_TimePickerStyle", AppSettings.PICKER_STYLE_TWO));

		// ---------------------------------------------------------

		boolean v_All = AppSettings.getInstance().getBoolean("Key_All_Vertical");

		View ll = findViewById(R.id.Panel_AllBox);

		// The two all-box rows share one boolean key. The last argument tells which value each row
		// stands for: false for horizontal, true for vertical. Their heights use ratios of 200 by
		// 62 and 200 by 95.
		height = (int) (width / (double) WidgetUtils.dpToPx(200.0) * WidgetUtils.dpToPx(62.0));
		addSettingRow(R.id.Image_All_Horizontal, R.id.All_Horizontal, R.drawable.theme_all_horizontal,
				width, height, "Key_All_Vertical", v_All, false);

		height = (int) (width / (double) WidgetUtils.dpToPx(200.0) * WidgetUtils.dpToPx(95.0));
		addSettingRow(R.id.Image_All_Vertical, R.id.All_Vertical, R.drawable.theme_all_vertical,
				width, height, "Key_All_Vertical", v_All, true);

		// ---------------------------------------------------------

		LinearLayout panel = findViewById(R.id.PanelLayout);
		// Cleared first so a rerun of onColorsChanged does not add the checkboxes a second time.
		panel.removeAllViews();

		// Each checkbox shows and writes one Show key, with default true, through
		// MenuBarCheckedListener.
		addCheckboxWithListener(panel, "ShowNursing", true,
				R.string.label_breastfeeding,
				new OptionsBaseActivity.MenuBarCheckedListener("ShowNursing", true));

		// The nursing style radios sit directly under the breastfeeding checkbox.
		addNursingStyleRadios(panel);

		addCheckboxWithListener(panel, "ShowPumping", true,
				R.string.label_pumping,
				new OptionsBaseActivity.MenuBarCheckedListener("ShowPumping", true));

		addCheckboxWithListener(panel, "ShowSleeping", true,
				R.string.label_addon_sleeping,
				new OptionsBaseActivity.MenuBarCheckedListener("ShowSleeping", true));

		addCheckboxWithListener(panel, "ShowEvent", true,
				R.string.label_addon_event,
				new OptionsBaseActivity.MenuBarCheckedListener("ShowEvent", true));

		addCheckboxWithListener(panel, "ShowMeasurement", true,
				R.string.label_addon_measurement,
				new OptionsBaseActivity.MenuBarCheckedListener("ShowMeasurement", true));

		addCheckboxWithListener(panel, "ShowTemperature", true,
				R.string.event_fever,
				new OptionsBaseActivity.MenuBarCheckedListener("ShowTemperature", true));

		final RadioButton btnDays = findViewById(R.id.Radio_Days);
		final RadioButton btnWeeks = findViewById(R.id.Radio_Weeks);
		final RadioButton btnMonth = findViewById(R.id.Radio_Month);
		final RadioButton btnYears = findViewById(R.id.Radio_Year);
		RadioGroup groupRadio = findViewById(R.id.RadioGroup);

		v = AppSettings.getInstance().getInt("Key_AgeFormat");
		// The stored age format selects one radio; a value matching none of the four leaves all of
		// them unchecked.
		if (v == AppSettings.FORMAT_NONE) {
			btnDays.setChecked(true);
		} else if (v == AppSettings.FORMAT_ONE) {
			btnWeeks.setChecked(true);
		} else if (v == AppSettings.AGE_FORMAT_DEFAULT) {
			btnMonth.setChecked(true);
		} else if (v == AppSettings.FORMAT_THREE) {
			btnYears.setChecked(true);
		}

		groupRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Starts from the default format, so when months is checked, or nothing is,
				// AGE_FORMAT_DEFAULT is stored.
				int v = AppSettings.AGE_FORMAT_DEFAULT;

				if (btnDays.isChecked()) {
					v = AppSettings.FORMAT_NONE;
				} else if (btnWeeks.isChecked()) {
					v = AppSettings.FORMAT_ONE;
				} else if (btnYears.isChecked()) {
					v = AppSettings.FORMAT_THREE;
				}

				AppSettings.getInstance().setInt("Key_AgeFormat", v);
			}
		});

		// --------------------------------------------------------

		ll = findViewById(R.id.Panel_Time_Update);
		((LinearLayout)ll).removeAllViews();
		// One interval row each for feeding, pumping and sleeping, each written under its own key.
		addUpdateIntervalRow((LinearLayout)ll, R.string.label_breastfeeding, "UpdateIntervalFood");
		addUpdateIntervalRow((LinearLayout)ll, R.string.label_pumping, "UpdateIntervalPumping");
		addUpdateIntervalRow((LinearLayout)ll, R.string.label_addon_sleeping, "UpdateIntervalSleeping");
	}

	private void addUpdateIntervalRow(LinearLayout panel, int label, final String key) {
		View ll = ThemeManager.getInstance().inflateLayout(R.layout.part_update_time_interval, panel, false);

		final RadioButton btnSec = ll.findViewById(R.id.Radio_Sec);
		final RadioButton btnMin = ll.findViewById(R.id.Radio_Min);
		final RadioButton btnNever = ll.findViewById(R.id.Radio_Never);

		final AppSettings prefs = AppSettings.getInstance();

		// INTERVAL_DEFAULT checks the seconds radio, INTERVAL_SLEEP the minutes radio, and any
		// other stored value the never radio.
		int assignedDelay = prefs.getInt(key);
		if (assignedDelay == AppSettings.INTERVAL_DEFAULT) {
			btnSec.setChecked(true);
		} else if (assignedDelay == AppSettings.INTERVAL_SLEEP) {
			btnMin.setChecked(true);
		} else {
			btnNever.setChecked(true);
		}

		((TextView)ll.findViewById(R.id.NameView)).setText(ll.getResources().getText(label));

		RadioGroup groupRadio = (RadioGroup)ll.findViewById(R.id.RadioGroup);
		groupRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Starts at INTERVAL_TWO, which is kept when never is checked.
				int selectedDelay = AppSettings.INTERVAL_TWO;

				if (btnSec.isChecked()) {
					selectedDelay = AppSettings.INTERVAL_DEFAULT;
				} else if (btnMin.isChecked()) {
					selectedDelay = AppSettings.INTERVAL_SLEEP;
				}

				// Written under the row's key with false as the third argument, unlike the preview
				// rows, which pass true.
				AppSettings.getInstance().setInt(key, selectedDelay, false);
			}
		});

		// The row is added to the panel only after its state and listener are set.
		panel.addView(ll);
	}

	private void addNursingStyleRadios(LinearLayout panel) {
		RadioGroup ll = (RadioGroup) ThemeManager.getInstance().inflateLayout(R.layout.part_options_nursing, panel, false);

		panel.addView(ll);

		// Stored style; each of the three radios is checked only if its value matches it.
		int assigned_style = AppSettings.getInstance().getInt("NursingButtonStyle");
		bindStyleRadio(ll, R.id.Nursing_Only, AppSettings.OPTION_ZERO, assigned_style);
		bindStyleRadio(ll, R.id.Nursing_Feeding_Combined, AppSettings.NURSING_BUTTON_STYLE_DEFAULT, assigned_style);
		bindStyleRadio(ll, R.id.Nursing_Feeding_All, AppSettings.NURSING_BUTTON_STYLE_TWO, assigned_style);
	}

	private void bindStyleRadio(RadioGroup dynamicPickerButton, int resButton, final int value, int assigned_style) {
		final RadioButton radioButton = dynamicPickerButton.findViewById(resButton);
		// The checked state is set before the listener is attached, so binding does not write the
		// setting.
		radioButton.setChecked(value == assigned_style);
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the radio that becomes checked writes. The radio unchecked in the same
				// switch is ignored, so the stored value is always the new choice.
				if (isChecked) {
					AppSettings.getInstance().setInt("NursingButtonStyle", value, false);
				}
			}
		});
	}

	/**
	 * Click listener for preview rows that pairs a settings key with the value its row stands for.
	 */
	private class PreferenceValueListener implements View.OnClickListener {

		private final int value;
		private final String key;

		PreferenceValueListener(String sKey, int value) {
			this.value = value;
			key = sKey;
		}

		@Override
		public void onClick(View v) {
			// Stores the value with true as the third argument, then rebuilds through
			// onColorsChanged so the active row updates.
			AppSettings.getInstance().setInt(key, value, true);

			onColorsChanged();
		}
	}
}
