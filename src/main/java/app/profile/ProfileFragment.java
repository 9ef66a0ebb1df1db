/*
 * Shows the user's profile screen and its menu. onCreateView inflates the layout, fills the name,
 * email, address and mobile fields from default SharedPreferences, loads the stored photo and
 * connects each menu row to an activity, a dialog or a helper. A photo chosen through
 * openGalleryPicker comes back in onActivityResult, which previews it, shrinks it, encodes it as
 * Base64 JPEG and uploads it with dis_id and login_token from the same preferences. The MPIN row
 * opens showOptionsDialog, whose item order must match the indices that onOptionSelected handles.
 * prefs is only assigned in onCreateView, so the photo load and upload depend on the view having
 * been created first.
 */
package app.profile;

import app.core.LogoutHelper;
import app.core.ContactHelper;
import app.core.ToastHelper;
import app.core.MpinPrefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.activity.ChangePasswordActivity;
import com.fendeno.emilocker.distributor.activity.DevicesActivity;
import com.fendeno.emilocker.distributor.activity.FrpAccountActivity;
import com.fendeno.emilocker.distributor.activity.LanguageSelectActivity;
import com.fendeno.emilocker.distributor.activity.MpinActivity;
import com.fendeno.emilocker.distributor.activity.ReportsActivity;
import com.fendeno.emilocker.distributor.activity.SessionsActivity;
import com.fendeno.emilocker.distributor.api.RegisterDistributorModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment
{
    TextView nameText, emailText, addressText, mobileText;
    /**
     * Shared by onCreateView, loadProfileImage and onActivityResult, and assigned only when the
     * view is created.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    View changePasswordButton;
    View languageRow, frpButton, optionsButton, reportsButton, sessionsButton, supportRow;
    View profilePhotoButton;

    public ProfileFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View myFragmentView = inflater.inflate(R.layout.fragment_profile, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();

        addressText = myFragmentView.findViewById(R.id.tv_dis_address);
        emailText = myFragmentView.findViewById(R.id.tv_dis_email);
        nameText = myFragmentView.findViewById(R.id.tv_dis_name);
        mobileText = myFragmentView.findViewById(R.id.tv_dis_mobile);

        languageRow = myFragmentView.findViewById(R.id.I18nContains);
        supportRow = myFragmentView.findViewById(R.id.ll_menu_contact);

        TextView tvVersion = myFragmentView.findViewById(R.id.version);
        if (tvVersion != null)
        {
            // The label text is fixed in code, and layouts without a version view skip it.
            tvVersion.setText("Version 2.6.48");
        }

        // Every key has an empty-string default, so a missing value shows as blank text rather
        // than null.
        String nametext = prefs.getString("dis_name", "");
        String addtext = prefs.getString("dis_address", "");
        String mobiletext = prefs.getString("dis_mobile", "");
        String emailtext = prefs.getString("dis_email", "");

        nameText.setText(nametext);
        emailText.setText(emailtext);
        addressText.setText(addtext);
        mobileText.setText(mobiletext);

        loadProfileImage(myFragmentView);

        profilePhotoButton = myFragmentView.findViewById(R.id.btn_pick_photo);
        // The null checks let a layout leave out any of these optional rows. supportRow,
        // languageRow and the faq and deviceslist views have no check, so they must exist in the
        // layout.
        if (profilePhotoButton != null) profilePhotoButton.setOnClickListener(this::onPickPhotoClick);

        supportRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the ll_menu_contact row runs LogoutHelper.logout with getActivity().
                LogoutHelper.logout(getActivity());
            }
        });

        // Language row opens LanguageSelectActivity and closes the current screen.
        languageRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getActivity(), LanguageSelectActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // FAQ / Help
        myFragmentView.findViewById(R.id.ll_menu_faq).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ContactHelper.openContact(getActivity());
            }
        });

        // ── FRP Account ──────────────────────────────────────────────────────

        frpButton = myFragmentView.findViewById(R.id.ll_menu_frp);
        if (frpButton != null) frpButton.setOnClickListener(this::onFrpClick);

        // ── Change Password ───────────────────────────────────────────────────

        changePasswordButton = myFragmentView.findViewById(R.id.changepass);
        if (changePasswordButton != null)
        {
            changePasswordButton.setOnClickListener(this::onChangePasswordClick);
        }

        // ── MPIN & Security ───────────────────────────────────────────────────

        optionsButton = myFragmentView.findViewById(R.id.ll_menu_options);
        if (optionsButton != null) optionsButton.setOnClickListener(this::onOptionsClick);

        // ── Reports ───────────────────────────────────────────────────────────

        reportsButton = myFragmentView.findViewById(R.id.ll_menu_reports);
        if (reportsButton != null) reportsButton.setOnClickListener(this::onReportsClick);

        myFragmentView.findViewById(R.id.deviceslist).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(getActivity(), DevicesActivity.class));
            }
        });

        sessionsButton = myFragmentView.findViewById(R.id.ll_menu_sessions);
        if (sessionsButton != null) sessionsButton.setOnClickListener(this::onSessionsClick);

        return myFragmentView;
    }

    private void onPickPhotoClick(View view)
    {
        openGalleryPicker();
    }

    private void onFrpClick(View view)
    {
        startActivity(new Intent(getActivity(), FrpAccountActivity.class));
    }

    private void onChangePasswordClick(View view)
    {
        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
    }

    private void onOptionsClick(View view)
    {
        showOptionsDialog();
    }

    private void onReportsClick(View view)
    {
        startActivity(new Intent(getActivity(), ReportsActivity.class));
    }

    private void onSessionsClick(View view)
    {
        startActivity(new Intent(getActivity(), SessionsActivity.class));
    }

    // ── Profile photo ────────────────────────────────────────────────────────

    private static final int REQ_PICK_PHOTO = 9201;
    private static final int PROFILE_MAX_DIM = 512;

    private String getPortalUrl()
    {
        // Base that loadProfileImage puts in front of relative photo paths.
        return System.getProperty(RetrofitClient.BASE_URL_PROPERTY, RetrofitClient.DEFAULT_BASE_URL).replaceAll("/$", "");
    }

    /**
     * Load the stored profile photo (a server path/URL from the "profile_image" pref)
     * into the avatar. No-op if no photo stored. Silently ignores errors.
     */
    private void loadProfileImage(View root)
    {
        try
        {
            ImageView iv = root.findViewById(R.id.iv_profile_photo);
            View hint = root.findViewById(R.id.tv_profile_photo_hint);
            String path = prefs.getString("profile_image", "");

            if (iv == null || path == null || path.trim().isEmpty()) return;
            // A relative value is joined to the portal base with one slash, so "img/p1.jpg"
            // becomes the base followed by "/img/p1.jpg". Any value that starts with "http", https
            // included, is used unchanged.
            if (!path.startsWith("http")) path = getPortalUrl() + "/" + path;

            // The avatar is shown and the hint hidden only when a path exists, and this happens
            // before Glide has finished loading.
            iv.setVisibility(View.VISIBLE);
            if (hint != null) hint.setVisibility(View.GONE);

            Glide.with(this).load(path).apply(new com.bumptech.glide.request.RequestOptions().circleCrop()).into(iv);
        }
        catch (Throwable ignored) { }
    }

    /** Open the device gallery to pick a profile photo. */
    private void openGalleryPicker()
    {
        try
        {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            // REQ_PICK_PHOTO lets onActivityResult ignore results from other launches of this
            // fragment.
            startActivityForResult(Intent.createChooser(pick, "Select photo"), REQ_PICK_PHOTO);
        }
        catch (Throwable e)
        {
            // Any failure to start the chooser ends up here, not only a missing gallery app.
            ToastHelper.showToast(getActivity(), "No gallery app found");
        }
    }

    /**
     * Shows the picked image as the avatar and uploads it, scaled down and
     * Base64-encoded, to the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for the photo request, a confirmed pick, a returned content Uri and a
        // non-null getActivity().
        if (requestCode != REQ_PICK_PHOTO || resultCode != android.app.Activity.RESULT_OK
                || data == null || data.getData() == null || getActivity() == null)
        {
            return;
        }

        try
        {
            android.net.Uri uri = data.getData();
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

            // Scale down before encoding.
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Only images whose longer side is over PROFILE_MAX_DIM are scaled, and the aspect
            // ratio is kept. A 2000×1500 photo gives a scale of 512/2000 = 0.256, so it becomes
            // 512×384. A 400×300 photo keeps its size.
            if (Math.max(w, h) > PROFILE_MAX_DIM)
            {
                float scale = (float) PROFILE_MAX_DIM / Math.max(w, h);
                int nw = Math.round(w * scale);
                int nh = Math.round(h * scale);
                bitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is compressed as JPEG at quality 80. NO_WRAP keeps the Base64 text on one
            // line with no newline characters.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            String imgbase64 = android.util.Base64.encodeToString(
                    baos.toByteArray(), android.util.Base64.NO_WRAP);

            // Instant preview.
            View root = getView();
            // The preview uses the scaled bitmap and appears before the upload, so the avatar
            // changes even if the upload later fails.
            ImageView iv = root != null ? root.<ImageView>findViewById(R.id.iv_profile_photo) : null;
            View hint = root != null ? root.findViewById(R.id.tv_profile_photo_hint) : null;
            if (iv != null)
            {
                iv.setVisibility(View.VISIBLE);
                iv.setImageBitmap(bitmap);
                if (hint != null) hint.setVisibility(View.GONE);
            }

            int distId;
            // dis_id is stored as a string, and a missing or non-numeric value falls back to 0.
            try { distId = Integer.parseInt(prefs.getString("dis_id", "0")); }
            catch (Exception ignored) { distId = 0; }
            String loginToken = prefs.getString("login_token", "");

            RetrofitClient.getInstance()
                    .getApi()
                    .update_profile_photo(distId, loginToken, imgbase64)
                    .enqueue(new Callback<RegisterDistributorModel>()
                    {
                        @Override
                        public void onResponse(Call<RegisterDistributorModel> call,
                                               Response<RegisterDistributorModel> response)
                        {
                            // The upload counts as successful only when a body is present and its
                            // code, turned into a string, equals "200". String.valueOf lets a
                            // numeric code and a string code compare the same way. An HTTP error
                            // or any other code shows "Upload failed".
                            if (response.body() != null
                                    && "200".equals(String.valueOf(response.body().getCode())))
                            {
                                ToastHelper.showToast(getActivity(), "Photo updated");
                            }
                            else
                            {
                                ToastHelper.showToast(getActivity(), "Upload failed");
                            }
                        }

                        @Override
                        public void onFailure(Call<RegisterDistributorModel> call, Throwable t)
                        {
                            // Runs when the request fails without a response, for example because
                            // of a network or conversion error.
                            ToastHelper.showToast(getActivity(), "Saved on device; will sync when online");
                        }
                    });
        }
        catch (Throwable e)
        {
            // Catches any throwable from decoding, scaling or encoding the image, or from starting
            // the request. When it happens before enqueue, no upload is made.
            ToastHelper.showToast(getActivity(), "Could not read the image");
        }
    }

    /**
     * which is the position in the list built by showOptionsDialog: 0 sets or changes the MPIN, 1
     * toggles fingerprint unlock and 2 resets on the server. Items 1 and 2 exist only when an MPIN
     * is stored.
     */
    private void onOptionSelected(Context context, boolean biometricEnabled, DialogInterface dialog, int which)
    {
        if (which == 0)
        {
            // Set / change MPIN
            startActivity(new Intent(context, MpinActivity.class)
                    .putExtra("mode", "SET"));
        }
        else if (which == 1)
        {
            // Toggle fingerprint unlock
            MpinPrefs.setMpinBiometric(context, !biometricEnabled);
            // The message shows the new state: if fingerprint unlock was off, it is now on and
            // enable_fingerprint is shown.
            ToastHelper.showMessage(context, getString(!biometricEnabled
                    ? R.string.enable_fingerprint
                    : R.string.disable_fingerprint));
        }
        else if (which == 2)
        {
            resetMpin(context);
        }
    }

    private void showOptionsDialog()
    {
        final Context context = getActivity();

        // Returns without a dialog when getActivity() is null.
        if (context == null) return;

        boolean hasMpin = MpinPrefs.hasMpin(context);
        // Both flags are read once when the dialog opens. biometricEnabled is passed into the
        // click handler, so the toggle inverts the state that was current when the list was built.
        boolean biometricEnabled = MpinPrefs.isBiometricEnabled(context);

        java.util.List<String> optList = new java.util.ArrayList<>();
        optList.add(hasMpin ? getString(R.string.change_mpin) : getString(R.string.set_mpin));
        if (hasMpin)
        {
            optList.add(biometricEnabled ? getString(R.string.disable_fingerprint) : getString(R.string.enable_fingerprint));
            optList.add(getString(R.string.reset_mpin_server));
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.options)
                .setItems(optList.toArray(new String[0]), (dialog, which) -> onOptionSelected(context, biometricEnabled, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Clears MPIN on the server and on the device. */
    private void resetMpin(Context context)
    {
        int distId = MpinPrefs.getDisId(context);
        String loginToken = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("login_token", "");

        // The local MPIN is cleared, and the done message shown, only once the server answers
        // with code "200"; otherwise the device keeps its MPIN and the failure is shown.
        RetrofitClient.getInstance()
                .getApi()
                .clearMpin(distId, loginToken)
                .enqueue(new Callback<RegisterDistributorModel>() {
                    @Override public void onResponse(Call<RegisterDistributorModel> c, Response<RegisterDistributorModel> response) {
                        if (response.body() == null || !"200".equals(response.body().getCode())) {
                            ToastHelper.showMessage(context, "MPIN reset failed");
                            return;
                        }
                        MpinPrefs.clearMpin(context);
                        ToastHelper.showMessage(context, context.getString(R.string.reset_mpin_done));
                    }
                    @Override public void onFailure(Call<RegisterDistributorModel> c, Throwable t) {
                        ToastHelper.showMessage(context, "Network error");
                    }
                });
    }
}
