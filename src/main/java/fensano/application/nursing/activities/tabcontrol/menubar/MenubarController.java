/*
 * Builds and runs an activity's left navigation drawer: a header showing the current profile's
 * name, birthday, age texts and picture, and a body of menu entries followed by one row per
 * profile. populateMenu fills both parts. Tapping the name header flips nameExpanded, and
 * updateNameSection then shows either the menu entries or the profile rows. Exports run through
 * handleActivityResult: a SelectExportType result starts a CSV export or opens a configuration
 * screen, and a confirmed configuration writes files into a new folder and starts a progress
 * dialog. The Export result that follows shares that folder's files through a chooser.
 * populateMenu must run before updateThemeLabel, openDrawer or updateHeaderBackground, because
 * they use the theme row and header view it creates.
 */
package fensano.application.nursing.activities.tabcontrol.menubar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.format.AgeDifference;
import app.format.AgeFormatter;
import app.format.DateHelper;
import app.format.FileHelper;
import app.format.SyncLogger;
import app.format.WidgetUtils;
import app.entry.Picture;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;
import app.license.Feature;
import app.license.LicenseManager;
import app.license.LicenseType;
import app.settings.AppSettings;
import app.tracking.DataHub;
import app.transfer.ImportExportManager;
import app.ui.ThemeColors;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.HelpActivity;
import fensano.application.nursing.billing.ShopActivity;
import fensano.application.nursing.billing.activities.UpgradeProfileActivity;
import fensano.application.nursing.filedialog.ProgressbarDialog;
import fensano.application.nursing.navigation.AboutActivity;
import fensano.application.nursing.navigation.ConfigureExportGraphActivity;
import fensano.application.nursing.navigation.ConfigureExportMeasurementGraphActivity;
import fensano.application.nursing.navigation.EditProfileActivity;
import fensano.application.nursing.navigation.ExportSelectionActivity;
import fensano.application.nursing.navigation.options.NightModeSelectionActivity;
import fensano.application.nursing.navigation.options.OptionSelectionActivity;
import fensano.application.nursing.wizard.WizardStartActivity;
import fensano.library.utilities.dialog.CustomAlertDialog;
import app.measurement.MeasurementType;
import ui.ActivityEvent;
import ui.UiAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds views looked up from the activity, so the activity's layout must already be set when this
 * is constructed and when populateMenu runs.
 */
public class MenubarController {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final ImportExportManager exporter = ImportExportManager.getInstance();
    /**
     * False shows the regular menu entries; true hides them and shows the profile rows instead.
     */
    boolean nameExpanded = false;
    /**
     * The profile rows plus the create-new-profile row, kept so they can be shown or hidden as a
     * group; populateMenu clears and refills it.
     */
    private final List<View> profileItems = new ArrayList<>();

    /**
     * Kept so updateNameSection can hide or show them; shopItem is null unless the license type is
     * OneTime.
     */
    private View exportItem;
    private View themeItem;
    private View optionsItem;
    private View shopItem;
    private View helpItem;
    private View aboutItem;

