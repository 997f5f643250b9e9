/*
 * Shows one labelled time and date of an entry held by an EntryTracker, and lets the user change
 * it. The layout attribute picks which time the control handles: start, right-side start, end,
 * date-time or date only. bind stores the tracker, host fragment and activity, then inflates a
 * fresh layout. A tap opens either ChangeTimeActivity, whose result comes back through
 * handleActivityResult and applyTimeResult into setTime, or a time or date dialog. Each of these
 * paths ends in setDate, which writes the entry, validates it or records the edit, updates the
 * fragment's duration and calls bind again to redraw.
 */
package fensano.application.nursing.activities.edit.controls;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.activities.ChangeTimeActivity;

import entry.EntryManager;
import entry.EntryTracker;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.FeedingEntry;
import app.entry.EventEntry;
import app.entry.MeasurementEntry;
import app.entry.TemperatureEntry;
import app.entry.TimeEntry;

import app.format.DateHelper;
import app.icon.ThemeManager;
import app.settings.AppSettings;
import app.ui.ListItem;
import ui.UiAction;
import app.ui.edit.EditEntryFragment;

import java.util.Calendar;
import java.util.Date;

public class EditTimeControl extends LinearLayout {

	/**
	 * Stays null until bind runs; getEntryCal, setDate and the click handlers all read
	 * entry.anchor, so bind must come before setTime or any tap.
	 */
	private EntryTracker entry = null;
	private EditEntryFragment refreshListener;

	public enum TimeType {
		Start, End, DateTime, Date, StartRight, Undefined,
	}

	private Activity activity = null;
	private TimeType timeType = TimeType.Undefined;
	/**
	 * Read from styleable index 0 with a default of false; when true, setDate records the edit
	 * through EntryManager instead of only validating the entry.
	 */
	private boolean notifyOnSave = false;
	private boolean editable = true;

	public EditTimeControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	/**
	 * The type string at index 1 is matched case-insensitively, so "Start" and "START" both give
	 * Start; a missing or unmatched value leaves timeType as Undefined.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTimeControl);
		CharSequence sType = a.getString(1);
		if (sType != null && sType.toString().toLowerCase().equals("start")) {
			timeType = TimeType.Start;
		} else if (sType != null && sType.toString().toLowerCase().equals("start_right")) {
			timeType = TimeType.StartRight;
		} else if (sType != null && sType.toString().toLowerCase().equals("end")) {
			timeType = TimeType.End;
		} else if (sType != null && sType.toString().toLowerCase().equals("datetime")) {
			timeType = TimeType.DateTime;
		} else if (sType != null && sType.toString().toLowerCase().equals("date")) {
			timeType = TimeType.Date;
		}

		notifyOnSave = a.getBoolean(0, false);

		a.recycle();
	}

	/**
	 * Looks up the controls with ids StartTime and EndTime in the list item's fragment view;
	 * applyTimeResult skips either one if it is null.
	 */
	public static void handleActivityResult(ListItem listItem, int requestCode, int resultCode, android.content.Intent data) {

		EditTimeControl start = null;
		EditTimeControl end = null;
		start = (EditTimeControl) listItem.getFragment().getView().findViewById(R.id.StartTime);
		end = (EditTimeControl) listItem.getFragment().getView().findViewById(R.id.EndTime);

		applyTimeResult(start, end, requestCode, resultCode, data);
	}

	public static void applyTimeResult(EditTimeControl startTime, EditTimeControl endTime, int requestCode, int resultCode, android.content.Intent data) {

		// The start control takes the results of both ChangeTimeStart and ChangeTime requests, and
		// the end control only ChangeTimeEnd. Both the Time and Type extras must be present (not
		// -1), but the Type value itself is not used further.
		if (startTime != null && data != null && (requestCode == UiAction.ChangeTimeStart.ordinal() || requestCode == UiAction.ChangeTime.ordinal())) {
			long timestamp = data.getLongExtra("Time", -1);
			long timetype = data.getIntExtra("Type", -1);
			if (timestamp != -1 && timetype != -1) {
				startTime.setTime(timestamp);
			}
		}
		if (endTime != null && requestCode == UiAction.ChangeTimeEnd.ordinal() && data != null) {
			long timestamp = data.getLongExtra("Time", -1);
			long timetype = data.getIntExtra("Type", -1);
			if (timestamp != -1 && timetype != -1) {
				endTime.setTime(timestamp);
			}
		}
	}

