/*
 * Shows the values stored under the "Name", "EmailId" and "DOB" preference keys; each shows as
 * empty when unset, because the one-key getValue defaults to "". Continue starts MainActivity and
 * finishes this screen, so Back from home does not come back here.
 */
package com.ralnevio.surakshit_safar_grp.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralnevio.surakshit_safar_grp.R;
import com.ralnevio.surakshit_safar_grp.helper.ApplicationPreferences;

/**
 * Shows the employee's details that sign-in saved; Continue opens the home screen.
 */
public class Register_Activity extends Base_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.register));
        ((TextView) findViewById(R.id.txt_name)).setText(ApplicationPreferences.getValue("Name", this));
        ((TextView) findViewById(R.id.txt_email)).setText(ApplicationPreferences.getValue("EmailId", this));
        ((TextView) findViewById(R.id.txt_dob)).setText(ApplicationPreferences.getValue("DOB", this));
        findViewById(R.id.txt_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // Finishing takes this screen off the back stack once home has been started.
                finish();
            }
        });
    }
}
