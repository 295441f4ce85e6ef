/*
 * Counts non-overlapping matches of a regular expression in a text, compiling the pattern on each
 * call; an invalid pattern throws PatternSyntaxException.
 */
package com.evrerel.universalapp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    public static int countMatches(String text, String pattern){
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        int count = 0;
        while(m.find()){
            count++;
        }
        return count;
    }

}
