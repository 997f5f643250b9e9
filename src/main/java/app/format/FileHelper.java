/*
 * Finds the app's working folders in its internal, external and cache storage, and creates each
 * one when it is asked for. It also copies streams, counts lines, makes time-stamped names and
 * empties folders. Every folder getter goes through folder(), so a folder that cannot be made
 * comes back as null and the caller has to check for it. Names use DateHelper's file stamp, so two
 * names made in the same millisecond are equal.
 */
package app.format;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;

import fensano.application.nursing.MyApplication;

/**
 * The app's folders, all in its own storage and made on first use, and small file chores.
 */
public class FileHelper {

    private static Context context() {
        return MyApplication.getAppContext();
    }

    private static File folder(File parent, String name) {
        // A null parent, such as getExternalFilesDir when external storage is unavailable, gives
        // null, because new File(null, name) would resolve against the working directory.
        if (parent == null) return null;
        File dir = new File(parent, name);
        // mkdirs also creates missing parents; an existing directory is reused, while a plain file
        // of that name or a failed create gives null.
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        return dir;
    }

    /** Copies of the database taken before upgrades and for sharing. */
    public static File getBackupDir() {
        return folder(context().getFilesDir(), "backup");
    }

    /** The automatic and manual backup copies that can be restored. */
    public static File getBackupCopyDir() {
        return folder(context().getFilesDir(), "backup_copies");
    }

    /** A second copy on external storage, or null when there is none. */
    public static File getDatabaseCopyDir() {
        return folder(context().getExternalFilesDir(null), "backup_copies");
    }

    /**
     * The folder that ExportContentProvider serves; canonical, so paths below it start with it.
     */
    public static String getExportDir() {
        File dir = folder(context().getFilesDir(), "export");
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            // When canonical resolution fails, the absolute path is returned instead, and it may
            // still contain links.
            return dir.getAbsolutePath();
        }
    }

    /** A public folder for debugging copies, or null when external storage is missing. */
    public static File getExternalCacheNursingDir() {
        return folder(context().getExternalCacheDir(), "Nursing");
    }

    public static File getCacheTempDir() {
        return folder(context().getCacheDir(), "temp");
    }

    /** Files picked for import are copied here first. */
    public static File getAutoImportDir() {
        return folder(context().getFilesDir(), "import");
    }

    public static File getSyncCacheDir() {
        return folder(context().getCacheDir(), "sync");
    }

    /**
     * The nested finally blocks close the output before the input, and they close the input even
     * when opening the output throws.
     */
    public static void copyFile(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; neither stream is closed here, so the
        // caller stays their owner.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            // Only count bytes are written, because a read can fill the buffer partly.
            out.write(buffer, 0, count);
        }
    }

    /**
     * The number of lines; a file that cannot be opened has none.
     */
    public static int countFileLines(File file) {
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so it gives 0.
            return countLinesInStream(new FileInputStream(file));
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static int countLinesInStream(InputStream stream) {
        int lines = 0;
        try {
            // Decodes as UTF-8; readLine also counts a last line without a newline, an empty
            // stream gives 0, and a read error is logged and returns the lines counted so far.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            try {
                while (reader.readLine() != null) lines++;
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            SyncLogger.logException("FileHelper", e);
        }
        return lines;
    }

    /**
     * "Nursing_" and a time stamp, with ".ext" when an extension is given.
     */
    public static String createAppFileName(String extension) {
        String name = "Nursing_" + DateHelper.getInstance().formatFileStamp(new Date());
        // A null or empty extension leaves the name without a dot.
        return extension == null || extension.isEmpty() ? name : name + "." + extension;
    }

    /** The name of a new export folder. */
    public static String createExportName() {
        return "Export_" + DateHelper.getInstance().formatFileStamp(new Date());
    }

    /**
     * Deletes everything inside the folder, the folder itself stays.
     */
    public static void deleteChildren(File folder) {
        File[] children = folder.listFiles();
        // listFiles gives null for something that is not a directory or cannot be read, and then
        // nothing is deleted.
        if (children == null) return;
        for (File child : children) {
            // Subfolders are emptied first because File.delete removes only empty directories;
            // failed deletes are ignored.
            if (child.isDirectory()) deleteChildren(child);
            child.delete();
        }
    }
}
