/*
 * Static logging entry points that write lines to the app database's log and forward selected
 * events to an AnalyticsTracker. Two settings, the sync log threshold and the debug flag, are read
 * on first use and cached in static fields. setLogLevel and setDebugEnabled overwrite those caches
 * directly. Several writers catch and drop exceptions, so a failing log call does not reach their
 * caller.
 */
package app.format;

import analytics.AnalyticsTracker;
import analytics.NursingEvent;
import app.settings.AppSettings;
import data.DatabaseRegistry;
import fensano.application.nursing.MyApplication;

public class SyncLogger {
    private static final AnalyticsTracker logStore = new AnalyticsTracker();
    private static Boolean debugEnabled = null;
    private static AlertLevel logLevel = AlertLevel.UNDEFINED;

    public static void logPlaceholder(String placeholder){
    }

    /**
     * The threshold is read from settings while it is still UNDEFINED. A message is queued only
     * when its level value is at or above the threshold, so with a threshold of 2 a level-1
     * message is not queued. Every message, queued or not, also goes to logDebug with a "SyncLog:
     * " prefix.
     */
    public static void logSync(String text, AlertLevel level) {
        if (logLevel == AlertLevel.UNDEFINED) {
            logLevel = AlertLevel.fromValue(AppSettings.getInstance().getInt("SyncLogLevel"));
        }
        if (level.getValue() >= logLevel.getValue()) {
            DatabaseRegistry.getInstance().getDatabase().queueLog(text);
        }
        logDebug("SyncLog: " + text);
    }

    public static void logEvent(NursingEvent key) {
        logEventWithDetail(key, "");
    }

    /**
     * Logs "key-content" to the database; logEvent passes empty content, which leaves a trailing
     * dash.
     */
    public static void logEventWithDetail(NursingEvent key, String content){
        logStore.logEventWithContent(key, content);
        DatabaseRegistry.getInstance().getDatabase().logMessage(key.getKey() + "-" + content);
    }

    public static void logWithClass(Object caller, String content){
        if (MyApplication.getAppContext() == null) {
            return;
        }
        try {
            logDebug(caller.getClass().getSimpleName() + "=>" + content);
        } catch(Exception ex){}
    }

    /**
     * The setting is read only on the first call; later changes reach this flag only through
     * setDebugEnabled.
     */
    public static void logDebug(String string) {
        if (debugEnabled == null) {
            debugEnabled = AppSettings.getInstance().getBoolean("EnableDebugLog");
        }
        if (debugEnabled) {
            DatabaseRegistry.getInstance().getDatabase().logMessage(string);
        }
    }

    public static void logTrace(String string) {
    }

    public static void logInfo(String string) {
        try {
            if (MyApplication.getAppContext() == null) {
                return;
            }
            DatabaseRegistry.getInstance().getDatabase().logMessage(string);
        } catch (Exception ex) {
        }
    }

    public static void logChannel(Object caller, String string){
        String cls = caller.getClass() + "";
        logDebug(cls + " NotificationChannel: "+string);
    }

    public static void clearLogs() {
        logStore.sendUserProperties();
    }

    public static void setDebugEnabled(boolean debugEnabledInput) {
        debugEnabled = debugEnabledInput;
    }

    public static void setLogLevel(int level) {
        logLevel = AlertLevel.fromValue(level);
    }

    /**
     * Builds "message: message, Exception: <ex>, Message: <text>,\nCallstack: <trace>", so the
     * message appears twice. The localized message is used first, and getMessage is used when that
     * is null or empty. With a null exception the text part stays empty and the exception prints
     * as "null".
     */
    public static void logException(String message, Exception ex){
        try {
            String exceptionMsg = "";
            if (ex!= null) {
                exceptionMsg = ex.getLocalizedMessage();
            }
            if (ex!=null && (exceptionMsg==null || exceptionMsg.length() == 0)) {
                exceptionMsg = ex.getMessage();
            }

            String exceptionStacktrace ="" ;
            exceptionStacktrace += (message + ", Exception: " + ex);
            exceptionStacktrace += (", Message: " + exceptionMsg + ",\nCallstack: ");
            exceptionStacktrace += ExceptionHelper.getStackTraceString(ex);
            DatabaseRegistry.getInstance().getDatabase().logMessage(message + ": " + exceptionStacktrace);
        } catch (Exception e) {}
    }
    /**
     * Null arguments become the text "null", so both the database line and the analytics Error
     * event read "null: null" rather than failing.
     */
    public static void logErrorMessage(String identifier, String error) {
        if (identifier == null) {
            identifier = "null";
        }

        if (error == null) {
            error = "null";
        }

        try {
            DatabaseRegistry.getInstance().getDatabase().logMessage(identifier + ": " + error);
            logStore.logEventWithContent(NursingEvent.Error, identifier + ": " + error);
        } catch (Exception ex) {
        }
    }

    public static void logExceptionWithTag(String tag, String message, Exception ex){
        try {
            logException(tag+ " - "+ message, ex);
        } catch (Exception exinner) {
        }
    }

    public static void flushLogs() {
        logStore.markNewUser();
    }
}
