package com.ralnevio.surakshit_safar_grp.Fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ralnevio.surakshit_safar_grp.Activity.Base_Activity;

import java.io.ByteArrayOutputStream;

/**
 * Shared base of the post forms. The field and network helpers are those of the hosting
 * Base_Activity; dialog holds the progress dialog that a form shows while it posts.
 */
public class Fragment_Base_Fragment extends Fragment {

    public AlertDialog dialog;

    private Base_Activity host() {
        return (Base_Activity) getActivity();
    }

    public boolean isNetworkAvailable() {
        return host().isNetworkAvailable();
    }

    public boolean isempty_edittext(EditText editText) {
        return host().isempty_edittext(editText);
    }

    public void toast(String message) {
        host().toast(message);
    }

    /**
     * The image compressed in the given format and quality, as a Base64 string on one line.
     */
    public String encodeToBase64(Bitmap image, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(format, quality, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
