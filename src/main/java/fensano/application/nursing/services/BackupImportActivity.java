/*
 * Asks the user to confirm replacing the data with the backup named by the launching intent's data
 * URI. A positive answer imports that backup; after any answer the whole activity stack is closed.
 */
package fensano.application.nursing.services;

import android.content.Intent;
import android.os.Bundle;

import fensano.application.nursing.R;
import fensano.library.utilities.dialog.CustomAlertDialog;

import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.format.SyncLogger;
import ui.ActivityEvent;
import ui.UiAction;

public class BackupImportActivity extends BaseActivity
{
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The dialog was opened with UiAction.Import, so its answer arrives here with that request
		// code.
		if ( requestCode == UiAction.Import.ordinal() && resultCode == ActivityEvent.Positive_Pressed.ordinal() )
		{
			// yes
			try
			{
				CopyDatabaseService.replaceDatabase(this.getIntent().getData());
			}
			catch (Exception e)
			{
				SyncLogger.logException("BackupImportActivity", e);
			}
		}
		// This runs for yes and no alike, and also after a failed import.
		ActivityStack.getInstance().finishAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CustomAlertDialog.showByResources(this, R.string.label_info, R.string.label_sync_question, UiAction.Import, false, true, true);
	}
}
