/*
 * Log helpers that tag each message with the caller's file, method and line, taken from the stack
 * trace of a fresh Throwable. isEnabled returns false, so debug, info and warn log nothing.
 */
package com.cloud.city.util;

import android.util.Log;

public class TraceLog {

    private static boolean isEnabled() {
        return false;
    }

    /**
     * lastFileName, lastMethodName and lastLineNumber are shared statics, written by captureCaller
     * and read right after it by the same log call.
     */
    private static String lastFileName;

    private static int lastLineNumber;

    private static String lastMethodName;

    private static void captureCaller(final StackTraceElement[] st) {
        // st[0] is the logging method itself and st[1] is its caller, so this works only when
        // called directly from debug, info or warn with their own trace.
        TraceLog.lastFileName = st[1].getFileName();
        TraceLog.lastMethodName = st[1].getMethodName();
        TraceLog.lastLineNumber = st[1].getLineNumber();
    }

    /**
     * Example output: "[onCreate:42]message"; the file name goes in the log tag, not in the text.
     */
    private static String formatMessage(final String message) {
        return new StringBuffer().append("[")
                .append(TraceLog.lastMethodName).append(":")
                .append(TraceLog.lastLineNumber).append("]")
                .append(message).toString();
    }

    public static void debug(final String message) {
        if (TraceLog.isEnabled()) {
            final Throwable th = new Throwable();
            TraceLog.captureCaller(th.getStackTrace());
            Log.d(TraceLog.lastFileName, TraceLog.formatMessage(message));
        }

    }

    public static void info(final String message) {
        if (TraceLog.isEnabled()) {
            final Throwable th = new Throwable();
            TraceLog.captureCaller(th.getStackTrace());
            Log.i(TraceLog.lastFileName, TraceLog.formatMessage(message));
        }

    }

    public static void warn(final String message) {
        if (TraceLog.isEnabled()) {
            final Throwable th = new Throwable();
            TraceLog.captureCaller(th.getStackTrace());
            Log.w(TraceLog.lastFileName, TraceLog.formatMessage(message));
        }

    }


}
