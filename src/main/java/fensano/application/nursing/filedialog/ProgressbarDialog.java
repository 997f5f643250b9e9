/*
 * Shows a modal progress bar for an import or export run by ImportExportManager and closes itself
 * when progress reaches 100. onCreate registers this activity as an observer of an ObservableState
 * and hands that state to the manager as its progress listener, so each notification lands in
 * update, which refreshes the label and the bar. On completion it notifies database listeners,
 * returns the path, folder and MIME type it was started with, and finishes. Back press goes
 * through the manager's cancel dialog, and a positive answer there requests cancellation.
 */
package fensano.application.nursing.filedialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import java.util.Observable;
import java.util.Observer;

import ui.DatabaseActivity;
import ui.UiAction;
import ui.ActivityEvent;

import app.refresh.WidgetRefresher;

import app.tracking.DataHub;

import app.entry.EntryListener;

import app.transfer.ImportExportManager;

import model.ObservableState;

public class ProgressbarDialog extends DatabaseActivity implements Observer
{
	public enum TransferType
	{
		Export, Import
	}

	/**
	 *
	 * @param activity this activity
	 * @param type transfer type
	 * @param mimeType to start file explorer
	 * @param baseExportPath to start file explorer
	 * @param folderName to start file explorer
	 * @param requestCode to know if this activity is exit by user
	 */
	public static void start(final Activity activity, TransferType type, String mimeType, String baseExportPath, final String folderName, UiAction requestCode)
	{
		// The path, folder and MIME type extras are read back in onCreate and returned unchanged
		// in the result intent on completion.
		final Intent intent = new Intent(activity, ProgressbarDialog.class);
		intent.putExtra("BaseExportPath", baseExportPath);
		intent.putExtra("FolderName", folderName);
		intent.putExtra("MimeType", mimeType);
		intent.putExtra("Type", type);
		activity.startActivityForResult(intent, requestCode.ordinal());
	}

	// Fields
	private String baseExportPath = "";
	private String folderName = "";
	private String mimeType = "text/csv";
	private final ImportExportManager exporter = ImportExportManager.getInstance();
	private ProgressBar progressBar = null;
	private final ObservableState progress = new ObservableState();

	@Override
	public boolean isDialog()
	{
		return true;
	}

	/**
	 * Called only from setMessage's runOnUiThread block, so the label view is changed on the UI
	 * thread whichever thread reports progress.
	 */
	private synchronized void setLabel(final String label)
	{
		final TextView labelView = (TextView) findViewById(R.id.LabelView);
		labelView.setText(label);
		labelView.setVisibility(View.VISIBLE);
	}

	public void setMessage(final String msg)
	{
		runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				setLabel(msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The cancel dialog opened from onBackPressed reports back with this request code; a
		// negative answer leaves the transfer running.
		if(requestCode == UiAction.CancelImportExport.ordinal())
		{
			// Check if java thread should be stopped
			if(resultCode == ActivityEvent.Positive_Pressed.ordinal())
			{
				ImportExportManager.getInstance().requestCancel();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		exporter.showCancelDialog(this);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_progressbar);

		progressBar = (ProgressBar) findViewById(R.id.ProgressBar);

		progress.addObserver(this);
		exporter.setProgressListener(progress);

		// Read the export parameters
		final Intent intent = getIntent();
		baseExportPath = intent.getStringExtra("BaseExportPath");
		folderName = intent.getStringExtra("FolderName");
		mimeType = intent.getStringExtra("MimeType");

		// Touches outside are ignored so the dialog is not dismissed while the transfer still
		// reports into it.
		setFinishOnTouchOutside(false);
	}

	@Override
	protected void onDestroy()
	{
		// Unregistering keeps a destroyed activity from receiving further progress notifications.
		progress.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(final Observable observable, final Object data)
	{
		setMessage(progress.getLabel());

		// Load first profile View
		if(progress.getValue() >= 100)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The child list is reloaded before the first profile is selected from it.
					database.notifyListeners(EntryListener.ChangeType.ProfileStructureChanged);
					// Only when SessionManager reports busy is the first profile made current and
					// the widgets refreshed; clearing the busy flag afterwards makes a later
					// completion skip this step.
					if(SessionManager.getInstance().isBusy())
					{
						final DataHub hub = DataHub.getInstance();
						hub.setCurrentProfile(database.getFirstProfile(false));
						WidgetRefresher.getInstance().refresh();
						SessionManager.getInstance().setBusy(false);
					}
					database.notifyListeners(EntryListener.ChangeType.FoodEntryChanged);
				}
			});

			// Detaching the listener before finishing stops the manager from reporting into this
			// closing dialog.
			exporter.setProgressListener(null);

			// Close dialog and return the export parameters
			final Intent exportIntent = new Intent();
			exportIntent.putExtra("BaseExportPath", baseExportPath);
			exportIntent.putExtra("FolderName", folderName);
			exportIntent.putExtra("MimeType", mimeType);
			finishWithResultIntent(ActivityEvent.Undefined, exportIntent);
			finish();
		}
		progressBar.setProgress((int) progress.getValue());
	}
}
