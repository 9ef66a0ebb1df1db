/*
 * Drives the devices, reports, sessions and warranty-transfer screens under Robolectric against
 * BackendStub, whose data is reloaded before each test. setUp logs in so every screen sends the
 * stored token. It also keeps the Api and the token for direct calls that change data before a
 * screen opens, or that check the backend after the screen acts. Replies arrive through the main
 * looper, so every check on server data follows a waitFor; a check made straight after a click
 * shows work the screen does without a round trip. Views are found by text or hint, and rows by
 * climbing from a text to its parent.
 */
package com.fendeno.emilocker.distributor.activity;

import static com.fendeno.emilocker.distributor.TestSupport.find;
import static com.fendeno.emilocker.distributor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.distributor.TestSupport;
import com.fendeno.emilocker.distributor.api.Api;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevicesReportsSessionsTransferTest {
    private BackendStub backend;
    private Api api;
    private String token;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.logIn();
        api = RetrofitClient.getInstance().getApi();
        // Read after logIn, from the key logIn stores it under; the direct API calls below need
        // it.
        token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("login_token", "");
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * find also matches TextView subclasses, so a Button label or an EditText hint counts as
     * shown.
     */
    private static boolean shows(Activity a, String text) {
        return find(root(a), TextView.class, text) != null;
    }

    /** The index-th Spinner under root (views in layout order). */
    private static Spinner spinner(View root, int[] index) {
        // index is a one-element array so the countdown carries across the recursion. With {1},
        // the first spinner found drops it to 0 and is skipped, and the second one matches.
        if (root instanceof Spinner && index[0]-- == 0) return (Spinner) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Spinner s = spinner(((ViewGroup) root).getChildAt(i), index);
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void retailerDevicesShowWithTheRetailersBalancePerKeyType() throws Exception {
        MyRetailersActivity list = Robolectric.buildActivity(MyRetailersActivity.class).setup().get();
        waitFor(() -> shows(list, "Mobile Point"));
        // The match is the shop name text; its ancestors are climbed up to the one whose parent is
        // the RecyclerView, which is the row item that takes the click.
        View row = find(root(list), TextView.class, "Mobile Point");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // The Intent that the row click started carries the retailer's extras, so building
        // DevicesActivity from it opens that retailer's devices.
        Intent next = shadowOf(list).getNextStartedActivity();

        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class, next).setup().get();
        waitFor(() -> shows(devices, "Samsung Galaxy A14"));
        // The loading overlay is the latest dialog, and it must be dismissed once the list has
        // arrived.
        assertFalse("loading overlay shown, then hidden", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(devices, "Redmi Note 12"));
        // Only the chosen shop's devices are listed, so a device of another shop must be absent.
        assertNull("another shop's device", find(root(devices), TextView.class, "Oppo A17"));
        assertTrue(shows(devices, "Current keys: 5"));

        // There is no waitFor after this click, so the count must switch from the Android balance
        // of 5 to the DLC balance of 2 within the click itself.
        find(root(devices), Button.class, "DLC").performClick();
        assertTrue(shows(devices, "Current keys: 2"));
    }

    @Test
    public void withoutExtrasAllDevicesAndTheOwnBalancesShow() throws Exception {
        // Without shop extras the screen lists the devices of all shops and shows the
        // distributor's own balances: 50 Android keys and 10 iPhone keys.
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        waitFor(() -> shows(devices, "Current keys: 50") && shows(devices, "Oppo A17"));
        assertTrue(shows(devices, "Samsung Galaxy A14"));

        find(root(devices), Button.class, "iPhone").performClick();
        assertTrue(shows(devices, "Current keys: 10"));
    }

    @Test
    public void aRetailerWithoutDevicesShowsTheEmptyState() throws Exception {
        // Creates a retailer with no devices. The test takes "104" as the id it receives and
        // passes it, with the name and zero keys, as the extras a row click would send.
        assertEquals("200", api.add_retailer(1, token, "New Shop", "Asha", "", "9000000009", "", "", "12", "1",
                "", "", "pass1").execute().body().getCode());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevicesActivity.class)
                .putExtra("shop_id", "104").putExtra("retailer_name", "New Shop").putExtra("retailer_keys", "0");
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class, intent).setup().get();
        // The empty-state text must be visible, not merely present in the layout.
        waitFor(() -> find(root(devices), TextView.class, "No devices yet").isShown());
        assertTrue(shows(devices, "Current keys: 0"));
    }

    @Test
    public void reportsShowEnrolmentsPerRangeAndTheKeyMoves() throws Exception {
        // Two moves are made first: 3 DLC keys added to shop 102 and 2 Android keys withdrawn from
        // shop 101. The reports must show both beside the move BackendStub has after its reload.
        assertEquals("200", api.add_key_retailer(1, token, "9000000002", "102", "3", "dlc").execute().body().getCode());
        assertEquals("200", api.withdraw_key_retailer(1, token, "101", "2", "android_mobile").execute().body().getCode());

        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        // Waiting on both the enrolment total and a move line makes sure both sets of data have
        // been drawn.
        waitFor(() -> shows(reports, "Devices enrolled: 2") && shows(reports, "Withdrew 2 Android keys"));
        assertTrue(shows(reports, "Added 3 DLC keys"));
        assertTrue("seeded move", shows(reports, "Added 5 Android keys"));

        // Changing the range reloads the counts: 2 devices enrolled in the default range, 3 in the
        // last seven days.
        find(root(reports), Button.class, "Last 7 days").performClick();
        waitFor(() -> shows(reports, "Devices enrolled: 3"));
        View mobilePoint = find(root(reports), TextView.class, "Mobile Point");
        // In a per-retailer row the count is the second child of the row holding the shop name;
        // for Mobile Point it is 2.
        assertEquals("2", ((TextView) ((ViewGroup) mobilePoint.getParent()).getChildAt(1)).getText().toString());
    }

    @Test
    public void sessionsListTheLoginsAndLoggingOneOutRemovesIt() throws Exception {
        // A second login from "Old phone" makes two sessions; the one from setUp, "test device",
        // belongs to this device.
        api.login_distributor(TestSupport.MOBILE, TestSupport.PASSWORD, "Old phone").execute();

        SessionsActivity sessions = Robolectric.buildActivity(SessionsActivity.class).setup().get();
        waitFor(() -> shows(sessions, "Old phone"));
        assertTrue(shows(sessions, "test device (this device)"));

        // The Log out button sits in the same row as the device name, two levels above its text.
        View oldPhoneRow = (View) find(root(sessions), TextView.class, "Old phone").getParent().getParent();
        find(oldPhoneRow, Button.class, "Log out").performClick();
        waitFor(() -> !shows(sessions, "Old phone") && shows(sessions, "test device (this device)"));
        assertEquals("Session logged out", ShadowToast.getTextOfLatestToast());
        // Logging out another device keeps this one, so one session is left on the backend.
        assertEquals(1, backend.sessionCount());

        View thisRow = (View) find(root(sessions), TextView.class, "test device (this device)").getParent().getParent();
        // Logging out the current session closes the screen, opens LoginActivity and clears the
        // stored token; the backend ends with no sessions.
        find(thisRow, Button.class, "Log out").performClick();
        waitFor(sessions::isFinishing);
        assertEquals(0, backend.sessionCount());
        assertEquals(LoginActivity.class.getName(), shadowOf(sessions).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(sessions).getString("login_token", ""));
    }

    @Test
    public void warrantyTransferMovesPlanKeysToTheShop() throws Exception {
        TransferLicenseActivity transfer = Robolectric.buildActivity(TransferLicenseActivity.class).setup().get();
        // The first plan's balance shows first: 25, the same count that 1 Year Warranty reports in
        // the next test.
        waitFor(() -> shows(transfer, "Available: 25"));
        Spinner shops = spinner(root(transfer), new int[] {0});
        // The shop list counts as filled once three entries have loaded; selection 1 is Galaxy
        // Telecom, as the final message names.
        waitFor(() -> shops.getCount() == 3);
        shops.setSelection(1);
        // The second spinner is the plan; its entry 1, 2 Year Warranty, has 10 keys.
        spinner(root(transfer), new int[] {1}).setSelection(1);
        waitFor(() -> shows(transfer, "Available: 10"));

        find(root(transfer), EditText.class, "Number of keys").setText("4");
        find(root(transfer), Button.class, "Transfer").performClick();
        // 4 of the 10 keys move, leaving 6, and the message names the count, the plan and the
        // shop.
        waitFor(() -> shows(transfer, "Available: 6"));
        assertTrue(shows(transfer, "4 2 Year Warranty keys allocated to Galaxy Telecom"));
    }

    @Test
    public void aCountBeyondThePlanBalanceIsRefused() throws Exception {
        TransferLicenseActivity transfer = Robolectric.buildActivity(TransferLicenseActivity.class).setup().get();
        waitFor(() -> shows(transfer, "Available: 25"));

        find(root(transfer), EditText.class, "Number of keys").setText("26");
        find(root(transfer), Button.class, "Transfer").performClick();
        // 26 exceeds the 25 of the selected plan. The refusal is checked with no waitFor, so it
        // comes before any request.
        assertTrue(shows(transfer, "Enter 1 to 25 keys: 1 Year Warranty has 25 left"));
        // Reading the balance straight from the API shows it is still 25, so nothing was
        // transferred.
        assertEquals("nothing sent", 25, api.warrantyDistKeys(1).execute().body()
                .getAsJsonArray("plans").get(0).getAsJsonObject().get("balance").getAsInt());
    }
}
