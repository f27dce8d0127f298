/*
 * Wires the home screen: one click handler serves the notifications entry and the three form
 * entries, and each resume redraws the unread badge from SharePrefranc. A form entry writes its
 * type into the static page_type and conplain_id_pass before starting Suggestion_Activity. That
 * screen reads page_type in its onCreate, so the fields must be set before the start.
 * notif_count_home is static, and the tests read the badge through it.
 */
package com.ralnevio.surakshit_safar_grp.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralnevio.surakshit_safar_grp.R;
import com.ralnevio.surakshit_safar_grp.notification.SharePrefranc;

/**
 * Home: opens the three post forms and the notifications, and shows the unread count.
 */
public class MainActivity extends Base_Activity implements View.OnClickListener {

    /**
     * Static, so it names the badge view of the most recently created home screen.
     */
    public static TextView notif_count_home;
    /** The open form: 3 confidential information, 4 suggestion, 5 report with photo. */
    public static int page_type;
    /** The category whose sub-categories the open form lists. */
    public static int conplain_id_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        notif_count_home = findViewById(R.id.notif_count_home);
        findViewById(R.id.lin_notification).setOnClickListener(this);
        findViewById(R.id.txt_confidential).setOnClickListener(this);
        findViewById(R.id.txt_suggestion).setOnClickListener(this);
        findViewById(R.id.txt_report).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the count on every resume, not only in onCreate, means a count changed while
        // another screen was open shows once home returns to the front.
        int count = SharePrefranc.getnotification_count(this);
        notif_count_home.setText(String.valueOf(count));
        // A count of zero hides the badge instead of showing "0"; a stored 2 shows "2".
        notif_count_home.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_notification:
                startActivity(new Intent(this, Notification_Activity.class));
                break;
            case R.id.txt_confidential:
                open_form(3);
                break;
            case R.id.txt_suggestion:
                open_form(4);
                break;
            case R.id.txt_report:
                open_form(5);
                break;
        }
    }

    private void open_form(int type) {
        // Both statics get the same number (3, 4 or 5), so the category whose sub-categories the
        // form lists equals the form type unless something changes conplain_id_pass before the
        // form is created.
        page_type = type;
        conplain_id_pass = type;
        startActivity(new Intent(this, Suggestion_Activity.class));
    }
}
