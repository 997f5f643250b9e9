/*
 * Shows a dialog for picking a date and time, started for a result by launch, and answers with the
 * chosen time in milliseconds together with the Type and EntryId it was given. The
 * Key_TimePickerStyle setting chooses between two modes: an embedded DateTimePicker, or the
 * layout's date picker with hour, minute, second and AM/PM number pickers bound to the shared
 * calendar field. In the second mode every picker change first goes through adjustCalendar, which
 * steps or sets one calendar field. It then goes through updatePickers, which redraws all pickers
 * from the calendar so that carries into other fields show. okPressed reads the result from
 * whichever mode is in use.
 */
package fensano.application.nursing.activities.edit.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.settings.AppSettings;

import app.ui.datepicker.DateTimePicker;

import java.util.Calendar;
import java.util.Date;

import ui.ActivityEvent;
import ui.DatabaseActivity;
import ui.UiAction;

public class ChangeTimeActivity extends DatabaseActivity {

	/**
	 * Holds the time being edited in the number-picker mode; all listeners and okPressed read and
	 * write this one instance.
	 */
	final Calendar calendar = Calendar.getInstance();
	/**
	 * Type and entry id are copied from the launch extras and returned unchanged in the result, so
	 * the caller can tell which time it asked for.
	 */
	private int type = -1;
	private long entryId = -1;
	/**
	 * Set only in the DateTimePicker mode, and okPressed uses a non-null value here to choose that
	 * mode; the number pickers stay null in that mode.
	 */
	private DateTimePicker dateTimePicker = null;
	private NumberPicker hourPicker = null;
	private NumberPicker minutePicker = null;
	private NumberPicker secondPicker = null;
	private NumberPicker amPmPicker = null;

	public ChangeTimeActivity() {
		super();
	}

	/**
	 * Starts the dialog with the request code action.ordinal(), which the caller's
	 * onActivityResult compares against. manageTime and manageDate choose whether the time pickers
	 * and the date picker are shown.
	 */
	public static void launch(Activity owner, long entityId, int type, long time, boolean manageTime, boolean manageDate,
			UiAction action) {

		Intent intent = new Intent(owner, ChangeTimeActivity.class);
		intent.putExtra("Time", time);
		intent.putExtra("Type", type);
		intent.putExtra("ShowTime", manageTime);
		intent.putExtra("ShowDate", manageDate);
		intent.putExtra("EntryId", entityId);
		owner.startActivityForResult(intent, action.ordinal());
	}

	/**
	 * Applies one picker change to a calendar field after first copying the shown date into the
	 * calendar, so a carry starts from the date on screen. A wrap from maximum to minimum, or a
	 * step of one, uses Calendar.add so that overflow carries into the next field: moving minutes
	 * from 59 to 0 at 10:59 gives 11:00, and at 23:59 the day advances. Any other jump, such as 10
	 * to 40, sets the field directly with no carry.
	 */
	private void adjustCalendar(Calendar calendar, DatePicker datePicker,
			int calendarField, int newVal, int oldVal) {
		
		calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
		calendar.set(Calendar.MONTH, datePicker.getMonth());
		calendar.set(Calendar.YEAR, datePicker.getYear());

		// Bounds come from the calendar for the field, so the picker's values must be in the same
		// range (the 12-hour picker's 12 is passed as HOUR 0).
		int maxVal = calendar.getActualMaximum(calendarField);
		int minVal = calendar.getActualMinimum(calendarField);

		if (oldVal == maxVal && newVal == minVal) {

			// Count upwards
			calendar.add(calendarField, 1);

		} else if (oldVal == minVal && newVal == maxVal) {

			// Count downwards
			calendar.add(calendarField, -1);

		} else if (newVal == (oldVal + 1)) {

			// Count upwards
			calendar.add(calendarField, 1);

		} else if (newVal == (oldVal - 1)) {

			// Count downwards
			calendar.add(calendarField, -1);

		} else {
			
			// Set to new value
			calendar.set(calendarField, newVal);
		}
	}

