/*
 * Resolves seventeen color resources into public static ints on the first loadResourceIds call and
 * skips later calls through the loaded flag. Readers must call it before reading the fields,
 * otherwise they see 0.
 */
package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.fendeno.emilocker.distributor.R;

/**
 * Color values resolved from resources once and cached in static fields.
 */
public abstract class ResourceIds {

    /**
     * Despite their names, these hold resolved color values, not resource ids; each stays 0 until
     * loadResourceIds runs.
     */
    public static int colorPrimary, colorInfo, colorHint, colorActivate, resIdE, resIdF, colorDanger,
                      colorText, resIdI, resIdJ, resIdK, resIdL, resIdM, colorMuted,
                      colorBackground, resIdP, resIdQ;

    /**
     * Set only after every field is assigned, so a call that throws partway leaves it false and
     * the next call retries the whole load.
     */
    private static boolean loaded;

    public static void loadResourceIds(Context c) {
        if (loaded) return;
        // The application context is used, so the caller may pass any context.
        Context appContext = c.getApplicationContext();
        colorPrimary = ContextCompat.getColor(appContext, R.color.primary);
        colorInfo = ContextCompat.getColor(appContext, R.color.info);
        colorHint = ContextCompat.getColor(appContext, R.color.hint);
        colorActivate = ContextCompat.getColor(appContext, R.color.activate);
        resIdE = ContextCompat.getColor(appContext, R.color.activate);
        resIdF = ContextCompat.getColor(appContext, R.color.primary_dark);
        colorDanger = ContextCompat.getColor(appContext, R.color.danger);
        colorText = ContextCompat.getColor(appContext, R.color.text);
        resIdI = ContextCompat.getColor(appContext, R.color.white);
        resIdJ = ContextCompat.getColor(appContext, R.color.sub);
        resIdK = ContextCompat.getColor(appContext, R.color.card);
        resIdL = ContextCompat.getColor(appContext, R.color.surface);
        resIdM = ContextCompat.getColor(appContext, R.color.border);
        colorMuted = ContextCompat.getColor(appContext, R.color.muted);
        colorBackground = ContextCompat.getColor(appContext, R.color.background);
        resIdP = ContextCompat.getColor(appContext, R.color.secondary);
        resIdQ = ContextCompat.getColor(appContext, R.color.divider);
        loaded = true;
    }
}
