/*
 * Creates or edits one alarm, held as a TrackingEntry in the alarm field. onCreate either builds a
 * new entry from the type, event type id and profile extras, or loads an existing one by id
 * through AlarmScheduler. It then wires the time picker, the weekday and day-of-month spinners,
 * the duration label and the four frequency buttons. Subtype and duration screens report back
 * through onActivityResult. The Add button saves through AlarmScheduler.saveAlarm, packing the
 * frequency-specific value into one position number.
 */
package fensano.application.nursing.alarms;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.ValueSelectionActivity;
import fensano.application.nursing.navigation.options.ChangeDurationActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.license.LicenseManager;

import ui.UiAction;

import app.activity.BaseActivity;

import app.entry.EventType;
import app.entry.EventType.EventSubtype;
import app.entry.EventType.Frequency;
import app.entry.EntryType;
import app.entry.TrackingEntry;

import app.format.DateHelper;
import app.format.SyncLogger;

import app.alarm.AlarmScheduler;

import app.billing.ui.UpgradeBaseActivity;

import app.icon.BackgroundDrawables;

import ui.ActivityEvent;

public class EditAlarmDialog extends BaseActivity {

	/**
	 * Stays null only when onCreate finds no alarm, and then the activity finishes. Every click
	 * handler dereferences it, so they rely on onCreate having set it.
	 */
	private TrackingEntry alarm = null;
	/**
	 * Interval length in minutes. It is replaced by the stored position for interval alarms and by
	 * the duration screen's result, and is saved as the position when the type is an interval.
	 */
	private int duration = 60;

	/**
	 * Marks the chosen frequency button with the pressed solid background and resets the others to
	 * the themed one.
	 */
	private void setOptionSelected(TextView b, boolean selected) {
		if (selected) {
			BackgroundDrawables.setPressedSolidBackground(b);
		} else {
			BackgroundDrawables.setThemedBackground(b);
		}
	}

