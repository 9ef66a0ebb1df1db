/*
 * Wraps the default SharedPreferences with string keys for an MPIN, a biometric toggle, an
 * unlocked flag and a numeric dis_id. Flags are stored as "1" for on and an empty string for off,
 * and every write goes through apply, so it reaches disk asynchronously.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class MpinPrefs {

    public static boolean hasMpin(Context context) {
        String s = getMpin(context);
        // A whitespace-only value counts as no MPIN.
        return s != null && !s.trim().isEmpty();
    }

    public static String getMpin(Context context) {
        return getPrefs(context).getString("mpin", "");
    }

    public static void setMpin(Context context, String mpin) {
        getPrefs(context).edit().putString("mpin", mpin).apply();
    }

    public static void clearMpin(Context context) {
        // Clearing the MPIN also removes the unlocked flag, so isMpinUnlocked then reads false.
        getPrefs(context).edit().remove("mpin").remove("mpinUnlocked").apply();
    }

    public static boolean isBiometricEnabled(Context context) {
        return "1".equals(getPrefs(context).getString("mpinBiometric", ""));
    }

    public static void setMpinBiometric(Context context, boolean enabled) {
        getPrefs(context).edit().putString("mpinBiometric", enabled ? "1" : "").apply();
    }

    public static boolean isMpinUnlocked(Context context) {
        return "1".equals(getPrefs(context).getString("mpinUnlocked", ""));
    }

    public static void unlockMpin(Context context) {
        getPrefs(context).edit().putString("mpinUnlocked", "1").apply();
    }

    public static void lockMpin(Context context) {
        getPrefs(context).edit().putString("mpinUnlocked", "").apply();
    }

    /** Numeric id stored under "dis_id", 0 if absent or not a number. */
    public static int getDisId(Context context) {
        // A non-numeric string falls back to 0; a value stored under another type makes getString
        // throw, which also ends in 0.
        try { return Integer.parseInt(getPrefs(context).getString("dis_id", "0")); }
        catch (Throwable t) { return 0; }
    }

    private static SharedPreferences getPrefs(Context context) {
        // Because it uses the application context, callers holding any context reach the same
        // preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
