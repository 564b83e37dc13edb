/*
 * Static logger shared across the SDK. The public methods map to levels 1 to 4 and all go through
 * print. print drops a message when logging is off or the level is below the minimum, writes it to
 * logcat, and appends it to a file when file output is on and a path is set. print is
 * synchronized, so lines from concurrent callers are written one at a time.
 */
package com.iqiyi.qilin.trans.common;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * SDK日志：级别 0-4，开启时打印不低于当前级别的日志，写文件开启时同时追加到日志文件
 */
public class Logger {
    private static final int DEBUG = 1;
    private static final int INFO = 2;
    private static final int WARN = 3;
    private static final int ERROR = 4;

    /**
     * A message passes only if its level is at least this value; the default of 0 lets every level
     * through.
     */
    private static int level = 0;
    /**
     * Logging is off by default, so nothing is printed until setEnabled(true) is called.
     */
    private static boolean enabled = false;
    private static String tag = "QiLinTrans";
    private static String logFilePath = "";
    private static boolean writeFile = false;

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setTag(String tagName) {
        tag = tagName;
    }

    public static void setLogFilePath(String path) {
        logFilePath = path;
    }

    public static String getLogFilePath() {
        return logFilePath;
    }

    public static void setWriteFile(boolean write) {
        writeFile = write;
    }

    public static void debug(String msg) {
        print(DEBUG, msg, null);
    }

    public static void info(String msg) {
        print(INFO, msg, null);
    }

    public static void warn(String msg) {
        print(WARN, msg, null);
    }

    public static void warn(String msg, Throwable t) {
        print(WARN, msg, t);
    }

    public static void error(String msg) {
        print(ERROR, msg, null);
    }

    public static void error(String msg, Throwable t) {
        print(ERROR, msg, t);
    }

    private static synchronized void print(int msgLevel, String msg, Throwable t) {
        if (!enabled || msgLevel < level) {
            return;
        }
        // A throwable's stack trace is appended to the message after a space.
        String line = t == null ? msg : msg + " " + Log.getStackTraceString(t);
        // Adding 2 maps levels 1 to 4 onto the android.util.Log priorities DEBUG (3) through ERROR
        // (6); for example a warn message at level 3 prints at priority 5.
        Log.println(msgLevel + 2, tag, line);
        if (writeFile && logFilePath != null && !logFilePath.isEmpty()) {
            File file = new File(logFilePath);
            // mkdirs creates any missing directories so that the FileWriter can open the file.
            file.getParentFile().mkdirs();
            // The file is opened in append mode and closed after each line. A write failure is
            // only reported to logcat.
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line + "\n");
            } catch (IOException e) {
                Log.w(tag, "write log file error", e);
            }
        }
    }
}
