/*
 * Shows the notifications stored in the local database in a vertical RecyclerView, or an
 * empty-state text when there are none. Opening the screen resets the stored notification count to
 * zero and hides the badge on MainActivity. get_notification_list reloads the list from DBManager
 * each time it is called. The delete icon asks for confirmation, wipes every stored notification
 * and reloads, so the empty state appears.
 */
package com.ralnevio.surakshit_safar_grp.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevio.surakshit_safar_grp.Adapter.Adapter_notificatio;
import com.ralnevio.surakshit_safar_grp.R;
import com.ralnevio.surakshit_safar_grp.database.DBManager;
import com.ralnevio.surakshit_safar_grp.get_set.notification_get_set;
import com.ralnevio.surakshit_safar_grp.helper.ServiceHandler;
import com.ralnevio.surakshit_safar_grp.notification.SharePrefranc;

import java.util.ArrayList;

public class Notification_Activity extends Base_Activity {

    /**
     * Public and static, so code outside this activity can reach the adapter and the list; this
     * screen replaces both when it loads.
     */
    public static Adapter_notificatio mAdapter;
    public static ArrayList<notification_get_set> Notification_list;
    ImageView img_delete;
    RecyclerView recycler_view_noti;
    TextView empty;
    private Context mContext;
    ServiceHandler sh;
    public String result;
    AsyncTask<Void, Void, Void> task;
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        bindid();
    }

    private void bindid() {
        // Created before get_notification_list runs, since that method clears and then checks this
        // list.
        Notification_list = new ArrayList<>();
        mContext = this;
        sh = new ServiceHandler();
        empty = findViewById(R.id.empty);
        recycler_view_noti = findViewById(R.id.recycler_view_noti);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(Notification_Activity.this, LinearLayoutManager.VERTICAL, false);
        recycler_view_noti.setLayoutManager(mLayoutManager1);
        Toolbar toolbar = findViewById(R.id.toolbar_gg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Opening this screen counts as reading everything, so the unread count goes to zero and
        // the home badge is hidden. This assumes MainActivity's static notif_count_home already
        // refers to a view; if it is null, this line throws.
        SharePrefranc.setnotification_count(Notification_Activity.this, 0);
        MainActivity.notif_count_home.setVisibility(View.GONE);
        get_notification_list();

        img_delete = findViewById(R.id.img_delete);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Notification_Activity.this);
                alertDialogBuilder.setMessage(getString(R.string.logouts_all));
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            // Deletes every stored notification, then reloads so the screen
                            // switches to its empty state.
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dbManager = new DBManager(Notification_Activity.this);
                                dbManager.open();
                                dbManager.delete_all();
                                dbManager.close();
                                get_notification_list();
                            }
                        });

                alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a background task that is still pending or running so it does not outlive the
        // screen.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
            task.cancel(true);
    }

    private void get_notification_list() {
        // Cleared first so a reload never duplicates earlier entries.
        Notification_list.clear();
        dbManager = new DBManager(Notification_Activity.this);
        dbManager.open();
        // No return value is read here; the check below looks at Notification_list right after
        // this call.
        dbManager.get_notifications();
        dbManager.close();
        // An empty list hides the RecyclerView and shows the empty text; otherwise a new adapter
        // is built over the list on each reload.
        if (Notification_list.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
            recycler_view_noti.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            recycler_view_noti.setVisibility(View.VISIBLE);
            mAdapter = new Adapter_notificatio(Notification_Activity.this, Notification_list);
            recycler_view_noti.setAdapter(mAdapter);

        }
    }

}
