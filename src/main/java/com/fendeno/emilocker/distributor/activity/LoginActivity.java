/*
 * Launcher screen: the distributor logs in with mobile and password. A successful login stores
 * the session keys that every other screen reads (dis_id, login_token, dis_name, dis_email,
 * dis_address, dis_mobile, profile_image, and the MPIN when the account has one) and opens
 * MyRetailersActivity; with a stored login_token the screen goes straight on. Starts the
 * background update check.
 */
package com.fendeno.emilocker.distributor.activity;

import app.core.MpinPrefs;
import app.core.ToastHelper;
import app.core.UiHelper;
import app.core.UpdateChecker;
import app.loading.LoadingDialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fendeno.emilocker.distributor.api.DistributorUserData;
import com.fendeno.emilocker.distributor.api.LoginDistributorModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private EditText mobileInput;
    private EditText passwordInput;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateChecker.startBackgroundCheck(this);
        if (!PreferenceManager.getDefaultSharedPreferences(this).getString("login_token", "").isEmpty()) {
            openMain();
            return;
        }
        mobileInput = UiHelper.createInput(this, "Mobile number", InputType.TYPE_CLASS_PHONE);
        passwordInput = UiHelper.createInput(this, "Password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        UiHelper.showForm(this, "Distributor login", mobileInput, passwordInput,
                UiHelper.createButton(this, "Log in", this::attemptLogin));
        loadingDialog = new LoadingDialog(this, "Logging in…");
    }

    private void attemptLogin() {
        String mobile = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (mobile.isEmpty() || password.isEmpty()) {
            ToastHelper.show(this, "Enter mobile number and password");
            return;
        }
        loadingDialog.show();
        RetrofitClient.getInstance().getApi()
                .login_distributor(mobile, password, Build.MANUFACTURER + " " + Build.MODEL)
                .enqueue(new Callback<LoginDistributorModel>() {
                    @Override
                    public void onResponse(Call<LoginDistributorModel> call, Response<LoginDistributorModel> response) {
                        loadingDialog.hide();
                        LoginDistributorModel body = response.body();
                        if (body != null && "200".equals(body.getCode()) && body.getData() != null) {
                            saveSession(LoginActivity.this, body.getData());
                            openMain();
                        } else {
                            ToastHelper.show(LoginActivity.this, body != null ? body.getMessage() : "Login failed");
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginDistributorModel> call, Throwable t) {
                        loadingDialog.hide();
                        ToastHelper.show(LoginActivity.this, "Network error");
                    }
                });
    }

    /** Stores the session keys that the other screens read. */
    public static void saveSession(Context context, DistributorUserData user) {
        String name = ((user.getFirstName() == null ? "" : user.getFirstName()) + " "
                + (user.getLastName() == null ? "" : user.getLastName())).trim();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("dis_id", user.getId())
                .putString("login_token", user.getLoginToken())
                .putString("dis_name", name)
                .putString("dis_email", user.getEmail())
                .putString("dis_address", user.getAddress())
                .putString("dis_mobile", user.getMobile())
                .putString("profile_image", user.getProfile_image())
                .apply();
        if (!user.getMpin().isEmpty()) MpinPrefs.setMpin(context, user.getMpin());
    }

    private void openMain() {
        startActivity(new Intent(this, MyRetailersActivity.class));
        finish();
    }
}
