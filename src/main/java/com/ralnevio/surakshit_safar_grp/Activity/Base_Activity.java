/*
 * Collects small helpers that the app's screens inherit: hiding the soft keyboard from whichever
 * view holds focus, testing a text field for blank input, checking a phone number's shape, asking
 * ConnectivityManager whether a network is connected, and showing a short toast. Each helper
 * stands alone and keeps no state between calls.
 */
package com.ralnevio.surakshit_safar_grp.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shared base of the app's screens: keyboard, field, network and toast helpers.
 */
public class Base_Activity extends AppCompatActivity {

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so the method
        // does nothing.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isempty_edittext(EditText editText) {
        // Trimming first means a field holding only spaces counts as empty.
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * A 10-digit mobile number; the SMS code goes to "91" followed by it.
     */
    public boolean isValidPhoneNumber(String number) {
        // matches needs the whole string to match, so exactly ten ASCII digits pass; "12345",
        // eleven digits, or any space or sign fail, and a null number throws.
        return number.matches("[0-9]{10}");
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case reads as no
        // network rather than throwing.
        return info != null && info.isConnected();
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