	/**
	 * Writes every picker from the calendar, so after a carry the hour, minute, second and date
	 * pickers all match it. In 12-hour mode the hour comes from Calendar.HOUR and AM/PM from
	 * HOUR_OF_DAY, so 13:05 shows 01 and PM.
	 */
	private void updatePickers(Calendar calendar, NumberPicker hourPicker, NumberPicker minutePicker,
			NumberPicker secondPicker, NumberPicker amPmPicker, DatePicker datePicker) {

		if (!android.text.format.DateFormat.is24HourFormat(getApplicationContext())) {
			
			// Calendar.HOUR gives 0..11 while the 12-hour picker shows 1..12: noon and midnight show 12.
			hourPicker.setValue(calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR));
			
			if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
				
				amPmPicker.setValue(0);
				
			} else {
				
				amPmPicker.setValue(1);
			}

		} else {
			
			hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		}

		minutePicker.setValue(calendar.get(Calendar.MINUTE));
		secondPicker.setValue(calendar.get(Calendar.SECOND));
		
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public boolean isDialog() {
		
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_change_time);

		final boolean use12Hour = !android.text.format.DateFormat.is24HourFormat(getApplicationContext());

		// The window width wraps its content, so the dialog is only as wide as the pickers.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		
		params.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(params);

		final Intent intent = getIntent();
		// Missing extras give a type and entry id of -1, and both date and time are shown.
		this.type = intent.getIntExtra("Type", -1);
		final long entityTime = intent.getLongExtra("Time", -1);
		final boolean showTime = intent.getBooleanExtra("ShowTime", true);
		final boolean showDate = intent.getBooleanExtra("ShowDate", true);
		entryId = intent.getLongExtra("EntryId", -1);

		final Resources resources = getResources();

		TextView headlineView = (TextView) findViewById(R.id.Headline);

		// The headline is the start label for type 0, the birthdate label for type 2 and the stop
		// label for any other type.
		if (type == 0 && !showDate) {
			headlineView.setText(resources.getString(R.string.label_start));
			
		} else if (type == 0) {
			headlineView.setText(resources.getString(R.string.label_start));
			
		} else if (type == 2) {
			headlineView.setText(resources.getString(R.string.label_birthdate));
		} else {
			headlineView.setText(resources.getString(R.string.label_stop));
		}

		int tumblerStyle = AppSettings.getInstance().getInt("Key_TimePickerStyle");
		final ChangeTimeActivity self = this;

		// PICKER_STYLE_ZERO puts the custom DateTimePicker into MainViewCustom and hides the
		// standard pickers; any other style uses the layout's standard pickers.
		if (tumblerStyle == AppSettings.PICKER_STYLE_ZERO) {

			Date time = new Date(entityTime);
			LinearLayout mainView = (LinearLayout) findViewById(R.id.MainViewCustom);
			findViewById(R.id.MainViewStandard).setVisibility(View.GONE);

			dateTimePicker = new DateTimePicker(time,
					mainView.getContext(), resources, showTime, showDate);
			mainView.addView(dateTimePicker.getView());

		} else {
			calendar.setTime(new Date(entityTime));

			// Date pickers
			final DatePicker datePicker = (DatePicker) findViewById(R.id.DatePicker);
			datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));

			if (!showDate) {
				datePicker.setVisibility(View.GONE);
			}

			hourPicker = (NumberPicker) findViewById(R.id.TimePickerHour);
			minutePicker = (NumberPicker) findViewById(R.id.TimePickerMinute);
			secondPicker = (NumberPicker) findViewById(R.id.TimePickerSecond);
			// Pads picker labels to two digits, so 5 shows as 05.
			NumberPicker.Formatter twoDigitsFormatter = new NumberPicker.Formatter() {

				@Override
				public String format(int value) {

					return String.format("%02d", value);
				}
			};

			hourPicker.setFormatter(twoDigitsFormatter);
			minutePicker.setFormatter(twoDigitsFormatter);
			secondPicker.setFormatter(twoDigitsFormatter);

			amPmPicker = (NumberPicker) findViewById(R.id.TimePickerAMPM);

			// Hiding the time pickers only hides them; the time still comes from the launch value
			// and is returned as it is.
			if (!showTime) {
				hourPicker.setVisibility(View.GONE);
				minutePicker.setVisibility(View.GONE);
				secondPicker.setVisibility(View.GONE);
				amPmPicker.setVisibility(View.GONE);
			}

			hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

					// In 12-hour mode % 12 maps the picker's 1..12 onto Calendar.HOUR's 0..11.
					// Going from 11 to 12 becomes 11 to 0, the max-to-min wrap, so one hour is
					// added and 11 AM becomes 12 PM.
					if (use12Hour) {
						self.adjustCalendar(calendar, datePicker, Calendar.HOUR, newVal % 12, oldVal % 12);
					} else {
						self.adjustCalendar(calendar, datePicker, Calendar.HOUR_OF_DAY, newVal, oldVal);
					}

					self.updatePickers(calendar, hourPicker, minutePicker, secondPicker, amPmPicker, datePicker);
				}
			});

			if (use12Hour) {
				hourPicker.setMinValue(1);
				hourPicker.setMaxValue(12);
			} else {
				hourPicker.setMaxValue(23);
			}

			minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					self.adjustCalendar(calendar, datePicker, Calendar.MINUTE, newVal, oldVal);
					self.updatePickers(calendar, hourPicker, minutePicker, secondPicker, amPmPicker, datePicker);
				}
			});

			minutePicker.setMinValue(0);
			minutePicker.setMaxValue(59);

			secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					self.adjustCalendar(calendar, datePicker, Calendar.SECOND, newVal, oldVal);
					self.updatePickers(calendar, hourPicker, minutePicker, secondPicker, amPmPicker, datePicker);
				}
			});

			secondPicker.setMinValue(0);
			secondPicker.setMaxValue(59);

			amPmPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

					// Switching from AM to PM adds 12 hours and switching back subtracts them, so
					// the shown hour is kept; any other pair of values leaves the calendar as it
					// is before the redraw.
					if (oldVal == 0 && newVal == 1) {
						calendar.add(Calendar.HOUR_OF_DAY, 12);
					} else if (oldVal == 1 && newVal == 0) {
						calendar.add(Calendar.HOUR_OF_DAY, -12);
					}

					self.updatePickers(calendar, hourPicker, minutePicker, secondPicker, amPmPicker, datePicker);
				}
			});

			if (use12Hour) {
				amPmPicker.setMinValue(0);
				amPmPicker.setMaxValue(1);

				amPmPicker.setDisplayedValues(new String[] { "AM", "PM" });

			} else {
				amPmPicker.setVisibility(View.GONE);
			}

			// The pickers are filled only after all ranges are set, because NumberPicker clamps a
			// value to its current range.
			updatePickers(calendar, hourPicker, minutePicker, secondPicker, amPmPicker, datePicker);
		}

		findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				self.okPressed();
			}
		});

		findViewById(R.id.Button_Cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				self.cancelPressed();
			}
		});
	}

	/**
	 * Ends with the Cancel_Pressed event and no result data.
	 */
	public void cancelPressed() {

		this.finishWithResultIntent(ActivityEvent.Cancel_Pressed, null);

		finish();
	}

	/**
	 * Takes the result time from whichever picker mode is active and returns it with the launch's
	 * Type and EntryId under the Ok_Pressed event.
	 */
	public void okPressed() {

		long millis;

		if (this.dateTimePicker != null) {
			millis = dateTimePicker.getTimeMillis();

		} else {
			// Focus is moved across the time pickers before reading. The time fields need no
			// copying, because the value-change listeners keep the calendar current. The date is
			// copied from the date picker, because no listener is attached to it.
			minutePicker.requestFocus();
			hourPicker.requestFocus();
			minutePicker.requestFocus();

			DatePicker datePicker = (DatePicker) findViewById(R.id.DatePicker);

			calendar.set(Calendar.YEAR, datePicker.getYear());
			calendar.set(Calendar.MONTH, datePicker.getMonth());
			calendar.set(Calendar.DATE, datePicker.getDayOfMonth());

			millis = calendar.getTime().getTime();
		}

		Intent intent = new Intent();
		intent.putExtra("Time", millis);
		intent.putExtra("Type", type);
		intent.putExtra("EntryId", entryId);

		finishWithResultIntent(ActivityEvent.Ok_Pressed, intent);

		finish();
	}
}
