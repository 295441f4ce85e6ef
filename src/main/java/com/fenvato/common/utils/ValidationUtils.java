/*
 * Checks user input with regular expressions: special characters, mainland mobile numbers and
 * password format. validatePassword also shows a toast naming the first rule that failed.
 * isPhoneNumber relies on normalizePhoneNumber to strip the prefix and separators before the
 * 11-digit check.
 */
package com.fenvato.common.utils;

import android.text.TextUtils;

import com.fenvato.cmdc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验工具类
 *
 */
public final class ValidationUtils {

    /**
     * 校验是否包含特殊字符
     */
    public static boolean containsSpecialChars(String str) {
        String regEx = "[`:~!@#$%^&*()=|{};,\\[\\].<>/?~！￥…（）|{}【】‘；：”“’。，、？+\u2600-\u27ff\ud83c\udc00-\ud83c\udfff\ud83d\udc00-\ud83d\udfff]";
        Pattern p = Pattern.compile(regEx);
        // find() succeeds on the first character from the set found anywhere in str. A null str
        // throws.
        Matcher m = p.matcher(str);
        return m.find();
    }


    /**
     * 判断是否为手机号
     *
     * @param phoneNumber 电话号码
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        Pattern patternCommon = Pattern.compile("^(\\+86)*(([0-9])|(\\-)|(\\s))*");
        Pattern pattern11 = Pattern.compile("^1[3-9]\\d{9}");// 国内手机号
        // For example, "+86 139-0000-0000" passes the first pattern and normalises to
        // "13900000000". That matches a 1, then a digit from 3 to 9, then nine more digits.
        return patternCommon.matcher(phoneNumber).matches() && pattern11.matcher(normalizePhoneNumber(phoneNumber)).matches();
    }

    /**
     * 获取统一模式的手机号
     *
     * @param phoneNumber 电话号码
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        String numberTemp = phoneNumber;
        if (numberTemp.startsWith("+86")) {
            numberTemp = numberTemp.substring(3);
        }
        numberTemp = numberTemp.replaceAll(" ", "");
        numberTemp = numberTemp.replaceAll("-", "");
        return numberTemp;
    }

    /**
     * 判断密码格式是否正确（6-16位字母、数字或下划线，不能只由一种字符组成）
     */
    public static boolean isValidPasswordFormat(String password) {
        // The lookaheads reject strings made only of digits, only lowercase letters, only
        // uppercase letters, or only non-alphanumerics. The rest must be 6 to 16 word characters,
        // so "abc123" passes and "abcdef" fails.
        String reg = "(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?![^a-zA-Z0-9]+$)\\w{6,16}$";
        return Pattern.matches(reg, password);
    }

    /**
     * 判断密码是否正确（6-16位，不含符号，且符合格式规则）
     */
    public static boolean validatePassword(String password) {
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
            ResUtils.showToast(R.string.register_enter_password);
            return false;
        }
        String passWord = "^(?=.*[^0-9a-zA-Z].*).{6,16}$";
        // Any character outside ASCII letters and digits sends the password here. This check runs
        // before the format rule, so the symbol message is the one shown.
        if (password.matches(passWord)) {
            ResUtils.showToast(R.string.checked_pwd_symbol);
            return false;
        }
        if (!isValidPasswordFormat(password)) {
            ResUtils.showToast(R.string.checked_pwd_two_rule);
            return false;
        }
        return true;
    }

}
