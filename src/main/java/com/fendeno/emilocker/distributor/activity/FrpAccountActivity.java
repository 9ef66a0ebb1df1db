/*
 * Saves the FRP (factory reset protection) Google account: its account id (gaia) and e-mail are sent
 * to the server, whose message is shown.
 */
package com.fendeno.emilocker.distributor.activity;

import app.core.MpinPrefs;
import app.core.ToastHelper;
import app.core.UiHelper;
import app.loading.LoadingDialog;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fendeno.emilocker.distributor.api.RetrofitClient;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrpAccountActivity extends AppCompatActivity {
    private EditText gaiaInput;
    private EditText emailInput;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gaiaInput = UiHelper.createInput(this, "Google account id (gaia)", InputType.TYPE_CLASS_NUMBER);
        emailInput = UiHelper.createInput(this, "Google account e-mail",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        UiHelper.showForm(this, "FRP account", gaiaInput, emailInput,
                UiHelper.createButton(this, "Save FRP account", this::saveFrp));
        loadingDialog = new LoadingDialog(this, "Saving…");
    }

    private void saveFrp() {
        String loginToken = PreferenceManager.getDefaultSharedPreferences(this).getString("login_token", "");
        loadingDialog.show();
        RetrofitClient.getInstance().getApi()
                .set_frp(MpinPrefs.getDisId(this), loginToken,
                        gaiaInput.getText().toString().trim(), emailInput.getText().toString().trim())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        loadingDialog.hide();
                        String message = "Could not save FRP account";
                        try (ResponseBody body = response.body()) {
                            if (body != null) message = new JSONObject(body.string()).optString("message", message);
                        } catch (Exception ignored) {
                        }
                        ToastHelper.show(FrpAccountActivity.this, message);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        loadingDialog.hide();
                        ToastHelper.show(FrpAccountActivity.this, "Network error");
                    }
                });
    }
}
