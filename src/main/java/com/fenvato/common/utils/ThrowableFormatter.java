/*
 * Turns a throwable and its chain of causes into text for log messages.
 */
package com.fenvato.common.utils;

import java.io.IOException;

public final class ThrowableFormatter {
    /**
     * Null gives an empty string, and an IOException gives only "Invalid file::" plus its class
     * name. Any other throwable lists its class, then one "at Class.method(File:line)" line per
     * frame, then its cause formatted the same way, recursively. The throwable's message is never
     * included.
     */
    public static String format(Throwable tr) {
        if (tr == null) {
            return "";
        }

        if (tr instanceof IOException) {
            return "Invalid file::" + tr.getClass().getName();
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("Exception:" + tr.getClass().getName() + "\n");
        StackTraceElement[] els = tr.getStackTrace();
        for (StackTraceElement e : els) {
            buffer.append("\t\tat ");
            buffer.append(e.getClassName());
            buffer.append('.');
            buffer.append(e.getMethodName());
            buffer.append('(');
            buffer.append(e.getFileName());
            buffer.append(':');
            buffer.append(e.getLineNumber());
            buffer.append(')');
            buffer.append('\n');
        }

        Throwable cause = tr.getCause();
        if (cause != null) {
            buffer.append(ThrowableFormatter.format(cause));
        }

        return buffer.toString();
    }
}
