/*
 * Shows one tab listing the event types of a profile in an EditEventsFragment, and is started for
 * a result with the caller's request code. The profile comes from the "ProfileId" extra, with the
 * session profile used when the extra is missing.
 */
package fensano.application.nursing.activities.edit.activities;

import app.ui.ListItem;
import app.ui.PagerTabActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import app.ui.edit.EventListAdapter;
import app.ui.edit.EditEventsFragment;

import java.util.ArrayList;

import ui.UiAction;

public class EditEventTypesActivity extends PagerTabActivity {

	private final EventListAdapter eventListAdapter = null;

	public EditEventTypesActivity() {

		super();
	}

	public static void launch(Activity owner, long profileId, UiAction requestCode) {

		Intent intent = new Intent(owner, EditEventTypesActivity.class);
		intent.putExtra("ProfileId", profileId);

		owner.startActivityForResult(intent, requestCode.ordinal());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_tabs);

		Intent intent = getIntent();
		long id = intent.getLongExtra("ProfileId", SessionManager.getInstance().getProfileId());
		// The event page passes -1; its list is the session profile's, as on the page.
		if (id < 0) id = SessionManager.getInstance().getProfileId();

		// The page always has exactly this one tab.
		tabs = new ArrayList<ListItem>();

		tabs.add(new ListItem(getString(R.string.label_event_type), EditEventsFragment.newInstance(id)));

		initViews(0, -1);
	}

}
