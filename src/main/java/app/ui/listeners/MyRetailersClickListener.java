/*
 * Captures the retailer form's inputs, the dialog, the retailer record and two int arrays when it
 * is created. On each click it passes all of them, plus the clicked view, to the static
 * MyRetailersActivity.onSaveRetailerClick.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.fendeno.emilocker.distributor.activity.MyRetailersActivity;
import com.fendeno.emilocker.distributor.api.ListRetailerModel;

/**
 * Forwards a click to {@link MyRetailersActivity#onSaveRetailerClick} together
 * with the captured values.
 */
public final class MyRetailersClickListener implements View.OnClickListener {

    /**
     * The fields keep references to the EditTexts, so the handler reads their text as it is at
     * click time, not at construction.
     */
    public final MyRetailersActivity activity;
    public final EditText    nameInput;
    public final EditText    phoneInput;
    public final boolean     isRetailerUser;
    public final EditText    emailInput;
    public final Dialog          dialog;
    public final ListRetailerModel retailer;
    public final EditText inputA;
    public final EditText inputB;
    public final EditText inputC;
    public final EditText inputD;
    public final int[]             idsA;
    public final int[]             idsB;

    /**
     * The arrays are stored as given, with no copy, so changes the caller makes to them show up on
     * the next click.
     */
    public MyRetailersClickListener(MyRetailersActivity activity, EditText nameInput, EditText phoneInput, boolean isRetailerUser, EditText emailInput, Dialog dialog, ListRetailerModel retailer, EditText inputA, EditText inputB, EditText inputC, EditText inputD, int[] idsA, int[] idsB) {
        this.activity = activity; this.nameInput = nameInput; this.phoneInput = phoneInput; this.isRetailerUser = isRetailerUser; this.emailInput = emailInput; this.dialog = dialog; this.retailer = retailer; this.inputA = inputA; this.inputB = inputB; this.inputC = inputC; this.inputD = inputD; this.idsA = idsA; this.idsB = idsB;
    }

    @Override
    public void onClick(View v) {
        // Arguments follow the constructor's order with the view appended last; since several
        // share the EditText type, a reordering on either side still compiles, so both must stay
        // aligned.
        MyRetailersActivity.onSaveRetailerClick(activity, nameInput, phoneInput, isRetailerUser, emailInput, dialog, retailer, inputA, inputB, inputC, inputD, idsA, idsB, v);
    }
}
