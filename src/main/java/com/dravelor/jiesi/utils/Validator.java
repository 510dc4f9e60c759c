package com.dravelor.jiesi.utils;

import android.util.Patterns;

/**
 * Format checks for user input.
 */
public class Validator {

    /**
     * A name or nickname: 1 to 20 Chinese characters, letters, digits, spaces, "_" or "·".
     */
    public static boolean isName(String name) {
        return name.matches("[\\u4e00-\\u9fa5A-Za-z0-9_· ]{1,20}");
    }

    public static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
