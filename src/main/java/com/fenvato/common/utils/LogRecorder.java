/*
 * Writes log messages to a log4j file on device storage. The logger is created lazily on first
 * use: configuration points log4j at the base directory plus /mobile/log/mobile.log, and then the
 * named logger is fetched. Each level method writes only when external storage is mounted and the
 * logger exists. exception(Throwable) formats a stack trace itself before writing it at error
 * level.
 */
package com.fenvato.common.utils;

import android.os.Environment;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class LogRecorder {

    private static final int INT_1024 = 1024;

    public static final String RECORDER_PREFIX = "mobile";
    //日志记录器
    private static Logger INSTANCE = null;

    /**
     * @return 日志存储的基地址
     */
    public static String getBaseDIR() {
        // Falls back to the system root directory when external storage is not mounted.
        String baseDIR = Environment.getRootDirectory().getAbsolutePath();
        if (Environment.MEDIA_MOUNTED.equals(
            Environment.getExternalStorageState())) {
            baseDIR = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return baseDIR;
    }

    public static String getLogPath() {
        return File.separator + RECORDER_PREFIX + File.separator + "log" + File.separator + RECORDER_PREFIX + ".log";
    }

    /**
     * 工具类，不允许实例化
     */
    private LogRecorder() {

    }

    private static Logger getInstance() {
        if (INSTANCE == null) {
            synchronized (LogRecorder.class) {
                if (INSTANCE == null) {
                    try {
                        // If configuration throws, INSTANCE stays null, callers skip logging, and
                        // the next call tries again.
                        String path = getBaseDIR() + getLogPath();
                        recorderConfigurator(path);
                        INSTANCE = Logger.getLogger(RECORDER_PREFIX);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @param message 待记录信息
     */
    public static void error(String message) {
        if (StorageUtils.isExternalStorageMounted() && getInstance() != null) {
            getInstance().error(message);
        }
    }

    /**
     * @param message 待记录信息
     */
    public static void info(String message) {
        if (StorageUtils.isExternalStorageMounted() && getInstance() != null) {
            getInstance().info(message);
        }
    }

    /**
     * @param message 待记录信息
     */
    public static void debug(String message) {
        // Under the INFO root level set in recorderConfigurator, log4j drops these messages.
        if (StorageUtils.isExternalStorageMounted() && getInstance() != null) {
            getInstance().debug(message);
        }
    }

    /**
     * @param ex 待记录异常
     */
    public static void exception(Throwable ex) {
        // Unlike the level methods, this does not check that external storage is mounted; a null
        // exception writes nothing.
        if (ex != null) {
            StackTraceElement[] stackArray = ex.getStackTrace();
            // The text is the class name, then the exception message, then one line per frame in
            // the form "at method(class:line)".
            StringBuffer sbr = new StringBuffer(ex.getClass().getName());
            sbr.append("   error info\uff1a" + ex.getMessage());
            for (StackTraceElement element : stackArray) {
                String className = element.getClassName();
                String methodName = element.getMethodName();
                String logInfo = "\r\n\tat " + methodName + '(' + className + ':' + element.getLineNumber() + ')';
                sbr.append(logInfo);
            }
            if (getInstance() != null) {
                getInstance().error(sbr.toString());
            }
        }
    }

    /**
     * 可以直接写入日志 也可以写入异常
     */
    public static void exception(Object obj, Throwable ex) {
        if (!StorageUtils.isExternalStorageMounted()) {
            return;
        }
        // A Throwable obj is formatted with its stack, and anything else is logged through log4j
        // as an object. ex is then written as well, or skipped if null.
        if (obj instanceof Throwable) {
            LogRecorder.exception((Throwable) obj);
        } else {
            if (getInstance() != null) {
                getInstance().error(obj);
            }
        }
        LogRecorder.exception(ex);
    }

    public static void recorderConfigurator(String recorderPath) {
        //配置文件路径
        Log.w("LogRecorder", "recorderPath:" + recorderPath);

        //具体配置项看LogConfigurator源码
        final LogConfigurator logConfigurator = new LogConfigurator();
        //设置log文件存放路径
        logConfigurator.setFileName(recorderPath);
        // 设置root日志输出级别
        logConfigurator.setRootLevel(Level.INFO);
        // 设置日志输出级别
        logConfigurator.setLevel("org.apache", logConfigurator.getRootLevel());
        // Each line looks like [level][yy/MM/dd HH:mm:ss:SSS][thread] --> message.
        logConfigurator.setFilePattern("[%p][%d{yy/MM/dd HH:mm:ss:SSS}][%t] --> %m%n");
        // Files roll over at 5 * 1024 * 1024 = 5,242,880 bytes, and two backups are kept.
        logConfigurator.setMaxFileSize(5 * 1024 * 1024L);
        logConfigurator.setMaxBackupSize(2);
        // 设置输出时立即写入文件
        logConfigurator.setImmediateFlush(true);
        logConfigurator.configure();
    }

    /**
     * @param warning 待记录错误警告信息
     */
    public static void warn(String warning) {
        if (StorageUtils.isExternalStorageMounted() && getInstance() != null) {
            getInstance().warn(warning);
        }
    }
}