    public MenubarController(Activity activity) {
        this.activity = activity;
        // Looked up once here and used by every item click to close the drawer.
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.DrawerLayout);
    }

    /**
     * Inflates a profile row, adds it to parent and returns it. A null or empty name shows the
     * set-name placeholder. Tapping the text makes p the current profile, and the edit button
     * closes the drawer and opens the profile editor by p's entry id.
     */
    private View createProfileItem(LinearLayout parent,  String text, Picture p) {
        final View profileItemLayout = ThemeManager.getInstance().inflateLayout(R.layout.menubar_text_edit_item, parent, false);

        TextView textView = (TextView) profileItemLayout.findViewById(R.id.TextView);
        if (text == null || text.isEmpty()) {
            textView.setText(R.string.label_set_name);

        } else {
            textView.setText(text);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataHub.getInstance().setCurrentProfile(p);
            }
        });

        final View button = profileItemLayout.findViewById(R.id.EditButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                EditProfileActivity.launch(activity, p.getEntryId());
            }
        });
        BackgroundDrawables.setImageBackground(button, R.attr.icon_action_edit, true);

        parent.addView(profileItemLayout);
        return profileItemLayout;
    }

    /**
     * Returns false, after logging and showing an error dialog, only when the base export
     * directory does not exist; this method never creates that directory. Otherwise it clears what
     * earlier exports left in the base directory, creates the named subfolder and returns true.
     */
    private boolean createExportFolder(String path, String folderName) {
        File exportDir = new File(path);
        if (!exportDir.exists()) {
            SyncLogger.logErrorMessage("BaseActivity", "ExportFailed: Cannot create folder: " + exportDir.getAbsolutePath());
            CustomAlertDialog.showByResources(activity, R.string.label_error, R.string.label_error_export_failed, UiAction.Undefined,
                    true, false, false);
            return false;
        }

        FileHelper.deleteChildren(exportDir);

        // Turns the bare name into a full path, e.g. base "/data/export" and name "abc" give
        // "/data/export/abc".
        folderName = exportDir.getAbsolutePath() + File.separator + folderName;
        File folder = new File(folderName);
        folder.mkdirs();

        return true;
    }

    /**
     * Inflates an icon-and-text row with the icon attribute and text resource, makes the whole row
     * clickable with action, appends it to parent and returns it.
     */
    private View createIconTextItem(ViewGroup parent, int imageId, int textId, View.OnClickListener action) {
        final View msgLayout = ThemeManager.getInstance().inflateLayout(R.layout.menubar_icon_text_item, parent, false);
        ImageView iconView = (ImageView) msgLayout.findViewById(R.id.IconView);
        BackgroundDrawables.setImageResourceBackground(iconView, imageId);

        TextView textView = (TextView) msgLayout.findViewById(R.id.TextView);
        textView.setText(textId);

        msgLayout.setOnClickListener(action);

        parent.addView(msgLayout);
        return msgLayout;
    }

    /**
     * The license check runs on each click, not when the row is built. A license that allows the
     * Profile feature group starts the new-profile wizard; otherwise the upgrade screen opens.
     */
    private View createNewProfileItem(LinearLayout parent) {
        final View profileLayout = ThemeManager.getInstance().inflateLayout(R.layout.menu_text_item, parent, false);
        TextView textView = (TextView) profileLayout.findViewById(R.id.TextView);
        textView.setText(R.string.label_create_new_profile);
        profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LicenseManager license = LicenseManager.getInstance();
                    if (license.isEnabledForFeatureGroup(Feature.Profile)) {
                        WizardStartActivity.startNewProfile(activity, UiAction.Undefined);

                    } else {
                        UpgradeProfileActivity.launch(activity);
                    }
                }
            }
        );

        parent.addView(profileLayout);
        return profileLayout;
    }

    /**
     * Same as createIconTextItem but uses a layout that also holds a NotificationView, which
     * updateThemeLabel fills with the current theme label.
     */
    private View createNotificationItem(ViewGroup parent, int imageId, int textId, View.OnClickListener action) {
        final View msgLayout = ThemeManager.getInstance().inflateLayout(R.layout.menubar_icon_text_notification_item, parent, false);
        ImageView iconView = (ImageView) msgLayout.findViewById(R.id.IconView);
        BackgroundDrawables.setImageResourceBackground(iconView, imageId);

        TextView textView = (TextView) msgLayout.findViewById(R.id.TextView);
        textView.setText(textId);

        msgLayout.setOnClickListener(action);

        parent.addView(msgLayout);
        return msgLayout;
    }

    private Uri buildContentUri(String folderName, String fileName) {
        return Uri.parse("content://fensano.application.nursing.provider/" +
                folderName + File.separator + fileName);
    }

    /**
     * Shares the contents of basePath/folderName. A missing or empty folder is logged and reported
     * with the export-failed dialog, and nothing is sent.
     */
    private void shareExportedFiles(String basePath, String folderName, String mimeType) {
        File exportDir = new File(basePath, folderName);
        if (!exportDir.exists()) {
            SyncLogger.logErrorMessage("BaseActivity", "ExportFailed: Folder for export was not created: " + exportDir.getAbsolutePath());
            CustomAlertDialog.showByResources(activity, R.string.label_error, R.string.label_error_export_failed, UiAction.Undefined,
                    true, false, false);
            return;
        }
        String[] files = exportDir.list();
        if (files.length == 0) {
            SyncLogger.logErrorMessage("BaseActivity", "ExportFailed: No file was found in export folder: " + exportDir.getAbsolutePath());
            CustomAlertDialog.showByResources(activity, R.string.label_error, R.string.label_error_export_failed, UiAction.Undefined,
                    true, false, false);
            return;
        }

        // A single file goes out as ACTION_SEND with one stream; two or more go out as
        // ACTION_SEND_MULTIPLE.
        if (files.length == 1) {
            shareFile(folderName, files[0], mimeType);

        } else {
            shareMultipleFiles(folderName, files, mimeType);
        }
    }

    /**
     * Exports the app's data as CSV into a new folder. When the folder cannot be prepared, an
     * extra error line is logged on top of the one createExportFolder already wrote.
     */
    private void exportData() {
        String exportPath = FileHelper.getExportDir();
        String folderName = FileHelper.createExportName();
        if (!createExportFolder(exportPath, folderName)) {
            SyncLogger.logErrorMessage("Error", "Cannot create export folder");
            return;
        }

        // The progress dialog gets the same base path and folder name, plus UiAction.Export. The
        // Export case of handleActivityResult later reads a base path, folder name and MIME type
        // from the returned intent and shares them.
        exporter.exportCsv(new File(exportPath, folderName));

        ProgressbarDialog.start(activity, ProgressbarDialog.TransferType.Export,
            "text/csv", exportPath, folderName, UiAction.Export);
    }


    /**
     * Writes page images for the given session type, profile and optional start and end dates into
     * a new folder, then starts the same progress dialog as exportData. Null dates come from
     * handleActivityResult when no positive time was supplied.
     */
    private void exportSessions(boolean singleFile, Date start, Date end,
                                SessionType sessionType, long profileId) {
        String exportPath = FileHelper.getExportDir();
        String folderName = FileHelper.createExportName();
        if (!createExportFolder(exportPath, folderName)) {
            return;
        }

        exporter.exportPageImages(new File(exportPath, folderName), singleFile,start,end,sessionType,profileId);

        ProgressbarDialog.start(activity, ProgressbarDialog.TransferType.Export,
            "text/csv", exportPath, folderName, UiAction.Export);
    }

    /**
     * Writes a measurement graph for one profile, measurement type and number of years into a new
     * folder, then starts the progress dialog.
     */
    private void exportMeasurements(long profileId,
                                    MeasurementType measurementType, int numberYears) {
        String exportPath = FileHelper.getExportDir();
        String folderName = FileHelper.createExportName();
        if (!createExportFolder(exportPath, folderName)) {
            return;
        }

        exporter.exportMeasurementGraph(new File(exportPath, folderName), profileId, measurementType, numberYears);

        ProgressbarDialog.start(activity, ProgressbarDialog.TransferType.Export,
                "text/csv", exportPath, folderName, UiAction.Export);
    }

    /**
     * Builds one content URI per file name, in the order the folder listing returned them. The app
     * name is used as the subject and the export title as the chooser heading.
     */
    private void shareMultipleFiles(String folderName, String[] files, String mimeType) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String file: files) {
            Uri m = buildContentUri(folderName,file);
            uris.add(m);
        }

        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND_MULTIPLE);
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        send.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        send.setType(mimeType);

        activity.startActivity(Intent.createChooser(send, activity.getResources().getText(R.string.label_export_title)));
    }

    /**
     * Single-file form of shareMultipleFiles, with the URI placed directly in EXTRA_STREAM.
     */
    private void shareFile(String folderName, String fileName, String mimeType) {
        Uri m = buildContentUri(folderName, fileName);

        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_STREAM, m);

        send.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        send.setType(mimeType);

        activity.startActivity(Intent.createChooser(send, activity.getResources().getText(R.string.label_export_title)));
    }

    /**
     * Called from the header name click; it flips the state and reapplies visibility at once.
     */
    private void toggleNameExpanded() {
        nameExpanded = !nameExpanded;
        updateNameSection();
    }

    /**
     * The expand and collapse buttons are looked up on each call. Expanded hides the six menu
     * entries and the expand button, then shows collapse and the profile rows. Collapsed does the
     * reverse.
     */
    private void updateNameSection() {
        final View expand = activity.findViewById(R.id.Button_Expand_Name);
        final View collapse = activity.findViewById(R.id.Button_Collapse_Name);
        if (nameExpanded) {
            WidgetUtils.hideViews(exportItem, themeItem, optionsItem, shopItem, helpItem, aboutItem, expand);
            WidgetUtils.showViews(collapse);
            WidgetUtils.hideViews(expand);
            WidgetUtils.showViewList(profileItems);

        } else {
            WidgetUtils.showViews(exportItem, themeItem, optionsItem, shopItem, helpItem, aboutItem);
            WidgetUtils.hideViews(collapse);
            WidgetUtils.showViews(expand);
            WidgetUtils.hideViewList(profileItems);
        }
    }

    /**
     * Returns true only when the left drawer was open and has now been closed, so the caller can
     * tell whether the drawer consumed the action.
     */
    public boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return true;
        }
        return false;
    }

    /**
     * Dispatches on the request that produced the result. Cases not listed are ignored.
     */
    public void handleActivityResult(UiAction requestCode, ActivityEvent resultCode, Intent data) {
        switch (requestCode) {
            case Edit:
                // Any result from the profile editor triggers a reload, whatever the result code.
                DataHub.getInstance().notifyReload();
                break;

            case ConfigureExportGraph: {
                if (resultCode == ActivityEvent.Ok_Pressed) {
                    // Missing extras fall back to defaults: single file true, times -1. Times of
                    // zero or below become null dates, e.g. a missing StartTime gives -1 and so a
                    // null start.
                    boolean isSingleFile = data.getBooleanExtra("SingleFile", true);
                    long start = data.getLongExtra("StartTime", -1);
                    long end = data.getLongExtra("EndTime", -1);
                    Date startDate = start > 0 ? new Date(start) : null;
                    Date endDate = end > 0 ? new Date(end) : null;

                    // Without extras, the session type defaults to Nursing and the profile to the
                    // session manager's current profile.
                    SessionType sessionType = SessionType.fromOrdinal(data.getIntExtra("SessionType", SessionType.Nursing.ordinal()));
                    long profileId = data.getLongExtra("Profile", SessionManager.getInstance().getProfileId());
                    exportSessions(isSingleFile, startDate, endDate, sessionType, profileId);
                }
                break;
            }
            case ConfigureExportMeasurementGraph: {
                if (resultCode == ActivityEvent.Ok_Pressed) {
                    // Without extras, this uses 5 years and the Weight type. The stored type code
                    // is turned back into the enum with fromCode.
                    int numberYears = data.getIntExtra("NumberYears", 5);
                    int dataTypeId = data.getIntExtra("MeasurementType",
                            MeasurementType.Weight.getCode());
                    MeasurementType dataType = MeasurementType.fromCode(dataTypeId);

                    long profileId = data.getLongExtra("Profile", SessionManager.getInstance().getProfileId());
                    exportMeasurements(profileId, dataType, numberYears);
                }
                break;
            }
            // Data exports CSV directly, and MeasurementGraph opens the measurement graph setup.
            // Any other result code opens the session graph setup.
            case SelectExportType:
                if (resultCode == ActivityEvent.Data) {
                    exportData();

                } else if (resultCode == ActivityEvent.MeasurementGraph) {
                    ConfigureExportMeasurementGraphActivity.launch(activity, UiAction.ConfigureExportMeasurementGraph);

                } else {
                    ConfigureExportGraphActivity.launch(activity, UiAction.ConfigureExportGraph);
                }
                break;
            // The result code is not checked here, and the intent's path, folder and MIME type
            // extras are passed straight to sharing.
            case Export:
                shareExportedFiles(data.getStringExtra("BaseExportPath"),
                        data.getStringExtra("FolderName"),
                        data.getStringExtra("MimeType"));
                break;
        }
    }

    /**
     * Rebuilds the drawer body and header from scratch, so calling it again replaces earlier rows
     * instead of adding duplicates.
     */
    public void populateMenu() {
        // An empty listener makes the drawer layout clickable, so taps on its blank areas are
        // consumed by it instead of reaching views underneath.
        activity.findViewById(R.id.MenubarLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        final LinearLayout menuBodyLayout = (LinearLayout) activity.findViewById(R.id.MenuBodyLayout);
        // The body and the profile list are cleared together so that profileItems only ever holds
        // rows currently in the layout.
        menuBodyLayout.removeAllViews();
        profileItems.clear();
        exportItem = createIconTextItem(menuBodyLayout, R.attr.icon_action_export, R.string.label_export,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        ExportSelectionActivity.launch(activity, UiAction.SelectExportType);
                    }
                }
        );
        themeItem = createNotificationItem(menuBodyLayout, R.attr.icon_action_theme, R.string.label_night_mode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                // The local variable refers to the same activity as the field.
                final Activity activity = MenubarController.this.activity;
                NightModeSelectionActivity.launch(activity);
            }
        });
        optionsItem = createIconTextItem(menuBodyLayout, R.attr.icon_action_options, R.string.label_options, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                final Activity activity = MenubarController.this.activity;
                OptionSelectionActivity.start(activity);
            }
        });

        // The shop entry exists only for the OneTime license type; for any other type it is null.
        if (LicenseManager.getInstance().getLicenseType() == LicenseType.OneTime) {
            shopItem = createIconTextItem(menuBodyLayout, R.attr.icon_action_shop, R.string.label_shop,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.closeDrawer(Gravity.LEFT);
                            ShopActivity.launch(activity);
                        }
                    }
            );

        } else {
            shopItem = null;
        }
        helpItem = createIconTextItem(menuBodyLayout, R.attr.icon_action_email, R.string.label_help_and_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                HelpActivity.launch(activity);
            }
        });

        aboutItem = createIconTextItem(menuBodyLayout, R.attr.icon_action_about, R.string.label_about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);

                final Intent intent = new Intent(activity, AboutActivity.class);
                activity.startActivity(intent);
            }
        });

        // Profile rows come after the menu entries and all go into profileItems, so they appear
        // only while the name section is expanded.
        for (Picture p : DataHub.getInstance().getProfileStore().getProfiles()) {
            final View item = createProfileItem(menuBodyLayout, p.getName(), p);
            profileItems.add(item);
        }

        // The create-new-profile row comes last and is grouped with the profile rows.
        final View newProfileItem = createNewProfileItem(menuBodyLayout);
        profileItems.add(newProfileItem);

        // The header is replaced by a single inflated child. updateHeaderBackground later recolors
        // it through getChildAt(0).
        FrameLayout headerLayout = (FrameLayout) activity.findViewById(R.id.MenuHeaderLayout);
        headerLayout.removeAllViews();
        final View header = ThemeManager.getInstance().inflateLayout(R.layout.menu_header, headerLayout, false);
        header.setBackgroundColor(ThemeColors.getInstance().getAccentTextColor());
        headerLayout.addView(header);
        final Picture p = DataHub.getInstance().getCurrentProfile();
        // Name text and the expand toggle are set only when a current profile with a non-null name
        // exists. An empty name shows the set-name placeholder.
        if (p != null && p.getName() != null) {
            final TextView nameView = (TextView) activity.findViewById(R.id.NameView);
            if (p.getName().isEmpty()) {
                nameView.setText(R.string.label_set_name);

            } else {
                nameView.setText(p.getName());
            }
            activity.findViewById(R.id.NameLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNameExpanded();
                }
            });
        }

        // Shows the birthday and four age texts, computed from the birthday to the current time.
        if (p != null && p.getDate() != null) {
            final TextView birthdayView = (TextView) activity.findViewById(R.id.BirthdayView);
            birthdayView.setText(DateHelper.getInstance().formatDate(p.getDate()));

            final AgeFormatter ageFormatter = new AgeFormatter();
            final AgeDifference age = ageFormatter.computeAge(p.getDate(), new Date());
            String years = ageFormatter.formatDays(age, false);
            String monthsWeeksDays = ageFormatter.formatWeeksDays(age, false);
            String yearsMonthsDays = ageFormatter.formatMonthsWeeksDays(age, false);
            String yearsMonthsWeeks = ageFormatter.formatYearsMonthsDays(age, false);
            // an age text that repeats the one before it is left blank
            yearsMonthsWeeks = yearsMonthsWeeks.equals(yearsMonthsDays) ? "" : yearsMonthsWeeks;
            // Running the checks from the last text backwards compares each one with the previous
            // text before that one may be blanked. For example, if all four read "3 days", Age4,
            // Age3 and Age2 all become blank and only Age1 remains.
            yearsMonthsDays = yearsMonthsDays.equals(monthsWeeksDays) ? "" : yearsMonthsDays;
            monthsWeeksDays = monthsWeeksDays.equals(years) ? "" : monthsWeeksDays;

            ((TextView) activity.findViewById(R.id.Age1)).setText(years);
            ((TextView) activity.findViewById(R.id.Age2)).setText(monthsWeeksDays);
            ((TextView) activity.findViewById(R.id.Age3)).setText(yearsMonthsDays);
            ((TextView) activity.findViewById(R.id.Age4)).setText(yearsMonthsWeeks);
        }

        // The profile picture view is hidden when the profile has no bitmap and shown otherwise.
        // It is left unchanged when there is no current profile.
        if (p != null) {
            final Bitmap image = p.getBitmap();
            final ImageView imageView = activity.findViewById(R.id.Menu_ProfileImage);
            if (image == null) {
                imageView.setVisibility(View.GONE);

            } else {
                imageView.setImageBitmap(image);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        // Newly inflated rows start visible, so this applies the current nameExpanded state to
        // them. The theme label is then set on the new theme row.
        updateNameSection();
        updateThemeLabel();
    }

    /**
     * Refreshes the theme label first so it matches any setting changed while the drawer was
     * closed.
     */
    public void openDrawer() {
        updateThemeLabel();
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Relies on populateMenu having put the header as the first child of MenuHeaderLayout.
     */
    public void updateHeaderBackground() {
        FrameLayout headerLayout = (FrameLayout) activity.findViewById(R.id.MenuHeaderLayout);
        headerLayout.getChildAt(0).setBackgroundColor(ThemeColors.getInstance().getAccentTextColor());
    }

    /**
     * Maps the stored Theme setting to a label: THEME_TWO shows the day label, THEME_ONE the night
     * label, and any other value the automatic label. It draws the label into the theme row's
     * NotificationView with the secondary color.
     */
    public void updateThemeLabel() {
        final AppSettings settings = AppSettings.getInstance();
        final int theme = settings.getInt("Theme");
        final int text;
        if (theme == AppSettings.THEME_TWO) {
            text = R.string.label_day;

        } else if (theme == AppSettings.THEME_ONE) {
            text = R.string.label_night_mode_night;

        } else {
            text = R.string.label_night_mode_auto;
        }
        BackgroundDrawables.setBackgroundWithText(
                (TextView) themeItem.findViewById(R.id.NotificationView),
                ThemeColors.getInstance().getSecondaryColor(), text);
    }

    /**
     * Rebuilds the whole drawer, so profile, license and theme changes since the last build are
     * shown.
     */
    public void refresh() {
        populateMenu();
    }
}
