/*
 * Wraps the notification table. open() must come first, since it creates the SQLiteDatabase that
 * get_notifications, delete_all and close use, and they throw NullPointerException before it.
 * get_notifications appends to Notification_Activity's static list instead of returning one, so
 * the caller chooses whether to clear that list first.
 */
package com.ralnevio.surakshit_safar_grp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnevio.surakshit_safar_grp.Activity.Notification_Activity;
import com.ralnevio.surakshit_safar_grp.get_set.notification_get_set;

public class DBManager {

    private final Context context;
    private SQLiteDatabase database;

    public DBManager(Context context) {
        this.context = context;
    }

    public DBManager open() {
        database = new DatabaseHelper(context).getWritableDatabase();
        // Returning this lets a caller chain new DBManager(context).open().
        return this;
    }

    /**
     * Fills Notification_Activity.Notification_list with the stored notifications, newest first.
     */
    public void get_notifications() {
        // Sorting by the autoincrement _id descending lists the latest inserted row first: rows
        // with ids 1 and 2 come back as 2, then 1. The indexes 0, 1 and 2 read below follow the
        // order of this projection.
        Cursor cursor = database.query(DatabaseHelper.TABLE_NOTIFICATION,
                new String[]{DatabaseHelper.TITLE, DatabaseHelper.MESSAGE, DatabaseHelper.TIME},
                null, null, null, null, DatabaseHelper._ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                Notification_Activity.Notification_list.add(
                        new notification_get_set(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // The finally block closes the cursor even if building or adding an entry throws.
            cursor.close();
        }
    }

    public void delete_all() {
        // A null where clause deletes every row; AUTOINCREMENT ids are not reused afterwards.
        database.delete(DatabaseHelper.TABLE_NOTIFICATION, null, null);
    }

    public void close() {
        database.close();
    }
}
