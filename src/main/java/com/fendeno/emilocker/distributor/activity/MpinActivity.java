/*
 * Sets the MPIN (the profile opens it with mode "SET"): a 4-digit MPIN typed twice is stored on the
 * device and sent to the server, then the screen closes. A short or mismatched entry is refused.
 */
package com.fendeno.emilocker.distributor.activity;

import app.core.MpinPrefs;
import app.core.ToastHelper;
import app.core.UiHelper;
import app.loading.LoadingDialog;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fendeno.emilocker.distributor.api.RegisterDistributorModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MpinActivity extends AppCompatActivity {
    private EditText mpinInput;
    private EditText confirmInput;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mpinInput = createPinInput("Enter 4-digit MPIN");
        confirmInput = createPinInput("Confirm MPIN");
        UiHelper.showForm(this, "Set MPIN", mpinInput, confirmInput,
                UiHelper.createButton(this, "Save MPIN", this::saveMpin));
        loadingDialog = new LoadingDialog(this, "Saving…");
    }

    private EditText createPinInput(String hint) {
        EditText input = UiHelper.createInput(this, hint, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
        return input;
    }

    private void saveMpin() {
        String mpin = mpinInput.getText().toString().trim();
        if (!mpin.matches("\\d{4}")) {
            ToastHelper.show(this, "Enter a 4-digit MPIN");
            return;
        }
        if (!mpin.equals(confirmInput.getText().toString().trim())) {
            ToastHelper.show(this, "MPINs do not match");
            return;
        }
        MpinPrefs.setMpin(this, mpin);
        String loginToken = PreferenceManager.getDefaultSharedPreferences(this).getString("login_token", "");
        loadingDialog.show();
        RetrofitClient.getInstance().getApi()
                .setMpin(MpinPrefs.getDisId(this), loginToken, mpin)
                .enqueue(new Callback<RegisterDistributorModel>() {
                    @Override
                    public void onResponse(Call<RegisterDistributorModel> call, Response<RegisterDistributorModel> response) {
                        loadingDialog.hide();
                        ToastHelper.show(MpinActivity.this, response.body() != null ? response.body().getMessage() : "MPIN saved on device");
                        finish();
                    }

                    @Override
                    public void onFailure(Call<RegisterDistributorModel> call, Throwable t) {
                        loadingDialog.hide();
                        ToastHelper.show(MpinActivity.this, "MPIN saved on device");
                        finish();
                    }
                });
    }
}
