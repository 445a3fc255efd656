/*
 * Text checks and money formatting: null-safe emptiness and pattern tests, a Luhn check for card
 * numbers and ID-number masking. The money strings have two decimals and are built on
 * string2double, which turns unparsable text into null and, in the money methods, into zero.
 */
package com.velnetor.normallib.base.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetor.normallib.base.model.BaseResult;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Either 15 digits, or 17 digits followed by a digit or an X in either case.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{15}$|^\\d{17}[\\dXx]$");
    /**
     * Eleven digits, starting with 1.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Not empty and not the text "null". */
    public static boolean isNotEmptyAndNull(String s) {
        return isNotEmpty(s) && !"null".equalsIgnoreCase(s);
    }

    public static boolean isIDCard(String s) {
        return s != null && ID_CARD.matcher(s).matches();
    }

    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isNumber(String s) {
        return s != null && NUMBER.matcher(s).matches();
    }

    /** A bank card number: 16 to 19 digits passing the Luhn check. */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || cardNo.length() < 16 || cardNo.length() > 19 || !isNumber(cardNo)) {
            return false;
        }
        int sum = 0;
        // Walks from the last digit, with n counting positions from the right. Every second digit
        // from the right is doubled, and a doubled value above 9 loses 9, so 7 becomes 14 and then
        // 5.
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        // For 4111111111111111 the sum is 30, so the number passes.
        return sum % 10 == 0;
    }

    /** Whether a raw wallet reply carries the success code. */
    public static boolean isSuccess(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            // A reply that is not JSON, or whose code is not SUCCESS, gives false.
            return obj != null && BaseResult.SUCCESS.equals(obj.getString("code"));
        } catch (Exception e) {
            return false;
        }
    }

    /** Masks an ID number, keeping its first and last character: "1**************2". */
    public static String maskIdCard(String s) {
        // Null, or text under three characters, comes back unchanged, as nothing lies between the
        // first and last character to mask.
        if (s == null || s.length() < 3) {
            return s;
        }
        StringBuilder sb = new StringBuilder().append(s.charAt(0));
        for (int i = 1; i < s.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(s.charAt(s.length() - 1)).toString();
    }

    /** Two decimals, half up: "12." gives "12.00"; text that is no number gives "0.00". */
    public static String formatMoney(String s) {
        return formatMoney(formatMoneyDouble(s));
    }

    public static String formatMoney(double d) {
        // Going through String.valueOf keeps the shortest decimal form, so 2.675 rounds to 2.68
        // instead of the 2.67 that the binary double's exact value would give.
        return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatMoney(float f) {
        // The same step for float: 0.1f becomes "0.1", not the 0.10000000149 that widening it to
        // double would give.
        return formatMoney(Double.parseDouble(String.valueOf(f)));
    }

    public static float formatMoneyFloat(String s) {
        return Float.parseFloat(formatMoney(s));
    }

    public static double formatMoneyDouble(String s) {
        Double d = string2double(s);
        return d == null ? 0 : d;
    }

    public static float getFloat(String s) {
        Double d = string2double(s);
        return d == null ? 0 : d.floatValue();
    }

    /** The number a text holds, or null. */
    public static Double string2double(String s) {
        if (isEmpty(s)) {
            return null;
        }
        try {
            // The text is trimmed first, so " 12.5 " reads as 12.5.
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
