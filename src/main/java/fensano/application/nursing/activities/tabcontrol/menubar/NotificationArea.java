/*
 * Shows a set of hint panels above the app's content and manages sync while the view is attached
 * to a window. On attach it tries the storage-permission, translation and review panels in that
 * order, stopping at the first method that reports it showed its panel. It then starts the sync
 * writer and refreshes the Drive panel, which is handled apart from the other three. Each hint
 * reads a flag from AppSettings, and its buttons clear that flag or store a later time, so a
 * dismissed hint stays hidden on later attaches. Detaching stops sync, and setActivity supplies
 * the Activity used to launch links, the Drive consent screen and the permission check.
 */
package fensano.application.nursing.activities.tabcontrol.menubar;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import fensano.application.nursing.R;

import app.settings.AppSettings;

import app.device.DriveSyncHelper;

import app.sync2.SyncWriterThread;

import app.sync2.SyncHandler;

import app.data.tracking.SyncDatabase;

import app.format.SyncLogger;

import app.icon.ThemeManager;

import data.DatabaseRegistry;

import permission.PermissionChecker;

import ui.ActivityEvent;

import ui.LanguageManager;

import ui.UiAction;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Notification area showing hints about Drive sync, translation, app review and the storage permission.
 */
public class NotificationArea extends FrameLayout {
    /**
     * Shared translation helper. A null instance makes showLanguagePart report that nothing was
     * shown.
     */
    private LanguageManager translator = LanguageManager.getInstance(AppSettings.getInstance());
    /**
     * Host activity, null until setActivity is called. It launches the review and translation
     * links, whose buttons skip the launch while it is null. It also starts the Drive recovery
     * intent and is passed to the storage-permission check.
     */
    private Activity activity = null;

