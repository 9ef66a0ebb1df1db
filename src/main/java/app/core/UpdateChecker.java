/*
 * Fetches a version JSON over HTTPS on a worker thread and compares its versionCode with the
 * installed package's versionCode. When the remote version is strictly newer, it either posts a
 * system notification or shows a dialog on the UI thread. Both paths share fetchVersionInfo and
 * read enabled, versionCode, url and versionName the same way. Every failure is swallowed, so
 * callers never see an error and nothing is shown. Only the background path is gated by
 * checkRunning, which checkAndNotify clears in its finally block whatever the outcome.
 */
package app.core;

import app.dialog.DialogBuilder;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.notification.NotificationChannelFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Checks a remote version JSON against this app's installed versionCode.
 * If a newer version is available:
 * <ul>
 *   <li>{@link #startBackgroundCheck(Context)} — system notification.</li>
 *   <li>{@link #checkFromActivity(Activity)} — in-app dialog.</li>
 * </ul>
 *
 * <p>The JSON has an {@code enabled} field (0 = disabled).</p>
 */
public abstract class UpdateChecker {

    /**
     * Set before the worker starts and reset only by checkAndNotify, so a second
     * startBackgroundCheck returns at once while one is in flight; volatile makes the reset
     * visible to the calling thread.
     */
    private static volatile boolean checkRunning = false;

    /** Starts a background check that posts a system notification if an update exists. */
    public static void startBackgroundCheck(final Context context) {
        if (checkRunning || context == null) return;
        checkRunning = true;
        // The worker and, later, the PendingIntent receive the application context, not the
        // caller's context.
        final Context appCtx = context.getApplicationContext();
        new Thread(() -> checkAndNotify(appCtx)).start();
    }

    /** Starts a background check that shows an in-app dialog if an update exists. */
    public static void checkFromActivity(final Activity activity) {
        if (activity == null) return;
        // This path does not use checkRunning, so each call starts its own independent fetch.
        new Thread(() -> checkInteractive(activity)).start();
    }

    /** Returns the parsed version JSON or null on any error. */
    private static JSONObject fetchVersionInfo() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(System.getProperty("distributor.update.url", "https://dl.vendor.example/dist-version.json"));
            conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 15000 ms, so a stalled server can hold the worker for about 15 s
            // to connect plus up to 15 s per blocking read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 yields null without reading the body.
            if (conn.getResponseCode() != 200) return null;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads the whole body in 8192-byte chunks; read returns -1 at end of stream, which
            // ends the loop.
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            }
            // The body is decoded as UTF-8; text that is not a JSON object makes the constructor
            // throw, and the catch turns that into null.
            return new JSONObject(new String(bos.toByteArray(), StandardCharsets.UTF_8));
        } catch (Throwable t) {
            // Throwable is caught, so network, parse and Error conditions all collapse into the
            // same null result.
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (conn != null) conn.disconnect();
        }
    }

    /** Notification only (no UI). */
    private static void checkAndNotify(Context context) {
        try {
            JSONObject v = fetchVersionInfo();
            if (v == null) return;
            // A missing enabled field defaults to 1, so only an explicit 0 turns the check off.
            if (v.optInt("enabled", 1) == 0) return;

            // A missing versionCode defaults to 0, which is not greater than any positive
            // installed code, so the check then ends quietly.
            int remote = v.optInt("versionCode", 0);
            // Fallback download link, used when the JSON has no url field.
            String apkUrl = v.optString("url", "https://dl.vendor.example/distributor.apk");
            String remoteVsName = v.optString("versionName", "");

            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Only a strictly greater remote code continues: remote 42 against installed 42
            // returns, while 43 against 42 notifies.
            if (remote <= pi.versionCode) return;

            showUpdateNotification(context, apkUrl, remoteVsName);
        } catch (Throwable ignore) {
        } finally {
            // Reset in finally so that a thrown exception or an early return never leaves
            // background checks blocked.
            checkRunning = false;
        }
    }

    /** Shows an update dialog on the given activity. */
    private static void checkInteractive(final Activity activity) {
        try {
            JSONObject v = fetchVersionInfo();
            if (v == null) return;
            if (v.optInt("enabled", 1) == 0) return;

            int remote = v.optInt("versionCode", 0);
            String apkUrl = v.optString("url", "https://dl.vendor.example/distributor.apk");
            String remoteVsName = v.optString("versionName", "");

            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if (remote <= pi.versionCode) return;

            // The dialog must be built on the UI thread, so the worker posts it with
            // runOnUiThread.
            activity.runOnUiThread(() -> showUpdateDialog(activity, remoteVsName, apkUrl));
        } catch (Throwable ignore) {
        }
    }

    private static void showUpdateDialog(final Activity activity, String remoteVsName, final String apkUrl) {
        // The activity may have closed during the network wait, so nothing is shown on a finishing
        // or destroyed activity.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        try {
            // The title gets the versionName in parentheses only when it is non-empty, e.g.
            // "Update available (2.1)".
            final DialogBuilder dialog = new DialogBuilder(activity)
                    .setIcon("\u2B06\uFE0F")
                    .setTitle("Update available" + (remoteVsName.isEmpty() ? "" : " (" + remoteVsName + ")"))
                    .setMessage("A newer distributor app is available. Update now for the latest features and fixes.");
            dialog.setPositiveButton("Update", () -> openUpdateUrl(dialog, activity, apkUrl));
            dialog.setNegativeButton("Later", () -> dialog.dismiss());
            dialog.show();
        } catch (Throwable ignore) {
        }
    }

    private static void openUpdateUrl(DialogBuilder dialog, Activity activity, String apkUrl) {
        // Dismissed before launching, so the dialog is gone when the user returns to the activity.
        dialog.dismiss();
        try {
            android.content.Intent intent = new android.content.Intent(
                    android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse(apkUrl));
            // NEW_TASK lets the view intent start in its own task.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Throwable ignore) {
        }
    }

    private static void showUpdateNotification(Context context, String url, String remoteVsName) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;

            // Notification channels exist only from API 26; below that, NotificationCompat ignores
            // the channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationSetup.createChannels();
                NotificationChannel ch = NotificationChannelFactory.create("dist_update", "App updates",
                        NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(ch);
            }

            String title = "Update available" + (remoteVsName.isEmpty() ? "" : " (" + remoteVsName + ")");
            String body = "Tap to download & install the latest distributor app.";

            Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
            // there; FLAG_UPDATE_CURRENT updates an existing matching PendingIntent for request
            // code 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags |= PendingIntent.FLAG_IMMUTABLE;

            PendingIntent pi = PendingIntent.getActivity(context, 0, open, flags);

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, "dist_update")
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setContentIntent(pi);

            // The fixed id 9911 makes a later update notification replace the earlier one instead
            // of stacking.
            nm.notify(9911, b.build());
        } catch (Throwable ignore) {
        }
    }
}
