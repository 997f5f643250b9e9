/*
 * Shows a dialog-styled list of alarm types for one profile, whose id arrives in the launching
 * intent. Tapping a row opens the alarm editor for that row's alarm type and event type id. Any
 * result coming back from the editor also closes this list.
 */
package fensano.application.nursing.alarms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fensano.application.nursing.R;

import app.alarm.AlarmTypeAdapter;

import ui.UiAction;

import app.activity.BaseActivity;

public class ChooseAlarmTypeDialog extends BaseActivity {
	
	public static void launch(BaseActivity activity, final long profileId, UiAction requestCode) {
		Intent i = new Intent(activity, ChooseAlarmTypeDialog.class);
		i.putExtra("ProfileId", profileId);
		activity.startActivityFor(i, requestCode);		
	}
	
	@Override
	public boolean isDialog() {
		return true;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every returned result closes the list, whatever its request or result code, including a
		// cancel.
		finish();
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.page_add_alarm);
		// -1 marks a missing profile id and is passed on unchanged to the adapter and the editor.
		final long profileId = getIntent().getLongExtra("ProfileId", -1);
		final AlarmTypeAdapter adapter = new AlarmTypeAdapter(profileId);
		
		ListView l = (ListView) findViewById(R.id.AlarmList);
		l.setAdapter(adapter);
		
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {				
				EditAlarmDialog.launchForType(ChooseAlarmTypeDialog.this, adapter.alarmTypeAt(position), adapter.eventTypeIdAt(position), profileId, UiAction.AddTodo);				
			}
		});
	}

}
