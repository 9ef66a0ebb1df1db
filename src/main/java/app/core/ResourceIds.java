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
     * Resolved color values, not resource ids; each stays 0 until loadResourceIds runs.
     */
    public static int colorPrimary, colorInfo, colorHint, colorActivate, colorSuccess, colorPrimaryDark, colorDanger,
                      colorText, colorWhite, colorSub, colorCard, colorSurface, colorBorder, colorMuted,
                      colorBackground, colorSecondary, colorDivider;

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
        colorSuccess = ContextCompat.getColor(appContext, R.color.activate);
        colorPrimaryDark = ContextCompat.getColor(appContext, R.color.primary_dark);
        colorDanger = ContextCompat.getColor(appContext, R.color.danger);
        colorText = ContextCompat.getColor(appContext, R.color.text);
        colorWhite = ContextCompat.getColor(appContext, R.color.white);
        colorSub = ContextCompat.getColor(appContext, R.color.sub);
        colorCard = ContextCompat.getColor(appContext, R.color.card);
        colorSurface = ContextCompat.getColor(appContext, R.color.surface);
        colorBorder = ContextCompat.getColor(appContext, R.color.border);
        colorMuted = ContextCompat.getColor(appContext, R.color.muted);
        colorBackground = ContextCompat.getColor(appContext, R.color.background);
        colorSecondary = ContextCompat.getColor(appContext, R.color.secondary);
        colorDivider = ContextCompat.getColor(appContext, R.color.divider);
        loaded = true;
    }
}
