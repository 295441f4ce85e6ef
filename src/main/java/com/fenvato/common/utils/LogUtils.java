/*
 * Wraps android.util.Log so that tags carry the caller's line number and sensitive key/value pairs
 * can be masked. Each public logging method first asks getCallerElement for the calling frame and
 * rewrites the tag with formatTag. Every method except errorFromThrowable then passes the message
 * through maskIfEnabled. debug and verbose write to Logcat only while debugEnabled is true. error,
 * info and warn go to Logcat, or to LogRecorder as one line from buildLogLine when recordToFile is
 * set. The three flags are static and shared by all callers, so a setter changes behaviour for the
 * whole process.
 */
package com.fenvato.common.utils;

import android.util.Log;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogUtils {
    /**
     * When true, error, info and warn send their lines to LogRecorder instead of Logcat; debug and
     * verbose ignore this flag.
     */
    private static boolean recordToFile;
    private static boolean debugEnabled = true;
    /**
     * Starts true, so masking stays off until setFilterDisabled(false) is called.
     */
    private static boolean filterDisabled = true;

    private static final String className = LogUtils.class.getName();

    /**
     * Patterns are compiled from this set once, in the static block, so keys added later are never
     * masked. Because this is a HashSet, the duplicate "password" entry is stored only once.
     */
    public static final Set<String> sensitiveKeys = new HashSet<>();

    /**
     * The first template matches key=value or key:value, with an optional quote before the
     * separator, up to the next comma or ampersand: "token=abc" in "token=abc&x=1". The second
     * matches <key>value</key>. "filterstr" is replaced by each key in turn.
     */
    private static final String[] filterTemplates = {"(\\bfilterstr\\b[\"]?[=:])([^,&]*)", "(<filterstr>)([^<]*)(</filterstr>)"};

    private static final List<Pattern> sensitivePatterns;

    static {
        sensitiveKeys.add("appSecret");
        sensitiveKeys.add("client_id");
        sensitiveKeys.add("clientId");
        sensitiveKeys.add("client_secret");
        sensitiveKeys.add("pword");
        sensitiveKeys.add("certPassword");
        sensitiveKeys.add("token");
        sensitiveKeys.add("phone");
        sensitiveKeys.add("account");
        sensitiveKeys.add("price");
        sensitiveKeys.add("password");
        sensitiveKeys.add("Password");
        sensitiveKeys.add("Username");
        sensitiveKeys.add("UserName");
        sensitiveKeys.add("oldpassword");
        sensitiveKeys.add("newpasswordkey");
        sensitiveKeys.add("renewpasswordkey");
        sensitiveKeys.add("oldPassword");
        sensitiveKeys.add("newPassword");
        sensitiveKeys.add("reNewPassword");
        sensitiveKeys.add("psw");
        sensitiveKeys.add("repsw");
        sensitiveKeys.add("pwd");
        sensitiveKeys.add("repwd");
        sensitiveKeys.add("email");
        sensitiveKeys.add("address");
        sensitiveKeys.add("contacts");
        sensitiveKeys.add("user");
        sensitiveKeys.add("password");
        sensitiveKeys.add("telIMEI");
        sensitiveKeys.add("Account");
        sensitiveKeys.add("username");
        sensitiveKeys.add("nickname");
        sensitiveKeys.add("nickName");
        sensitiveKeys.add("photoNum");
        sensitiveKeys.add("name");
        sensitiveKeys.add("bindingParam");
        sensitiveKeys.add("returnToken");
        sensitiveKeys.add("returnClientId");
        sensitiveKeys.add("User-Name");
        sensitiveKeys.add("userPassword");
        sensitiveKeys.add("sessionID");
        sensitiveKeys.add("securityCode");
        sensitiveKeys.add("verifyCode");
        sensitiveKeys.add("receivePhone");
        sensitiveKeys.add("MAC");
        sensitiveKeys.add("return_Parameter");
        sensitiveKeys.add("Parameter");
        sensitiveKeys.add("familyName");
        sensitiveKeys.add("appIDs");
        sensitiveKeys.add("appID");
        sensitiveKeys.add("DeviceMAC");
        sensitiveKeys.add("emailAddr");
        sensitiveKeys.add("questionKey");
        sensitiveKeys.add("answer");
        sensitiveKeys.add("oldMAC");
        sensitiveKeys.add("newMAC");
        sensitiveKeys.add("attachMAC");
        sensitiveKeys.add("familyAccount");
        sensitiveKeys.add("tyAccount");
        sensitiveKeys.add("woAccount");
        sensitiveKeys.add("deviceMatchIdentity");
        sensitiveKeys.add("MACAttachList");
        sensitiveKeys.add("IMEI");
        sensitiveKeys.add("curPassword");
        sensitiveKeys.add("PassWD");
        sensitiveKeys.add("registerAccount");
        sensitiveKeys.add("accountID");
        sensitiveKeys.add("USER");
        sensitiveKeys.add("access_token");
        sensitiveKeys.add("rtsp");
        sensitiveKeys.add("gatewayAdminPassword");
        sensitiveKeys.add("gatewayEncryptPassword");
        sensitiveKeys.add("defaultPassword");
        sensitiveKeys.add("PASSWORD");
        sensitiveKeys.add("decryptPwd");
        sensitiveKeys.add("PWD");
        sensitiveKeys.add("pwdEncrypt");
        sensitiveKeys.add("decodePwd");


        // Keys are inserted into the regex unescaped, which only works because none of them
        // contains a regex metacharacter.
        sensitivePatterns = new ArrayList<>();

        // Builds one pattern per template per distinct key, so the list holds twice as many
        // patterns as the set holds keys.
        for (String filterTemplate : filterTemplates) {
            for (String sensitiveKey : sensitiveKeys) {
                sensitivePatterns.add(Pattern.compile(filterTemplate.replace("filterstr", sensitiveKey)));
            }
        }
    }


    public LogUtils() {
    }

    /**
     * Returns frame 4 of the current thread's stack, which formatTag treats as the application
     * code that called a public logging method. Adding another helper call in between shifts that
     * frame and changes the reported line. On a shorter stack it returns null, and callers keep
     * the tag unchanged.
     */
    private static StackTraceElement getCallerElement() {
        StackTraceElement stack[] = (Thread.currentThread()).getStackTrace();
        if (stack.length < 5) {
            error(className, "The stack trace elements is less than five.");
            return null;
        }
        return stack[4];
    }

    private static String formatTag(String tag, StackTraceElement stackTraceElem) {
        if (!"".equals(tag) && tag != null) {
            return String.format(Locale.getDefault(), "%s[%d]", tag, stackTraceElem.getLineNumber());
        } else {
            String className = stackTraceElem.getClassName();
            int startIndex = className.lastIndexOf(".") + 1;
            String clazz =  className.substring(startIndex);
            return String.format(Locale.getDefault(), "%s[%d]", clazz, stackTraceElem.getLineNumber());
        }
    }

    /**
     * Runs every pattern in turn, each over the output of the previous pass. Before each pass it
     * strips backslashes and applies NFKC normalization, so escaped quotes and full-width
     * characters are brought to plain form before matching. The whole match, key included, becomes
     * six asterisks: "token=abc,x=1" turns into "******,x=1". Null input is returned unchanged.
     */
    private static String maskSensitive(String str) {
        if (str != null) {
            for (Pattern sensitivePattern : sensitivePatterns) {
                String normalizedLog = str.replaceAll("\\\\", "");
                normalizedLog = Normalizer.normalize(normalizedLog, Normalizer.Form.NFKC);

                Matcher matcher = sensitivePattern.matcher(normalizedLog);
                StringBuffer sb = new StringBuffer();
                while (matcher.find()) {
                    matcher.appendReplacement(sb, "******");
                }
                matcher.appendTail(sb);
                str = sb.toString();
            }
        }
        return str;
    }

    /**
     * Masking runs only when filterDisabled is false.
     */
    private static String maskIfEnabled(String str) {
        return !filterDisabled ? maskSensitive(str) : str;
    }

    public static void setRecordToFile(boolean recordToFile) {
        LogUtils.recordToFile = recordToFile;
    }

    public static void setDebugEnabled(boolean debugEnable) {
        LogUtils.debugEnabled = debugEnable;
    }

    public static void setFilterDisabled(boolean filterDisabled) {
        LogUtils.filterDisabled = filterDisabled;
    }

    /**
     * When debugEnabled is false nothing is printed, but the stack walk and tag formatting still
     * run first.
     */
    public static void debug(String tag, String msg) {
        StackTraceElement stack = getCallerElement();
        if (stack != null) {
            tag = formatTag(tag, stack);
        }

        if (debugEnabled) {
            Log.d(tag, maskIfEnabled(msg));
        }
    }

    public static void error(String tag, String msg) {
        StackTraceElement stack = getCallerElement();
        if (stack != null) {
            tag = formatTag(tag, stack);
        }

        // Masking happens before the output is chosen, so Logcat and LogRecorder both receive the
        // masked text.
        msg = maskIfEnabled(msg);
        if (recordToFile) {
            LogRecorder.error(buildLogLine(tag,msg));
        } else {
            Log.e(tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        StackTraceElement stack = getCallerElement();
        if (stack != null) {
            tag = formatTag(tag, stack);
        }

        // Only msg is masked; the formatted throwable is appended afterwards and is written
        // unmasked.
        msg = maskIfEnabled(msg) + ":" + ThrowableFormatter.format(tr);
        if (recordToFile) {
            LogRecorder.error(buildLogLine(tag,msg));
        } else {
            Log.e(tag, msg);
        }
    }

    public static void errorFromThrowable(String tag, Throwable tr) {
        StackTraceElement stack = getCallerElement();
        if (stack != null) {
            tag = formatTag(tag, stack);
        }


        // No masking is applied on this path; the text is exactly what ThrowableFormatter
        // produces.
        String s = ThrowableFormatter.format(tr);
        if (recordToFile) {
            LogRecorder.error(buildLogLine(tag,s));
        } else {
            Log.e(tag, s);
        }
    }

    public static void info(String tag, String msg) {
        StackTraceElement stack = getCallerElement();
        if (stack != null) {
            tag = formatTag(tag, stack);
        }

        msg = maskIfEnabled(msg);
        if (recordToFile) {
            LogRecorder.info(buildLogLine(tag,msg));
        } else {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        StackTraceElement stack = getCallerElement();
        if (stack != null) {
            tag = formatTag(tag, stack);
        }

        if (debugEnabled) {
            Log.v(tag, maskIfEnabled(msg));
        }
    }

    public static void warn(String tag, String msg) {
        StackTraceElement stack = getCallerElement();
        if (stack != null) {
            tag = formatTag(tag, stack);
        }

        msg = maskIfEnabled(msg);
        if (recordToFile) {
            LogRecorder.warn(buildLogLine(tag, msg));
        } else {
            Log.w(tag, msg);
        }
    }

    /**
     * Produces "[tag]::msg", for example "[Net[42]]::connected".
     */
    private static String buildLogLine(String tag, String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append('[').append(tag).append(']').append("::").append(msg);
        return buffer.toString();
    }
}
