/*
 * Shows the given text in a framework AlertDialog with one OK button. The button has a null
 * listener, so pressing it only dismisses the dialog.
 */
package com.ralnevio.surakshit_safar_grp.CustomeView;

import android.app.AlertDialog;
import android.content.Context;

import com.ralnevio.surakshit_safar_grp.R;

public class General_Dialog {

    /**
     * Shows the message, with OK.
     */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
