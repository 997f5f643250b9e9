/*
 * Opens a tabbed page with one comment-editing fragment for each of the food, pumping, sleeping,
 * event and temperature categories. launch always sends the type "Comment". onCreate reloads the
 * entry caches of the first four categories and then builds the tabs and hands them to initViews.
 */
package fensano.application.nursing.activities.edit.activities;

import app.ui.ListItem;
import app.ui.PagerTabActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fensano.application.nursing.R;

import app.ui.edit.EditCommentsFragment;

import app.entry.EntryCategory;

import app.tracker.EntryManager;

import java.util.ArrayList;

public class EditCommentsActivity extends PagerTabActivity {

	
	public EditCommentsActivity() {
		
		super();
	}
	
	public static void launch(Activity owner) {
		
		Intent intent = new Intent(owner, EditCommentsActivity.class);
		intent.putExtra("Type", "Comment");
		owner.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_comment_tabs);
		findViewById(R.id.ActionBarButtonPanel).setVisibility(View.GONE);

		Intent intent = getIntent();
		String type = intent.getStringExtra("Type");

		// These caches are reloaded on every creation of the page, before any tab fragment is
		// made.
		EntryManager.getInstance().getCache(EntryCategory.Food).reload();
		EntryManager.getInstance().getCache(EntryCategory.Pumping).reload();
		EntryManager.getInstance().getCache(EntryCategory.Sleeping).reload();
		EntryManager.getInstance().getCache(EntryCategory.Event).reload();
		

		tabs = new ArrayList<ListItem>();

		// Only the "Comment" type builds tabs; for any other value the tab list stays empty and
		// initViews is not called.
		if (type.equals("Comment")) {
		
			tabs.add(new ListItem(getString(R.string.label_food), EditCommentsFragment.newInstance(EntryCategory.Food)));
			tabs.add(new ListItem(getString(R.string.label_pumping),
					EditCommentsFragment.newInstance(EntryCategory.Pumping)));
			tabs.add(new ListItem(getString(R.string.label_sleeping),
					EditCommentsFragment.newInstance(EntryCategory.Sleeping)));
			tabs.add(new ListItem(getString(R.string.label_addon_event), EditCommentsFragment.newInstance(EntryCategory.Event)));

			tabs.add(new ListItem(getString(R.string.label_temperature),
					EditCommentsFragment.newInstance(EntryCategory.Temperature)));

			initViews(0, -1);
		}
	}

}
