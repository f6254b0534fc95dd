package com.galbevo.sbasdpm.sbasoneportalcamera.Manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Caches the last card list answer per card type and school.
 */
public class CardListManager {

    private static final String PREFS = "card_lists";

    private SharedPreferences preferences;

    public CardListManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setListDetails(String listDetails, String type, String school) {
        preferences.edit().putString(type + "/" + school, listDetails).apply();
    }

    /**
     * The cached answer, or "" when none is cached.
     */
    public String getListDetails(String type, String school) {
        return preferences.getString(type + "/" + school, "");
    }

    public void clearAppConfigDetails() {
        preferences.edit().clear().apply();
    }
}
