/*
 * Each call joins its arguments into one line, writes it to Logcat under a single tag at the
 * call's priority, and appends it to a list capped at MAX_LINES. getLines copies that list out
 * under the same lock that guards the appending.
 */
package com.valdelix.baselibrary.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Writes the joined arguments to Logcat and keeps the newest lines for the log list. i and print
 * only while logging is on; e always.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    private static final int MAX_LINES = 300;

    private static final LinkedList<String> lines = new LinkedList<>();
    private static boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void i(Object... args) {
        if (showLog) {
            keep(Log.INFO, args);
        }
    }

    public static void print(Object... args) {
        if (showLog) {
            keep(Log.DEBUG, args);
        }
    }

    public static void e(Object... args) {
        keep(Log.ERROR, args);
    }

    public static List<String> getLines() {
        synchronized (lines) {
            // Returns a copy, so the caller can read it while other threads keep logging.
            return new ArrayList<>(lines);
        }
    }

    private static void keep(int priority, Object... args) {
        StringBuilder line = new StringBuilder();
        for (Object arg : args) {
            // Arguments are separated by single spaces and a null prints as "null"; e.g. ("speed",
            // 3, null) gives "speed 3 null".
            line.append(line.length() > 0 ? " " : "").append(arg);
        }
        Log.println(priority, TAG, line.toString());
        synchronized (lines) {
            lines.add(line.toString());
            // Drops the oldest line once the 301st arrives, keeping the newest 300.
            if (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
        }
    }
}
