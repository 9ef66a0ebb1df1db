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
    public final boolean     isEdit;
    public final EditText    passwordInput;
    public final Dialog          dialog;
    public final ListRetailerModel retailer;
    public final EditText shopNameInput;
    public final EditText lastNameInput;
    public final EditText emailInput;
    public final EditText addressInput;
    public final int[]             selectedCity;
    public final int[]             selectedState;

    /**
     * The arrays are stored as given, with no copy, so changes the caller makes to them show up on
     * the next click.
     */
    public MyRetailersClickListener(MyRetailersActivity activity, EditText nameInput, EditText phoneInput, boolean isEdit, EditText passwordInput, Dialog dialog, ListRetailerModel retailer, EditText shopNameInput, EditText lastNameInput, EditText emailInput, EditText addressInput, int[] selectedCity, int[] selectedState) {
        this.activity = activity; this.nameInput = nameInput; this.phoneInput = phoneInput; this.isEdit = isEdit; this.passwordInput = passwordInput; this.dialog = dialog; this.retailer = retailer; this.shopNameInput = shopNameInput; this.lastNameInput = lastNameInput; this.emailInput = emailInput; this.addressInput = addressInput; this.selectedCity = selectedCity; this.selectedState = selectedState;
    }

    @Override
    public void onClick(View v) {
        // Arguments follow the constructor's order with the view appended last; since several
        // share the EditText type, a reordering on either side still compiles, so both must stay
        // aligned.
        MyRetailersActivity.onSaveRetailerClick(activity, nameInput, phoneInput, isEdit, passwordInput, dialog, retailer, shopNameInput, lastNameInput, emailInput, addressInput, selectedCity, selectedState, v);
    }
}
