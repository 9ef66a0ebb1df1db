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
    public static int resIdA, resIdB, resIdC, resIdD, resIdE, resIdF, resIdG,
                      resIdH, resIdI, resIdJ, resIdK, resIdL, resIdM, resIdN,
                      resIdO, resIdP, resIdQ;

    /**
     * Set only after every field is assigned, so a call that throws partway leaves it false and
     * the next call retries the whole load.
     */
    private static boolean loaded;

    public static void loadResourceIds(Context c) {
        if (loaded) return;
        // The application context is used, so the caller may pass any context.
        Context appContext = c.getApplicationContext();
        resIdA = ContextCompat.getColor(appContext, 2131099764);
        resIdB = ContextCompat.getColor(appContext, 2131099767);
        resIdC = ContextCompat.getColor(appContext, 2131099761);
        resIdD = ContextCompat.getColor(appContext, 2131099753);
        resIdE = ContextCompat.getColor(appContext, 2131099753);
        resIdF = ContextCompat.getColor(appContext, 2131099769);
        resIdG = ContextCompat.getColor(appContext, 2131099758);
        resIdH = ContextCompat.getColor(appContext, 2131099774);
        resIdI = ContextCompat.getColor(appContext, 2131099775);
        resIdJ = ContextCompat.getColor(appContext, 2131099773);
        resIdK = ContextCompat.getColor(appContext, 2131099757);
        resIdL = ContextCompat.getColor(appContext, 2131099771);
        resIdM = ContextCompat.getColor(appContext, 2131099756);
        resIdN = ContextCompat.getColor(appContext, 2131099768);
        resIdO = ContextCompat.getColor(appContext, 2131099755);
        resIdP = ContextCompat.getColor(appContext, 2131099770);
        resIdQ = ContextCompat.getColor(appContext, 2131099759);
        loaded = true;
    }
}
