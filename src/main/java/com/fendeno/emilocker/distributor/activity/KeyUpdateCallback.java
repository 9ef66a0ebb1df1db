/*
 * Handles the reply to an add or withdraw keys request for MyRetailersActivity. On a reply with a
 * body it shows the server's message, closes the keys dialog and reloads the list so balances
 * update; on an HTTP error or a failure it shows a toast and keeps the dialog open.
 */
package com.fendeno.emilocker.distributor.activity;

import android.app.Dialog;

import com.fendeno.emilocker.distributor.api.RegisterDistributorModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class KeyUpdateCallback implements Callback {
    final Dialog dialog;

    KeyUpdateCallback(MyRetailersActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // An HTTP error has no body: it is shown and the dialog stays open with the entered count.
        if (response.body() == null) {
            this.activity.showError("Server error " + response.code());
            return;
        }
        this.activity.showError(((RegisterDistributorModel) response.body()).getMessage());
        this.dialog.dismiss();
        this.activity.loadRetailers();
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        this.activity.showError("Network error");
    }

    final MyRetailersActivity activity;
}
