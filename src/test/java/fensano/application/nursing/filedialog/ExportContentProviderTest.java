/*
 * Writes a file into an Export_1 folder under the export directory and reads it back through the
 * app's content provider. It then checks that opening the same URI for writing fails, and that a
 * path climbing out with ".." toward the databases folder is refused with
 * IllegalArgumentException. The URI path after the authority is resolved inside the export
 * directory, so "Export_1/a.csv" names the file written above.
 */
package fensano.application.nursing.filedialog;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.format.FileHelper;
import fensano.application.nursing.AppTest;

public class ExportContentProviderTest extends AppTest {

    @Test
    public void servesExportedFilesReadOnlyAndNothingOutsideTheExportFolder() throws Exception {
        File folder = new File(FileHelper.getExportDir(), "Export_1");
        folder.mkdirs();
        Files.write(new File(folder, "a.csv").toPath(), "data".getBytes());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (InputStream in = resolver.openInputStream(Uri.parse("content://fensano.application.nursing.provider/Export_1/a.csv"))) {
            assertEquals("data", new String(in.readAllBytes()));
        }
        // Any exception from opening or writing counts as a pass; reaching fail means the provider
        // accepted a write.
        try (OutputStream out = resolver.openOutputStream(Uri.parse("content://fensano.application.nursing.provider/Export_1/a.csv"))) {
            out.write(1);
            fail("written");
        } catch (Exception expected) {
        }
        try {
            // The provider must throw IllegalArgumentException here instead of handing back a
            // stream for the database file.
            resolver.openInputStream(Uri.parse("content://fensano.application.nursing.provider/../databases/Nursing"));
            fail("database served");
        } catch (IllegalArgumentException expected) {
        }
    }
}
