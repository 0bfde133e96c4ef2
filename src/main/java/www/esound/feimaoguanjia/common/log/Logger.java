package www.esound.feimaoguanjia.common.log;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App log. Every line goes to logcat; once {@link #start()} has run (after the storage permission
 * is granted) lines are also appended to Esound/Log/app.log on external storage.
 */
public class Logger {
    private static final String TAG = "Esound";
    private static File logFile;
    private static PrintWriter writer;

    /** Picks the log file under the app's media root. */
    public static synchronized void init(Context context) {
        logFile = new File(Environment.getExternalStorageDirectory(), "Esound" + File.separator + "Log" + File.separator + "app.log");
    }

    /** Notes the screen that turned file logging on. */
    public static void attach(Activity activity) {
        info(TAG, "logging from " + activity.getClass().getSimpleName());
    }

    /** Opens the log file for appending. */
    public static synchronized void start() {
        if (logFile == null || writer != null) {
            return;
        }
        try {
            logFile.getParentFile().mkdirs();
            writer = new PrintWriter(new FileWriter(logFile, true), true);
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + logFile, e);
        }
    }

    public static void debug(String tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tagOf(tag), String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
        write("E", tag, msg);
    }

    public static void error(String tag, String msg, Exception e) {
        Log.e(tagOf(tag), String.valueOf(msg), e);
        write("E", tag, msg + " " + e);
    }

    private static String tagOf(String tag) {
        return tag == null || tag.isEmpty() ? TAG : tag;
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (writer != null) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + "/" + tagOf(tag) + ": " + msg);
        }
    }
}
