package com.ralnevio.surakshit_safar_grp.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string settings, kept in one SharedPreferences file.
 */
public class ApplicationPreferences {

    private static final String PREFERENCES = "grp_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setValue(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * The stored value, or "" when the key is unset.
     */
    public static String getValue(String key, Context context) {
        return getValue(key, "", context);
    }

    public static String getValue(String key, String defaultValue, Context context) {
        return preferences(context).getString(key, defaultValue);
    }
}