	/**
	 * Splits minutes into whole hours and leftover minutes and drops a zero part. For example, 90
	 * gives 1 and 30, so the text is "1" plus the hour label, a space, then "30" plus the minute
	 * label. 60 shows only the hour part, and 0 leaves the text empty.
	 */
	private void showDuration(int minutes) {		
		Resources res = MyApplication.getAppContext().getResources();

		int hours = minutes / 60;
		int mins = minutes - hours * 60;

		String time = "";
		if (hours > 0) {
			time += hours + res.getString(R.string.label_options_hour);
		}
		
		if (mins > 0) {
			// The separating space is added only when an hour part precedes the minutes.
			if (!time.isEmpty()) {
				time += " ";
			}
			
			time += mins + res.getString(R.string.label_options_min);
		}

		TextView timeEdit = (TextView) findViewById(R.id.MinHourButton);
		BackgroundDrawables.setThemedBackground(timeEdit);

		// The listener is reattached on every call and opens the duration screen with the current
		// value. Its answer returns under IntervalChanged.
		timeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChangeDurationActivity.launch(EditAlarmDialog.this, duration, UiAction.IntervalChanged);
			}
		});

		timeEdit.setText(time);
	}

	private void setDaily() {
		// Only the frequency changes; the category of the current type is kept. The same holds for
		// the other three frequency setters.
		alarm.setType(EventType.of(alarm.getType().getCategory(), Frequency.Daily));
		showLayout(false, true, false, false);
	}

	private void setInterval() {
		alarm.setType(EventType.of(alarm.getType().getCategory(), Frequency.Interval));
		showLayout(true, false, false, false);
	}

	/**
	 * Each caller passes exactly one true flag. The start-time row shows for daily, weekly and
	 * monthly but stays hidden for interval alarms, which use the duration label instead.
	 */
	private void showLayout(boolean interval, boolean daily, boolean weekly, boolean monthly) {
		View timeLayout = findViewById(R.id.TimeLayout);

		View weeklyLayout = findViewById(R.id.WeeklyLayout);
		View monthlyLayout = findViewById(R.id.MonthlyLayout);
		View intervalLayout = findViewById(R.id.IntervalLayout);
		TextView dailyButton = (TextView) findViewById(R.id.Daily);
		TextView weeklyButton = (TextView) findViewById(R.id.Weekly);
		TextView monthlyButton = (TextView) findViewById(R.id.Monthly);
		TextView intervalButton = (TextView) findViewById(R.id.Interval);

		TextView monthLabel = (TextView) findViewById(R.id.LabelDayOfMonth);
		monthLabel.setText(getString(R.string.label_day_of_month) + ":");

		timeLayout.setVisibility(daily || weekly || monthly ? View.VISIBLE : View.GONE);

		setOptionSelected(dailyButton, daily);

		weeklyLayout.setVisibility(weekly ? View.VISIBLE : View.GONE);
		setOptionSelected(weeklyButton, weekly);

		monthlyLayout.setVisibility(monthly ? View.VISIBLE : View.GONE);
		setOptionSelected(monthlyButton, monthly);

		intervalLayout.setVisibility(interval ? View.VISIBLE : View.GONE);
		setOptionSelected(intervalButton, interval);
	}

	private void setMonthly() {
		alarm.setType(EventType.of(alarm.getType().getCategory(), Frequency.Monthly));
		showLayout(false, false, false, true);
	}

	private void setWeekly() {
		alarm.setType(EventType.of(alarm.getType().getCategory(), Frequency.Weekly));
		showLayout(false, false, true, false);
	}
	
	/**
	 * If the id resolves to an event alarm while the Event entry type is not licensed, this opens
	 * the upgrade screen instead of the editor. An id that finds no alarm still launches the
	 * editor.
	 */
	public static void launchForAlarm(BaseActivity activity, long alarmId, UiAction uiAction) {
		{
			TrackingEntry check = AlarmScheduler.getInstance().findAlarm(alarmId);
			if ((check!= null) && (check.getType().isEvent()) && (!LicenseManager.getInstance().isEntryEnabled(EntryType.Event))) {					
				UpgradeBaseActivity.startUpgrade(activity, EntryType.Event);
				return;
			}
		}

		Intent i = new Intent(activity.getApplicationContext(), EditAlarmDialog.class);
		i.putExtra("AlarmId", alarmId);
		activity.startActivityFor(i, uiAction);
	}
	
	/**
	 * Applies the same license check as launchForAlarm. No AlarmId extra is sent, so onCreate
	 * reads -1 and builds a new entry from these extras.
	 */
	public static void launchForType(BaseActivity activity, EventType type, long eventTypeId, long profileId, UiAction uiAction) {
		{
			if ((type.isEvent()) && (!LicenseManager.getInstance().isEntryEnabled(EntryType.Event))) {
				UpgradeBaseActivity.startUpgrade(activity, EntryType.Event);
				return;
			}
		}

		/* create new alarm */
		Intent i = new Intent(activity.getApplicationContext(), EditAlarmDialog.class);
		i.putExtra("AlarmType", type.getCode());
		i.putExtra("EventTypeId", eventTypeId);
		i.putExtra("ProfileRef", profileId);
		activity.startActivityFor(i, uiAction);
	}	

	@Override
	public boolean isDialog() {
		return true;
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == UiAction.AlarmEntryTypeChanged.ordinal()) {
			if (resultCode == ActivityEvent.Ok_Pressed.ordinal()) {
				// A missing Value extra falls back to the Unknown subtype code.
				final int code = data.getIntExtra("Value", EventSubtype.Unknown.getCode());
				final EventSubtype selected = EventSubtype.fromCode(code);
				alarm.setSubtype(selected);				

				TextView b = (TextView) findViewById(R.id.AlarmEntryType);
				b.setText(EventType.EventSubtype.getLabel(selected));				
			}
		}

		if (requestCode == UiAction.IntervalChanged.ordinal()) {
			if (resultCode == ActivityEvent.Ok_Pressed.ordinal()) {
				// If the Minutes extra is missing, the previous duration is kept.
				duration = data.getIntExtra("Minutes", duration);
				showDuration(duration);
			}
		}
		
		/* always reschedule */
		AlarmScheduler.getInstance().rescheduleAll();
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_edit_alarm);

		final Intent intent = getIntent();
		final long alarmId = intent.getLongExtra("AlarmId", -1);
		// -1 means no AlarmId extra was given, which is the create path used by launchForType.
		if (alarmId == -1) {
			/* create new alarm */
			final EventType t = EventType.fromCode(intent.getIntExtra("AlarmType", EventType.Event_Daily.getCode()));
			final long eventTypeId = intent.getLongExtra("EventTypeId", -1);
			final long profileRef = intent.getLongExtra("ProfileRef", -1);
			// Without a profile, alarm stays null and the else branch below logs and closes the
			// dialog.
			if (profileRef != -1) {
				// The new entry gets id -1 and a default time of 08:00. The time picker later
				// changes only its hour and minute.
				alarm = new TrackingEntry(-1, DateHelper.getInstance().parseDateTime("01.01.1970 08:00:00"), t, -1, eventTypeId, profileRef, null);
			}
		} else {
			/* find alarm by id */
			alarm = AlarmScheduler.getInstance().findAlarm(alarmId);
		}

		if (alarm != null) {
			final TextView startTimeView = (TextView) findViewById(R.id.StartTime);			
			startTimeView.setText(DateHelper.getInstance().formatTime(alarm.getDate()));
			
			startTimeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final Calendar calendar = Calendar.getInstance();
					// The calendar starts from the alarm's date, so the picker opens at the
					// current time and the date part survives the edit.
					calendar.setTime(alarm.getDate());
					
					TimePickerDialog picker = new TimePickerDialog(EditAlarmDialog.this, R.style.Dialog_DatePicker,  new OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hour, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY, hour);
							calendar.set(Calendar.MINUTE, minute);
							
							alarm.setDate(calendar.getTime());
							
							startTimeView.setText(DateHelper.getInstance().formatTime(calendar.getTime()));
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(MyApplication.getAppContext()));
					picker.show();
				}
			});

			// Monday is index 0 and Sunday index 6. That index is what the alarm's position holds
			// for weekly alarms.
			final Spinner daySpinner = (Spinner) findViewById(R.id.DayOfWeek);
			{
				List<String> items = new ArrayList<String>();
				items.add(getResources().getString(R.string.label_monday));
				items.add(getResources().getString(R.string.label_tuesday));
				items.add(getResources().getString(R.string.label_wednesday));
				items.add(getResources().getString(R.string.label_thursday));
				items.add(getResources().getString(R.string.label_friday));
				items.add(getResources().getString(R.string.label_saturday));
				items.add(getResources().getString(R.string.label_sunday));

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(daySpinner.getContext(), R.layout.item_text, items);
				dataAdapter.setDropDownViewResource(R.layout.item_text);
				daySpinner.setAdapter(dataAdapter);

				// Only weekly alarms with a stored position preselect a day; otherwise the spinner
				// shows its first entry.
				if (alarm.getType().isWeekly() && (alarm.getPosition() > -1)) {
					daySpinner.setSelection(alarm.getPosition());
				}
			}

			final Spinner monthSpinner = (Spinner) findViewById(R.id.DayOfMonth);
			{
				List<String> items = new ArrayList<String>();
				// Items "1" to "31" are built, so a spinner index is the day minus one; index 0
				// means day 1.
				for (int i = 1; i < 32; i++) {
					items.add("" + i);
				}

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(monthSpinner.getContext(), R.layout.item_text, items);
				dataAdapter.setDropDownViewResource(R.layout.item_text);
				monthSpinner.setAdapter(dataAdapter);

				if (alarm.getType().isMonthly() && (alarm.getPosition() > -1)) {
					monthSpinner.setSelection(alarm.getPosition());
				}
			}

			// current layout
			TextView intervalButton = (TextView) findViewById(R.id.Interval);
			TextView dailyButton = (TextView) findViewById(R.id.Daily);
			TextView weeklyButton = (TextView) findViewById(R.id.Weekly);
			TextView monthlyButton = (TextView) findViewById(R.id.Monthly);
			
			// Interval alarms keep their duration in minutes in the position field. A position of
			// -1 keeps the default of 60.
			if (alarm.getType().isInterval() && (alarm.getPosition() != -1)) {
				duration = alarm.getPosition();
			}
			
			showDuration(duration);
			
			// Weekly and monthly options are offered only for event alarms.
			if (alarm.getType().isEvent()) {
				weeklyButton.setVisibility(View.VISIBLE);
				monthlyButton.setVisibility(View.VISIBLE);								
			} else {
				weeklyButton.setVisibility(View.GONE);
				monthlyButton.setVisibility(View.GONE);
			}
							
			// These themed backgrounds are set first so that the frequency setter called at the
			// end can mark the selected button over them.
			BackgroundDrawables.setThemedBackground(intervalButton);
			intervalButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setInterval();
				}
			});

			BackgroundDrawables.setThemedBackground(dailyButton);
			dailyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setDaily();
				}
			});

			BackgroundDrawables.setThemedBackground(weeklyButton);
			weeklyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setWeekly();
				}
			});

			BackgroundDrawables.setThemedBackground(monthlyButton);
			monthlyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setMonthly();
				}
			});

			findViewById(R.id.Button_Cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			TextView add = (TextView) findViewById(R.id.Button_Add);
			add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An Unknown type closes the dialog without saving.
					if (alarm.getType() == EventType.Unknown) {
						finish();
						return;
					}
					
					// Daily alarms save position 0. The other frequencies store the spinner index
					// or the duration in minutes.
					int pos = 0;
					if (alarm.getType().isMonthly()) {
						pos = monthSpinner.getSelectedItemPosition();
					} else if (alarm.getType().isWeekly()) {
						pos = daySpinner.getSelectedItemPosition();
					} else if (alarm.getType().isInterval()) {
						pos = duration;
					}

					// alarmId is -1 for a new alarm, so saveAlarm receives the same id this dialog
					// was started with.
					AlarmScheduler.getInstance().saveAlarm(alarmId, alarm.getType(), alarm.getDate(), pos, alarm.getStartRef(), alarm.getEndRef(), alarm.getSubtype());					
					// The OK result is set before finish so the caller receives it.
					finishWithResult(ActivityEvent.Ok_Pressed);					
					finish();
				}
			});

			TextView alarmEntryType = (TextView) findViewById(R.id.AlarmEntryType);
			BackgroundDrawables.setThemedBackground(alarmEntryType);
			
			// Available subtypes depend on the alarm's category. An empty list hides the selector
			// and its Text3 label and shows the combined reminder text in Text2 instead.
			final List<EventSubtype> subtypes =  EventType.EventSubtype.getSubtypes(alarm.getType().getCategory());
			if (subtypes.isEmpty()) {						
				alarmEntryType.setVisibility(View.GONE);
				findViewById(R.id.Text3).setVisibility(View.GONE);
				
				final String info = getResources().getString(R.string.label_reminder_2) + " " + getResources().getString(R.string.label_reminder_3);			 
				((TextView) findViewById(R.id.Text2)).setText(info);
				
			} else {
				/* default */
				if (alarm.getSubtype() == null) {					
					// An alarm without a subtype defaults to the first one listed for its
					// category.
					alarm.setSubtype(subtypes.get(0));					
				}
				
				alarmEntryType.setText(EventType.EventSubtype.getLabel(alarm.getSubtype()));
			
				alarmEntryType.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chosen subtype returns under AlarmEntryTypeChanged and is applied in
						// onActivityResult.
						ValueSelectionActivity.start(EditAlarmDialog.this, 6, UiAction.AlarmEntryTypeChanged);
					}
				});
			}

			// Runs last, after every view is wired, to show the layout and button state for the
			// stored frequency. A type that matches none of the four leaves the layouts as
			// inflated.
			if (alarm.getType().isInterval()) {
				setInterval();
			} else if (alarm.getType().isDaily()) {
				setDaily();
			} else if (alarm.getType().isWeekly()) {
				setWeekly();
			} else if (alarm.getType().isMonthly()) {
				setMonthly();
			}
			
		} else {
			// Reached when a new alarm has no profile or a stored id finds no alarm.
			SyncLogger.logWithClass(this, "alarm in null!");
			finish();
		}
	}
}
