/*
 * Input filter that limits a field by weighted length, where each character that
 * DeviceUtil.containsChinese matches counts twice and any other counts once. Insertions with
 * characters that ValidationUtils flags are dropped. Otherwise the room left beside the untouched
 * text is measured, and an insertion that is too long is cut so its weight fits, with a toast when
 * errorResId is above zero.
 */
package com.fenvato.common.views.filter;

import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.evrerel.universalapp.util.DeviceUtil;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ValidationUtils;

/**
 * 最大长度过滤器
 */
public class WeightedLengthFilter implements InputFilter {
    private final int maxLength;
    @StringRes
    private int errorResId;

    public WeightedLengthFilter(int max, @StringRes int errorRes) {
        maxLength = max;
        errorResId = errorRes;
    }

    /**
     * Counts the single characters that containsChinese matches; weightedLength adds this count to
     * the plain length.
     */
    private int countSpecialChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        int len = str.length();
        int count = 0;
        for (int i = 0; i < len; i++) {
            if (DeviceUtil.containsChinese(str.substring(i, i + 1))) {
                count += 1;
            }
        }
        return count;
    }

    // Chinese characters count as two
    private int weightedLength(String str) {
        int l = 0;

        if (TextUtils.isEmpty(str)) {
            return l;
        }

        l = str.length();
        int count = countSpecialChars(str);
        return l + count;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (ValidationUtils.containsSpecialChars(source.toString())) {
            ResUtils.showToast("非法字符");
            return "";
        }

        // Calculate max allowed input length
        int keep = maxLength - (weightedLength(dest.toString()) - weightedLength(dest.subSequence(dstart, dend).toString()));

        if (keep <= 0) {
            if (errorResId > 0) {
                ResUtils.showToast(errorResId);
            }
            return "";
        } else if (keep >= weightedLength(source.toString())) {
            return null;
        } else {
            if (errorResId > 0) {
                ResUtils.showToast(errorResId);
            }
        }

        // Move the cut point back once for each Chinese character
        keep += start;
        // Walks source from index 0. Example: with a limit of 5, an empty field and three matched
        // characters inserted (weight 6), keep starts at 5 and drops to 4, 3 and 2 as i goes 0, 1,
        // 2. The loop then breaks since 2 <= 3, so two characters of weight 4 are kept.
        for (int i = 0; i < source.length(); i++) {
            if (DeviceUtil.containsChinese(source.subSequence(i, i+1).toString())) {
                keep--;
            }

            if (keep <= i+1) break;
        }

        if (keep == 0)
            return "";

        // Don't keep a lone high surrogate at the end
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start)
                return "";
        }

        return source.subSequence(start, keep);
    }
}
