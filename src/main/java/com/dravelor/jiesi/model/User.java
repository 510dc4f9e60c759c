/*
 * Keeps the signed-in user's phone, token and region code in one shared instance. The values are
 * loaded from preferences under the keys "token", "phone" and "region_code", with the region
 * defaulting to "86". clear() resets only the phone and token in memory; the stored values and the
 * region code are left untouched.
 */
package com.dravelor.jiesi.model;

import android.text.TextUtils;

import com.dravelor.jiesi.utils.SharedPreferencesUtil;

public class User {
    private static User self;
    
    private String loginPhone;
    private String token;
    private String regionCode;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized User getInstance() {
        if (self == null)
            self = new User();
        return self;
    }

    /**
     * A null argument keeps the current instance.
     */
    public static synchronized void onRestoreInstanceState(User user) {
        if (user != null) {
            self = user;
        }
    }

    /**
     * The literal string "null" counts as empty, as does null or "".
     */
    public boolean isTokenEmpty() {
        return TextUtils.isEmpty(token) || "null".equals(token);
    }

    public boolean isPhoneEmpty() {
        return TextUtils.isEmpty(loginPhone) || "null".equals(loginPhone);
    }

    public void reloadUserData() {
        token = SharedPreferencesUtil.getString("token", "");
        loginPhone = SharedPreferencesUtil.getString("phone", "");
        regionCode = SharedPreferencesUtil.getString("region_code", "86");
    }

    public void clear() {
        loginPhone = null;
        token = null;
    }

    public void loadUserData() {
        // Skips the read when a token is already held, so repeated calls do not overwrite
        // in-memory values.
        if (TextUtils.isEmpty(token)) {
            reloadUserData();
        }
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public String getToken() {
        return token;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
