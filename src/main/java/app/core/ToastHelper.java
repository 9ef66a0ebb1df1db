/*
 * Shows short messages as toasts; the three entry points are kept for their callers and all end
 * in show.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastHelper {

    public static void show(Context context, String message) {
        if (context == null || message == null) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }
}