    public NotificationArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is added in the constructor because every other method finds its panels with
        // findViewById on this view.
        addInflatedView();
    }

    private void addInflatedView() {
        ThemeManager themeManager = ThemeManager.getInstance();
        // The layout is inflated without attaching and then added explicitly, so it becomes a
        // child of this frame.
        View view = themeManager.inflateLayout(R.layout.page_base_notification_area, this, false);
        addView(view);
    }

    /**
     * Shows the Drive panel only while the network is available and either the sync settings
     * contradict each other or an earlier Drive call left the authentication error flag set. For
     * contradictory settings, sync is switched off at once and only an OK button is offered. For
     * an authentication error, the user can stop syncing or reconnect.
     */
    private void updateDrivePart() {
        final View connectDrivePart = findViewById(R.id.ConnectDrivePart);
        boolean currentAuthPending = AppSettings.getInstance().getBoolean(AppSettings.ERROR_AUTH_KEY);
        String accountName = AppSettings.getInstance().getString("SyncAccountName");
        boolean accountNamePresent = accountName != null && !accountName.isEmpty();
        boolean syncEnabled = AppSettings.getInstance().getBoolean(AppSettings.SYNC_ENABLED);

        // sync enabled without an account, or an account without sync enabled
        boolean inconsistentState = !((syncEnabled || !accountNamePresent)
                && (!syncEnabled || accountNamePresent));
        // inconsistentState is true exactly when only one of syncEnabled and accountNamePresent
        // holds. Sync enabled with an empty name gives true && false, which is negated to true.
        // Both true or both false gives false. Either the mismatch or a pending auth error keeps
        // the panel, but no network hides it regardless.
        if ((!inconsistentState && !currentAuthPending) || !DriveSyncHelper.isNetworkAvailable()) {
            connectDrivePart.setVisibility(GONE);
            return;
        } else {
            connectDrivePart.setVisibility(VISIBLE);
        }
        final View button1 = connectDrivePart.findViewById(R.id.Button_Stop_Syncing);
        final View button2 = connectDrivePart.findViewById(R.id.Button_Connect_Again);
        final View button3 = connectDrivePart.findViewById(R.id.Drive_OK);

        if (inconsistentState) {
            button1.setVisibility(GONE);
            button2.setVisibility(GONE);
            button3.setVisibility(VISIBLE);
            // The second argument carries the observed setting and account name as the reason for
            // switching sync off.
            SyncDatabase.getInstance().setSyncEnabled(false, "InvalidSyncState: " + syncEnabled + " - " + accountName);
        } else if (currentAuthPending) {
            button1.setVisibility(VISIBLE);
            button2.setVisibility(VISIBLE);
            button3.setVisibility(GONE);
        }

        // Listeners are set on every call whichever case applied, replacing those from a previous
        // call. The OK button only hides the panel.
        button3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                connectDrivePart.setVisibility(GONE);
            }
        });


        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop syncing switches sync off and clears the auth-error flag before hiding the
                // panel.
                SyncDatabase.getInstance().setSyncEnabled(false, "DriveAuth: StopSyncButtonPressed");
                AppSettings.getInstance().setBoolean(AppSettings.ERROR_AUTH_KEY, false, false);
                connectDrivePart.setVisibility(GONE);
            }
        });
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the reconnect starts, so a refresh during the attempt
                // does not show the same error again.
                AppSettings.getInstance().setBoolean(AppSettings.ERROR_AUTH_KEY, false, false);
                // connectToDrive runs on a new thread, and the panel is hidden at once without
                // waiting for it. If Drive needs user consent, the exception's intent is started
                // with the UserRecoveryExceptionConnect ordinal as request code, which
                // onActivityResult matches.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SyncHandler syncHandler = new SyncHandler();
                        try {
                            syncHandler.connectToDrive();
                        } catch (UserRecoverableAuthIOException e) {
                            activity.startActivityForResult(e.getIntent(), UiAction.UserRecoveryExceptionConnect.ordinal());
                        }
                    }
                }).start();
                connectDrivePart.setVisibility(GONE);
            }
        });
    }

    /**
     * Offers help with translation when the ShowLanguage flag is set, the database holds at least
     * 20 entries and the translator enables the default locale's language. Returns true only when
     * the panel was made visible. With the flag off it hides the panel, but the other early
     * returns leave its visibility as the layout set it.
     */
    private boolean showLanguagePart() {
        if (this.translator == null) {
            return false;
        }
        if (!AppSettings.getInstance().getBoolean("ShowLanguage")) {
            View languagePart = findViewById(R.id.ShowLanguagePart);
            languagePart.setVisibility(GONE);
            return false;
        } else {
            if (DatabaseRegistry.getInstance().getDatabase().getEntryCount() < 20) {
                return false;
            }
            String languageCode = Locale.getDefault().getLanguage();
            if (!this.translator.isLanguageEnabled(languageCode)) {
                return false;
            }

            final View languagePart = findViewById(R.id.ShowLanguagePart);
            languagePart.setVisibility(VISIBLE);
            TextView languageText = (TextView) findViewById(R.id.LanguageText);
            String language = this.translator.getLanguageName(languageCode);
            String text = getResources().getString(R.string.label_translate);
            // The {Language} placeholder in the resource text is replaced by the translator's name
            // for the language code.
            languageText.setText(text.replace("{Language}", language));
            View button = findViewById(R.id.Language_Button_No);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both answers clear ShowLanguage, so the offer is made only until the user
                    // answers once.
                    AppSettings.getInstance().setBoolean("ShowLanguage", false, false);
                    languagePart.setVisibility(GONE);
                }
            });
            button = findViewById(R.id.Language_Button_Yes);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.getInstance().setBoolean("ShowLanguage", false, false);
                    languagePart.setVisibility(GONE);
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The link comes from getLocalizedName for the same language code and is
                        // opened with ACTION_VIEW. If no app can handle it, the exception is
                        // swallowed and the flag stays cleared.
                        String link = NotificationArea.this.translator.getLocalizedName(languageCode);
                        i.setData(Uri.parse(link));
                        if (NotificationArea.this.activity != null) {
                            NotificationArea.this.activity.startActivity(i);
                        }
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        // no app available to open the link
                    }
                }
            });
            return true;
        }
    }

    /**
     * Decides the review prompt from ShowReviewPart and ReviewNextRemember. A negative stored time
     * means no reminder was scheduled, and then the prompt needs at least 300 entries. Otherwise
     * it waits until the stored time has passed. Unlike the other two hints, it hides its panel
     * whenever it returns false.
     */
    private boolean showReviewPart() {
        final View reviewPart = findViewById(R.id.ReviewPart);
        boolean currentShowReviewPart = AppSettings.getInstance().getBoolean("ShowReviewPart");
        if (currentShowReviewPart) {
            long reviewNextTime = AppSettings.getInstance().getLong("ReviewNextRemember");
            if (reviewNextTime < 0) {
                int entryCount = DatabaseRegistry.getInstance().getDatabase().getEntryCount();
                SyncLogger.logDebug("entryCount = " + entryCount);
                if (entryCount < 300) {
                    currentShowReviewPart = false;
                }
            } else {
                Date reviewNext = new Date(reviewNextTime);
                if (reviewNext.after(new Date())) {
                    currentShowReviewPart = false;
                }
            }
        }
        if (currentShowReviewPart) {
            reviewPart.setVisibility(VISIBLE);
            findViewById(R.id.Button_Remember_Later).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remind later stores the time seven days from now in epoch milliseconds.
                    // Pressed at time T, the prompt stays hidden on every attach until T plus
                    // 604,800,000 ms.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_YEAR, 7);
                    AppSettings.getInstance().setLong("ReviewNextRemember", c.getTime().getTime(), false);
                    reviewPart.setVisibility(GONE);
                }
            });
            findViewById(R.id.Button_Remember_No).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No clears ShowReviewPart, which every later call checks first.
                    AppSettings.getInstance().setBoolean("ShowReviewPart", false, false);
                    reviewPart.setVisibility(GONE);
                }
            });
            findViewById(R.id.Button_Review).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the store page is skipped without an activity, but the flag is
                    // cleared either way.
                    if (activity != null) {
                        NotificationArea.this.activity.startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse("market://details?id=fensano.application.nursing")));
                    }
                    AppSettings.getInstance().setBoolean("ShowReviewPart", false, false);
                    reviewPart.setVisibility(GONE);
                }
            });
            return true;
        } else {
            reviewPart.setVisibility(GONE);
            return false;
        }
    }

    /**
     * Asks about the storage permission only below Android 11 (API level R), while ShowSDRightPart
     * is set and the database holds at least 20 entries. When the permission is already granted,
     * the flag is cleared so the check is skipped on later attaches. Both buttons likewise clear
     * the flag and hide the panel.
     */
    private boolean showSdCardPart() {

        boolean showSdCard = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
        showSdCard = showSdCard && AppSettings.getInstance().getBoolean("ShowSDRightPart");
        if (!showSdCard) {
            View sdCardPart = findViewById(R.id.ShowSDRightPart);
            sdCardPart.setVisibility(GONE);
            return false;
        } else {
            if (DatabaseRegistry.getInstance().getDatabase().getEntryCount() < 20) {
                return false;
            }
            PermissionChecker permissionChecker = new PermissionChecker();

            if (permissionChecker.hasPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AppSettings.getInstance().setBoolean("ShowSDRightPart", false, false);
                return false;
            } else {
                final View sdCardPart = findViewById(R.id.ShowSDRightPart);
                sdCardPart.setVisibility(VISIBLE);
                View button = findViewById(R.id.Button_No);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettings.getInstance().setBoolean("ShowSDRightPart", false, false);
                        sdCardPart.setVisibility(GONE);

                    }
                });
                button = findViewById(R.id.Button_Yes);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettings.getInstance().setBoolean("ShowSDRightPart", false, false);
                        sdCardPart.setVisibility(GONE);
                    }
                });
                return true;
            }
        }
    }

    /**
     * Handles the return from the Drive consent screen launched by the reconnect button. It clears
     * the auth-error flag, starts sync and refreshes the Drive panel.
     */
    public void onActivityResult(UiAction action, ActivityEvent event, Intent intent) {
        if (action == UiAction.UserRecoveryExceptionConnect) {
            AppSettings.getInstance().setBoolean(AppSettings.ERROR_AUTH_KEY, false, false);
            SyncWriterThread.startSync("ConnectedAgain");
            updateDrivePart();
        }
    }

    public void onPermissionsResult(UiAction action, String permissions[], int[] grantResults) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The chain stops at the first hint that reports itself shown, so the storage hint
        // outranks translation, which outranks review.
        boolean showedSomething = showSdCardPart();
        if (!showedSomething) {
            showedSomething = showLanguagePart();
        }
        if (!showedSomething) {
            showReviewPart();
        }

        // Sync is started on every attach, paired with the stop in onDetachedFromWindow.
        SyncWriterThread.startSync("ButtonBaseActivity: onResume");
        updateDrivePart();
    }

    @Override
    protected void onDetachedFromWindow() {
        SyncWriterThread.stopSync(false, "ButtonBaseActivity: onPause");
        super.onDetachedFromWindow();
    }

    /**
     * Must be called before the hint buttons are used to launch anything, because the field starts
     * out null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
