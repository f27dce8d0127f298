/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry reachable here serves.
 * It has only the member that the app calls: a warning toast that carries the message.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    /** withIcon is the library's warning icon, which this stand-in does not draw. */
    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
