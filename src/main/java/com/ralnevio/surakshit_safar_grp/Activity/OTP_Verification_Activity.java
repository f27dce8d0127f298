/*
 * Verifies the user's phone by generating a random four-digit code, sending it through an SMS
 * gateway with a Volley GET, and comparing it with what the user types. init sends the first code
 * when the screen opens, and the resend button replaces it with a new one, so only the latest code
 * matches. A match opens registration and records regi as y in ApplicationPreferences. Back always
 * returns to the login screen rather than to any earlier screen.
 */
package com.ralnevio.surakshit_safar_grp.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tapadoo.alerter.Alerter;
import com.ralnevio.surakshit_safar_grp.CustomeView.Internet_Dialog;
import com.ralnevio.surakshit_safar_grp.R;
import com.ralnevio.surakshit_safar_grp.helper.ApplicationPreferences;
import com.ralnevio.surakshit_safar_grp.helper.GRP_Application;
import com.ralnevio.surakshit_safar_grp.helper.ServiceHandler;

import dmax.dialog.SpotsDialog;

import java.security.SecureRandom;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class OTP_Verification_Activity extends Base_Activity implements View.OnClickListener {


    private String TAG = "OTP varification";
    /**
     * Progress dialog shown by send_otp while a request is in flight.
     */
    AlertDialog dialog;

    private EditText edit_otp;
    private TextView txt_verify;
    private TextView txt_resend;

    /**
     * The code currently expected; it stays empty if no code has been sent, and then no non-empty
     * input can match it.
     */
    private String OTP = "";


    private HttpPost httppost;
    private HttpGet httpget;
    private DefaultHttpClient client;
    private HttpResponse resp;
    private StringEntity se;

    String strOTP = "";
    String url;
    String jsonresponse;

    ServiceHandler sh;
    AsyncTask<Void, Void, Void> task;
    public String result;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_verification_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(this.getResources().getString(R.string.veri_));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }


    private void init() {
        sh = new ServiceHandler();
        mContext = this;

        edit_otp = findViewById(R.id.edit_otp);

        txt_verify = findViewById(R.id.txt_verify);
        txt_resend = findViewById(R.id.txt_resend);

        txt_verify.setOnClickListener(this);
        txt_resend.setOnClickListener(this);
        // Without a network, a dialog is shown and no code is generated, so verification fails
        // until a resend succeeds.
        if (isNetworkAvailable()) {

            // Four-digit code, kept by this screen and sent to the user by SMS
            final String number = String.format("%04d", new SecureRandom().nextInt(10000));
            // Stored before sending because call_otp_to_home compares against this field;
            // nextInt(10000) gives 0 to 9999 and %04d pads it, so 42 is stored as 0042.
            OTP = number;

            // The mobile parameter is 91 followed by the number saved by the login screen, and
            // extra_param carries the code as JSON with its quotes percent-encoded, e.g.
            // {%22OTP%22:%220042%22}.
            url = getResources().getString(R.string.sms_gateway_url) + "api/v5/otp?authkey=YOUR_MSG91_AUTH_KEY&template_id=YOUR_MSG91_TEMPLATE_ID&mobile=91" + ApplicationPreferences.getValue("ContactNumber", OTP_Verification_Activity.this) + "&extra_param={%22OTP%22:%22" + number + "%22}";
            send_otp();
        } else {
            Internet_Dialog.showDialog(mContext);
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Rejects empty input first, then compares it with the expected code.
     */
    public void attemptVerify() {
        if (!validateOTP())
            return;
        call_otp_to_home();
    }


    private void call_otp_to_home() {
        strOTP = OTP;

        // Input is trimmed, and for digit strings equalsIgnoreCase acts as a plain match, so '
        // 0042 ' matches 0042 but 42 does not.
        if (strOTP.equalsIgnoreCase(edit_otp.getText().toString().trim())) {
            hideSoftKeyboard();
            Intent registerIntent = new Intent(getApplicationContext(), Register_Activity.class);
            startActivity(registerIntent);
            finish();

            // finish only schedules the activity's end, so this write still runs after it.
            ApplicationPreferences.setValue("regi","y",OTP_Verification_Activity.this);

        } else
            toast("Invalid verification code.");
    }

    private boolean validateOTP() {
        // Whitespace-only input counts as empty and gets an inline error with the keyboard kept
        // open.
        if (edit_otp.getText().toString().trim().isEmpty()) {
            edit_otp.setError("Enter OTP");
            requestFocus(edit_otp);
            return false;
        }
        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == txt_verify) {
            attemptVerify();
        } else if (v == txt_resend) {
            if (isNetworkAvailable()) {

                final String number = String.format("%04d", new SecureRandom().nextInt(10000));
                OTP = number;

                url = getResources().getString(R.string.sms_gateway_url) + "api/v5/otp?authkey=YOUR_MSG91_AUTH_KEY&template_id=YOUR_MSG91_TEMPLATE_ID&mobile=91" + ApplicationPreferences.getValue("ContactNumber", OTP_Verification_Activity.this) + "&extra_param={%22OTP%22:%22" + number + "%22}";
                send_otp();
            } else {
                Internet_Dialog.showDialog(mContext);
            }
        }
    }

    /**
     * Always reopens the login screen and closes this one, so the number can be entered again.
     */
    @Override
    public void onBackPressed() {


        Intent intent = new Intent(getApplicationContext(), Login_Activity.class);
        startActivity(intent);
        finish();
    }

    private int LOCATION_PERMISSION_CODE = 42;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 42 is handled here; a denial shows a toast, and a grant needs no
        // action.
        if (requestCode == LOCATION_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the wait dialog and queues the send on the application's shared Volley queue;
     * whichever callback fires closes the dialog.
     */
    private void send_otp() {
        dialog = new SpotsDialog(OTP_Verification_Activity.this, getString(R.string.plz_wait));
        dialog.show();
        // Spaces are percent-encoded in the same way as in the login request.
        url = url.replaceAll(" ", "%20");
        try {
            JsonObjectRequest otpRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Any parsed JSON reply counts as sent, because its content is not
                        // checked; the banner stays for 3000 ms.
                        Alerter.create(OTP_Verification_Activity.this)
                                .setTitle("OTP Send Successfully")
                                .setDuration(3000)
                                .setBackgroundColor(R.color.colorPrimary)
                                .setIcon(R.drawable.smilin)
                                .show();

                        if (dialog.isShowing())
                            dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (dialog.isShowing())
                            dialog.cancel();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors close the dialog and ask the user to retry, while the
                    // current OTP stays as the expected code.
                    if (dialog.isShowing())
                        dialog.cancel();
                    toast("The code could not be sent. Please try again.");
                }
            });
            GRP_Application.getInstance().addToRequestQueue(otpRequest);
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.cancel();
            toast("The code could not be sent. Please try again.");
        }
    }


}
