/*
 * Gathers the app version and the date of the active profile's first entry on a background thread,
 * then applies them as Firebase Analytics user properties on the main thread, but only when both
 * the app setting and the database allow analytics. If either one forbids it, the Firebase
 * instance is left null, so every later logEvent call is dropped silently. The days-online and
 * trial-status values cached during sendUserProperties go into the content of purchase events.
 * markNewUser has an effect only if it is called before the main-thread part of sendUserProperties
 * runs.
 */
package analytics;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import app.settings.AppSettings;

import app.license.Feature;
import app.license.LicenseManager;

import app.entry.Entry;
import app.entry.EntryCategory;

import app.format.DateHelper;
import app.format.SyncLogger;

import data.BackgroundTask;
import data.DatabaseRegistry;
import data.MainThreadRunnable;

import java.time.Duration;
import java.time.ZoneId;
import java.time.temporal.Temporal;
import java.util.Date;

public class AnalyticsTracker {

    /**
     * Assigned only on the main thread inside sendUserProperties, and cleared again when analytics
     * is disallowed; while it is null, logEventWithContent does nothing.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Read when the properties are applied; if true, a NewUser event is logged right after them.
     */
    private boolean newUserPending = false;
    /**
     * Stays "NotSet" until sendUserProperties runs with analytics allowed, after which purchase
     * events carry the cached value.
     */
    private String daysOnline = "NotSet";
    private String trialMode = "NotSet";

    public AnalyticsTracker(){
    }

    public void markNewUser(){
        newUserPending = true;
    }

    public void sendUserProperties(){
        new BackgroundTask(){

            @Override
            public void runTask() {

                // Both flags must be true; if either is false, collection is switched off below.
                final boolean useAnalytics = AppSettings.getInstance().getBoolean("UseGoogleAnalytics") && DatabaseRegistry.getInstance().getDatabase().isAnalyticsAllowed();
                final String version = getAppVersion();
                // The database query and the package lookup run here on the background thread,
                // before any work is posted to the main thread.
                final Date firstEntryDate = findFirstEntryDate();

                final String firstDate = firstEntryDate == null ? "Empty" : DateHelper.getInstance().formatDate(firstEntryDate);
                // Counts whole days from the first entry to now, truncated, so a first entry 10
                // days and 5 hours ago gives "10".
                final String onlineDays = firstEntryDate == null ? "0" : Long.toString(Duration.between(toLocalDateTime(firstEntryDate), toLocalDateTime(new Date())).toDays());

                final boolean releaseVersion = true;

                new MainThreadRunnable(){

                    @Override
                    public void run(){

                        // Collection is switched on or off before the early return, so a
                        // disallowed state is also passed to Firebase and not just skipped
                        // locally.
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getAppContext());
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(useAnalytics);
                        if(!useAnalytics){
                            mFirebaseAnalytics = null;
                            return;
                        }

                        SyncLogger.logDebug("Google Analytics Enabled: " + useAnalytics + " - " + onlineDays);
                        if(mFirebaseAnalytics == null){
                            return;
                        }

                        // Cached here so that later purchase events can report them.
                        daysOnline = onlineDays;
                        trialMode = LicenseManager.getInstance().getStatusText();

                        mFirebaseAnalytics.setUserProperty("nursing_version", version);
                        mFirebaseAnalytics.setUserProperty("nursing_app_name", MyApplication.getAppContext().getResources().getString(R.string.app_name));
                        mFirebaseAnalytics.setUserProperty("nursing_first_date", firstDate);
                        mFirebaseAnalytics.setUserProperty("nursing_release_version", Boolean.toString(releaseVersion));
                        // Combined value, for example "10 - " followed by the license status text.
                        mFirebaseAnalytics.setUserProperty("nursing_online_days", onlineDays + " - " + trialMode);

                        // Adds one "true" property per purchased feature, named by its product id;
                        // Undefined is skipped.
                        for(Feature feature :Feature.values()){
                            if(feature != Feature.Undefined && LicenseManager.getInstance().isPurchased(feature)){
                                mFirebaseAnalytics.setUserProperty(feature.getProductId(), "true");
                            }
                        }
                        mFirebaseAnalytics.setUserProperty("nursing_trial_mode", trialMode);

                        String purchases = LicenseManager.getInstance().getLicenseSummary();
                        mFirebaseAnalytics.setUserProperty("nursing_purchase_mode", purchases);
                        SyncLogger.logDebug("nursing_purchase_mode: " + " " + purchases);

                        // Runs after mFirebaseAnalytics has been set, because logEvent drops
                        // events while it is null.
                        if(newUserPending){
                            logEvent(NursingEvent.NewUser);
                        }
                    }
                }.postToMainThread();
            }

            // Uses the device's default zone, so day counts follow local wall-clock time.
            private Temporal toLocalDateTime(Date date) {
                return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
            }

            // Yields for example "1.2.3 (45)" from the version name and the long version code; it
            // keeps "VERSION NOT FOUND" if the lookup throws, and an empty string if the info is
            // null.
            private String getAppVersion() {
                String versionName = "VERSION NOT FOUND";
                try {
                    PackageInfo packageInfo = MyApplication.getAppContext().getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
                    versionName = packageInfo != null ? packageInfo.versionName + " (" + packageInfo.getLongVersionCode() + ")" : "";
                } catch (PackageManager.NameNotFoundException e) {
                }
                return versionName;
            }

            // Earliest entry of the active profile among the Food, Sleeping, Pumping and Event
            // categories; no entry or any exception gives null, which callers show as "Empty" and
            // "0".
            private Date findFirstEntryDate(){
                try{
                    Entry first = DatabaseRegistry.getInstance().getAggregator().getFirstEntry(DatabaseRegistry.getInstance().getDatabase().getActiveProfile(false).getEntryId(), new EntryCategory[]{EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Pumping, EntryCategory.Event});
                    if(first == null){
                        return null;
                    }
                    return first.getFirstTime();
                }
                catch(Exception exc){
                    // no date available, fall back to null
                }
                return null;
            }
        }.execute();
    }

    /**
     * Sends the event with empty content.
     */
    public void logEvent(NursingEvent event) {
        logEventWithContent(event, "");
    }

    public void logEventWithContent(NursingEvent event, String content) {

        if(mFirebaseAnalytics == null){
            return;
        }

        String contentValue = content;
        // For both purchase events the given content is ignored and replaced, for example "Online
        // 10 - TrialMode " followed by the status.
        if(event == NursingEvent.PurchaseOneTime || event == NursingEvent.PurchaseAbo){
            contentValue = "Online " + daysOnline + " - " + "TrialMode " + trialMode;
        }

        Bundle bundle = new Bundle();
        // The numeric id goes in as ITEM_ID, and the key serves as both ITEM_NAME and the Firebase
        // event name.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event.getId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event.getKey());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Text");
        bundle.putString("content", contentValue);

        mFirebaseAnalytics.logEvent(event.getKey(), bundle);

        // Each event that is actually sent is also written to the database message log.
        DatabaseRegistry.getInstance().getDatabase().logMessage("Analytics - " + event.getKey());
    }
}
