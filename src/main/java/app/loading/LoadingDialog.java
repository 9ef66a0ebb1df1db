/*
 * Builds a loading overlay in code once, in the constructor, as a rounded card with a tinted
 * spinner and a message label. show and hide toggle that same Dialog instance, so one object can
 * be shown and hidden repeatedly. show skips an Activity that is finishing or destroyed. close is
 * the same as hide, and both swallow any errors.
 */
package app.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fendeno.emilocker.distributor.R;

/**
 * Programmatic loading overlay — a rounded card with a spinner and a message,
 * drawn centered over a dimmed window.
 */
public class LoadingDialog
{
    private final Dialog dialog;
    private final Context context;

    public LoadingDialog(Context ctx, String message)
    {
        this.context = ctx;
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        // Sizes are given in dp and multiplied by the screen density, so 26 dp becomes 52 px at
        // density 2.0.
        int pad = (int) (26 * ctx.getResources().getDisplayMetrics().density);
        int brand = ContextCompat.getColor(ctx, R.color.secondary);

        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        // The bottom padding is 20 dp, smaller than the 26 dp on the other sides, to balance the
        // label's top margin.
        card.setPadding(pad, pad, pad, (int) (20 * ctx.getResources().getDisplayMetrics().density));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(ctx, R.color.card));
        bg.setCornerRadius(20 * ctx.getResources().getDisplayMetrics().density);
        card.setBackground(bg);

        ProgressBar spinner = new ProgressBar(ctx);
        spinner.setIndeterminate(true);
        try {
            // Tinting is optional: if it throws, the spinner keeps its default color.
            spinner.getIndeterminateDrawable().setColorFilter(brand,
                    PorterDuff.Mode.SRC_IN);
        } catch (Throwable ignored) { }
        int spinSize = (int) (44 * ctx.getResources().getDisplayMetrics().density);
        card.addView(spinner, new LinearLayout.LayoutParams(spinSize, spinSize));

        TextView label = new TextView(ctx);
        // A null or empty message falls back to "Loading…".
        label.setText(message == null || message.isEmpty() ? "Loading…" : message);
        label.setTextColor(ContextCompat.getColor(ctx, R.color.sub));
        label.setTextSize(14);
        try {
            // If the font cannot be loaded, the label keeps the default typeface.
            label.setTypeface(ResourcesCompat.getFont(ctx, R.font.poppins_medium));
        } catch (Throwable ignored) { }
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLp.topMargin = (int) (14 * ctx.getResources().getDisplayMetrics().density);
        card.addView(label, labelLp);

        dialog.setContentView(card);

        Window w = dialog.getWindow();
        if (w != null)
        {
            // The transparent window background lets only the rounded card show, while 0.35 sets
            // how much the content behind it is dimmed.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setDimAmount(0.35f);
        }
    }

    public void show()
    {
        try
        {
            // The lifecycle check applies only when the context is an Activity. Other contexts go
            // straight to showing.
            if (context instanceof Activity)
            {
                Activity a = (Activity) context;
                if (a.isFinishing() || a.isDestroyed()) return;
            }
            // The isShowing check makes repeated show calls do nothing while the dialog is already
            // visible.
            if (!dialog.isShowing()) dialog.show();
        }
        catch (Throwable ignored) { }
    }

    public void hide()
    {
        // Calling hide when the dialog is not showing does nothing.
        try { if (dialog.isShowing()) dialog.dismiss(); }
        catch (Throwable ignored) { }
    }

    public void close() { hide(); }
}
