/*
 * Moves the app's tracking data between its databases and files: a CSV export of feeding items,
 * profiles, event types, alarms and entries; PNG exports of timeline pages and measurement graphs;
 * and a CSV import that wipes current entries and profiles and replays each line. Each export or
 * import method starts a daemon worker thread and stores it in workerThread. That worker polls
 * once a second until setProgressListener supplies a listener, then reports labels and progress to
 * it. Cancelling goes through requestCancel, which sets a flag that the worker consumes through
 * isStopRequested. During an import, importLine dispatches each record by its type code, and
 * resolveId with idCache remaps composite comment ids per category.
 */
package app.transfer;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph.HeadGraphView;
import fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph.LengthGraphView;
import fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph.MeasurementGraphViewBase;
import fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph.WeightGraphView;
import fensano.application.nursing.services.CopyDatabaseService;
import fensano.library.utilities.dialog.CustomAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.BaseActivity;
import app.alarm.AlarmScheduler;
import data.DatabaseRegistry;
import app.data.tracking.CommentEventTable;
import app.data.tracking.CompositeCommentRepository;
import app.data.tracking.FoodDatabase;
import app.data.tracking.MainDatabase;
import app.data.tracking.SyncDatabase;
import app.data.tracking.TemperatureDatabase;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EventEntry;
import app.entry.EventType2;
import app.entry.FeedingEntry;
import app.entry.FeedingItem;
import app.entry.FeedingUnit;
import app.entry.MeasurementEntry;
import app.entry.NursingEntry;
import app.entry.Picture;
import app.entry.PumpingEntry;
import app.entry.PumpingRecord;
import app.entry.TemperatureEntry;
import app.entry.TimeEntry;
import app.entry.TrackingEntry;
import app.entry.UserEventType;
import app.format.DateHelper;
import app.format.ExceptionHelper;
import app.format.FileHelper;
import app.format.SyncLogger;
import app.measurement.MeasurementType;
import model.ObservableState;
import app.settings.AppSettings;
import app.timeline2.TimelineView2;
import app.tracking.DataHub;
import ui.UiAction;
import app.refresh.WidgetRefresher;

public class ImportExportManager implements StopFlag {
    private static ImportExportManager instance;

    private final MainDatabase dataStore;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the
     * listener, cancel flag, worker and id cache are shared by every caller.
     */
    public static ImportExportManager getInstance() {
        if (instance == null) instance = new ImportExportManager();

        return instance;
    }

    /**
     * Guards cancelRequested and the worker check in requestCancel and isStopRequested; the
     * synchronized methods lock on the instance instead.
     */
    private final Object lock = new Object();
    /**
     * Set by requestCancel only while a worker is alive, and cleared by the first isStopRequested
     * call that sees it.
     */
    private boolean cancelRequested;
    /**
     * Set to true by importFile and to false when any export starts; here it only chooses the
     * wording of the cancel dialog.
     */
    private boolean importing;
    /**
     * Null until the UI calls setProgressListener; each worker stays in its polling loop until
     * this is non-null.
     */
    private ObservableState progressListener = null;
    /**
     * The most recently started worker; each export or import call replaces it.
     */
    private Thread workerThread = null;
    /**
     * Non-null only while exportPageImages is rendering, so setProgressListener can rebind the
     * renderer's progress target mid-export.
     */
    private TimelineView2 pageRenderer = null;
    /**
     * Pads page numbers in image file names to at least three digits, e.g. 0 becomes "000" and 7
     * becomes "007".
     */
    private final DecimalFormat pageNumberFormat;

    @Override
    public boolean isStopRequested() {
        // The flag is consumed: the first call after a cancel request returns true, reports 100 so
        // the progress UI can finish, and resets the flag, so every later call returns false until
        // cancel is requested again.
        synchronized (lock) {
            if (cancelRequested) {
                if (progressListener != null) progressListener.setValue(100.0);

                cancelRequested = false;
                return true;
            }
            return false;
        }
    }

