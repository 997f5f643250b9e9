/*
 * Edits the entries loaded by the base EntryEditActivity, with one tab per entry labelled by its
 * first and last time, and chooses the tab that opens first. Results from the time dialog come
 * back through onActivityResult. They are handed to the tab of the entry whose id the dialog
 * echoed.
 */
package fensano.application.nursing.activities.edit.activities;

import app.ui.ListItem;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.controls.EditTimeControl;

import app.entry.Entry;

import entry.EntryManager;

import app.format.DateHelper;

import ui.ActivityEvent;
import ui.EntryFragment;
import ui.UiAction;

public class EditEntryActivity extends EntryEditActivity {

	public EditEntryActivity() {

		super();
	}

	public static void launch(Activity owner, Entry selectedEntry) {

		Intent intent = new Intent(owner, EditEntryActivity.class);

		intent.putExtra("EntryType", selectedEntry.getType().getCode());
		intent.putExtra("Id", selectedEntry.getId());
		intent.putExtra("ProfileId", selectedEntry.getProfileRef());
		intent.putExtra("EntryType", selectedEntry.getType().getCode());

		owner.startActivity(intent);
	}

	/**
	 * Appends the entry tabs after any tabs already in the list and returns the index of the tab
	 * to open. That is the tab of the selected entry, or the only entry when the selected type is
	 * composite. With one earlier tab and the selected entry second of three, the result is 2.
	 */
	@Override
	protected int addItems() {

		int activeItem = 0;

		for (int i = 0; i < entryInfo.entries.size(); i++) {

			Entry curEntry = entryInfo.entries.get(i);
			String tabLabel = DateHelper.getInstance().formatTime(curEntry.getFirstTime()) + " - "
					+ DateHelper.getInstance().formatTime(curEntry.getLastTime());

			EntryFragment fragment = EntryManager.createRenderer(curEntry);

			tabs.add(new ListItem(tabLabel, fragment));

			if (curEntry.equals(entryInfo.selectedEntry)
					|| (entryInfo.selectedEntry.getType().isComposite() && entryInfo.entries.size() == 1)) {
				activeItem = tabs.size() - 1;
			}
		}
		
		return activeItem;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A confirmed delete closes the page.
		if (requestCode == UiAction.Delete.ordinal() && resultCode == ActivityEvent.Ok_Pressed.ordinal()) {
			finish();
		}

		// Time results are routed by the "EntryId" echoed by ChangeTimeActivity. The entry tabs
		// follow entryInfo.entries, after a comments tab when there is one.
		if (data != null && (requestCode == UiAction.ChangeTimeStart.ordinal() || requestCode == UiAction.ChangeTime.ordinal()
				|| requestCode == UiAction.ChangeTimeEnd.ordinal())) {

			long id = data.getLongExtra("EntryId", -1);

			if (id > -1) {
				int index = -1;

				for (int i = 0; i < entryInfo.entries.size(); i++) {
					if ((entryInfo.entries.get(i)).getId() == id) {
						index = i;
						break;
					}
				}

				if (index < 0) {
					return;
				}

				// The entry's position is shifted by the number of tabs that come before the entry
				// tabs: with 4 tabs and 3 entries, the entry at index 1 is tab 2.
				EditTimeControl.handleActivityResult(tabs.get(index + tabs.size() - entryInfo.entries.size()), requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void loadEntry(int entryType, boolean crossProfile, long selectedEntryId) {

		// The layout is set before the base load and the title after it, so the title view exists
		// when it is written.
		setContentView(R.layout.page_comment_tabs);

		super.loadEntry(entryType, crossProfile, selectedEntryId);

		((TextView) findViewById(R.id.TextView_Title)).setText(getResources().getText(R.string.label_edit));
	}
}
