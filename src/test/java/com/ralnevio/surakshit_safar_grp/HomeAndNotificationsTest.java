/*
 * Checks the home and notifications screens together. Each home entry sets the page type and
 * category before its form opens, the badge follows the stored unread count, and the list shows
 * table rows newest first. The delete control clears every row, but only after the positive
 * button. Rows are written straight into the table with DatabaseHelper and the count is set
 * through SharePrefranc, so each case fixes its own starting state.
 */
package com.ralnevio.surakshit_safar_grp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevio.surakshit_safar_grp.Activity.MainActivity;
import com.ralnevio.surakshit_safar_grp.Activity.Notification_Activity;
import com.ralnevio.surakshit_safar_grp.Activity.Suggestion_Activity;
import com.ralnevio.surakshit_safar_grp.database.DatabaseHelper;
import com.ralnevio.surakshit_safar_grp.notification.SharePrefranc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeAndNotificationsTest extends AppTestBase {

    /** Rows reach the table from outside the app, as a received notification would. */
    private static void receive(String title, String message, String time) {
        // Each call opens and closes its own helper, and the first open creates the table if it is
        // absent.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put(DatabaseHelper.TITLE, title);
        row.put(DatabaseHelper.MESSAGE, message);
        row.put(DatabaseHelper.TIME, time);
        // Rows inserted in sequence get rising _id values, and the later one is listed first.
        db.insert(DatabaseHelper.TABLE_NOTIFICATION, null, row);
        db.close();
    }

    @Test
    public void homeOpensEachFormWithItsPageType() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair is a clickable id and the type its form must receive. One home activity serves
        // all three clicks.
        int[][] entries = {{R.id.txt_confidential, 3}, {R.id.txt_suggestion, 4}, {R.id.txt_report, 5}};
        for (int[] entry : entries) {
            click(home, entry[0]);
            // next consumes each started intent, so the following click's intent is the one
            // checked next time round.
            next(home, Suggestion_Activity.class);
            // Both statics are checked because open_form writes both.
            assertEquals(entry[1], MainActivity.page_type);
            assertEquals(entry[1], MainActivity.conplain_id_pass);
        }
    }

    @Test
    public void notificationsListTheTableThenDeleteAllAfterYes() throws Exception {
        receive("Alert", "Unattended bag on platform 2", "18-12-2026 09:10");
        receive("Notice", "Drill at 11:00", "18-12-2026 10:05");
        // The stored count is set separately from the rows, so the badge test depends only on this
        // value.
        SharePrefranc.setnotification_count(RuntimeEnvironment.getApplication(), 2);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs onResume, so the badge already shows the stored count of 2.
        assertEquals("2", MainActivity.notif_count_home.getText().toString());
        assertTrue(shown(home, R.id.notif_count_home));

        click(home, R.id.lin_notification);
        Notification_Activity notifications = next(home, Notification_Activity.class);
        // Opening the notifications screen is expected to reset the unread count to 0 and hide the
        // home badge.
        assertEquals(0, SharePrefranc.getnotification_count(notifications));
        assertFalse(shown(home, R.id.notif_count_home));
        assertFalse(shown(notifications, R.id.empty));
        RecyclerView list = notifications.findViewById(R.id.recycler_view_noti);
        // Two inserted rows must give exactly two list items.
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 is the top row, which must be the second row inserted because of newest-first
        // ordering.
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Drill at 11:00", ((TextView) newest.findViewById(R.id.txt_message)).getText().toString());
        assertEquals("18-12-2026 10:05", ((TextView) newest.findViewById(R.id.txt_time)).getText().toString());

        click(notifications, R.id.img_delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation's message must be the logouts_all string.
        assertEquals(notifications.getString(R.string.logouts_all), shadowOf(ask).getMessage());
        // The negative button must leave both list entries in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, Notification_Activity.Notification_list.size());

        click(notifications, R.id.img_delete);
        // The positive button deletes; idling runs what the press posted before the screen is
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(notifications, R.id.empty));
        assertFalse(shown(notifications, R.id.recycler_view_noti));
        // Querying the table directly confirms the rows are gone from the database itself, not
        // only from the screen's list.
        assertEquals(0, new DatabaseHelper(notifications).getReadableDatabase()
                .query(DatabaseHelper.TABLE_NOTIFICATION, null, null, null, null, null, null).getCount());
    }

    @Test
    public void emptyTableShowsTheEmptyTextAndNoBadge() throws Exception {
        // With no rows and no stored count, the default 0 must hide the badge, and the
        // notifications screen must show its empty view instead of the list.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(shown(home, R.id.notif_count_home));
        click(home, R.id.lin_notification);
        Notification_Activity notifications = next(home, Notification_Activity.class);
        assertTrue(shown(notifications, R.id.empty));
        assertFalse(shown(notifications, R.id.recycler_view_noti));
    }
}
