/*
 * Drives the three export kinds through the real screens and checks what the app shares. The
 * all-data export must yield a .csv whose rows carry the entry added beforehand, while the
 * timeline and growth-chart exports each yield a .png. The Screens helpers pick the kind from the
 * drawer, and export adds the configure step that the image kinds need before their progress
 * screen runs.
 */
package app.transfer;

import static app.transfer.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.junit.Test;

import app.data.tracking.FoodDatabase;
import app.entry.EntryType;
import app.tracking.DataHub;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;

public class ExportTest extends AppTest {

    @Test
    public void exportAllDataWritesCsvAndOffersToShareIt() throws Exception {
        Activity main = main();
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Formula);
        Uri csv = shared(main, chooseExport(main, R.string.label_export_all_data));
        assertTrue(csv.toString(), csv.toString().endsWith(".csv"));
        BufferedReader in = new BufferedReader(new InputStreamReader(main.getContentResolver().openInputStream(csv)));
        String feeding = null;
        // Every line is read, and the last one starting with the quoted field 17 is kept; its
        // final quoted field must be Feeding_Formula's code, the entry added above.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("\"17\";")) feeding = line;
        }
        in.close();
        assertTrue(feeding, feeding.endsWith(";\"" + EntryType.Feeding_Formula.getCode() + "\""));
    }

    @Test
    public void timelineExportWritesPngPages() throws Exception {
        Activity main = main();
        FoodDatabase.getInstance().addDefaultEntry(DataHub.getInstance().getCurrentProfileId(), EntryType.Feeding_Formula);
        Bitmap page = png(main, export(main, R.string.label_export_graph));
        assertEquals(1024, page.getWidth());
    }

    @Test
    public void growthChartExportWritesPng() throws Exception {
        Activity main = main();
        Bitmap chart = png(main, export(main, R.string.label_export_measurement_graph));
        assertTrue(chart.getWidth() > chart.getHeight());
    }

    private static Bitmap png(Activity main, Uri uri) throws Exception {
        assertTrue(uri.toString(), uri.toString().endsWith(".png"));
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The image kinds open a configure screen first. Clicking its Export button ends it, back
     * hands its result to main, and main then starts the progress screen that next builds and
     * shared waits on.
     */
    private static Uri export(Activity main, int kind) throws Exception {
        Activity configure = chooseExport(main, kind);
        configure.findViewById(R.id.Button_Export).performClick();
        back(main, configure);
        return shared(main, next(main));
    }
}
