/*
 * Builds Android log tags from a fixed prefix and a class name, and writes messages to the Android
 * log only when the tag's level is loggable. The warning and error helpers pass their level to
 * log, which joins the message objects and an optional stack trace into one string.
 */
package in.renlania.radioverse.f;

import android.util.Log;

public class RadioLog {

    private static final String PREFIX = "radiostream";
    private static final int MAX_TAG_LENGTH = 23;
    private static final int PREFIX_LENGTH = PREFIX.length();

    public static String tagFor(Class clazz) {
        return tagFor(clazz.getSimpleName());
    }

    public static String tagFor(String className) {
        // The prefix is 11 characters, so names longer than 12 are cut to 11:
        // "StationListActivity" becomes "radiostreamStationList", 22 characters, within the
        // 23-character limit.
        if (className.length() > MAX_TAG_LENGTH - PREFIX_LENGTH) {
            className = className.substring(0, MAX_TAG_LENGTH - PREFIX_LENGTH - 1);
            return PREFIX + className;
        }

        return PREFIX + className;
    }

    public static void log(String tag, int logLevel, Throwable throwable, Object... messages) {
        if (Log.isLoggable(tag, logLevel)) {
            String message;

            // A single message with no throwable is logged through its toString alone, skipping
            // the builder.
            if (throwable != null || messages == null || messages.length != 1) {
                StringBuilder stringBuilder = new StringBuilder();

                if (messages != null) {
                    for (Object o : messages) {
                        stringBuilder.append(o);
                    }
                }

                if (throwable != null) {
                    stringBuilder.append("\n");
                    stringBuilder
                        .append(Log.getStackTraceString(throwable));
                }

                message = stringBuilder.toString();
            } else {
                message = messages[0].toString();
            }

            Log.println(logLevel, tag, message);
        }
    }

    public static void logDebug(String tag, Object... messages) {
    }

    public static void logWarning(String tag, Object... messages) {
        log(tag, Log.WARN, null, messages);
    }

    public static void logError(String tag, Object... messages) {
        log(tag, Log.ERROR, null, messages);
    }

    public static void logErrorWithThrowable(String tag, Throwable throwable, Object... messages) {
        log(tag, Log.ERROR, throwable, messages);
    }
}
