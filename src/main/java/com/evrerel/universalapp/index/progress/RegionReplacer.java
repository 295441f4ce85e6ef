/*
 * Replaces six region placeholders in a URL with fields of a UserInfo2 account, in a fixed order:
 * ${userProvince}, ${userProviceCode}, ${userCity}, ${userCityCode}, ${gbprovinceCode}, then
 * ${gbcityCode}. The last two pass the account's getEmail value through a prefix rule or static
 * lookup tables to build six-digit codes. replace and replaceAsync apply the same chain, and each
 * step matches against the output of the step before it. matches is true when any one of the six
 * placeholders appears.
 */
package com.evrerel.universalapp.index.progress;

import android.text.TextUtils;

import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.util.AppLogger;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegionReplacer implements PlaceholderReplacer {

    private static final AppLogger logger = AppLogger.getLogger(RegionReplacer.class.getSimpleName());
    private UserInfo2 account;

    /**
     * Static lookup tables filled once in the static block and only read afterwards. A key missing
     * from either table leaves the input value unchanged.
     */
    private static final HashMap<String, String> cityCodes = new HashMap<String, String>();
    private static final HashMap<String, String> provinceCodes = new HashMap<String, String>();

    static {
        // Both tables hold the same seven keys. For keys 32, 40, 33 and 53 the city code ends in
        // 0100 and the province code in 0000; keys 64, 65 and 63 map to the same value in both
        // tables.
        cityCodes.put("32", "110100");
        cityCodes.put("40", "310100");
        cityCodes.put("33", "120100");
        cityCodes.put("53", "500100");
        cityCodes.put("64", "810000");
        cityCodes.put("65", "820000");
        cityCodes.put("63", "710000");

        provinceCodes.put("32", "110000");
        provinceCodes.put("40", "310000");
        provinceCodes.put("33", "120000");
        provinceCodes.put("53", "500000");
        provinceCodes.put("64", "810000");
        provinceCodes.put("65", "820000");
        provinceCodes.put("63", "710000");
    }

    public RegionReplacer(UserInfo2 account) {
        this.account = account;
    }

    @Override
    public boolean matches(String url) {
        try {
            Matcher m0 = Pattern.compile("(\\$\\{userProvince\\})").matcher(url);
            // Spelled userProviceCode, so a URL must use exactly that spelling to match;
            // ${userProvinceCode} does not.
            Matcher m1 = Pattern.compile("(\\$\\{userProviceCode\\})").matcher(url);
            Matcher m2 = Pattern.compile("(\\$\\{userCity\\})").matcher(url);
            Matcher m3 = Pattern.compile("(\\$\\{userCityCode\\})").matcher(url);
            Matcher m4 = Pattern.compile("(\\$\\{gbprovinceCode\\})").matcher(url);
            Matcher m5 = Pattern.compile("(\\$\\{gbcityCode\\})").matcher(url);

            // Short-circuit evaluation stops searching as soon as one placeholder is found.
            if (m0.find() || m1.find() || m2.find() || m3.find() || m4.find() || m5.find()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void replaceAsync(String url, Callback callback) {
        if (callback == null)
            return;
        try {
            // Each step builds its matcher on the current result. A value inserted by an earlier
            // step that itself contains a later placeholder is therefore replaced again.
            String result = url;
            Matcher m0 = Pattern.compile("(\\$\\{userProvince\\})").matcher(result);
            if (m0.find()) {
                // If a getter returns null, replaceAll throws and the call goes to onError; a
                // partial result is never delivered.
                result = m0.replaceAll(account.getProvince());
            }

            Matcher m1 = Pattern.compile("(\\$\\{userProviceCode\\})").matcher(result);
            if (m1.find()) {
                result = m1.replaceAll(account.getLocationType());
            }

            Matcher m2 = Pattern.compile("(\\$\\{userCity\\})").matcher(result);
            if (m2.find()) {
                // ${userCity} takes the account's getMobile value, and ${userCityCode} below takes
                // its getEmail value.
                result = m2.replaceAll(account.getMobile());
            }

            Matcher m3 = Pattern.compile("(\\$\\{userCityCode\\})").matcher(result);
            if (m3.find()) {
                result = m3.replaceAll(account.getEmail());
            }

            Matcher m4 = Pattern.compile("(\\$\\{gbprovinceCode\\})").matcher(result);
            if (m4.find()) {
                // Example: a getEmail value of "320500" becomes "320000" through the prefix rule,
                // while "32" becomes "110000" from provinceCodes.
                result = m4.replaceAll(toProvinceCode(account.getEmail()));
            }
            Matcher m5 = Pattern.compile("(\\$\\{gbcityCode\\})").matcher(result);
            if (m5.find()) {
                // Example: "32" becomes "110100" from cityCodes, while "320500" is not a key and
                // stays "320500".
                result = m5.replaceAll(toCityCode(account.getEmail()));
            }

            callback.onSuccess(result);
            // Logged at error level after the callback has already run.
            logger.logError("process --> result = " + result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("exception in pattern replace");
        }
    }

    /**
     * 将url中不能直接使用的占位符替换成可以使用的值
     *
     * @param url 包含替代符的url
     * @return 替换完成的url
     */
    @Override
    public String replace(String url) {
        // Same chain as replaceAsync. On any exception the original url is returned and any
        // partial replacements are dropped.
        try {
            String result = url;

            Matcher m0 = Pattern.compile("(\\$\\{userProvince\\})").matcher(result);
            if (m0.find()) {
                result = m0.replaceAll(account.getProvince());
            }

            Matcher m1 = Pattern.compile("(\\$\\{userProviceCode\\})").matcher(result);
            if (m1.find()) {
                result = m1.replaceAll(account.getLocationType());
            }

            Matcher m2 = Pattern.compile("(\\$\\{userCity\\})").matcher(result);
            if (m2.find()) {
                result = m2.replaceAll(account.getMobile());
            }

            Matcher m3 = Pattern.compile("(\\$\\{userCityCode\\})").matcher(result);
            if (m3.find()) {
                result = m3.replaceAll(account.getEmail());
            }

            Matcher m4 = Pattern.compile("(\\$\\{gbprovinceCode\\})").matcher(result);
            if (m4.find()) {
                result = m4.replaceAll(toProvinceCode(account.getEmail()));
            }
            Matcher m5 = Pattern.compile("(\\$\\{gbcityCode\\})").matcher(result);
            if (m5.find()) {
                result = m5.replaceAll(toCityCode(account.getEmail()));
            }

            logger.logError("process --> result = " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * 把用户城市转为城市编码
     */
    private String toCityCode(String city) {
        // Looks up the raw value and returns it unchanged on a miss, e.g. "40" gives "310100" and
        // "99" gives "99". A null input finds no key and comes back as null.
        if (null != cityCodes && !TextUtils.isEmpty(cityCodes.get(city))) {
            return cityCodes.get(city);
        } else {
            return city;
        }
    }

    /**
     * 把用户城市转为省份编码
     */
    private String toProvinceCode(String city) {
        // Values longer than two characters always take their first two characters plus "0000".
        // Only values of two characters or fewer reach the table, so lookups happen only for short
        // keys such as "63".
        if (city != null && city.length() > 2) {
            return city.substring(0, 2) + "0000";
        } else if (null != provinceCodes && !TextUtils.isEmpty(provinceCodes.get(city))) {
            return provinceCodes.get(city);
        } else {
            return city;
        }
    }
}
