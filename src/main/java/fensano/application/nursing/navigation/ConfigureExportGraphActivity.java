/*
 * Collects the settings for a graph export and returns them to the caller as intent extras. The
 * user picks a profile, a session kind and a start and end day. updateDateRange derives the
 * allowed bounds from the first and last entry of the chosen categories for that profile and
 * resets the range to those bounds, so changing the kind or profile discards a custom range. range
 * is a NursingEntry that only holds the two dates for StartStopListAdapter, and exportData checks
 * their order before finishing with Ok_Pressed.
 */
package fensano.application.nursing.navigation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.library.utilities.dialog.CustomAlertDialog;

import java.util.Calendar;
import java.util.Date;

import app.adapter.StartStopListAdapter;
import data.DatabaseRegistry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.entry.NursingEntry;
import app.entry.Picture;
import app.entry.TimeEntry;
import app.format.DateHelper;
import app.icon.BackgroundDrawables;
import app.data.tracking.MainDatabase;
import ui.ActivityEvent;
import ui.SubActivity;
import ui.UiAction;

public class ConfigureExportGraphActivity extends SubActivity {

	/**
	 * Holds the chosen start and end dates. List item 0 edits the start and item 1 edits the end.
	 */
	private TimeEntry range = null;
	private StartStopListAdapter adapter = null;
	/**
	 * Bounds for the date pickers, set by updateDateRange. A picked start is moved up to minDate
	 * if it is earlier, and a picked end is moved down to maxDate if it is later.
	 */
	private Date minDate = null;
	private Date maxDate = null;
	/**
	 * The selected session kind, All by default. The export result carries its ordinal.
	 */
	private SessionType sessionKind = SessionType.All;
	private Picture profile = null;
	private final MainDatabase profileStore = DatabaseRegistry.getInstance().getDatabase();


