/*
 * Holds one notification as three strings set once in the constructor; the adapter reads them
 * through the getters, and nothing can change them afterwards.
 */
package com.ralnevio.surakshit_safar_grp.get_set;

/**
 * One stored notification.
 */
public class notification_get_set {

    private final String title;
    private final String message;
    private final String time;

    public notification_get_set(String title, String message, String time) {
        this.title = title;
        this.message = message;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
