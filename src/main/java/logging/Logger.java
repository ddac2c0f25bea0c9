/*
 * Static logging front end: every method passes its message through format and writes it to
 * logcat, the methods differing only in level. exception and logException also pass the throwable,
 * so its stack trace is logged.
 */
package logging;

import android.util.Log;

/**
 * The app's one logger (its callers also named it log.Logger and sr.Logger): messages are
 * String.format patterns, written to logcat under one tag.
 */
public final class Logger {
    private static final String TAG = "Zenlato";

    private Logger() {
    }

    /**
     * A null message logs as "null". With no args the message is left alone, so "100%" logs as is.
     * A pattern that fails, such as "%d" with "x", falls back to "%d [x]".
     */
    private static String format(String message, Object... args) {
        if (message == null) return "null";
        if (args == null || args.length == 0) return message;
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message + " " + java.util.Arrays.toString(args);
        }
    }

    /**
     * Aliases: log, debug and d write debug; print writes verbose; info and i write info; warn and
     * w write warnings; error and e write errors.
     */
    public static void log(String message, Object... args) { Log.d(TAG, format(message, args)); }
    public static void debug(String message, Object... args) { Log.d(TAG, format(message, args)); }
    public static void d(String message, Object... args) { Log.d(TAG, format(message, args)); }
    public static void print(String message, Object... args) { Log.v(TAG, format(message, args)); }
    public static void info(String message, Object... args) { Log.i(TAG, format(message, args)); }
    public static void i(String message, Object... args) { Log.i(TAG, format(message, args)); }
    public static void warn(String message, Object... args) { Log.w(TAG, format(message, args)); }
    public static void w(String message, Object... args) { Log.w(TAG, format(message, args)); }
    public static void error(String message, Object... args) { Log.e(TAG, format(message, args)); }
    public static void e(String message, Object... args) { Log.e(TAG, format(message, args)); }
    public static void exception(Throwable t, String message, Object... args) { Log.e(TAG, format(message, args), t); }
    public static void logException(Throwable t, String message, Object... args) { Log.e(TAG, format(message, args), t); }
}
