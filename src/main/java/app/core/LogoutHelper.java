/*
 * Ends the session on this device: removes the stored session keys and returns to the login
 * screen with the back stack cleared.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fendeno.emilocker.distributor.activity.LoginActivity;

public abstract class LogoutHelper {

    public static void logout(Activity activity) {
        if (activity == null) return;
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .remove("dis_id").remove("login_token").remove("dis_name").remove("dis_email")
                .remove("dis_address").remove("dis_mobile").remove("profile_image")
                .apply();
        MpinPrefs.clearMpin(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
