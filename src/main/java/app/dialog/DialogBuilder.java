/*
 * A small AlertDialog wrapper: an icon text in front of the title, a message and two buttons that
 * run Runnables. show builds and shows the dialog; dismiss closes it.
 */
package app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class DialogBuilder {

    private final AlertDialog.Builder builder;
    private String icon = "";
    private AlertDialog dialog;

    public DialogBuilder(Activity activity) {
        this.builder = new AlertDialog.Builder(activity);
    }

    public DialogBuilder setIcon(String icon) {
        this.icon = icon + " ";
        return this;
    }

    public DialogBuilder setTitle(String title) {
        builder.setTitle(icon + title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setPositiveButton(String text, Runnable action) {
        builder.setPositiveButton(text, (d, which) -> action.run());
        return this;
    }

    public DialogBuilder setNegativeButton(String text, Runnable action) {
        builder.setNegativeButton(text, (d, which) -> action.run());
        return this;
    }

    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
