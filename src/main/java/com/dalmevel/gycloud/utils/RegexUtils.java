/*
 * Static format checks built on precompiled patterns. matches() turns a null input into false
 * before any pattern runs, and isIDCard18 adds a checksum test on top of its pattern.
 */
package com.dalmevel.gycloud.utils;

import java.util.regex.Pattern;

/**
 * 手机号、身份证号、密码的格式校验。null 一律不通过。
 */
public class RegexUtils {

    /** 11 位，以 1 开头 */
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");
    /** 11 位，号段 13x–19x */
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");
    /** 15 位：6 位地区码 + yyMMdd + 3 位顺序码 */
    private static final Pattern ID_CARD15 = Pattern.compile("^[1-9]\\d{5}\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
    /** 18 位：6 位地区码 + yyyyMMdd + 3 位顺序码 + 校验位 */
    private static final Pattern ID_CARD18 = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
    /** 6–16 位，只含字母和数字，且两者都有 */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}$");

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isMobileSimple(String input) {
        return matches(MOBILE_SIMPLE, input);
    }

    public static boolean isMobileExact(String input) {
        return matches(MOBILE_EXACT, input);
    }

    public static boolean isIDCard15(String input) {
        return matches(ID_CARD15, input);
    }

    /**
     * 格式正确，并且第 18 位等于按 GB 11643 加权求和算出的校验码（x 大小写都可以）。
     */
    public static boolean isIDCard18(String input) {
        // The pattern guarantees 17 digits before the last character, so the loop below can use
        // each one as a digit without checking.
        if (!matches(ID_CARD18, input)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (input.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder of the weighted sum picks the expected character: for example, a remainder
        // of 2 expects 'X', and toUpperCase lets a lowercase 'x' match it.
        return Character.toUpperCase(input.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    public static boolean checkPassWord(String input) {
        return matches(PASSWORD, input);
    }

    private static boolean matches(Pattern pattern, String input) {
        // Matcher.matches() requires the whole input to fit the pattern, not just a part of it.
        return input != null && pattern.matcher(input).matches();
    }
}
