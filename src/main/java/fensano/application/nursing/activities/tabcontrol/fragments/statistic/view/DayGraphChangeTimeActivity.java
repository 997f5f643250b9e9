/*
 * A dialog that lists the kinds of day-graph time range and marks the current one. A tap stores
 * the chosen kind in DayGraphState and finishes at once with Ok_Pressed. Moving the range to the
 * new kind is left to the caller. The request code is the ordinal of UiAction.ChangeTime.
 */
package fensano.application.nursing.activities.tabcontrol.fragments.statistic.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;

import fensano.application.nursing.R;

import ui.ActivityEvent;
import ui.UiAction;

/**
 * Dialog to choose the kind of time range of the day graph; the choice is stored in DayGraphState
 * and the caller moves the range to it (UiAction.ChangeTime).
 */
public class DayGraphChangeTimeActivity extends BaseActivity {

	public static void launch(Fragment fragment) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), DayGraphChangeTimeActivity.class), UiAction.ChangeTime.ordinal());
	}

	@Override
	public boolean isDialog() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_daygraph_change);
		((TextView) findViewById(R.id.Title)).setText(R.string.label_daygraph_time_range);
		// The shared layout's group list and OK button belong to the type dialog, so they are
		// hidden here.
		findViewById(R.id.GroupTitle).setVisibility(View.GONE);
		findViewById(R.id.GroupList).setVisibility(View.GONE);
		findViewById(R.id.Button_OK).setVisibility(View.GONE);

		ListView list = (ListView) findViewById(R.id.ValueList);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.daygraph_time_ranges)));
		// The string array lists the ranges in TimeRange order, so an ordinal is also a list
		// position; e.g. Week, ordinal 2, checks the third row.
		list.setItemChecked(DayGraphState.getInstance().getTimeRange().ordinal(), true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position maps back through the same order. A tap both chooses and
				// closes, since there is no OK button.
				DayGraphState.getInstance().setTimeRange(DayGraphState.TimeRange.values()[position]);
				finishWithResult(ActivityEvent.Ok_Pressed);
				finish();
			}
		});
	}
}
