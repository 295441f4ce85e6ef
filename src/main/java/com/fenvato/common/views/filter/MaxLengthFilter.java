/*
 * Input filter that rejects any insertion containing characters that ValidationUtils flags, and
 * otherwise cuts inserted text so the field stays within maxLength chars.
 */
package com.fenvato.common.views.filter;

import android.text.InputFilter;
import android.text.Spanned;

import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ValidationUtils;

/**
 * 最大长度过滤器
 */
public class MaxLengthFilter implements InputFilter {
    private final int maxLength;
    private int errorResId;

    public MaxLengthFilter(int max, int errorRes) {
        maxLength = max;
        errorResId = errorRes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A flagged insertion is dropped whole, even when it would fit.
        if (ValidationUtils.containsSpecialChars(source.toString())) {
            ResUtils.showToast("非法字符");
            return "";
        }

        // Calculate max allowed input length
        int keep = maxLength - (dest.length() - (dend - dstart));

        // Warn when the input will be truncated
        if (keep < end - start && errorResId >= 0) {
            ResUtils.showToast(errorResId);
        }

        // Example: with a max of 10, a field of 8 chars with 2 selected for replacement, and 6
        // chars pasted, keep = 10 - (8 - 2) = 4, so a toast is shown and the first 4 pasted chars
        // are returned.
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
        }

        // Don't keep a lone high surrogate at the end
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start)
                return "";
        }

        return source.subSequence(start, keep);
    }
}
