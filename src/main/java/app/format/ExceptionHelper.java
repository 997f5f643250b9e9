/*
 * Turns exceptions into log text, either as the full stack trace in a string or by handing the
 * exception to SyncLogger under this class's tag.
 */
package app.format;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exceptions as text for the logs.
 */
public class ExceptionHelper {

    public static String getStackTraceString(Exception exception) {
        // Null gives empty text instead of an exception.
        if (exception == null) return "";
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void logException(Exception exception) {
        SyncLogger.logException("ExceptionHelper", exception);
    }
}