	/**
	 * Returns a new Calendar at the entry's first time for the start and date types, at its last
	 * time for End, and at the current time for Undefined. Callers can change the result without
	 * touching the entry's Date; for example, a first time of 14:25:30.120 yields a calendar with
	 * exactly those fields in the default time zone.
	 */
	private Calendar getEntryCal() {
		Entry e = entry.anchor;
		Date date;
		if (timeType == TimeType.Start || timeType == TimeType.DateTime || timeType == TimeType.Date || timeType == TimeType.StartRight) {
			date = e.getFirstTime();
		} else if (timeType == TimeType.End) {
			date = e.getLastTime();
		} else {
			// unknown time type: current time
			return Calendar.getInstance();
		}
		Calendar mainCal = Calendar.getInstance();
		mainCal.setTime(date);

		Calendar newCal = Calendar.getInstance();
		newCal.set(Calendar.YEAR, mainCal.get(Calendar.YEAR));
		newCal.set(Calendar.MONTH, mainCal.get(Calendar.MONTH));
		newCal.set(Calendar.DAY_OF_MONTH, mainCal.get(Calendar.DAY_OF_MONTH));

		newCal.set(Calendar.HOUR_OF_DAY, mainCal.get(Calendar.HOUR_OF_DAY));
		newCal.set(Calendar.MINUTE, mainCal.get(Calendar.MINUTE));
		newCal.set(Calendar.SECOND, mainCal.get(Calendar.SECOND));
		newCal.set(Calendar.MILLISECOND, mainCal.get(Calendar.MILLISECOND));

		return newCal;
	}

		
	/**
	 * A TimeEntry gets its start or end set according to timeType, and an Undefined type sets
	 * nothing. Event, temperature and measurement entries have a single date, which is set
	 * whatever the type. Other entry kinds keep their date but are still validated and redrawn.
	 */
	private void setDate(Date date) {
		Entry e = entry.anchor;
		if (e instanceof TimeEntry) {
			TimeEntry tE = (TimeEntry) e;
			if (timeType == TimeType.Start || timeType == TimeType.DateTime || timeType == TimeType.Date || timeType == TimeType.StartRight) {
				tE.setStartDate(date);
			} else if (timeType == TimeType.End) {
				tE.setEndDate(date);
			}
		} else if (e instanceof EventEntry) {
			((EventEntry) e).setDate(date);
		} else if (e instanceof TemperatureEntry) {
			((TemperatureEntry) e).setDate(date);
		} else if (e instanceof MeasurementEntry) {
			((MeasurementEntry) e).setDate(date);
		}

		if (notifyOnSave) {
			EntryManager.recordEdit(getContext(), entry);
		} else {
			// trigger validation
			EntryManager.validateEntry(getContext(), entry);
		}

		EditEntryFragment fr = refreshListener;
		if (fr != null) {
			fr.updateDuration();
		}
		// bind rebuilds the whole view, so this redraws the label, time and date from the changed
		// entry.
		bind(refreshListener, activity, entry, editable);
	}

