/*
 * Keeps three strings in one private SharedPreferences file. Each getter returns "" for a key
 * never set, which callers read as absent. Each setter uses apply, which updates the in-memory
 * values at once and writes to disk in the background.
 */
package com.galbevo.sbasdpm.sbasoneportalcamera.Manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's login answer, company id and selected unit id.
 */
public class LoginManager {

    private static final String PREFS = "login_details";
    private static final String KEY_LOGIN_DETAILS = "login_details";
    private static final String KEY_COMPANY_ID = "company_id";
    private static final String KEY_UNIT_ID = "unit_id";

    private SharedPreferences preferences;

    public LoginManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The raw login answer, or "" when nobody is signed in.
     */
    public String getLoginDetails() {
        return preferences.getString(KEY_LOGIN_DETAILS, "");
    }

    public void setLoginDetails(String loginDetails) {
        preferences.edit().putString(KEY_LOGIN_DETAILS, loginDetails).apply();
    }

    public String getCompanyId() {
        return preferences.getString(KEY_COMPANY_ID, "");
    }

    public void setCompanyId(String companyId) {
        preferences.edit().putString(KEY_COMPANY_ID, companyId).apply();
    }

    public String getUnitId() {
        return preferences.getString(KEY_UNIT_ID, "");
    }

    public void setUnitId(String unitId) {
        preferences.edit().putString(KEY_UNIT_ID, unitId).apply();
    }

    /**
     * Clears all three keys at once, so getLoginDetails returns "" and the next launch of
     * LoginActivity shows the form again.
     */
    public void clearAppConfigDetails() {
        preferences.edit().clear().apply();
    }
}
