/*
 * Process-wide handler for uncaught exceptions: init records the previous default handler and
 * installs this singleton. On a crash it shows a system-error toast from a pool thread, waits 1.5
 * s and logs the throwable. It records the app version, writes the version lines plus every
 * chained stack trace to a timestamped file under mobile/crash/, then finishes all activities and
 * kills the process. init must run early, as BaseApplication does before its other setup, for
 * startup crashes to be captured.
 */
package com.fenvato.common.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.fenvato.cmdc.R;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ThreadPools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 捕获系统异常
 * @获取系统异常，并且统计于本地文件
 */
public final class CrashHandler implements UncaughtExceptionHandler {

    public static final String TAG = "com.fenvato.common.base.d";

    /**
     * The handler in place before init. It is used only when handleException declines, which
     * happens only for a null throwable.
     */
    private UncaughtExceptionHandler defaultHandler;

    private static CrashHandler instance = new CrashHandler();

    private Context context;

    /**
     * Filled by collectDeviceInfo and written as key=value lines at the top of each crash file.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Keeping the previous handler lets crashes still reach it when this one returns false.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread thread, Throwable ex) {
        // handleException returns false only for null, so any non-null throwable takes the else
        // branch.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
            LogUtils.debug(TAG, "THE END");
        } else {
            try {
                TimeUnit.MILLISECONDS.sleep(1000);
            } catch (InterruptedException e) {
                LogUtils.errorWithThrowable(TAG, "error : ", e);
            }

            BaseApplication.getInstance().exitApp();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private boolean handleException(Throwable e) {
        if (e == null) {
            return false;
        }

        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                // A pool thread has no Looper and Toast needs one, so this thread creates its own
                // and loops to keep the toast alive.
                Looper.prepare();
                Toast.makeText(context, R.string.systemerror,
                        Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        });

        try {
            // The 1.5 s pause gives the toast time to appear before the process is killed.
            Thread.sleep(1500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        LogUtils.errorWithThrowable(TAG, e.toString(), e);

        // Version info is collected before saveCrashInfo, which reads deviceInfo.
        collectDeviceInfo(context);

        saveCrashInfo(e);

        BaseApplication.getInstance().exitApp();
        android.os.Process.killProcess(android.os.Process.myPid());

        return true;

    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);

            if (pi != null) {

                // A missing versionName is stored as the text "null"; versionCode becomes a
                // decimal string, e.g. 12 becomes "12".
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";

                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);

            }

        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.errorWithThrowable(TAG, "an error occured when collect package info", e);
        }

    }

    /**
     * 保存错误信息到文件中
     */
    private String saveCrashInfo(Throwable ex) {

        final StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\r\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each cause in the chain is also printed on its own after the top-level trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        FileOutputStream fos = null;
        try {

            long timestamp = System.currentTimeMillis();
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                    .format(new Date());
            // File names take the form mobile-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log; the
            // millisecond part separates two crashes in the same second.
            String fileName = "mobile-" + time + "-" + timestamp
                    + ".log";
            String dir = getCrashDir();
            File fileDir = new File(dir);

            // A failed mkdirs is only logged. The FileOutputStream below then throws
            // FileNotFoundException, which is caught and makes the method return null.
            if ((!fileDir.exists()) && (!fileDir.mkdirs())) {
                LogUtils.debug(TAG, "Create directory failed!!!!!!!!");
            }
            fos = new FileOutputStream(dir + fileName);
            fos.write(sb.toString().getBytes("UTF-8"));
            fos.flush();
            fos.close();
            return fileName;
        } catch (FileNotFoundException exception) {
            LogUtils.errorWithThrowable(TAG, "not found the file.", exception);
        } catch (IOException e) {
            LogUtils.errorWithThrowable(TAG, "an error occured while writing file...", e);
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.errorWithThrowable(TAG, "", e);
                }
        }
        // The written file name is returned on success, null on any write failure.
        return null;

    }

    /**
     * 日志路径
     */
    private String getCrashDir() {
        String savPath = "mobile" + File.separator
                + "crash" + File.separator;
        String path = context.getFilesDir().getAbsolutePath();
        // Mounted external storage takes priority over the internal files directory, so the report
        // lands under <external root>/mobile/crash/ when available.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        if (path != null) {
            // A separator is added only when needed, e.g. "/data/x/files" becomes
            // "/data/x/files/mobile/crash/".
            if (path.endsWith(File.separator)) {
                path = path + savPath;
            } else {
                path = path + File.separator + savPath;
            }
        }
        return path;
    }

}
