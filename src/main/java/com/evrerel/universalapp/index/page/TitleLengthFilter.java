/*
 * Input filter that limits a title to a weighted length of 16. A character that
 * DeviceUtil.containsChinese matches counts as two and any other character as one. filter works
 * out how much room the existing text leaves once the replaced range is removed. It then accepts
 * the input, drops it, or cuts it to fit and appends "...".
 */
package com.evrerel.universalapp.index.page;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.DeviceUtil;

public class TitleLengthFilter implements InputFilter {

    private static final AppLogger LOG = AppLogger.getLogger(TitleLengthFilter.class.getSimpleName());

    /**
     * 标题默认最长16位
     */
    private int maxLength = 16;

    /**
     * Tests one character at a time and counts the matches; null or empty input returns 0.
     */
    private int countWideChars(String str) {
        int count = 0;
        if (TextUtils.isEmpty(str)) {
            return count;
        }

        int length = str.length();
        for (int i=0; i < length; i++) {
            if (DeviceUtil.containsChinese(str.substring(i,i+1))) {
                count++;
            }

        }
        return count;
    }

    private int weightedLength(String str){
        if(TextUtils.isEmpty(str)){
            return 0;
        }
        // A Chinese character is counted once by length() and again here, so "ab中" weighs 3 + 1 =
        // 4.
        int result=str.length()+countWideChars(str);
        return result;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Weight the text will have without the range dstart..dend that this edit replaces.
        int destLen = weightedLength(dest.toString()) - weightedLength(dest.subSequence(dstart, dend).toString());
        int keepLength = maxLength - destLen;
        // With no room left, non-empty input becomes one "..." unless the text already ends with
        // it; otherwise nothing is inserted.
        if (keepLength <= 0) {            //超出长度截断为省略号
            if (start < end && !dest.toString().endsWith("...")) {
                return "...";
            }
            return "";
        } else if (keepLength >= weightedLength(source.toString())) {     //不超过总长度为正常输入
            return null;
        } else {                         // 按长度截断，并追加省略号
            // The cut index starts at start plus the remaining weight and drops by one for each
            // Chinese character scanned, because each takes two units. Example: keepLength 3,
            // start 0, source "中文": i=0 gives 2, i=1 gives 1 and the loop stops, so "中" (weight 2)
            // is kept.
            int realLenth = keepLength + start;
            int realLen = source.length();
            for (int i = 0; i < realLen; i++) {
                if(DeviceUtil.containsChinese(source.subSequence(i,i+1).toString())){
                    realLenth-=1;
                }
                if(realLenth<=i+1){
                    break;
                }
            }
            // 剩余长度放不下一个中文字符
            if (realLenth <= 0) {
                return "";
            }
            // If the cut would split a surrogate pair, it moves back one char; when that leaves
            // nothing past start, nothing is inserted.
            if (Character.isHighSurrogate(source.charAt(realLenth - 1))) {
                realLenth--;
                if(realLenth==start){
                    return "";
                }
            }

            return new StringBuilder().append(source.subSequence(start, realLenth)).append("...");
        }
    }

}
