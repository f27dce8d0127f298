/*
 * Names the SQLite file and creates its single notification table. SQLiteOpenHelper calls onCreate
 * on the first open and onUpgrade when DB_VERSION rises. The table and column names are public
 * constants used by DBManager and by the tests.
 */
package com.ralnevio.surakshit_safar_grp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: one table of the notifications received (title, message, time received).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NOTIFICATION = "notification";
    public static final String _ID = "_id";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String TIME = "time";

    private static final String DB_NAME = "grp_notification.db";
    /**
     * Raising this on an existing install runs onUpgrade, which drops and rebuilds the table, so
     * every stored notification is lost.
     */
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising across deletes, which is what lets DBManager's descending
        // _id order mean newest first. time is plain TEXT, so SQL cannot order rows by it as a
        // date.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TITLE + " TEXT, " + MESSAGE + " TEXT, " + TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        onCreate(db);
    }
}
