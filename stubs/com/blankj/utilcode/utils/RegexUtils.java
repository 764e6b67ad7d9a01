// Stand-in for com.blankj utilcode's RegexUtils: mainland mobile number check.
package com.blankj.utilcode.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    private static final Pattern MOBILE_EXACT = Pattern.compile("^(13[0-9]|15[0-35-9]|18[0-9]|17[0-8]|147|145)\\d{8}$");

    /**
     * True for an 11-digit mainland mobile number on a prefix that the app's login takes
     * (LoginActivity.isChinaPhoneLegal), so that no number registers which cannot log in.
     */
    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE_EXACT.matcher(input).matches();
    }
}
