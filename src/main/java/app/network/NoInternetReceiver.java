/*
 * Shows a blocking retry dialog whenever a broadcast arrives while NetworkUtil reports no network.
 * Retry dismisses the dialog and runs the check again, so a new dialog keeps appearing until a
 * connection is available. While one is on screen, later broadcasts show no other, and one that
 * finds the network back closes it.
 */
package app.network;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.fendeno.emilocker.distributor.R;

public class NoInternetReceiver extends BroadcastReceiver
{
    private Dialog shown;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        if (shown != null && shown.isShowing())
        {
            if (NetworkUtil.isNetworkAvailable(context)) shown.dismiss();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context))
        {
            final Dialog dialog = new Dialog(context);
            shown = dialog;
            dialog.setContentView(R.layout.broadcast_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            Button btRetry = dialog.findViewById(R.id.try_again);
            dialog.show();
            // The dialog is not cancelable, so only the retry button can close it.
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);

            btRetry.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Re-enters onReceive with the same context and intent. If the network is now
                    // available, nothing is shown.
                    onReceive(context, intent);
                }
            });
        }
    }
}
