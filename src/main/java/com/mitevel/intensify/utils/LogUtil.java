/*
 * Logs messages to Logcat in debug builds and, in every build, appends each one as an HTML table
 * row to log.html in the app's file storage. The four public methods differ only in how they build
 * the output text, and each then runs the same level switch and calls addLogToFile. Levels 1–4
 * choose the Logcat method, the label and the row color; any other value skips Logcat and is
 * written to the file as WARN on a black row. The file is deleted and started again once it grows
 * past 5,000,000 bytes.
 */
package com.mitevel.intensify.utils;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.mitevel.intensify.BuildConfig;
import com.mitevel.intensify.R;
import com.mitevel.intensify.managers.FileManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    public static final int ERROR = 1;
    public static final int DEBUG = 2;
    public static final int VERBOSE = 3;
    public static final int INFO = 4;

    private static LogUtil instance;
    /**
     * Built when each instance is constructed, from the static context; getInstance assigns that
     * context before its first construction, so the path can use it.
     */
    private String logFilePath = FileManager.getFileStoragePath(context) + "/log.html";
    private static Context context;

    /**
     * Each call builds and returns a new instance, while the passed context is kept only on the
     * first call.
     */
    public static LogUtil getInstance(Context con) {
        if (instance == null) {
            context = con;
        }
        return instance = new LogUtil();
    }


    public void add(int logType, String tag, String message, Exception ex) {
        String output = "";
        // A null message leaves the output empty even when an exception is given; "Load failed"
        // with an exception message of "timeout" gives "Load failed -> timeout".
        if (message != null) {
            if (ex == null)
                output = message;
            else if (ex.getMessage() != null)
                output = message + " -> " + ex.getMessage();
            else if (ex.toString() != null)
                output = message + " -> " + ex.toString();
        }
        // Logcat output happens only in debug builds, but the file line below is written in every
        // build.
        if (BuildConfig.DEBUG) {
            switch (logType) {
                case ERROR:
                    Log.e(tag, output);
                    break;
                case DEBUG:
                    Log.d(tag, output);
                    break;
                case VERBOSE:
                    Log.v(tag, output);
                    break;
                case INFO:
                    Log.i(tag, output);
                    break;
            }
        }
        addLogToFile(logType, tag, output);
    }

    public void addServerStatusCode(int logType, String tag, String message, int statusCode) {
        // The status code overrides the given level: 500 or 503 forces ERROR and 200 forces
        // VERBOSE, while 404 with DEBUG stays DEBUG and gives "Fetch -> 404".
        if (statusCode == 500 || statusCode == 503)
            logType = LogUtil.ERROR;
        if (statusCode == 200)
            logType = LogUtil.VERBOSE;
        String output = message + " -> " + String.valueOf(statusCode);
        if (BuildConfig.DEBUG) {
            switch (logType) {
                case ERROR:
                    Log.e(tag, output);
                    break;
                case DEBUG:
                    Log.d(tag, output);
                    break;
                case VERBOSE:
                    Log.v(tag, output);
                    break;
                case INFO:
                    Log.i(tag, output);
                    break;
            }
        }
        addLogToFile(logType, tag, output);
    }

    public void addJsonSyntaxError(int logType, String tag, String message, String syntaxExceptionMessage) {
        // Plain concatenation, so a null argument shows up as the text "null" in the output.
        String output = message + " ->>>>>>>>>>> " + syntaxExceptionMessage;
        if (BuildConfig.DEBUG) {
            switch (logType) {
                case ERROR:
                    Log.e(tag, output);
                    break;
                case DEBUG:
                    Log.d(tag, output);
                    break;
                case VERBOSE:
                    Log.v(tag, output);
                    break;
                case INFO:
                    Log.i(tag, output);
                    break;
            }
        }
        addLogToFile(logType, tag, output);
    }

    public void addRequestInfo(int logType, String tag, String message, String requestInfo) {
        String output = message + " ->>>>>>>>>>> " + requestInfo;
        if (BuildConfig.DEBUG) {
            switch (logType) {
                case ERROR:
                    Log.e(tag, output);
                    break;
                case DEBUG:
                    Log.d(tag, output);
                    break;
                case VERBOSE:
                    Log.v(tag, output);
                    break;
                case INFO:
                    Log.i(tag, output);
                    break;
            }
        }
        addLogToFile(logType, tag, output);
    }

    public void addOutOfMemory(int logType, String tag, String message, OutOfMemoryError outOfMemoryError) {
        String output = "";
        // Same rules as add: a null message yields empty output, and the error adds its message,
        // or its toString when that message is null.
        if (message != null) {
            if (outOfMemoryError == null)
                output = message;
            else if (outOfMemoryError.getMessage() != null)
                output = message + " -> " + outOfMemoryError.getMessage();
            else if (outOfMemoryError.toString() != null)
                output = message + " -> " + outOfMemoryError.toString();
        }
        if (BuildConfig.DEBUG) {
            switch (logType) {
                case ERROR:
                    Log.e(tag, output);
                    break;
                case DEBUG:
                    Log.d(tag, output);
                    break;
                case VERBOSE:
                    Log.v(tag, output);
                    break;
                case INFO:
                    Log.i(tag, output);
                    break;
            }
        }
        addLogToFile(logType, tag, output);
    }

    private void addLogToFile(int logType, String tag, String message) {
        String logString = "";
        switch (logType) {
            case ERROR:
                logString = "ERROR";
                break;
            case DEBUG:
                logString = "DEBUG";
                break;
            case VERBOSE:
                logString = "VERBOSE";
                break;
            case INFO:
                logString = "INFO";
                break;
            default:
                logString = "WARN";
                break;
        }
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        // Each entry is its own one-row table. The id attribute holds Date.toString, and the
        // visible time is cut to the minute.
        String formatted = "<table> <tr " + "bgcolor=\"" + getLevelColor(logType) + "\">\n"
                + "<td id=\"" + date + "\">" + df.format(date) + "</td>\n"
                + "<td title=\"Level\">" + "" + logString + "</font></td>\n"
                + "<td title=\"TAG\">" + tag + "</td>\n"
                + "<td title=\"Message\">" + message + "</td>\n"
                + "</tr></table>";

        File logFile = new File(logFilePath);

        boolean exist = logFile.exists();
        // Past 5,000,000 bytes, the file is removed and recreated empty, which loses every earlier
        // entry.
        if (exist && logFile.length() > 5000000L) {
            logFile.delete();
            exist = false;
        }
        if (!exist) {
            try {
                // If creation fails, exist stays false and this entry is dropped; IOExceptions are
                // only printed.
                exist = logFile.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (exist) {
            try {
                // Opened in append mode, so each call adds one line after the earlier entries.
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                buf.append(formatted);
                buf.newLine();
                buf.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getLevelColor(int level) {
        switch (level) {
            case ERROR:
                // The ARGB color becomes hex with the first two digits cut off, dropping alpha for
                // bgcolor: 0xFFFF0000 gives "ffff0000", then "ff0000".
                return Integer.toHexString(ContextCompat.getColor(context, R.color.order_log_red_error)).substring(2);

            case DEBUG:
                return Integer.toHexString(ContextCompat.getColor(context, R.color.order_log_orange_error)).substring(2);

            case VERBOSE:
                return Integer.toHexString(ContextCompat.getColor(context, R.color.order_log_green_error)).substring(2);

            case INFO:
                // INFO uses the same green as VERBOSE, so these two levels differ in the file only
                // by their label.
                return Integer.toHexString(ContextCompat.getColor(context, R.color.order_log_green_error)).substring(2);

            default:
                return Integer.toHexString(ContextCompat.getColor(context, R.color.black)).substring(2);
        }
    }
}
