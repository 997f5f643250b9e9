/*
 * Runs a confirm-then-pick import flow: onCreate shows a yes/no dialog, a positive answer opens
 * the system document picker, and the picked document is imported according to the extension of
 * its display name. A .csv is copied into the auto-import directory and handed to
 * ImportExportManager, with a ProgressbarDialog shown for progress. A .nursing file goes to
 * CopyDatabaseService.replaceDatabase instead. Request codes are UiAction ordinals, dialog result
 * codes are ActivityEvent ordinals, and onActivityResult dispatches on both.
 */
package fensano.application.nursing.filedialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import fensano.application.nursing.R;
import fensano.application.nursing.services.CopyDatabaseService;
import fensano.library.utilities.dialog.CustomAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import ui.ActivityEvent;
import ui.UiAction;

import data.DatabaseRegistry;

import app.activity.BaseActivity;

import app.data.tracking.MainDatabase;

import app.format.DateHelper;
import app.format.FileHelper;

import app.transfer.ImportExportManager;

public class FileImporter extends BaseActivity
{
	//===== VARIABLES =====
	private final MainDatabase settings = DatabaseRegistry.getInstance().getDatabase();

	//===== METHODS =====
	private void importFile(final Intent data)
	{
		// Stays empty when the cursor is null or has no rows, so neither extension branch matches
		// and nothing is imported.
		String filePath = "";
		final Uri uri = data.getData();
		final Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
		try
		{
			if(returnCursor != null)
			{
				if(returnCursor.moveToFirst())
				{
					// Only the display name is taken from the cursor, to choose a branch by
					// extension; the content itself is read through the URI.
					final int columnIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					filePath = returnCursor.getString(columnIndex);
				}
			}
		}
		finally
		{
			if(returnCursor != null)
			{
				returnCursor.close();
			}
		}

		if(filePath.endsWith(".csv"))
		{
			final ContentResolver cr = getContentResolver();
			InputStream inputStream;
			try
			{
				inputStream = cr.openInputStream(uri);
				// Write csv to file
				final File destination = FileHelper.getAutoImportDir();
				// The copy is named from a file stamp of the current time, not from the original
				// display name.
				final String fileName = DateHelper.getInstance().formatFileStamp(new Date());
				final File file = new File(destination, fileName);
				final OutputStream fileOutputStream = new FileOutputStream(file);
				final byte[] buffer = new byte[1024];
				int nRead;
				while((nRead = inputStream.read(buffer)) != -1)
				{
					fileOutputStream.write(buffer, 0, nRead);
				}
				inputStream.close();
				fileOutputStream.close();
				// The import starts only after both streams are closed, so it sees the complete
				// copy; an IO error before this point is printed and skips both the import and the
				// progress dialog.
				ImportExportManager.getInstance().importFile(file, this);
				ProgressbarDialog.start(this, ProgressbarDialog.TransferType.Import, "", "", "", UiAction.CloseAndUpdate);
			}
			catch (final FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
		}
		else if(filePath.endsWith(".nursing"))
		{
			// Import database
			CopyDatabaseService.replaceDatabase(uri);
		}
	}

	public static void start(final Activity from)
	{
		final Intent fileImportIntent = new Intent(from, FileImporter.class);
		from.startActivityForResult(fileImportIntent, UiAction.Undefined.ordinal());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == UiAction.ShowDialog.ordinal())
		{
			if(resultCode == ActivityEvent.Negative_Pressed.ordinal())
			{
				// Abort import
				finish();
			}
			else if(resultCode == ActivityEvent.Positive_Pressed.ordinal())
			{
				// Open file manager
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				// Filter to only show results that can be "opened", such as a file (as opposed to a list of contacts or time zones)
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// Show documents of any type
				intent.setType("*/*");
				startActivityForResult(intent, UiAction.Import.ordinal());
			}
		}
		// This check is independent of the dialog branch above; any Import result, including a
		// cancelled picker, finishes this activity.
		if(requestCode == UiAction.Import.ordinal())
		{
			if(resultCode == Activity.RESULT_OK && data != null)
			{
				data.getData();
				importFile(data);
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CustomAlertDialog.showByResources(this, R.string.label_info, R.string.label_sync_question, UiAction.ShowDialog, false, true, true);
	}
}
