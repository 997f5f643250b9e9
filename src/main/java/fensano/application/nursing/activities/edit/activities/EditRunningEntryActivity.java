/*
 * Lets the user change the start time of the session still running for one entry type's category
 * in the session profile. onCreate builds a temporary time entry from the session start to now,
 * wraps it in an EntryTracker and binds it to the start time control. A Pumping_Both session gets
 * a second row for the right side. Time dialogs started from those controls return to
 * onActivityResult, which passes each result to the control of the row that asked.
 */
package fensano.application.nursing.activities.edit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.controls.EditTimeControl;
import fensano.application.nursing.SessionManager;

import java.util.Date;

import ui.DatabaseActivity;
import ui.UiAction;

import app.data.SessionEntry;
import app.data.PumpingSession;

import app.tracking.DataHub;

import app.entry.EntryType;
import app.entry.FeedingEntry;
import app.entry.NursingEntry;
import app.entry.PumpingEntry;
import app.entry.SleepingEntry;
import app.entry.TimeEntry;

import entry.EntryTracker;

import app.ui.ThemeColors;

public class EditRunningEntryActivity extends DatabaseActivity {

	public static void launch(Activity owner, EntryType entryType) {

		Intent intent = new Intent(owner, EditRunningEntryActivity.class);

		intent.putExtra("EntryType", entryType.getCode());
		owner.startActivityForResult(intent, UiAction.EditRunning.ordinal());
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The right-side row sends its own request code, which is mapped back to ChangeTimeStart
		// so that the second control applies the result as a start time; every other code goes to
		// the first control.
		if(requestCode == UiAction.ChangeTimeStartRight.ordinal()) {

			EditTimeControl timeControl = (EditTimeControl) findViewById(R.id.StartTime2);
			EditTimeControl.applyTimeResult(timeControl, null, UiAction.ChangeTimeStart.ordinal(), resultCode, data);

		} else {

			EditTimeControl timeControl = (EditTimeControl) findViewById(R.id.StartTime);
			EditTimeControl.applyTimeResult(timeControl, null, requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_edit_running);

		findViewById(R.id.TextTitleView).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
		ThemeColors.getInstance().applyStatusBar(this, false);

		findViewById(R.id.MenuLayout).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
		TextView title = (TextView) findViewById(R.id.TextTitleView);
		title.setText(R.string.label_edit);

		Intent intent = getIntent();

		final EntryType entryType = EntryType.fromCode(intent.getIntExtra("EntryType", EntryType.Undefined.getCode()));

		SessionEntry entry = DataHub.getInstance().getHandler(entryType.getCategory())
				.getEntry(SessionManager.getInstance().getProfileId());

		// With no running session for this category there is nothing to edit, so the page closes.
		if(entry == null) {
			
			finish();
			return;
		}

		findViewById(R.id.Button_Close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// The first row's entry class follows the session's breast type. Every entry is built with
		// id -1 and an end of now, so only its start comes from the session.
		TimeEntry timeEntry1 = null, timeEntry2 = null;
		EntryType entryTypeRow1 = entry.getBreastType();

		if(entryTypeRow1.isNursing()) {

			timeEntry1 = new NursingEntry(-1, -1, entry.getTime(), new Date(), entryTypeRow1, -1);

		} else if(entryTypeRow1.isFeeding()) {

			timeEntry1 = new FeedingEntry(-1, entryTypeRow1, -1, entry.getTime(), new Date(), null, null, -1.0, -1L);

		} else if(entryTypeRow1 == EntryType.Sleeping || entryTypeRow1 == EntryType.Crying) {

			timeEntry1 = new SleepingEntry(-1, -1, entry.getTime(), new Date(), entryTypeRow1, -1);

		} else if(entryTypeRow1 == EntryType.Pumping_Both) {

			// Pumping on both sides is split into a left and a right entry, each starting at that
			// side's own start time.
			PumpingSession pumpingEntry = (PumpingSession) entry;

			timeEntry1 = new PumpingEntry(-1, -1, pumpingEntry.getLeftStartTime(), new Date(), EntryType.Pumping_Left, -1.0, -1L);
			timeEntry2 = new PumpingEntry(-1, -1, pumpingEntry.getRightStartTime(), new Date(), EntryType.Pumping_Right, -1.0, -1L);
		} else if(entryTypeRow1 == EntryType.Pumping_Left || entryTypeRow1 == EntryType.Pumping_Right) {

			timeEntry1 = new PumpingEntry(-1, -1, entry.getTime(), new Date(), entryTypeRow1, -1.0, -1L);

		}

		// A breast type that matches none of the branches above closes the page.
		if(timeEntry1 == null) {

			finish();
			return;
		}

		EntryTracker entryTracker1 = new EntryTracker(timeEntry1);
		EditTimeControl startTimeControl = (EditTimeControl) findViewById(R.id.StartTime);

		// Each control is bound only if the layout contains it.
		if(startTimeControl != null) {
			
			startTimeControl.bind(null, this, entryTracker1, true);
		}

		// Row 2
		if(timeEntry2 != null) {

			EntryTracker entryTracker2 = new EntryTracker(timeEntry2);
			EditTimeControl startTimeControl2 = (EditTimeControl) findViewById(R.id.StartTime2);

			if(startTimeControl2 != null) {
				
				startTimeControl2.bind(null, this, entryTracker2, true);
			}

		}
	}

}
