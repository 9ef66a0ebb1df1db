/*
 * Bundles the arguments for MyRetailersActivity.refreshKeyButtons so the call can be handed to
 * anything that accepts a Runnable and run later.
 */
package app.ui.listeners;

import android.widget.Button;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.activity.MyRetailersActivity;
import com.fendeno.emilocker.distributor.api.ListRetailerModel;

/**
 * Runs {@link MyRetailersActivity#refreshKeyButtons} with the captured values.
 */
public final class RetailerRefreshTask implements Runnable {

    public final MyRetailersActivity activity;
    public final String[]        selectedKeyType;
    public final ListRetailerModel retailer;
    public final TextView statusView;
    public final String[]        keyTypes;
    public final Button[]        buttons;

    /**
     * Arrays are kept by reference, so the refresh sees their contents at run time rather than at
     * construction.
     */
    public RetailerRefreshTask(MyRetailersActivity activity, String[] selectedKeyType, ListRetailerModel retailer, TextView statusView, String[] keyTypes, Button[] buttons) {
        this.activity = activity; this.selectedKeyType = selectedKeyType; this.retailer = retailer; this.statusView = statusView; this.keyTypes = keyTypes; this.buttons = buttons;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes the task; the task does no thread switching itself.
        MyRetailersActivity.refreshKeyButtons(activity, selectedKeyType, retailer, statusView, keyTypes, buttons);
    }
}
