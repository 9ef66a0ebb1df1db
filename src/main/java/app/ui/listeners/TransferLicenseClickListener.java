/*
 * Captures a label array, an index, three int arrays and two int codes when it is created, and on
 * each click passes them, with the clicked view, to the static
 * TransferLicenseActivity.handleTransfer.
 */
package app.ui.listeners;

import android.view.View;

import com.fendeno.emilocker.distributor.activity.TransferLicenseActivity;

/**
 * Forwards a click to {@link TransferLicenseActivity#handleTransfer} together
 * with the captured values.
 */
public final class TransferLicenseClickListener implements View.OnClickListener {

    public final TransferLicenseActivity activity;
    public final String[]  selectedPlanName;
    public final int                distributorId;
    public final int[]       selectedShop;
    public final int[]       selectedPlan;
    public final int        countInputId;
    public final int        messageTextId;
    public final int[]       planBalance;

    /**
     * distributorId, countInputId and messageTextId are values fixed at construction, while the
     * arrays are shared
     * references whose later contents the handler sees.
     */
    public TransferLicenseClickListener(TransferLicenseActivity activity, String[] selectedPlanName, int distributorId, int[] selectedShop, int[] selectedPlan, int countInputId, int messageTextId, int[] planBalance) {
        this.activity = activity; this.selectedPlanName = selectedPlanName; this.distributorId = distributorId; this.selectedShop = selectedShop; this.selectedPlan = selectedPlan; this.countInputId = countInputId; this.messageTextId = messageTextId; this.planBalance = planBalance;
    }

    @Override
    public void onClick(View v) {
        // Argument order mirrors the constructor with the view last; the int and int[] parameters
        // sit side by side, so swapping two of the same type would still compile.
        TransferLicenseActivity.handleTransfer(activity, selectedPlanName, distributorId, selectedShop, selectedPlan, countInputId, messageTextId, planBalance, v);
    }
}
