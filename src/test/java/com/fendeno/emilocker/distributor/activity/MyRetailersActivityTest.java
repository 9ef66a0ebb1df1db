/*
 * Runs the retailer list screen under Robolectric against BackendStub, whose three retailers are
 * reloaded, and a login made, before each test. launch waits until the adapter holds all three
 * rows. row forces a layout so that view holders exist, and the dialog helpers act on whichever
 * dialog opened last. The tests cover the list and its search, the add and edit forms with their
 * state and district pickers, blocking, key moves, details, navigation, the update offer and the
 * offline dialog. Failures are forced by switching the backend URL property so calls get HTTP 404,
 * then switching it back to retry.
 */
package com.fendeno.emilocker.distributor.activity;

import static com.fendeno.emilocker.distributor.TestSupport.find;
import static com.fendeno.emilocker.distributor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.TestSupport;
import com.fendeno.emilocker.distributor.api.ListRetailerModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyRetailersActivityTest {
    private BackendStub backend;
    /**
     * Set by launch; a second launch replaces both this and list.
     */
    private MyRetailersActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.logIn();
    }

    private void launch() throws Exception {
        activity = Robolectric.buildActivity(MyRetailersActivity.class).setup().get();
        // The first RecyclerView in the window is the retailer list; its three items are the
        // backend's retailers.
        list = first(activity.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    private static <T extends View> T first(View root, Class<T> type) {
        // Depth-first with the parent before its children, so root itself wins when it matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View row(int position) {
        // Robolectric does not lay the list out on its own. Measuring and laying it out at 1080 by
        // 4000 binds every row, since findViewHolderForAdapterPosition gives null for a row never
        // laid out. Doing this on every call picks up rows rebound after a change.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** shop | mobile | keys of a row. */
    private String rowText(int position) {
        // Reads the three texts by id from the row, giving for example "Mobile
        // Point|9000000001|Keys: 5".
        View v = row(position);
        return ((TextView) v.findViewById(R.id.shop_name)).getText() + "|"
                + ((TextView) v.findViewById(R.id.mobile_number)).getText() + "|"
                + ((TextView) v.findViewById(R.id.retailer_keys_text)).getText();
    }

    private static View dialogRoot() {
        // The dialog shown most recently, whether it is still showing or not.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void click(String buttonText) {
        find(dialogRoot(), Button.class, buttonText).performClick();
        // Idling runs the work the click posted, such as opening the next dialog, before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses a row and picks an action of the options dialog; returns the dialog it opens. */
    private View option(int position, String action) {
        row(position).performLongClick();
        click(action);
        // After the click, the latest dialog is the one the action opened; for actions that open
        // none, it is whichever dialog was shown last.
        return dialogRoot();
    }

    private static void type(View root, String hint, String text) {
        // Finds the field by its hint, so the hint text must match exactly.
        find(root, EditText.class, hint).setText(text);
    }

    /** The district picker, two views below the state picker in the retailer form. */
    private static Spinner districtOf(Spinner state) {
        // Assumes both pickers share one parent with exactly one view between them; a change to
        // that layout breaks this lookup.
        ViewGroup box = (ViewGroup) state.getParent();
        return (Spinner) box.getChildAt(box.indexOfChild(state) + 2);
    }

    /** Points the app at a path the stand-in does not serve, so each call gets HTTP 404, or back. */
    private void serverAnswersNotFound(boolean notFound) {
        // RetrofitClient.getInstance rebuilds its client when this property differs from its
        // current base URL, so requests made through getInstance after this use the changed base.
        System.setProperty("distributor.backend.url", backend.url() + (notFound ? "gone/" : ""));
    }

    private static String detail(View root, String label) {
        View labelView = find(root, TextView.class, label);
        // The value is the second child of the label's parent, so the label and its value must
        // share a row.
        return ((TextView) ((ViewGroup) labelView.getParent()).getChildAt(1)).getText().toString();
    }

    @Test
    public void listsRetailersAndSearchNarrowsIt() throws Exception {
        launch();
        // Rows keep the backend's order and show shop name, mobile and "Keys: N".
        assertEquals("Mobile Point|9000000001|Keys: 5", rowText(0));
        assertEquals("Galaxy Telecom|9000000002|Keys: 3", rowText(1));
        assertEquals("City Mobiles|9000000003|Keys: 1", rowText(2));
        EditText search = find(activity.getWindow().getDecorView(), EditText.class, "Search shop or mobile");
        View empty = find(activity.getWindow().getDecorView(), TextView.class, "No retailers yet");
        // Search filters on each text change, with no wait needed; "galaxy" matches Galaxy Telecom
        // regardless of case.
        search.setText("galaxy");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Galaxy Telecom|9000000002|Keys: 3", rowText(0));
        // A term found in neither the shown shop name nor the mobile still finds City Mobiles, so
        // the search also covers another retailer field.
        search.setText("Kiran");
        assertEquals("City Mobiles|9000000003|Keys: 1", rowText(0));
        search.setText("9000000001");
        assertEquals("Mobile Point|9000000001|Keys: 5", rowText(0));
        assertEquals(1, list.getAdapter().getItemCount());
        // No match empties the list and shows the empty text; clearing the search brings all three
        // rows back and hides it.
        search.setText("nobody here");
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(empty.isShown());
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(empty.isShown());
    }

    @Test
    public void addsRetailerAfterRefusingIncompleteForms() throws Exception {
        launch();
        View search = find(activity.getWindow().getDecorView(), EditText.class, "Search shop or mobile");
        ((ViewGroup) search.getParent().getParent()).getChildAt(1).performClick();
        // The add button is the second child of the box two levels above the search field; it
        // opens the form dialog captured here.
        View form = dialogRoot();
        // An empty form is refused before any request is made.
        click("Create retailer");
        assertEquals("First name & mobile required", ShadowToast.getTextOfLatestToast());
        type(form, "Shop name", "New Shop");
        type(form, "First name*", "Sunil");
        type(form, "Mobile* (10-digit)", "9000000009");
        type(form, "Password* (min 4)", "abc");
        // A three-letter password is refused; four letters meet the minimum.
        click("Create retailer");
        assertEquals("Set a password (min 4)", ShadowToast.getTextOfLatestToast());
        type(form, "Password* (min 4)", "abcd");
        Spinner state = first(form, Spinner.class);
        Spinner city = districtOf(state);
        // States load after the form opens, and two entries are expected.
        waitFor(() -> state.getAdapter() != null && state.getAdapter().getCount() == 2);
        state.setSelection(1);
        // Waiting for "Ahmedabad", not just for two entries, makes sure the district list is the
        // one for the picked state.
        waitFor(() -> city.getAdapter().getCount() == 2 && "Ahmedabad".equals(city.getAdapter().getItem(0).toString()));
        city.setSelection(1);
        // Idling lets the selection listener run before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        click("Create retailer");
        // The new retailer is appended as the fourth row, with zero keys.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Retailer added", ShadowToast.getTextOfLatestToast());
        assertEquals("New Shop|9000000009|Keys: 0", rowText(3));
        String token = PreferenceManager.getDefaultSharedPreferences(activity).getString("login_token", "");
        // Read back from the API, the stored ids are "2" and "22", those of the picked state and
        // district.
        ListRetailerModel added = RetrofitClient.getInstance().getApi().distributor_retailers(1, token)
                .execute().body().getRetailer().get(3);
        assertEquals("2", added.getStateId());
        assertEquals("22", added.getCityId());
    }

    @Test
    public void editsRetailerAndItsPlaceKeepingTheFormOnHttpError() throws Exception {
        launch();
        // Opens the edit form for City Mobiles, prefilled with its details.
        View form = option(2, "Edit details");
        type(form, "Shop name", "City Mobiles Plus");
        type(form, "Mobile* (10-digit)", "9000000033");
        Spinner state = first(form, Spinner.class);
        Spinner city = districtOf(state);
        // The prefilled district appears only after its list has loaded, so this waits for Surat
        // before checking that the state is Gujarat.
        waitFor(() -> "Surat".equals(String.valueOf(city.getSelectedItem())));
        assertEquals("Gujarat", state.getSelectedItem().toString());
        // Picking state 0 reloads the districts, giving three entries.
        state.setSelection(0);
        waitFor(() -> city.getAdapter().getCount() == 3);
        city.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // With the URL pointed at a missing path the save gets HTTP 404: the toast names the code,
        // and the form stays open with its edits.
        serverAnswersNotFound(true);
        click("Save changes");
        waitFor(() -> "Server error 404".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        serverAnswersNotFound(false);
        // Retrying from the same form after the URL is restored saves the changes.
        click("Save changes");
        waitFor(() -> rowText(2).equals("City Mobiles Plus|9000000033|Keys: 1"));
        String token = PreferenceManager.getDefaultSharedPreferences(activity).getString("login_token", "");
        ListRetailerModel saved = RetrofitClient.getInstance().getApi().distributor_retailers(1, token)
                .execute().body().getRetailer().get(2);
        // The stored ids are "1" and "13" for the new picks.
        assertEquals("1", saved.getStateId());
        assertEquals("13", saved.getCityId());
    }

    @Test
    public void blocksAndActivatesRetailer() throws Exception {
        launch();
        // Blocking hides status_button and shows activate_button in the row; activating swaps them
        // back.
        option(0, "Block retailer");
        waitFor(() -> row(0).findViewById(R.id.activate_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(0).findViewById(R.id.status_button).getVisibility());
        assertEquals("Retailer blocked", ShadowToast.getTextOfLatestToast());
        option(0, "Activate retailer");
        waitFor(() -> row(0).findViewById(R.id.status_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(0).findViewById(R.id.activate_button).getVisibility());
    }

    @Test
    public void addsAndWithdrawsKeys() throws Exception {
        launch();
        View keys = option(0, "Add keys");
        // The dialog opens on Mobile Point's Android balance of 5.
        assertTrue(find(keys, TextView.class, "Current keys: 5") != null);
        // Zero is refused on the spot with a prompt for a number.
        type(keys, "Number of keys", "0");
        click("Add keys");
        assertEquals("Enter a number", ShadowToast.getTextOfLatestToast());
        type(keys, "Number of keys", "3");
        click("Add keys");
        // Adding 3 gives the retailer 5 + 3 = 8 and takes the distributor from 50 to 47.
        waitFor(() -> rowText(0).endsWith("Keys: 8"));
        assertEquals(8, backend.retailerBalance("101", "android_mobile"));
        assertEquals(47, backend.distributorBalance("android_mobile"));

        keys = option(0, "Withdraw keys");
        assertTrue(find(keys, TextView.class, "Current keys: 8") != null);
        // Switching to DLC shows that type's balance, 2, in the same dialog.
        click("DLC");
        assertTrue(find(keys, TextView.class, "Current keys: 2") != null);
        type(keys, "Number of keys", "5");
        // Withdrawing 5 when only 2 are held is refused, with the retailer's balance in the toast.
        click("Withdraw keys");
        waitFor(() -> "Retailer has only 2 keys".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog is opened again before the next attempt.
        keys = option(0, "Withdraw keys");
        click("DLC");
        type(keys, "Number of keys", "2");
        serverAnswersNotFound(true);
        // The failed withdrawal leaves the dialog open for a retry.
        click("Withdraw keys");
        waitFor(() -> "Server error 404".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        serverAnswersNotFound(false);
        click("Withdraw keys");
        // Withdrawing the 2 DLC keys empties the retailer's DLC balance and raises the
        // distributor's DLC balance to 22, that is, up from 20.
        waitFor(() -> backend.retailerBalance("101", "dlc") == 0);
        assertEquals(22, backend.distributorBalance("dlc"));
    }

    @Test
    public void showsRetailerDetails() throws Exception {
        launch();
        View details = option(0, "View details");
        assertEquals("Amit Patil", detail(details, "Dealer name"));
        assertEquals("Ravi Sharma", detail(details, "Distributor name"));
        assertEquals("Pune", detail(details, "City"));
        assertEquals("Maharashtra", detail(details, "State"));
        assertEquals("27AAAPL1234C1Z5", detail(details, "GST number"));
        // The totals agree: 8 keys in all, 3 used, 5 left.
        assertEquals("8", detail(details, "Total keys"));
        assertEquals("3", detail(details, "Used keys"));
        assertEquals("5", detail(details, "Key balance"));
        assertEquals("3", detail(details, "Expert key balance"));
        assertEquals("Active", detail(details, "Status"));
        click("Close");
        // A second details dialog, for City Mobiles, shows its own expert balance of 0.
        assertEquals("0", detail(option(2, "View details"), "Expert key balance"));
    }

    @Test
    public void tapOpensDevicesOfRetailer() throws Exception {
        launch();
        // A plain tap starts DevicesActivity with the retailer's id, name, key count and status as
        // string extras; for City Mobiles these are 103, its name, 1 and 0.
        row(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("shop_id"));
        assertEquals("City Mobiles", next.getStringExtra("retailer_name"));
        assertEquals("1", next.getStringExtra("retailer_keys"));
        assertEquals("0", next.getStringExtra("retailer_status"));
    }

    @Test
    public void bottomMenuMarksRetailersAndOpensTheOtherScreens() throws Exception {
        launch();
        assertTrue(activity.findViewById(R.id.menu_retailers).isSelected());
        // Tapping the already selected item starts nothing, while the other items start their own
        // screens.
        activity.findViewById(R.id.menu_retailers).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.menu_transfer).performClick();
        assertEquals(TransferLicenseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.menu_profile).performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offersUpdateOnlyWhenNewerVersionServed() throws Exception {
        launch();
        // About a second of idling at the default version code, during which no update AlertDialog
        // may appear.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        backend.setVersionCode(2);
        // Relaunching after version code 2 is served shows the update dialog.
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertTrue(title.getText().toString().startsWith("\u2B06\uFE0F"));
        assertTrue(title.getText().toString().contains("Update available"));
        // Its positive button opens the APK download under the backend URL with ACTION_VIEW.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.url() + "download/distributor.apk", view.getDataString());
    }

    @Test
    public void noInternetDialogRetriesUntilOnline() throws Exception {
        launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus the connectivity broadcast makes the activity show its offline
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        // Retry while still offline dismisses the dialog and shows a new one.
        click("Retry");
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(offline, again);
        assertTrue(again.isShowing() && !offline.isShowing());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once connected, try_again on the new dialog dismisses it and opens no further dialog.
        again.findViewById(R.id.try_again).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }
}
