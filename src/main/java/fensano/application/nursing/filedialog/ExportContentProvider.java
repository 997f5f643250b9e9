/*
 * Serves files from the export directory to other apps as read-only file descriptors; openFile is
 * the only operation that does real work, while query, getType, insert, delete and update return
 * null or zero. openFile resolves the URI path under FileHelper.getExportDir() and rejects any
 * canonical path that does not lie below that directory.
 */
package fensano.application.nursing.filedialog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import app.format.FileHelper;
import app.format.SyncLogger;

public class ExportContentProvider extends ContentProvider
{
	@Override
	public boolean onCreate()
	{
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(
		Uri uri, ContentValues values, String selection,
		String[] selectionArgs
	)
	{
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		final String dir = FileHelper.getExportDir();
		final File launchFile = new File(dir, uri.getPath());
		try
		{
			// Make sure the path stays inside the export directory
			final String canonicalDir = new File(dir).getCanonicalPath();
			// Comparing against the directory plus a separator requires a strictly nested path:
			// "/../x" resolves beside the directory and fails, and so does "/", which resolves to
			// the directory itself.
			if (!launchFile.getCanonicalPath().startsWith(canonicalDir + File.separator))
			{
				SyncLogger.logErrorMessage("ExportContentProvider", "Path check failed: dir = " + dir + ", " + "" + "canonicalPath = " + launchFile.getCanonicalPath());
				throw new IllegalArgumentException();
			}
		} catch (final Exception e)
		{
			// This catch receives the IllegalArgumentException thrown above as well as any
			// IOException from getCanonicalPath, so each failure is logged and surfaces as a new
			// IllegalArgumentException.
			SyncLogger.logException("ExportContentProvider", e);
			throw new IllegalArgumentException();
		}
		// The requested mode is not consulted; callers always get a read-only descriptor.
		final ParcelFileDescriptor pfd = ParcelFileDescriptor.open(launchFile, ParcelFileDescriptor.MODE_READ_ONLY);
		return pfd;
	}
}