	/**
	 * Tapping a session button selects its kind, moves the highlight and recomputes the date
	 * bounds.
	 */
	private void bindSessionButton(int buttonId, final SessionType kind, int labelId) {
		TextView button = (TextView) findViewById(buttonId);
		button.setText(labelId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sessionKind = kind;
				updateSessionButtons();
				updateDateRange();
			}
		});
	}

	private void updateDateRange() {

		EntryCategory[] types;
		// All covers Food, Sleeping, Pumping and Event but not Measurement. Any kind not matched
		// above falls through to Sleeping.
		if (sessionKind == SessionType.All) {
			types = new EntryCategory[] {EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Pumping, EntryCategory.Event};
		}
		else if (sessionKind == SessionType.Nursing) {
			types = new EntryCategory[] {EntryCategory.Food};
		}
		else if (sessionKind == SessionType.Pumping) {
			types = new EntryCategory[] {EntryCategory.Pumping};
		}
		else if (sessionKind == SessionType.Event) {
			types = new EntryCategory[] {EntryCategory.Event};
		}
		else {
			types = new EntryCategory[] {EntryCategory.Sleeping};
		}

		Entry startEntry  = DatabaseRegistry.getInstance().getAggregator().getFirstEntry(profile.getEntryId(), types);
		Entry endEntry = DatabaseRegistry.getInstance().getAggregator().getLastEntry(profile.getEntryId(), types);

		// Each bound is the start of the day of the first or last entry's first time. With no
		// entries, both bounds become the current time.
		if (startEntry != null && endEntry != null) {
			minDate = DateHelper.getInstance().startOfDay(startEntry.getFirstTime());
			maxDate = DateHelper.getInstance().startOfDay(endEntry.getFirstTime());
		}
		else {
			minDate = maxDate = new Date();
		}

		// The first call comes from initContent before range and adapter exist, so only later
		// calls reset the range and refresh the list.
		if (range != null && adapter != null) {
			range.setStartDate(minDate);
			range.setEndDate(maxDate);
			adapter.notifyDataSetChanged();
		}

	}

	private void updateSessionButtons() {
		setButtonSelected(R.id.Button_nursing, sessionKind == SessionType.Nursing);
		setButtonSelected(R.id.Button_pumping, sessionKind == SessionType.Pumping);
		setButtonSelected(R.id.Button_sleeping, sessionKind == SessionType.Sleeping);
		setButtonSelected(R.id.Button_event, sessionKind == SessionType.Event);
		setButtonSelected(R.id.Button_all, sessionKind == SessionType.All);
	}

	private void setButtonSelected(int resourceId, boolean selected) {
		TextView button = (TextView) findViewById(resourceId);
		if (selected) {
			BackgroundDrawables.setPressedSolidBackground(button);
		}
		else {
			BackgroundDrawables.setThemedBackground(button);
		}
	}

	/**
	 * Unlike the dialogs, this starts through startActivityForResult and uses the UiAction ordinal
	 * as the request code.
	 */
	public static void launch(Activity activity, UiAction result) {
		Intent intent = new Intent(activity, ConfigureExportGraphActivity.class);
		activity.startActivityForResult(intent, result.ordinal());
	}


	public void exportData() {

		// Equal start and end pass, so a one-day export is allowed. Only a start after the end
		// shows the error, and the page then stays open.
		if (range.getFirstTime().getTime() > range.getLastTime().getTime()) {
			CustomAlertDialog.showErrorRes(this,R.string.label_error_time_current_before);
		}
		else {

			RadioButton singleFileButton = (RadioButton) findViewById(R.id.radioButtonOneFile);

			Intent intent = new Intent();

			intent.putExtra("SingleFile", singleFileButton.isChecked());

			// Both times are sent as milliseconds at the start of their day, so a start and end on
			// the same day give equal values.
			intent.putExtra("StartTime", DateHelper.getInstance().startOfDay(range.getFirstTime()).getTime());
			intent.putExtra("EndTime", DateHelper.getInstance().startOfDay(range.getLastTime()).getTime());
			intent.putExtra("SessionType", sessionKind.ordinal());
			intent.putExtra("Profile", profile.getEntryId());


			finishWithResultIntent(ActivityEvent.Ok_Pressed, intent);
			finish();
		}

	}


	@Override
	protected void initContent(FrameLayout content, TextView title) {
		inflateContent(content, title, R.layout.page_export_graph, R.string.label_export_graph);

		final Resources resources = getResources();

		// The profile must be loaded before updateDateRange, which reads its id, and the bounds
		// must be set before range is built from them.
		profile = profileStore.getProfile(SessionManager.getInstance().getProfileId());
		updateDateRange();


		// Built from the current bounds, so the list first shows the full span that has data.
		range = new NursingEntry(-1L, profile.getEntryId(), minDate, maxDate, EntryType.Undefined, -1L);


		// range setting

		adapter = new StartStopListAdapter(this, range, false);

		ListView dateList = (ListView) findViewById(R.id.DateListView);
		dateList.setAdapter(adapter);

		dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int index, long l) {

				Date date;
				// Only the first two rows open a picker; any other row is ignored.
				if (index == 0) {
					date = range.getFirstTime();
				}
				else if (index == 1) {
					date = range.getLastTime();
				}
				else {
					return;
				}

				final Calendar calendar = Calendar.getInstance();
				// The calendar starts from the row's current date and keeps its time of day; only
				// year, month and day are replaced when a date is set.
				calendar.setTime(date);

				DatePickerDialog dialog = new DatePickerDialog(ConfigureExportGraphActivity.this, R.style.Dialog_DatePicker, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, day);
						Date date = calendar.getTime();
						if (index == 0) {

							// Only the lower bound is enforced for the start and only the upper
							// bound for the end. A start after the end is caught later by
							// exportData.
							if (date.before(minDate)) {
								date = minDate;
							}

							range.setStartDate(date);
						}
						else if (index == 1) {
							if (date.after(maxDate)) {
								date = maxDate;
							}

							range.setEndDate(date);
						}
						adapter.notifyDataSetChanged();

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

				dialog.show();

			}
		});


		// data type selection

		bindSessionButton(R.id.Button_nursing, SessionType.Nursing, R.string.label_breastfeeding);
		bindSessionButton(R.id.Button_pumping, SessionType.Pumping, R.string.label_pumping);
		bindSessionButton(R.id.Button_sleeping, SessionType.Sleeping, R.string.label_addon_sleeping);
		bindSessionButton(R.id.Button_event, SessionType.Event, R.string.label_addon_event);
		bindSessionButton(R.id.Button_all, SessionType.All, R.string.label_sum);

		// Select one value only
		updateSessionButtons();

		// profile selection
		final TextView profileButton = (TextView) findViewById(R.id.ProfileButton);
		BackgroundDrawables.setThemedBackground(profileButton);
		profileButton.setText(profile.getName());
		profileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Moves to the next profile from nextProfile and recomputes the bounds for it.
				profile = profileStore.nextProfile(profile);
				profileButton.setText(profile.getName());
				updateDateRange();
			}
		});

		final int step0Visibility;
		// The profile step is shown only when there is more than one profile.
		if (profileStore.countProfiles() > 1) {
			step0Visibility = View.VISIBLE;
		}
		else {
			step0Visibility = View.GONE;
		}
		// export step text update

		findViewById(R.id.LabelStep0).setVisibility(step0Visibility);
		profileButton.setVisibility(step0Visibility);


		// Step numbers are added in display order. With the profile step shown, the four labels
		// read 1 to 4; otherwise the three remaining steps are numbered 1, 2 and 3.
		int step = 1;
		if (step0Visibility == View.VISIBLE) {
			TextView step0 = (TextView) findViewById(R.id.LabelStep0);
			step0.setText((step++) + resources.getString(R.string.label_export_step0));
		}
		TextView step1 = (TextView) findViewById(R.id.LabelStep1);
		step1.setText((step++) + resources.getString(R.string.label_export_step1));
		TextView step2 = (TextView) findViewById(R.id.LabelStep2);
		step2.setText((step++) + resources.getString(R.string.label_export_step2));
		TextView step3 = (TextView) findViewById(R.id.LabelStep3);
		step3.setText((step++) + resources.getString(R.string.label_export_step3));

		findViewById(R.id.Button_Export).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exportData();
			}
		});

	}


}
