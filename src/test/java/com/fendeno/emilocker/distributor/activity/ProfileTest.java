package com.fendeno.emilocker.distributor.activity;

import static com.fendeno.emilocker.distributor.TestSupport.find;
import static com.fendeno.emilocker.distributor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import app.core.MpinPrefs;

import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.TestSupport;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

/** The profile screen against the stand-in, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendStub backend;
    private ProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.logIn();
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a profile row and returns the intent it started. */
    private Intent clickRow(int id) {
        profile.findViewById(id).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    /** Clicks a profile row and runs the screen it opened. */
    private <T extends Activity> T openRow(int id, Class<T> type) {
        Intent intent = clickRow(id);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private ListView openOptions() {
        profile.findViewById(R.id.ll_menu_options).performClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private void chooseOption(int which) {
        shadowOf(openOptions()).performItemClick(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the inputs (by hint) of a screen and clicks its button. */
    private void submit(Activity activity, String button, String... hintsAndValues) {
        for (int i = 0; i < hintsAndValues.length; i += 2) {
            find(activity.getWindow().getDecorView(), EditText.class, hintsAndValues[i]).setText(hintsAndValues[i + 1]);
        }
        find(activity.getWindow().getDecorView(), Button.class, button).performClick();
    }

    @Test
    public void showsStoredProfile() {
        assertEquals("Ravi Sharma", text(profile, R.id.tv_dis_name));
        assertEquals("ravi.sharma@example.com", text(profile, R.id.tv_dis_email));
        assertEquals("12 MG Road, Pune", text(profile, R.id.tv_dis_address));
        assertEquals("9876543210", text(profile, R.id.tv_dis_mobile));
        assertEquals("Version 2.6.48", text(profile, R.id.version));
    }

    @Test
    public void pickedPhotoIsShownAndUploaded() throws Exception {
        profile.findViewById(R.id.btn_pick_photo).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitFor(() -> "Photo updated".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.hasPhoto());
        assertNotNull(((ImageView) profile.findViewById(R.id.iv_profile_photo)).getDrawable());

        TestSupport.logIn(); // stores the photo's relative path, which the next profile loads from the stand-in
        ImageView stored = Robolectric.buildActivity(ProfileActivity.class).setup().get().findViewById(R.id.iv_profile_photo);
        waitFor(() -> stored.getDrawable() != null);
    }

    @Test
    public void setsMpinThenOffersAllOptions() throws Exception {
        ListView options = openOptions();
        assertEquals(1, options.getCount());
        assertEquals("Set MPIN", options.getItemAtPosition(0));
        shadowOf(options).performItemClick(0);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals("SET", intent.getStringExtra("mode"));
        MpinActivity mpin = Robolectric.buildActivity(MpinActivity.class, intent).setup().get();

        submit(mpin, "Save MPIN", "Enter 4-digit MPIN", "12", "Confirm MPIN", "12");
        assertEquals("Enter a 4-digit MPIN", ShadowToast.getTextOfLatestToast());
        submit(mpin, "Save MPIN", "Enter 4-digit MPIN", "1234", "Confirm MPIN", "4321");
        assertEquals("MPINs do not match", ShadowToast.getTextOfLatestToast());
        assertFalse(MpinPrefs.hasMpin(mpin));

        submit(mpin, "Save MPIN", "Confirm MPIN", "1234");
        waitFor(mpin::isFinishing);
        assertEquals("1234", MpinPrefs.getMpin(mpin));
        assertEquals("1234", backend.mpin());
        assertEquals(3, openOptions().getCount());
    }

    @Test
    public void togglesFingerprint() {
        MpinPrefs.setMpin(profile, "1234");
        chooseOption(1);
        assertEquals("Enable fingerprint unlock", ShadowToast.getTextOfLatestToast());
        assertTrue(MpinPrefs.isBiometricEnabled(profile));
    }

    @Test
    public void resetsMpinLocallyAndAtServer() throws Exception {
        String token = PreferenceManager.getDefaultSharedPreferences(profile).getString("login_token", "");
        RetrofitClient.getInstance().getApi().setMpin(1, token, "1234").execute();
        MpinPrefs.setMpin(profile, "1234");
        chooseOption(2);
        waitFor(() -> "MPIN has been reset".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MpinPrefs.hasMpin(profile));
        assertEquals("", backend.mpin());
    }

    @Test
    public void changesPassword() throws Exception {
        ChangePasswordActivity screen = openRow(R.id.changepass, ChangePasswordActivity.class);
        submit(screen, "Change password", "Current password", TestSupport.PASSWORD, "New password", "newpass99");
        waitFor(screen::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass99", backend.password());
    }

    @Test
    public void refusesEmptyOrWrongPassword() throws Exception {
        ChangePasswordActivity screen = openRow(R.id.changepass, ChangePasswordActivity.class);
        submit(screen, "Change password", "New password", "newpass99");
        assertEquals("Enter current and new password", ShadowToast.getTextOfLatestToast());
        submit(screen, "Change password", "Current password", "wrong");
        waitFor(() -> "Current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(TestSupport.PASSWORD, backend.password());
    }

    @Test
    public void savesFrpAccount() throws Exception {
        FrpAccountActivity screen = openRow(R.id.ll_menu_frp, FrpAccountActivity.class);
        submit(screen, "Save FRP account", "Google account id (gaia)", "112233445566",
                "Google account e-mail", "frp.owner@gmail.com");
        waitFor(() -> "FRP details saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("frp.owner@gmail.com", backend.frpEmail());
    }

    @Test
    public void choosingHindiShowsHindiProfile() {
        LanguageSelectActivity screen = openRow(R.id.I18nContains, LanguageSelectActivity.class);
        assertTrue(profile.isFinishing());
        find(screen.getWindow().getDecorView(), Button.class, "हिन्दी").performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        // On SDK 33+ AppCompat hands the locale to the system LocaleManager, which reconfigures the
        // app; Robolectric only records it, so the recorded locale is applied here as the system would.
        String tags = AppCompatDelegate.getApplicationLocales().toLanguageTags();
        assertEquals("hi", tags);
        RuntimeEnvironment.setQualifiers("+" + tags);
        ProfileActivity hindi = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertEquals("भाषा", text(hindi, R.id.I18nContains));
        assertEquals("लॉग आउट", text(hindi, R.id.ll_menu_contact));
    }

    @Test
    public void helpOpensMail() {
        Intent intent = clickRow(R.id.ll_menu_faq);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:support@portal.example", intent.getDataString());
    }

    @Test
    public void logoutEndsSession() {
        Intent intent = clickRow(R.id.ll_menu_contact);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(profile.isFinishing());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(profile).getString("login_token", ""));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(profile).getString("dis_id", ""));
    }

    @Test
    public void rowsOpenReportsSessionsAndDevices() {
        assertEquals(ReportsActivity.class.getName(), clickRow(R.id.ll_menu_reports).getComponent().getClassName());
        assertEquals(SessionsActivity.class.getName(), clickRow(R.id.ll_menu_sessions).getComponent().getClassName());
        assertEquals(DevicesActivity.class.getName(), clickRow(R.id.deviceslist).getComponent().getClassName());
    }
}
