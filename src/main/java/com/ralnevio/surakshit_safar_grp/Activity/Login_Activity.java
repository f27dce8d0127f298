/*
 * Collects a mobile number, checks it, and asks the server whether that number belongs to a
 * registered user. onClick validates the field. attemptSignIn stores the number and builds the
 * request URL. The nested login_ws task then fetches and parses the reply off the main thread and
 * saves the user's profile fields in ApplicationPreferences. The task hands its outcome back
 * through the shared flag and msg fields, which onPostExecute reads to either open OTP
 * verification or show a message. Back presses pop fragments first; otherwise a second press
 * within two seconds is needed to leave.
 */
package com.ralnevio.surakshit_safar_grp.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.ralnevio.surakshit_safar_grp.R;
import com.ralnevio.surakshit_safar_grp.helper.ApplicationPreferences;
import com.ralnevio.surakshit_safar_grp.helper.JSONUtility;

import dmax.dialog.SpotsDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends Base_Activity implements View.OnClickListener {
    private String TAG = "Login";
    EditText edt_mobile_no;
    String url;
    /**
     * Message shown when the login task ends with flag 0; written on the background thread and
     * read in onPostExecute.
     */
    String msg = "";
    /**
     * Outcome of the last login request: 1 means the number was accepted, 0 means failure with msg
     * to show, and 2 means a reply the screen passes over silently.
     */
    int flag = 0;
    /**
     * Progress dialog created by login_ws before each request and dismissed when it ends.
     */
    AlertDialog dialog;

    TextView btn_login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(this.getResources().getString(R.string.login));
        bindid();
    }

    private void bindid() {

        edt_mobile_no = findViewById(R.id.edt_mobile_no);
        btn_login = findViewById(R.id.txt_verify);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_login) {
            hideSoftKeyboard();
            // Empty input gets the enter-mobile error, and non-empty input must also pass
            // isValidPhoneNumber before any request is sent.
            if (!isempty_edittext(edt_mobile_no)) {
                if (isValidPhoneNumber(edt_mobile_no.getText().toString())) {
                    attemptSignIn();
                } else {
                    edt_mobile_no.setError(getString(R.string.plz_valid_mobile));
                    edt_mobile_no.requestFocus();
                }
            } else if (isempty_edittext(edt_mobile_no)) {
                edt_mobile_no.setError(getString(R.string.en_mobile));
                edt_mobile_no.requestFocus();
            }
        }
    }

    public void attemptSignIn() {
        if (isNetworkAvailable()) {
            // Stays disabled until onPostExecute re-enables it, so repeated taps cannot start
            // overlapping requests.
            btn_login.setEnabled(false);
            hideSoftKeyboard();
            // Saved before the request because the OTP screen reads ContactNumber to address its
            // SMS.
            ApplicationPreferences.setValue("ContactNumber", edt_mobile_no.getText().toString(), Login_Activity.this);
            // Only the trimmed number goes into the query string; login_ws reads this url field
            // later.
            url = getResources().getString(R.string.base_url) + "ApiLoginMaster/GetLoginMaster?MobileNo=" + edt_mobile_no.getText().toString().trim();
            new login_ws().execute();
        } else
            toast(getString(R.string.nointernet));
    }


    /**
     * Moves focus to the view and, only if it accepted focus, asks the window to keep the soft
     * keyboard shown.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Runs the login lookup: shows the dialog on the UI thread, performs the blocking request and
     * parsing in the background, then acts on flag and msg back on the UI thread.
     */
    public class login_ws extends AsyncTask<Void, Void, Void> {
        String response_value;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new SpotsDialog(Login_Activity.this, getString(R.string.plz_wait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Spaces left inside the number are percent-encoded so the URL stays valid, e.g. 98 76
            // becomes 98%2076.
            url = url.replaceAll(" ", "%20");
            JSONObject jsonObject = JSONUtility.requestWebService_json(url);
            // These defaults mean a null reply ends with flag 0 and the generic request-failed
            // message.
            flag = 0;
            msg = getString(R.string.request_failed);
            if (jsonObject != null) {
                msg = "";
                try {
                    // Success is compared as text: true, false and 2 each take their own branch,
                    // and anything else falls through to a flag-0 failure with the server's
                    // Headers text.
                    if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                        msg = jsonObject.getString("Headers");
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        // Each row overwrites the same keys, so with several rows the last row's
                        // values remain.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            ApplicationPreferences.setValue("EmployeName", jsonObject1.getString("EmployeName"), Login_Activity.this);
                            ApplicationPreferences.setValue("EmployeeId", jsonObject1.getString("EmployeeId"), Login_Activity.this);
                            ApplicationPreferences.setValue("Name", jsonObject1.getString("Name"), Login_Activity.this);
                            ApplicationPreferences.setValue("EmailId", jsonObject1.getString("EmailId"), Login_Activity.this);
                            ApplicationPreferences.setValue("DOB", jsonObject1.getString("DOB"), Login_Activity.this);
                            ApplicationPreferences.setValue("RoleId", jsonObject1.getString("RoleId"), Login_Activity.this);
                        }
                        // Set only after every row is stored, so a JSONException midway leaves
                        // flag at 0.
                        flag = 1;
                    } else if (jsonObject.getString("Success").equalsIgnoreCase("false")) {
                        flag = 0;
                        // A rejected number clears any profile left from an earlier login.
                        ApplicationPreferences.setValue("EmployeName", "", Login_Activity.this);
                        ApplicationPreferences.setValue("EmployeeId", "", Login_Activity.this);
                        ApplicationPreferences.setValue("Name", "", Login_Activity.this);
                        ApplicationPreferences.setValue("EmailId", "", Login_Activity.this);
                        ApplicationPreferences.setValue("DOB", "", Login_Activity.this);
                        ApplicationPreferences.setValue("RoleId", "", Login_Activity.this);
                        msg = jsonObject.getString("Headers");
                    } else if (jsonObject.getString("Success").equalsIgnoreCase("2")) {
                        // Flag 2 carries a message, but onPostExecute shows nothing and stays on
                        // this screen.
                        flag = 2;
                        msg = jsonObject.getString("Headers");
                    } else {
                        msg = jsonObject.getString("Headers");
                        flag = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures replace any server message with the generic one.
                    msg = getString(R.string.request_failed);
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
            btn_login.setEnabled(true);
            // Flag 1 replaces this screen with OTP verification and finishes it, so back
            // navigation from there does not return here.
            if (flag == 1) {
                Intent intent = new Intent(getApplicationContext(), OTP_Verification_Activity.class);
                startActivity(intent);
                finish();
            } else if (flag == 0) {
                toast(msg);
            }


        }
    }


    /**
     * True for two seconds after a first back press with no fragments stacked; a second press in
     * that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Log.d("Count", "" + fm.getBackStackEntryCount());
        // Fragments on the back stack are popped one per press before the exit logic applies.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.backtoexit), Toast.LENGTH_SHORT).show();
            // Resets the flag after 2000 ms, so presses at 0 ms and 1500 ms exit, while presses at
            // 0 ms and 2500 ms only show the hint twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Returns the device identifier, using getImei on API 26 and later and getDeviceId on older
     * releases.
     */
    private String getImeiNumber() {
        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getImei();
        }
        return telephonyManager.getDeviceId();
    }
}
