/*
 * Resolves seventeen color resources into public static ints on the first loadResourceIds call and
 * skips later calls through the loaded flag. Readers must call it before reading the fields,
 * otherwise they see 0.
 */
package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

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
        colorPrimary = ContextCompat.getColor(appContext, 2131099764);
        colorInfo = ContextCompat.getColor(appContext, 2131099767);
        colorHint = ContextCompat.getColor(appContext, 2131099761);
        colorActivate = ContextCompat.getColor(appContext, 2131099753);
        resIdE = ContextCompat.getColor(appContext, 2131099753);
        resIdF = ContextCompat.getColor(appContext, 2131099769);
        colorDanger = ContextCompat.getColor(appContext, 2131099758);
        colorText = ContextCompat.getColor(appContext, 2131099774);
        resIdI = ContextCompat.getColor(appContext, 2131099775);
        resIdJ = ContextCompat.getColor(appContext, 2131099773);
        resIdK = ContextCompat.getColor(appContext, 2131099757);
        resIdL = ContextCompat.getColor(appContext, 2131099771);
        resIdM = ContextCompat.getColor(appContext, 2131099756);
        colorMuted = ContextCompat.getColor(appContext, 2131099768);
        colorBackground = ContextCompat.getColor(appContext, 2131099755);
        resIdP = ContextCompat.getColor(appContext, 2131099770);
        resIdQ = ContextCompat.getColor(appContext, 2131099759);
        loaded = true;
    }
}