	/**
	 * Can be called again at any time: it replaces the stored tracker, fragment, activity and
	 * editable flag and swaps in a newly inflated layout, so no listener from an earlier bind
	 * stays attached.
	 */
	public void bind(EditEntryFragment refreshListener, 
			final Activity activity, 
			final EntryTracker entry, 
			final boolean editable) {

		this.entry = entry;
		this.activity = activity;
		this.refreshListener = refreshListener;
		this.editable = editable;

		final Entry e = entry.anchor;
		setOrientation(LinearLayout.HORIZONTAL);

		ThemeManager tm = ThemeManager.getInstance();
		View view = tm.inflateLayout(R.layout.page_edit_time_control, this, false);

		String title = "";
		switch (timeType) {
		case Start:
			// Pumping entries that are both-sided or left-sided label the start as the left date,
			// which pairs with the right-date label of StartRight.
			if (e.getType() == EntryType.Pumping_Both
					|| e.getType() == EntryType.Pumping_Left) {
				title = getResources().getString(R.string.label_date_left);

			} else {
				title = getResources().getString(R.string.label_start);
			}

			break;
		case StartRight:
			title = getResources().getString(R.string.label_date_right);
			break;
		case End:
			title = getResources().getString(R.string.label_stop);
			break;
		case DateTime:
			title = getResources().getString(R.string.label_date);
			break;
		case Date:
			title = getResources().getString(R.string.label_date);
			break;
		case Undefined:
			break;
		}

		TextView label = (TextView) view.findViewById(R.id.LabelView);
		label.setText(title);


		Date date;
		// Start and date types show the first time. End and Undefined show the last time, except
		// that a FeedingEntry shows its stored end date, which can be null while there is no end
		// yet.
		if (timeType == TimeType.Start || timeType == TimeType.DateTime || timeType == TimeType.Date || timeType == TimeType.StartRight) {
			date = e.getFirstTime();
		} else {
			if (e instanceof FeedingEntry) {

				FeedingEntry fE = (FeedingEntry) e;
				date = fE.getStoredEndDate();

			} else {
				date = e.getLastTime();
			}
		}

		TextView timeview = (TextView) view.findViewById(R.id.TimeView);
		TextView dateview = (TextView) view.findViewById(R.id.DateView);

		// A date-only control hides the date view and reuses the bold time view for the date. The
		// date text set below therefore lands in the time view, and a tap opens only the date
		// dialog.
		if (timeType == TimeType.Date) {
			dateview.setVisibility(View.INVISIBLE);
			timeview.setTypeface(timeview.getTypeface(), Typeface.BOLD);
			dateview = timeview;
		} else {

			// Without a date, the time view shows the add-end-date prompt in italics instead of a
			// time.
			String text = getResources().getString(R.string.label_add_end_date);
			if (date != null) {
				text = DateHelper.getInstance().formatTime(date);
				timeview.setTypeface(timeview.getTypeface(), Typeface.BOLD);
			} else {
				timeview.setTypeface(timeview.getTypeface(), Typeface.ITALIC);
			}
			timeview.setText(text);
			
			OnClickListener onClick = new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Calendar cal = getEntryCal();
					int style = AppSettings.getInstance().getInt("Key_TimePickerStyle");

					// Editable controls use ChangeTimeActivity unless the second picker style is
					// set. Read-only controls and that style both fall back to the in-place time
					// dialog. An Undefined type in the first branch launches nothing.
					if (editable && (style != AppSettings.PICKER_STYLE_TWO)) {
						// pick the time in ChangeTimeActivity
						if (timeType == TimeType.Start) {
							ChangeTimeActivity.launch(activity, entry.anchor.getId(), 0, cal.getTime().getTime(), true, true, UiAction.ChangeTimeStart);
						} else if (timeType == TimeType.StartRight) {
							ChangeTimeActivity.launch(activity, entry.anchor.getId(), 0, cal.getTime().getTime(), true, true, UiAction.ChangeTimeStartRight);
						} else if (timeType == TimeType.End) {
							ChangeTimeActivity.launch(activity, entry.anchor.getId(), 1, cal.getTime().getTime(), true, true, UiAction.ChangeTimeEnd);
						} else if (timeType == TimeType.DateTime) {
							ChangeTimeActivity.launch(activity, entry.anchor.getId(), 0, cal.getTime().getTime(), true, true, UiAction.ChangeTime);
						}
					} else {
						TimePickerDialog timePicker;
						timePicker = new TimePickerDialog(getContext(), R.style.Dialog_DatePicker, new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// Only hour and minute change; the calendar keeps the entry's day,
								// second and millisecond, so picking 9:05 on an entry at 14:25:30
								// gives 9:05:30 on the same day.
								cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
								cal.set(Calendar.MINUTE, minute);
								setDate(cal.getTime());
							}
						}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(EditTimeControl.this.getContext()));
						timePicker.show();
					}
				}
			};
			timeview.setOnClickListener(onClick);
		}

		String datetext = "";
		if (date != null) {
			datetext = DateHelper.getInstance().formatLongDate(date);
		} else {
			timeview.setTypeface(timeview.getTypeface(), Typeface.ITALIC);
		}
		dateview.setText(datetext);

		dateview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar cal = getEntryCal();
				DatePickerDialog datePicker = new DatePickerDialog(activity, R.style.Dialog_DatePicker, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Reads the entry again rather than reusing cal, then replaces only the
						// year, month (zero-based in both DatePicker and Calendar) and day, so the
						// time of day is kept.
						Calendar newCal = getEntryCal();
						newCal.set(Calendar.YEAR, year);
						newCal.set(Calendar.MONTH, monthOfYear);
						newCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						setDate(newCal.getTime());

					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				datePicker.show();

			}
		});

		// Children from an earlier bind are removed first, so repeated binds leave exactly one
		// inflated layout.
		removeAllViews();
		addView(view);

	}

	/**
	 * Finds the label in the inflated layout, so it only works after bind has added that layout; a
	 * later bind resets the title from timeType.
	 */
	public void setLabel(int resId) {
		TextView label = (TextView) findViewById(R.id.LabelView);
		label.setText(resId);

	}

	/**
	 * The calendar from getEntryCal is fully overwritten by the timestamp, so the result is
	 * exactly that instant. Going through setDate keeps saving, validation and redraw the same as
	 * for the dialogs.
	 */
	public void setTime(long timestamp) {
		Calendar cal = getEntryCal();
		cal.setTime(new Date(timestamp));
		setDate(cal.getTime());
	}
}
