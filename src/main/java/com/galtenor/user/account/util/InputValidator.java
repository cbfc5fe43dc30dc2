/*
 * Static format checks for phone number, SMS code and password, each a full-string regex match.
 */
package com.galtenor.user.account.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Eleven digits, starting with 1 and then 3 to 9: 13812345678 passes, 12812345678 fails.
        Pattern pattern = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    public static boolean isSmsCode(String sms) {
        if (TextUtils.isEmpty(sms)) {
            return false;
        }
        // matches covers the whole string, so exactly six digits are required.
        Pattern pattern = Pattern.compile("\\d{6}$");
        Matcher matcher = pattern.matcher(sms);
        return matcher.matches();
    }

    public static boolean isPassword(String pwd) {
        Pattern pattern = Pattern.compile("^[0-9A-Za-z]{6,20}$");
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }
}
