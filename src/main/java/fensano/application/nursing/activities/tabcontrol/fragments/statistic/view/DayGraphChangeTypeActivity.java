/*
 * A dialog with two lists on one layout: the day-graph value types, one of which can be chosen,
 * and checkboxes for the summary groups shown. A tap on a value type stores it in DayGraphState at
 * once. OK only closes the dialog with Ok_Pressed. The request code is the ordinal of
 * UiAction.ChangeVisibility.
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
import app.statistic.StatisticCheckboxAdapter;
import app.summary.SummaryRegistry;

import fensano.application.nursing.R;

import ui.ActivityEvent;
import ui.UiAction;

/**
 * Dialog to choose the day graph's value type (hourly averages or daily values) and which groups
 * it shows (UiAction.ChangeVisibility). The fragment reloads when it is shown again.
 */
public class DayGraphChangeTypeActivity extends BaseActivity {

	public static void launch(Fragment fragment) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), DayGraphChangeTypeActivity.class), UiAction.ChangeVisibility.ordinal());
	}

	@Override
	public boolean isDialog() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_daygraph_change);
		((TextView) findViewById(R.id.Title)).setText(R.string.label_daygraph_value_type);

		ListView types = (ListView) findViewById(R.id.ValueList);
		types.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		types.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.daygraph_value_types)));
		// The value-type array is in ValueType order, so the current ordinal is also its row.
		types.setItemChecked(DayGraphState.getInstance().getValueType().ordinal(), true);
		types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored on the tap itself, not on OK, so a choice stays even when the dialog is
				// left with back.
				DayGraphState.getInstance().setValueType(DayGraphState.ValueType.values()[position]);
			}
		});

		// Visibility is kept per group key for every registry, so a new registry serves
		StatisticCheckboxAdapter groups = new StatisticCheckboxAdapter(new SummaryRegistry());
		// The adapter is reloaded before it is attached, so the list shows the current groups when
		// it first appears.
		groups.reload();
		((ListView) findViewById(R.id.GroupList)).setAdapter(groups);

		findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is stored here, since both lists already saved their changes on each
				// tap.
				finishWithResult(ActivityEvent.Ok_Pressed);
				finish();
			}
		});
	}
}