    /**
     * Posted to the UI thread because callers may run on a worker; the message depends on whether
     * the last job started was an import, and the dialog is tagged with
     * UiAction.CancelImportExport.
     */
    public void showCancelDialog(final BaseActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomAlertDialog.showByResources(
                        activity,
                        R.string.label_cancel,
                        importing ? R.string.label_break_import : R.string.label_break_export,
                        UiAction.CancelImportExport,
                        false,
                        true,
                        true);
            }
        });
    }


    /**
     * Ignored when no worker is running, so a stray cancel cannot stop the next job before it
     * begins.
     */
    public void requestCancel() {
        synchronized (lock) {
            if (workerThread != null && workerThread.isAlive()) cancelRequested = true;
        }
    }

    /**
     * Maps a composite id read from the import file to a new local composite, separately per
     * category. The first time a (category, id) pair is seen, a composite is created and every
     * given comment is added to it; later calls with the same pair return the cached new id and
     * ignore their comments. Example: two Food records that both name id 5 share the one composite
     * created by the first call.
     */
    public synchronized long resolveId(long id, String[] comments, EntryCategory category) {
        // check if already exists?
        CompositeCommentRepository repository = DatabaseRegistry.getInstance().getBaseDatabase(category);

        Map<Long, Long> actual;
        // A category's map is created on first use; importFile clears the whole cache before each
        // import, so mappings never carry over between files.
        if (idCache.containsKey(category)) actual = idCache.get(category);
        else {
            actual = new HashMap<>();
            idCache.put(category, actual);
        }

        long newId;
        // A cached hit skips the repository entirely, so no duplicate composite or comments are
        // created.
        if (actual.containsKey(id)) {
            newId = actual.get(id);

        } else {
            // no, create new
            newId = repository.createComposite();
            for (String comment : comments)
                repository.addComment(newId, comment, true, false);


            actual.put(id, newId);
        }

        return newId;
    }

    /**
     * Keyed by category, so equal file ids in different categories map to different new
     * composites.
     */
    private final Map<EntryCategory, Map<Long, Long>> idCache = new HashMap<>();

    /**
     * Decodes one file line and hands its fields to the importer for its record type. The id maps
     * belong to importFile and are passed unchanged to every line, so mappings recorded while
     * importing one line stay available to later lines.
     */
    public synchronized void importLine(
            Map<Long, Long> measureIds,
            Map<Long, Long> typeIds,
            Map<Long, Long> calendarIds,
            Map<Long, Long> itemIds,
            Map<Long, Long> unitIds,
            String line) {

        // Escaped semicolons inside quoted fields are swapped for a placeholder before splitting,
        // so split does not cut a field apart; unquote later turns the placeholder back into a
        // semicolon.
        line = RecordCodec.unmaskSeparator(line);
        // A line of exactly three fields whose first field does not start with the encoded type 18
        // goes to importNursingEntryNow; any other non-empty line is dispatched by its numeric
        // type code.
        String[] part = line.split(";");

        // is individual line
        if (part.length == 3 && !part[0].startsWith(RecordCodec.encodeInt(18))) NursingEntry.importNursingEntryNow(part);
        else if (part.length > 0) {
            try {
                String fNumber = part[0];
                // A first field longer than one character is treated as quoted and unquoted, so
                // both a quoted "12" and a bare 5 parse; a non-numeric code throws and is only
                // logged below.
                int type = Integer.parseInt(fNumber.length() > 1 ? RecordCodec.unquote(fNumber) : fNumber);

                // Codes without a case, including negatives and values above 21, match nothing and
                // the line is skipped silently.
                switch (type) {
                    case 0:
                        NursingEntry.importNursingEntry(part);
                        break;
                    case 1:
                        FeedingEntry.importFoodEntryShort(part);
                        break;
                    case 2:
                        TimeEntry.importTimeEntryWithNewConnection(part);
                        break;
                    case 3:
                        FeedingEntry.importTimeEntryWithNewConnection(part);
                        break;
                    case 4:
                        TimeEntry.importTimeEntry(measureIds, part);
                        break;

                    // Codes 4 and 5 go to the same importer with the same arguments.
                    case 5:
                        TimeEntry.importTimeEntry(measureIds, part);
                        break;

                    case 6:
                        FeedingEntry.importFoodEntry(measureIds, part);
                        break;
                    case 7:
                        Picture.importPictureDefault(measureIds, part);
                        break;
                    case 8:
                        PumpingEntry.importPumpingConverted(measureIds, part);
                        break;
                    case 9:
                        EventEntry.importEvent(measureIds, typeIds, part);
                        break;
                    case 10:
                        UserEventType.importEventType(measureIds, typeIds, part);
                        break;
                    case 11:
                        TrackingEntry.importSimpleEntry(measureIds, typeIds, part);
                        break;
                    case 12:
                        MeasurementEntry.importMeasurement(measureIds, part);
                        break;
                    case 13:
                        Picture.importProfilePicture(measureIds, part);
                        break;
                    case 14:
                        PumpingEntry.importTimeEntry(measureIds, part);
                        break;
                    case 15:
                        FeedingEntry.importFoodEntryRange(measureIds, part);
                        break;

                    case 16:
                        TrackingEntry.importEntry(measureIds, typeIds, part);
                        break;

                    case 17:
                        FeedingEntry.importFoodEntryWithRefs(measureIds, itemIds, unitIds, part);
                        break;

                    case 18:
                        FeedingItem.importFeedingItem(itemIds, part);
                        break;

                    case 19:
                        FeedingUnit.importFeedingUnit(itemIds, unitIds, part);
                        break;
                    case 20:
                        TemperatureEntry.importTemperature(measureIds, calendarIds, part);
                        break;
                    case 21:
                        PumpingRecord.importRecord(measureIds, calendarIds, part);
                        break;

                }
            } catch (Exception e) {
                // A failure in one line is logged and swallowed, so importFile continues with the
                // next line instead of stopping.
                SyncLogger.logInfo("ImportException: " + e.getMessage());
            }
        }
    }

    /**
     * Private, so instances come only from getInstance; dataStore is bound once to the registry's
     * main database.
     */
    private ImportExportManager() {
        pageNumberFormat = new DecimalFormat(",000");
        dataStore = DatabaseRegistry.getInstance().getDatabase();
        cancelRequested = false;
        importing = false;
    }


    /**
     * If a page export is running, its renderer also receives the new listener, so a UI that
     * rebinds mid-export keeps receiving progress.
     */
    public synchronized void setProgressListener(ObservableState listener) {
        this.progressListener = listener;
        if (pageRenderer != null) pageRenderer.setUpdateComponent(listener);
    }

    /**
     * Returns at once; the worker writes a new file, named by FileHelper, into selectedDir.
     */
    public synchronized void exportCsv(final File selectedDir) {
        importing = false;
        workerThread = new Thread() {
            @Override
            public void run() {
                super.run();

                // wait for UI listener to bind themselves
                while (progressListener == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (progressListener != null)
                    progressListener.setLabel(MyApplication.getAppContext().getResources().getString(R.string.label_export_title));


                try {
                    String baseName = FileHelper.createAppFileName("csv");
                    // The file goes straight into the chosen directory under a generated name with
                    // a csv extension.
                    String exportFile = selectedDir.getAbsoluteFile() + File.separator + baseName;
                    OutputStream out = new FileOutputStream(exportFile);

                    // Writes feeding items first, each followed by its own units, so in the file
                    // every unit line comes after the line of its item.
                    FoodDatabase database = FoodDatabase.getInstance();
                    for(FeedingItem item:database.getAllItems()) {
                        out.write(item.serialize().getBytes());

                        for(FeedingUnit unit: database.getUnitsForItem(item.getItemId()))
                            out.write(unit.serialize().getBytes());
                    }

                    // Profiles are written one by one while their entries and alarms are only
                    // collected; event types from both tables and the alarms follow, and the
                    // entries go last, and only that final loop reports progress and checks for
                    // cancel.
                    List<TrackingEntry> pumping = new ArrayList<>();
                    List<Entry> export = new ArrayList<>();
                    for (Picture profile : dataStore.listProfiles()) {
                        // Null profiles from listProfiles are skipped rather than serialized.
                        if(profile == null) continue;

                        out.write(profile.serialize().getBytes());
                        export.addAll(DatabaseRegistry.getInstance().getAggregator().getEntries(profile.getEntryId(), new EntryCategory[]{EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Pumping, EntryCategory.Event, EntryCategory.Measurement, EntryCategory.Temperature}));
                        pumping.addAll(AlarmScheduler.getInstance().alarmsForProfile(profile.getEntryId()));
                    }

                    for (EventType2 entry : CommentEventTable.getInstance().getEventTypes(-1))
                        out.write(entry.serialize().getBytes());

                    for (EventType2 entry : TemperatureDatabase.getInstance().getEventTypes(-1))
                        out.write(entry.serialize().getBytes());

                    for (TrackingEntry saved : pumping)
                        out.write(saved.toCsvLine().getBytes());


                    int max = export.size();
                    int actual = 0;

                    for (Entry entry : export) {
                        // On cancel the partial file is flushed, closed and left in place;
                        // isStopRequested has already pushed progress to 100.
                        if(isStopRequested()) {
                            out.flush();
                            out.close();
                            return;
                        }


                        // Progress is capped at 99 inside the loop, so only a finished export
                        // reports 100; e.g. entry 50 of 200 gives 25. With no entries the loop
                        // never runs, so the division by max is never reached.
                        int progress = (int) ((double) actual / max * 100.0);
                        progress = Math.min(99, Math.max(0, progress));

                        if (progressListener != null) progressListener.setValue(progress);

                        // Entries are written through getDescription, while the other records use
                        // serialize or toCsvLine.
                        out.write(entry.getDescription().getBytes());
                        actual++;
                    }

                    out.flush();
                    out.close();
                    if (progressListener != null) progressListener.setValue(100.0);


                } catch (Exception e) {
                    /**
                     * call log
                     */
                    ExceptionHelper.logException(e);
                }
            }
        };
        // Marked daemon so the worker does not keep the process alive by itself.
        workerThread.setDaemon(true);
        workerThread.start();
    }

    /**
     * Renders the timeline from from to to into PNG files in selectedDir, either as one tall image
     * or as a series of pages that each hold whole day lines.
     */
    public synchronized void exportPageImages(final File selectedDir, final boolean singlePage, final Date from, final Date to, final SessionListener.SessionType type, final long profileId) {
        importing = false;
        workerThread = new Thread() {
            @Override
            public void run() {
                super.run();

                // wait for UI listener to bind themselves
                while (progressListener == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (progressListener != null)
                    progressListener.setLabel(MyApplication.getAppContext().getResources().getString(R.string.label_export_title));

                try {
                    // Kept in the field while rendering so setProgressListener can reach it, and
                    // cleared at the end of a normal run.
                    pageRenderer = new TimelineView2(MyApplication.getAppContext());
                    pageRenderer.loadData(type);
                    pageRenderer.setUpdateComponent(progressListener);
                    // Latches a stop: the manager's isStopRequested clears its flag when read, so
                    // the wrapper records the first true in stopped[0] and keeps returning true to
                    // the renderer and to the check after each page.
                    final boolean[] stopped = new boolean[1];
                    pageRenderer.setCheckStopFlag(new StopFlag() {
                        @Override
                        public boolean isStopRequested() {
                            if (ImportExportManager.this.isStopRequested()) stopped[0] = true;
                            return stopped[0];
                        }
                    });

                    final int lineHeight = pageRenderer.getLineHeight();                                   // height of line
                    final int headerHeight = pageRenderer.getHeadlineHeight();                              // height if rendering the header
                    final int legendHeight = pageRenderer.getLegendHeight();                                // height if rendering the legend
                    // Height left for day lines on one page after the legend and header are
                    // subtracted from the fixed 724.
                    final int pageHeight = 724 - legendHeight - headerHeight;                               // page height

                    int actual = 0;
                    int days = DateHelper.getInstance().daysBetween(from, to);

                    // Each day takes one line, so the full image grows by lineHeight per day on
                    // top of the header and legend.
                    int totalHeight = headerHeight + legendHeight + lineHeight * days;
                    int renderFrom;
                    int renderTill;

                    if (singlePage) {
                        // render everything into one image and stop after it
                        renderFrom = -1;
                        renderTill = -1;
                        days = -1;

                        actual=0;
                    } else {
                        // calculate number to partial render from for several images
                        actual = 0;
                        int perPage = (int) Math.floor(pageHeight / (double) lineHeight);
                        totalHeight = Math.min(pageHeight + legendHeight + headerHeight, totalHeight);
                        renderFrom = 0;
                        renderTill = renderFrom + perPage;


                    }

                    // One base name is shared by all pages, and each page adds its padded page
                    // number.
                    String baseName = FileHelper.createAppFileName("");
                    do {
                        // Each page gets a fresh white bitmap 1024 pixels wide, and the renderer
                        // is laid out to the same size before it draws its range.
                        Bitmap bitmap = Bitmap.createBitmap(1024, totalHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.WHITE);

                        pageRenderer.layout(0, 0, 1024, totalHeight);
                        pageRenderer.drawRange(canvas, renderFrom, renderTill, from, to, type, profileId);
                        // Checked after drawing and before writing, so a page interrupted by
                        // cancel is not saved.
                        if (stopped[0] || isStopRequested()) break;

                        // write bitmap
                        try {
                            if (progressListener != null)
                                progressListener.setLabel(MyApplication.getAppContext().getResources().getString(R.string.label_export_title) + " " + (actual + 1));


                            // actual counts only the pages written; a failed write leaves it
                            // unchanged, so the next page reuses that number.
                            String exportFile = baseName + "_" + pageNumberFormat.format(actual) + ".png";

                            FileOutputStream fos = new FileOutputStream(selectedDir.getAbsoluteFile() + File.separator + exportFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                            fos.close();

                            actual++;
                        } catch (Exception e) {
                            // A failed page write is only logged, and the loop goes on to the next
                            // range.
                            SyncLogger.logErrorMessage("BaseActivity", "cannot create bitmap: " + e.getLocalizedMessage());
                        }


                        if (renderTill >= days) break;
                        else {
                            renderFrom = renderTill;
                            // Advances by the same whole-line count as perPage, starting where the
                            // previous page ended.
                            renderTill = renderFrom + (int) (pageHeight / (double) lineHeight);
                        }
                    } while (true);

                    if (progressListener != null) progressListener.setValue(100.0);
                    pageRenderer = null;

                } catch (Exception e) {
                    /**
                     * call log
                     */
                    ExceptionHelper.logException(e);
                }
            }
        };
        workerThread.setDaemon(true);
        workerThread.start();
    }

    /**
     * Renders one measurement graph of the given type for profileId over yearCount years into a
     * single PNG file in selectedDir.
     */
    public synchronized void exportMeasurementGraph(final File selectedDir, final long profileId, final MeasurementType type, final int yearCount) {
        importing = false;
        workerThread = new Thread() {
            @Override
            public void run() {
                super.run();

                Resources res = MyApplication.getAppContext().getResources();
                // wait for UI listener to bind themselves
                while (progressListener == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (progressListener != null)
                    progressListener.setLabel(MyApplication.getAppContext().getResources().getString(R.string.label_export_title));


                try {
                    MeasurementGraphViewBase graphView = null;
                    String exportFile = null;
                    Picture profile = DatabaseRegistry.getInstance().getDatabase().getProfile(profileId);
                    // Weight, Length and Head each choose a graph view, a file name part and a
                    // label; any other type or a missing profile leaves graphView null, so nothing
                    // is written, yet progress still ends at 100.
                    if (profile != null && type == MeasurementType.Weight) {
                        graphView = new WeightGraphView(MyApplication.getAppContext(), progressListener);
                        // File name example: a profile named "Baby One" gives "baby_one_", then
                        // the weight name label, yearCount and a file timestamp.
                        exportFile = profile.getName().toLowerCase().replace(" ", "_") + "_" + res.getString(R.string.label_export_measurement_weight_name) + "_" + yearCount + "_" + DateHelper.getInstance().formatFileStamp(new Date());

                        if (progressListener != null)
                            progressListener.setLabel(res.getString(R.string.label_export_measurement_weight_graph));

                    } else if (profile != null && type == MeasurementType.Length) {
                        graphView = new LengthGraphView(MyApplication.getAppContext(), progressListener);
                        exportFile = profile.getName().toLowerCase().replace(" ", "_") + "_" + res.getString(R.string.label_export_measurement_length_name) + "_" + yearCount + "_" + DateHelper.getInstance().formatFileStamp(new Date());

                        if (progressListener != null)
                            progressListener.setLabel(res.getString(R.string.label_export_measurement_length_graph));
                    } else if (profile != null && type == MeasurementType.Head) {
                        graphView = new HeadGraphView(MyApplication.getAppContext(), progressListener);
                        exportFile = profile.getName().toLowerCase().replace(" ", "_") + "_" + res.getString(R.string.label_head) + "_" + yearCount + "_" + DateHelper.getInstance().formatFileStamp(new Date());

                        if (progressListener != null)
                            progressListener.setLabel(res.getString(R.string.label_export_measurement_head_graph));
                    }


                    if (graphView != null) {
                        graphView.loadMeasurement(profileId, false);
                        graphView.setNumberYears(yearCount);

                        // The bitmap is 842 by 595 units, each converted through the view's scale.
                        int page_width = graphView.scale(842);
                        int page_height = graphView.scale(595);
                        Bitmap bitmap = Bitmap.createBitmap(page_width, page_height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.WHITE);

                        graphView.layout(0, 0, page_width, page_height);
                        graphView.render(canvas);

                        // write bitmap
                        try {

                            String file = exportFile + ".png";

                            FileOutputStream fos = new FileOutputStream(selectedDir.getAbsoluteFile() + File.separator + file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                            fos.close();

                        } catch (Exception e) {
                            SyncLogger.logErrorMessage("BaseActivity", "cannot create bitmap: " + e.getLocalizedMessage());
                        }

                    }

                } catch (Exception e) {
                    /**
                     * call log
                     */
                    ExceptionHelper.logException(e);
                }


                // Placed outside the try, so the progress UI finishes whether the graph was
                // written, skipped or failed.
                if (progressListener != null) progressListener.setValue(100.0);
            }
        };
        workerThread.setDaemon(true);
        workerThread.start();
    }

    /**
     * The steps before the worker starts run on the caller's thread: they clear all notifications,
     * mark the session busy and disable sync before any file is read.
     */
    public synchronized void importFile(final File file, final Activity activity) {
        importing = true;

        // cancels all current notifications
        NotificationManager manager = (NotificationManager) MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();

        SessionManager.getInstance().setBusy(true);
        SyncDatabase.getInstance().setSyncEnabled(false, "Import started");

        workerThread = new Thread() {
            // Held by the worker so that run can close it on both the normal path and the
            // invalid-file path.
            private BufferedReader reader;

            @Override
            public void run() {
                super.run();

                // wait for UI listener to bind themselves

                while (progressListener == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (progressListener != null)
                    progressListener.setLabel(MyApplication.getAppContext().getResources().getString(R.string.label_import_title));

                boolean wipedData = false;
                // Cleared so that resolveId does not reuse composites it created in an earlier
                // import.
                idCache.clear();


                try {
                    // The file is read once to count its lines for progress, then opened again for
                    // the import itself.
                    int max = FileHelper.countFileLines(file);
                    reader = new BufferedReader(new FileReader(file));

                    String nextLine;

                    int actual = 0;
                    int progress;
                    // Old-to-new id maps for this one file, passed to every importLine call.
                    HashMap<Long, Long> measureIds = new HashMap<>();
                    HashMap<Long, Long> calendarIds = new HashMap<>();
                    HashMap<Long, Long> typeIds = new HashMap<>();
                    HashMap<Long, Long> itemIds = new HashMap<>();
                    HashMap<Long, Long> unitIds = new HashMap<>();

                    do {

                        nextLine = reader.readLine();

                        if (nextLine == null) break;
                        else {
                            SyncLogger.logDebug("import line: " + nextLine);

                            // Only the first line is validated: it must start with the encoded
                            // code 13, 7 or 18, or the import stops before anything is deleted.
                            if (!wipedData) {
                                if (!nextLine.startsWith(RecordCodec.encodeInt(13)) && !nextLine.startsWith(RecordCodec.encodeInt(7)) && !nextLine.startsWith(RecordCodec.encodeInt(18))) {
                                    SyncLogger.logInfo("Trying to import invalid file: " + nextLine);
                                    reader.close();

                                    if (progressListener != null) progressListener.setValue(100.0);
                                    return;
                                }

                                // After validation an automatic backup is made, and then entries
                                // in the six categories and all profiles are deleted; wipedData
                                // makes this happen once per import.
                                CopyDatabaseService.createAutomaticBackup();

                                DatabaseRegistry.getInstance().getAggregator().deleteEntries(new EntryCategory[]{EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Pumping, EntryCategory.Event, EntryCategory.Measurement, EntryCategory.Temperature}, false);
                                DatabaseRegistry.getInstance().getDatabase().clearProfiles();

                                wipedData = true;
                            }

                            // import


                            if (isStopRequested()) break;

                            progress = (int) ((double) actual / max * 100.0);
                            if (progressListener != null) progressListener.setValue(progress);

                            // The cancel check comes first, so a cancelled import stops before the
                            // current line is applied and keeps every line already imported.
                            importLine(measureIds, typeIds, calendarIds, itemIds, unitIds, nextLine);
                            actual++;
                        }

                    } while (true);

                    if (progressListener != null) progressListener.setValue(100.0);

                    reader.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    SyncLogger.logInfo("Import failed: FileNotFoundException: " + e);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    SyncLogger.logInfo("Import failed: NumberFormatException: " + e);
                } catch (IOException e) {
                    e.printStackTrace();
                    SyncLogger.logInfo("Import failed: IOException: " + e);
                }

                // Runs after a finished import, a cancel, or a caught failure, so the progress UI
                // finishes in each of those cases.
                if (progressListener != null) progressListener.setValue(100.0);

                // The data, settings listeners and widgets are refreshed on the given activity's
                // UI thread once the import loop has ended or a caught exception has been logged.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataHub.getInstance().reloadAll();
                        AppSettings.getInstance().notifyListeners();
                        WidgetRefresher.getInstance().refresh();
                    }
                });
            }
        };
        workerThread.setDaemon(true);
        workerThread.start();
    }


}
