/*
 * Shows debug actions as a dialog. Each of the four buttons finishes with its own ActivityEvent
 * for the caller to act on, while the two check boxes change logging settings in place without
 * closing the dialog. The button ids do not match their labels: Button_Positive sends
 * Dump_Pressed, Button_Negative sends SendLogfile_Pressed, Button_Sync sends
 * SendSyncLogfile_Pressed and Button_OK sends CopyDatabase_Pressed. AboutActivity.onActivityResult
 * turns these into share, log send and copy calls on the main database.
 */
package fensano.application.nursing.layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.activity.BaseActivity;
import app.format.AlertLevel;
import app.format.SyncLogger;
import app.icon.BackgroundDrawables;
import app.settings.AppSettings;
import ui.ActivityEvent;
import ui.UiAction;

public class DebugDialog extends BaseActivity {

	public static void launch(BaseActivity activity, UiAction result) {
		Intent intent = new Intent(activity.getApplicationContext(), DebugDialog.class);
		activity.startActivityFor(intent, result);
	}

	@Override
	public boolean isDialog() {
		return true;
	}

	@Override
	protected void onCreate(Bundle b) {

		super.onCreate(b);

		setContentView(R.layout.dialog_debug);

		TextView  yesButton = (TextView) findViewById(R.id.Button_Positive);
		yesButton.setText("Send Database");
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult(ActivityEvent.Dump_Pressed);
				finish();
			}
		});

		yesButton.setVisibility(View.VISIBLE);

		TextView  noButton = (TextView) findViewById(R.id.Button_Negative);
		noButton.setText("Send Logfile");
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult(ActivityEvent.SendLogfile_Pressed);
				finish();
			}
		});
		noButton.setVisibility(View.VISIBLE);

		TextView syncButton = (TextView) findViewById(R.id.Button_Sync);
		syncButton.setText("Send SyncLogfile");
		syncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(ActivityEvent.SendSyncLogfile_Pressed);
				finish();

			}
		});
		syncButton.setVisibility(View.VISIBLE);

		TextView  okButton = (TextView) findViewById(R.id.Button_OK);
		okButton.setText("Copy Database");
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult(ActivityEvent.CopyDatabase_Pressed);
				finish();
			}
		});
		okButton.setVisibility(View.VISIBLE);


		TextView question = (TextView) findViewById(R.id.LableQuestion);
		question.setText("Click on Debug action");


		BackgroundDrawables.setThemedBackground(findViewById(R.id.Button_Positive));
		BackgroundDrawables.setThemedBackground(findViewById(R.id.Button_Negative));
		BackgroundDrawables.setThemedBackground(findViewById(R.id.Button_OK));
		BackgroundDrawables.setThemedBackground(findViewById(R.id.Button_Sync));

		CheckBox enableDebugLog = (CheckBox) findViewById(R.id.Checkbox_EnableDebugLog);
		// The stored setting is read when the dialog opens. A change is written back and is also
		// passed to SyncLogger, so it takes effect at once and not only after a restart.
		enableDebugLog.setChecked(AppSettings.getInstance().getBoolean("EnableDebugLog"));
		enableDebugLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings.getInstance().setBoolean("EnableDebugLog", isChecked, false);
				SyncLogger.setDebugEnabled(isChecked);
			}
		});

		CheckBox enableSyncLog = (CheckBox) findViewById(R.id.Checkbox_EnableSyncLog);
		// The box is checked only when the stored SyncLogLevel equals LOW. A missing setting
		// defaults to HIGH, so the box starts unchecked until the user turns sync logging on.
		enableSyncLog.setChecked(AppSettings.getInstance().getIntOrDefault("SyncLogLevel", AlertLevel.HIGH.getValue()) == AlertLevel.LOW.getValue());
		enableSyncLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only LOW and HIGH are written from here: checking stores LOW, unchecking stores
				// HIGH, and the same value goes to SyncLogger.
				int value = (isChecked ? AlertLevel.LOW : AlertLevel.HIGH).getValue();
				AppSettings.getInstance().setInt("SyncLogLevel", value, false);
				SyncLogger.setLogLevel(value);
			}
		});

	}



}
