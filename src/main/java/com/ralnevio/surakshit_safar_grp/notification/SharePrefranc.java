/*
 * Keeps the unread count under the one key "notification_count" as a string through
 * ApplicationPreferences and parses it back on reading. The "0" default makes a fresh install read
 * 0. A stored value that is not an integer makes parseInt throw NumberFormatException.
 */
package com.ralnevio.surakshit_safar_grp.notification;

import android.content.Context;

import com.ralnevio.surakshit_safar_grp.helper.ApplicationPreferences;

/**
 * The count of unread notifications, in the app's preferences.
 */
public class SharePrefranc {

    private static final String NOTIFICATION_COUNT = "notification_count";

    public static void setnotification_count(Context context, int count) {
        ApplicationPreferences.setValue(NOTIFICATION_COUNT, String.valueOf(count), context);
    }

    public static int getnotification_count(Context context) {
        return Integer.parseInt(ApplicationPreferences.getValue(NOTIFICATION_COUNT, "0", context));
    }
}
