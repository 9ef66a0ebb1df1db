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
    public final String[]  labels;
    public final int                indexA;
    public final int[]       idsA;
    public final int[]       idsB;
    public final int        codeA;
    public final int        codeB;
    public final int[]       idsC;

    /**
     * indexA, codeA and codeB are values fixed at construction, while the arrays are shared
     * references whose later contents the handler sees.
     */
    public TransferLicenseClickListener(TransferLicenseActivity activity, String[] labels, int indexA, int[] idsA, int[] idsB, int codeA, int codeB, int[] idsC) {
        this.activity = activity; this.labels = labels; this.indexA = indexA; this.idsA = idsA; this.idsB = idsB; this.codeA = codeA; this.codeB = codeB; this.idsC = idsC;
    }

    @Override
    public void onClick(View v) {
        // Argument order mirrors the constructor with the view last; the int and int[] parameters
        // sit side by side, so swapping two of the same type would still compile.
        TransferLicenseActivity.handleTransfer(activity, labels, indexA, idsA, idsB, codeA, codeB, idsC, v);
    }
}
