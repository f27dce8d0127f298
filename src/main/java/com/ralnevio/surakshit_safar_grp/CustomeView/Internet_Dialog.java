/*
 * Shows a framework AlertDialog titled with nointernet and the check_internet message. Its OK
 * button has no listener, so it only dismisses and nothing is retried.
 */
package com.ralnevio.surakshit_safar_grp.CustomeView;

import android.app.AlertDialog;
import android.content.Context;

import com.ralnevio.surakshit_safar_grp.R;

public class Internet_Dialog {

    /**
     * Tells that there is no internet, with OK.
     */
    public static void showDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.nointernet)
                .setMessage(R.string.check_internet)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
