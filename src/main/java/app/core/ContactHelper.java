/*
 * Opens the support contact: an e-mail to the address kept in the support_email string.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fendeno.emilocker.distributor.R;

public abstract class ContactHelper {

    public static void openContact(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        try {
            activity.startActivity(intent);
        } catch (Throwable t) {
            ToastHelper.show(activity, activity.getString(R.string.support_email));
        }
    }
}
