/*
 * Builds the screen where a distributor lists, searches, adds, edits, blocks and activates
 * retailers and moves keys to or from them. onCreate reads the distributor id and login token from
 * default preferences and builds the layout in code. loadRetailers fetches the full list into
 * retailers, and applyFilter copies the matching entries into filteredRetailers, which the
 * RecyclerView adapter shows. A long press opens an options dialog that leads to the details, key,
 * edit and status flows; each server change reloads the list. A tap opens DevicesActivity for that
 * retailer.
 */
package com.fendeno.emilocker.distributor.activity;

import app.core.ResourceIds;
import app.core.ToastHelper;
import app.core.UiHelper;
import app.core.UpdateChecker;
import app.network.NoInternetReceiver;

import app.ui.listeners.MyRetailersClickListener;
import app.ui.listeners.RetailerRefreshTask;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.api.GeoModel;
import com.fendeno.emilocker.distributor.api.InformationRetailerModel;
import com.fendeno.emilocker.distributor.api.ListRetailerModel;
import com.fendeno.emilocker.distributor.api.RegisterDistributorModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// My Retailers — search bar + status buttons
public class MyRetailersActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Created once in onCreate; applyFilter tells it to redraw after every change to
     * filteredRetailers.
     */
    private RetailerAdapter retailerAdapter;
    /**
     * Sent with every API call; becomes 0 when the stored "dis_id" is missing or not a number.
     */
    private int distributorId;
    private String loginToken = "";
    /**
     * Shown only while filteredRetailers is empty, so it also appears when a search matches
     * nothing.
     */
    private android.view.View emptyView;
    private int colorPrimary, colorInfo, colorActivate, colorDanger, colorText, colorMuted;
    /**
     * Full list from the last successful load; it is never filtered in place, so clearing the
     * search brings every entry back.
     */
    private final List<ListRetailerModel> retailers = new ArrayList<>();
    /**
     * What the adapter shows; applyFilter rebuilds it from retailers on every load and every
     * keystroke.
     */
    private final List<ListRetailerModel> filteredRetailers = new ArrayList<>();
    /**
     * Raw text from the search box; applyFilter trims and lowercases it before matching.
     */
    private String searchQuery = "";
    private final NoInternetReceiver noInternetReceiver = new NoInternetReceiver();

    // Shows the selected key type's balance and highlights its button
    private void updateKeyButtons(final String[] selectedKeyType, final ListRetailerModel retailer,
                                  final android.widget.TextView currentText, final String[] keyTypes, final android.widget.Button[] keyTypeButtons) {
        // Picks the balance for the selected type: "dlc" reads getKeyDlc, "apple" reads
        // getKeyApple, and any other value, including "android_mobile", reads getLoginKey; a null
        // balance shows as "0".
        String cur = "dlc".equals(selectedKeyType[0]) ? (retailer.getKeyDlc() != null ? retailer.getKeyDlc() : "0")
                : ("apple".equals(selectedKeyType[0]) ? (retailer.getKeyApple() != null ? retailer.getKeyApple() : "0")
                : (retailer.getLoginKey() != null ? retailer.getLoginKey() : "0"));
        currentText.setText("Current keys: " + cur);
        // Assumes keyTypes and keyTypeButtons each hold exactly three entries, matching the arrays
        // built in showKeysDialog.
        for (int i = 0; i < 3; i++) {
            UiHelper.markTab(this, keyTypeButtons[i], keyTypes[i].equals(selectedKeyType[0]));
        }
    }

    /**
     * Writes into slot 0 of the shared array so the refresh task and submitKeys, which hold the
     * same array, see the new type.
     */
    private static void selectKeyOption(String[] selectedKeyType, String[] keyTypes, int index, Runnable refresh, android.view.View ignored) {
        selectedKeyType[0] = keyTypes[index];
        refresh.run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the colour fields are copied below, and before createSearchBar, which
        // reads colorPrimary and colorMuted.
        ResourceIds.loadResourceIds(this);
        colorPrimary = ResourceIds.colorPrimary;
        colorInfo = ResourceIds.colorInfo;
        colorActivate = ResourceIds.colorActivate;
        colorDanger = ResourceIds.colorDanger;
        colorText = ResourceIds.colorText;
        colorMuted = ResourceIds.colorMuted;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The id is stored as a string, so a bad or missing value is caught here and becomes 0
        // rather than crashing onCreate.
        try {
            distributorId = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("dis_id", "0"));
        } catch (Exception e) {
            distributorId = 0;
        }
        loginToken = PreferenceManager.getDefaultSharedPreferences(this).getString("login_token", "");

        android.widget.LinearLayout root = new android.widget.LinearLayout(this);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.setBackgroundColor(ResourceIds.colorBackground);
        root.addView(createSearchBar());
        emptyView = UiHelper.createEmptyState(this,
                R.drawable.ic_empty_state,
                "No retailers yet", "Add your first retailer to get started.", null, null);
        root.addView(emptyView);
        RecyclerView recyclerRetailers = new RecyclerView(this);
        recyclerRetailers.setLayoutManager(new LinearLayoutManager(this));
        retailerAdapter = new RetailerAdapter();
        recyclerRetailers.setAdapter(retailerAdapter);
        // Height 0 with weight 1 lets the list fill whatever space the search bar, empty view and
        // inflated footer leave.
        root.addView(recyclerRetailers, new android.widget.LinearLayout.LayoutParams(-1, 0, 1));
        android.view.View fabView = getLayoutInflater().inflate(R.layout.layout_footer, root, false);
        root.addView(fabView);
        UiHelper.setupToolbar(this, root, "My Retailers");
        setContentView(root);

        UiHelper.applySystemBars(this);
        UiHelper.setupMenu(this, R.id.menu_retailers);
        loadRetailers();
        registerReceiver(noInternetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        UpdateChecker.checkFromActivity(this);
        // Posting to the decor view delays the add form until the content view is attached, so the
        // dialog opens over a ready screen.
        if (getIntent() != null && getIntent().getBooleanExtra("open_add", false)) {
            getWindow().getDecorView().post(this::openAddRetailerForm);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(noInternetReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloading here makes changes made elsewhere, for example in DevicesActivity, show up on
        // return.
        super.onResume();
        loadRetailers();
    }

    final void loadRetailers() {
        // Asynchronous; the callback runs later, so retailers stays unchanged until a response
        // arrives.
        Call<InformationRetailerModel> call = RetrofitClient.getInstance().getApi().distributor_retailers(distributorId, loginToken);
        call.enqueue(new Callback<InformationRetailerModel>() {
            @Override
            public void onResponse(Call<InformationRetailerModel> call, Response<InformationRetailerModel> response) {
                // The list is replaced, not merged; a response with no body or no retailer list
                // leaves the screen empty.
                retailers.clear();
                if (response.body() != null && response.body().getRetailer() != null) {
                    retailers.addAll(response.body().getRetailer());
                }
                applyFilter();
            }

            @Override
            public void onFailure(Call<InformationRetailerModel> call, Throwable t) {
                showError("Network error");
            }
        });
    }

    /**
     * Runs after each load and each keystroke, so the view always reflects both the latest data
     * and the current query.
     */
    private void applyFilter() {
        filteredRetailers.clear();
        // An empty or all-space query keeps every retailer.
        String q = searchQuery.trim().toLowerCase();
        for (ListRetailerModel r : retailers) {
            if (q.isEmpty() || matchesSearch(r, q)) {
                filteredRetailers.add(r);
            }
        }
        // These guards cover calls that arrive before onCreate has assigned the adapter and empty
        // view.
        if (retailerAdapter != null) {
            retailerAdapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setVisibility(filteredRetailers.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    private boolean matchesSearch(ListRetailerModel r, String q) {
        // Null parts become empty strings so the joined text never contains "null"; for shop "Sai
        // Mobiles" and first name "Ravi", the text "sai mobiles ravi " contains the query "mobiles
        // ravi", so a search can span fields.
        String shopName = r.getShopName() != null ? r.getShopName() : "";
        String firstName = r.getFirstName() != null ? r.getFirstName() : "";
        String lastName = r.getLastName() != null ? r.getLastName() : "";
        String mobile = r.getMobile() != null ? r.getMobile() : "";

        // Check if query matches "shop first last" or the phone number
        return (shopName + " " + firstName + " " + lastName).toLowerCase().contains(q)
                || mobile.contains(q);
    }

    private android.view.View createSearchBar() {
        android.widget.LinearLayout wrap = new android.widget.LinearLayout(this);
        wrap.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        wrap.setGravity(android.view.Gravity.CENTER_VERTICAL);
        wrap.setBackgroundColor(colorPrimary);
        wrap.setPadding(dp(16), dp(10), dp(16), dp(14));
        android.widget.LinearLayout pill = new android.widget.LinearLayout(this);
        pill.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        pill.setGravity(android.view.Gravity.CENTER_VERTICAL);
        pill.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_search));
        pill.setPadding(dp(14), 0, dp(14), 0);
        android.widget.ImageView icon = new android.widget.ImageView(this);
        icon.setImageResource(R.drawable.ic_search);
        icon.setColorFilter(colorMuted);
        pill.addView(icon, new android.widget.LinearLayout.LayoutParams(dp(18), dp(18)));
        android.widget.EditText search = new android.widget.EditText(this);
        search.setHint("Search shop or mobile");
        search.setHintTextColor(ResourceIds.colorHint);
        search.setTextColor(colorText);
        search.setTextSize(14);
        search.setBackground(null);
        search.setSingleLine(true);
        search.setPadding(dp(8), 0, 0, 0);
        // Each character typed reruns the filter against the in-memory list; no network call is
        // made.
        search.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(android.text.Editable s) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchQuery = s.toString();
                applyFilter();
            }
        });
        // Width 0 with weight 1 lets the text field take the pill's space left after the icon.
        pill.addView(search, new android.widget.LinearLayout.LayoutParams(0, -1, 1));
        wrap.addView(pill, new android.widget.LinearLayout.LayoutParams(0, dp(44), 1));

        android.widget.ImageView add = new android.widget.ImageView(this);
        add.setImageResource(R.drawable.ic_add);
        add.setColorFilter(colorPrimary);
        add.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_add_button));
        add.setPadding(dp(11), dp(11), dp(11), dp(11));
        // Opens the same form as the "open_add" extra, with no retailer, so it runs in add mode.
        add.setOnClickListener(v -> openAddRetailerForm());
        android.widget.LinearLayout.LayoutParams addParams = new android.widget.LinearLayout.LayoutParams(dp(44), dp(44));
        addParams.setMargins(dp(10), 0, 0, 0);
        wrap.addView(add, addParams);
        return wrap;
    }

    private void openAddRetailerForm() {
        showRetailerForm(null);
    }

    /**
     * Lets a Runnable serve as a click listener; the view argument is not used.
     */
    private static void runAction(Runnable action, android.view.View ignored) {
        action.run();
    }

    private void openRetailerDetails(Dialog dialog, ListRetailerModel retailer) {
        dialog.dismiss();
        showRetailerDetails(retailer);
    }

    private void openAddKeys(Dialog dialog, ListRetailerModel retailer) {
        dialog.dismiss();
        showKeysDialog(retailer, true);
    }

    private void openWithdrawKeys(Dialog dialog, ListRetailerModel retailer) {
        dialog.dismiss();
        showKeysDialog(retailer, false);
    }

    private void openEditRetailer(Dialog dialog, ListRetailerModel retailer) {
        dialog.dismiss();
        showRetailerForm(retailer);
    }

    /**
     * Sends the opposite state: an active retailer (status "1") is sent 0, any other status is
     * sent 1.
     */
    private void toggleRetailerStatus(Dialog dialog, ListRetailerModel retailer, boolean active) {
        dialog.dismiss();
        updateRetailerStatus(retailer, active ? 0 : 1);
    }

    /**
     * The status goes to the server as a string, and the list is reloaded afterwards rather than
     * edited locally.
     */
    private void updateRetailerStatus(ListRetailerModel retailer, int status) {
        Call<com.fendeno.emilocker.distributor.api.RegisterDistributorModel> call =
                RetrofitClient.getInstance().getApi().retailer_status(distributorId, loginToken, retailer.getId(), String.valueOf(status));
        call.enqueue(new Callback<com.fendeno.emilocker.distributor.api.RegisterDistributorModel>() {
            public void onResponse(Call<com.fendeno.emilocker.distributor.api.RegisterDistributorModel> c, Response<com.fendeno.emilocker.distributor.api.RegisterDistributorModel> r) {
                // Any message the server returns is shown as a toast; the list reloads even when
                // there is no body.
                if (r.body() != null) showError(r.body().getMessage());
                loadRetailers();
            }
            @Override public void onFailure(Call<com.fendeno.emilocker.distributor.api.RegisterDistributorModel> c, Throwable t) {
                showError("Network error");
            }
        });
    }

    /**
     * Each action closes this dialog first and then opens the next, so only one dialog is on
     * screen.
     */
    private void showRetailerOptions(ListRetailerModel retailer) {
        Dialog dialog = new Dialog(this);
        android.widget.LinearLayout box = createDialogContainer();
        android.widget.TextView title = new android.widget.TextView(this);
        title.setText(retailer.getShopName() != null && !retailer.getShopName().isEmpty()
                ? retailer.getShopName() : retailer.getFirstName());
        title.setTextColor(colorText);
        title.setTextSize(17);
        title.setPadding(0, 0, 0, dp(10));
        box.addView(title);

        box.addView(createActionButton("View details", colorInfo, () -> openRetailerDetails(dialog, retailer)));
        box.addView(createActionButton("Add keys", colorPrimary, () -> openAddKeys(dialog, retailer)));
        box.addView(createActionButton("Withdraw keys", colorInfo, () -> openWithdrawKeys(dialog, retailer)));
        box.addView(createActionButton("Edit details", colorText, () -> openEditRetailer(dialog, retailer)));

        // Only the exact string "1" counts as active; any other value, including null, offers
        // activation.
        boolean isActive = "1".equals(retailer.getStatus());
        box.addView(createActionButton(isActive ? "Block retailer" : "Activate retailer",
                isActive ? colorDanger : colorActivate, () -> toggleRetailerStatus(dialog, retailer, isActive)));
        box.addView(createActionButton("Cancel", colorMuted, dialog::dismiss));

        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    androidx.core.content.ContextCompat.getDrawable(this, R.drawable.dialog_background));
            int sideGap = dp(24);
            dialog.getWindow().getDecorView().setPadding(sideGap, 0, sideGap, 0);
        }
        dialog.show();
    }

    /**
     * The button fills the width at 50 dp tall, with its colour on a rounded drawable.
     */
    private Button createActionButton(String text, int color, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(0xFFFFFFFF);
        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setColor(color);
        buttonBg.setCornerRadius(dp(12));
        button.setBackground(buttonBg);
        // Removing the state list animator drops the default press elevation, keeping the flat
        // look.
        button.setStateListAnimator(null);
        button.setTextSize(15);
        android.widget.LinearLayout.LayoutParams p = new android.widget.LinearLayout.LayoutParams(
                -1, dp(50));
        p.setMargins(0, dp(5), 0, dp(5));
        button.setLayoutParams(p);
        // The Runnable is read only when tapped, so a caller may pass null and then replace the
        // listener, as the save buttons do.
        button.setOnClickListener(v -> runAction(action, v));
        return button;
    }

    /**
     * A null retailer means add mode; a non-null one fills the fields and switches to edit mode.
     */
    private void showRetailerForm(ListRetailerModel retailer) {
        boolean edit = retailer != null;
        Dialog dialog = new Dialog(this);
        ScrollView scroll = new ScrollView(this);
        android.widget.LinearLayout box = createDialogContainer();
        android.widget.TextView title = new android.widget.TextView(this);
        title.setText(edit ? "Edit retailer" : "Add retailer");
        title.setTextColor(colorText);
        title.setTextSize(18);
        title.setPadding(0, 0, 0, dp(8));
        box.addView(title);

        android.widget.EditText shopName = createInputField("Shop name", edit ? retailer.getShopName() : "", InputType.TYPE_CLASS_TEXT);
        android.widget.EditText firstName = createInputField("First name*", edit ? retailer.getFirstName() : "", InputType.TYPE_CLASS_TEXT);
        android.widget.EditText lastName = createInputField("Last name", edit ? retailer.getLastName() : "", InputType.TYPE_CLASS_TEXT);
        android.widget.EditText mobile = createInputField("Mobile* (10-digit)", edit ? retailer.getMobile() : "", InputType.TYPE_CLASS_PHONE);
        android.widget.EditText email = createInputField("Email", edit ? retailer.getEmail() : "",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        android.widget.EditText address = createInputField("Address", edit ? retailer.getAddress() : "", InputType.TYPE_CLASS_TEXT);
        // Always created, and passed to the save listener, but only added to the layout and
        // checked when adding.
        android.widget.EditText password = createInputField("Password* (min 4)", "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        box.addView(shopName);
        box.addView(firstName);
        box.addView(lastName);
        box.addView(mobile);
        box.addView(email);
        box.addView(address);
        // In edit mode the password field is never shown, so an existing password is not changed
        // here.
        if (!edit) box.addView(password);

        Spinner state = new Spinner(this);
        Spinner city = new Spinner(this);
        box.addView(createLabel("State"));
        box.addView(state);
        box.addView(createLabel("District"));
        box.addView(city);
        List<GeoModel> states = new ArrayList<>();
        List<GeoModel> cities = new ArrayList<>();
        // One-element arrays so the anonymous listeners can store the chosen ids and the save
        // listener can read them later; 0 means none chosen, and an edit starts from the
        // retailer's own place.
        int[] selectedState = {edit ? parseIntSafe(retailer.getStateId()) : 0};
        int[] selectedCity = {edit ? parseIntSafe(retailer.getCityId()) : 0};
        // The city adapter wraps the cities list itself, so clearing or adding to that list and
        // notifying redraws the spinner.
        ArrayAdapter<GeoModel> cityAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, cities);
        cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        city.setAdapter(cityAdapter);
        int bgColor = androidx.core.content.ContextCompat.getColor(this, R.color.surface);
        state.setPopupBackgroundDrawable(new ColorDrawable(bgColor));
        city.setPopupBackgroundDrawable(new ColorDrawable(bgColor));
        // The state spinner gets its adapter only when this response arrives, preset to the
        // retailer's state when editing; on failure it stays empty and both ids stay as they are.
        Call<List<GeoModel>> statesCall = RetrofitClient.getInstance().getApi().geo_states();
        statesCall.enqueue(new Callback<List<GeoModel>>() {
            public void onResponse(Call<List<GeoModel>> c, Response<List<GeoModel>> r) {
                if (r.body() != null) states.addAll(r.body());
                ArrayAdapter<GeoModel> stateAdapter = new ArrayAdapter<>(MyRetailersActivity.this, R.layout.spinner_item, states);
                stateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                state.setAdapter(stateAdapter);
                if (edit) state.setSelection(placeIndex(states, retailer.getStateId()));
            }
            public void onFailure(Call<List<GeoModel>> c, Throwable t) {}
        });
        // Each state choice stores its id, empties the city list and fetches that state's cities.
        AdapterView.OnItemSelectedListener stateListener = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> p, android.view.View v, int position, long id) {
                // Guards against a position outside the loaded states list.
                if (position < 0 || position >= states.size()) return;
                selectedState[0] = states.get(position).getId() == null ? 0 : states.get(position).getId();
                cities.clear();
                cityAdapter.notifyDataSetChanged();
                Call<List<GeoModel>> cityCall = RetrofitClient.getInstance().getApi().geo_cities(selectedState[0]);
                cityCall.enqueue(new Callback<List<GeoModel>>() {
                    public void onResponse(Call<List<GeoModel>> c, Response<List<GeoModel>> r) {
                        if (r.body() != null) { cities.addAll(r.body()); cityAdapter.notifyDataSetChanged(); }
                        // The retailer's own district is preset while its own state is chosen.
                        if (edit && String.valueOf(selectedState[0]).equals(retailer.getStateId())) {
                            city.setSelection(placeIndex(cities, retailer.getCityId()));
                        }
                    }
                    public void onFailure(Call<List<GeoModel>> c, Throwable t) {}
                });
            }
            public void onNothingSelected(AdapterView<?> p) {}
        };
        state.setOnItemSelectedListener(stateListener);
        // Stores the chosen city id; a null id is stored as 0.
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> p, android.view.View v, int position, long id) {
                if (position >= 0 && position < cities.size()) {
                    selectedCity[0] = cities.get(position).getId() == null ? 0 : cities.get(position).getId();
                }
            }
            public void onNothingSelected(AdapterView<?> p) {}
        });

        // Null action, because the click listener is replaced on the next line by
        // MyRetailersClickListener.
        android.widget.Button save = createActionButton(edit ? "Save changes" : "Create retailer", colorPrimary, null);
        // The listener gets every field and both id arrays, so it reads their values at tap time
        // rather than now.
        save.setOnClickListener(new MyRetailersClickListener(this, firstName, mobile, edit, password, dialog, retailer, shopName, lastName, email, address, selectedCity, selectedState));
        box.addView(save);
        box.addView(createActionButton("Cancel", colorMuted, dialog::dismiss));
        scroll.addView(box);
        dialog.setContentView(scroll);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    androidx.core.content.ContextCompat.getDrawable(this, R.drawable.dialog_background));
            int sideGap = dp(24);
            dialog.getWindow().getDecorView().setPadding(sideGap, 0, sideGap, 0);
        }
        dialog.show();
    }

    /**
     * Validates the form, then sends either an edit or an add request; RetailerSaveCallback closes
     * the dialog and reloads on a response.
     */
    private void saveRetailerForm(android.widget.EditText firstName, android.widget.EditText mobile, boolean edit,
                                  android.widget.EditText password, Dialog dialog, ListRetailerModel retailer,
                                  android.widget.EditText shopName, android.widget.EditText lastName, android.widget.EditText email,
                                  android.widget.EditText address, int[] selectedCity, int[] selectedState,
                                  android.view.View ignored) {
        // Both checks trim first, so a field of only spaces counts as empty.
        if (firstName.getText().toString().trim().isEmpty() || mobile.getText().toString().trim().isEmpty()) {
            showError("First name & mobile required");
            return;
        }
        // Only new retailers need a password: "abc" is rejected, "abcd" passes.
        if (!edit && password.getText().toString().trim().length() < 4) {
            showError("Set a password (min 4)");
            return;
        }
        // One callback handles both branches, since both answer with the same handling.
        RetailerSaveCallback callback = new RetailerSaveCallback(this, dialog);
        if (edit) {
            Call<RegisterDistributorModel> call = RetrofitClient.getInstance().getApi().edit_retailer(
                    distributorId, loginToken, retailer.getId(),
                    shopName.getText().toString(), firstName.getText().toString(), lastName.getText().toString(),
                    mobile.getText().toString(), email.getText().toString(), address.getText().toString(),
                    String.valueOf(selectedCity[0]), String.valueOf(selectedState[0]));
            call.enqueue(callback);
        } else {
            // Like edit, add sends the chosen city and state ids as strings (0 when nothing was
            // picked); add alone sends the trimmed password.
            Call<RegisterDistributorModel> call = RetrofitClient.getInstance().getApi().add_retailer(
                    distributorId, loginToken, shopName.getText().toString(), firstName.getText().toString(),
                    lastName.getText().toString(), mobile.getText().toString(), email.getText().toString(),
                    address.getText().toString(), String.valueOf(selectedCity[0]), String.valueOf(selectedState[0]),
                    "", "", password.getText().toString().trim());
            call.enqueue(callback);
        }
    }

    /**
     * The add flag chooses the title, button colour and which endpoint submitKeys calls.
     */
    private void showKeysDialog(ListRetailerModel retailer, boolean add) {
        Dialog dialog = new Dialog(this);
        android.widget.LinearLayout box = createDialogContainer();
        android.widget.TextView title = new android.widget.TextView(this);
        title.setText((add ? "Add keys to " : "Withdraw keys from ") +
                (retailer.getShopName() != null && !retailer.getShopName().isEmpty() ? retailer.getShopName() : retailer.getFirstName()));
        title.setTextColor(colorText);
        title.setTextSize(16);
        title.setPadding(0, 0, 0, dp(6));
        box.addView(title);

        // Key type switcher (Android / DLC / iPhone)
        final String[] selectedKeyType = {"android_mobile"};
        // Request values for the three tabs, in the same order as the labels and buttons below.
        final String[] keyTypes = {"android_mobile", "dlc", "apple"};
        final String[] keyTypeLabels = {"Android", "DLC", "iPhone"};
        final android.widget.Button[] keyTypeButtons = new android.widget.Button[3];
        final android.widget.TextView currentKeysText = new android.widget.TextView(this);
        currentKeysText.setTextColor(colorMuted);
        // Create tab row
        final android.widget.LinearLayout keyTypeRow = new android.widget.LinearLayout(this);
        keyTypeRow.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        keyTypeRow.setPadding(0, dp(4), 0, dp(8));
        // Built once and shared by every tab button, so each tap redraws all three buttons and the
        // balance line.
        Runnable refresh = new RetailerRefreshTask(this, selectedKeyType, retailer, currentKeysText, keyTypes, keyTypeButtons);
        // Create key type buttons (Android/DLC/iPhone)
        for (int i = 0; i < 3; i++) {
            final int index = i;
            final android.widget.Button button = new android.widget.Button(this);
            button.setText(keyTypeLabels[i]);
            button.setAllCaps(false);
            button.setTextSize(13);
            button.setStateListAnimator(null);
            android.widget.LinearLayout.LayoutParams tabParams = new android.widget.LinearLayout.LayoutParams(0, dp(42), 1);
            // Only buttons after the first get a left gap, keeping the row flush with the dialog
            // edges.
            tabParams.setMargins(i == 0 ? 0 : dp(6), 0, 0, 0);
            button.setLayoutParams(tabParams);
            // Each tap writes its own index's type and then runs refresh.
            button.setOnClickListener(ignored -> selectKeyOption(selectedKeyType, keyTypes, index, refresh, ignored));
            keyTypeButtons[i] = button;
            keyTypeRow.addView(button);
        }
        box.addView(keyTypeRow);
        box.addView(currentKeysText);
        // Runs once before showing so the Android tab is highlighted and its balance is shown from
        // the start.
        refresh.run();

        android.widget.EditText keys = createInputField("Number of keys", "", android.text.InputType.TYPE_CLASS_NUMBER);
        box.addView(keys);
        android.widget.Button save = createActionButton(add ? "Add keys" : "Withdraw keys",
                add ? colorPrimary : colorInfo, null);
        // Reads selectedKeyType at tap time, so the last chosen tab is the one sent.
        save.setOnClickListener(ignored -> submitKeys(keys, dialog, add, retailer, selectedKeyType, ignored));
        box.addView(save);
        box.addView(createActionButton("Cancel", colorMuted, dialog::dismiss));

        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    androidx.core.content.ContextCompat.getDrawable(this, R.drawable.dialog_background));
            int sideGap = dp(24);
            dialog.getWindow().getDecorView().setPadding(sideGap, 0, sideGap, 0);
        }
        dialog.show();
    }

    /**
     * Validates the count, then calls the add or withdraw endpoint with the selected key type;
     * KeyUpdateCallback handles the reply.
     */
    private void submitKeys(android.widget.EditText keys, Dialog dialog, boolean add, ListRetailerModel retailer,
                            String[] selectedKeyType, android.view.View ignored) {
        String count = keys.getText().toString().trim();
        // The count must parse to a whole number above zero: "0", "-3" and "abc" are all rejected.
        if (count.isEmpty() || parseIntSafe(count) <= 0) {
            showError("Enter a number");
            return;
        }
        KeyUpdateCallback callback = new KeyUpdateCallback(this, dialog);
        // The add request also sends the retailer's mobile; withdraw sends only the id.
        if (add) {
            Call<RegisterDistributorModel> call = RetrofitClient.getInstance().getApi()
                    .add_key_retailer(distributorId, loginToken, retailer.getMobile(), retailer.getId(), count, selectedKeyType[0]);
            call.enqueue(callback);
        } else {
            Call<RegisterDistributorModel> call = RetrofitClient.getInstance().getApi()
                    .withdraw_key_retailer(distributorId, loginToken, retailer.getId(), count, selectedKeyType[0]);
            call.enqueue(callback);
        }
    }

    /**
     * Builds a read-only dialog from the retailer object already loaded; no request is made.
     */
    private void showRetailerDetails(ListRetailerModel retailer) {
        Dialog dialog = new Dialog(this);
        android.widget.LinearLayout box = createDialogContainer();
        String fullName = ((retailer.getFirstName() == null ? "" : retailer.getFirstName()) + " "
                + (retailer.getLastName() == null ? "" : retailer.getLastName())).trim();
        // Read with a catch-all so a bad stored value only hides the distributor row.
        String dealerName = "";
        try {
            dealerName = PreferenceManager.getDefaultSharedPreferences(this).getString("dis_name", "");
        } catch (Throwable ignored) {
        }
        // Totals come from string fields through parseIntSafe: login key "5" and used key "3" give
        // total 8, used 3, balance 5.
        int totalKeys = parseIntSafe(retailer.getLoginKey()) + parseIntSafe(retailer.getUsedKey());
        int usedKeys = parseIntSafe(retailer.getUsedKey());
        int keyBalance = parseIntSafe(retailer.getLoginKey());
        int expertBalance = parseIntSafe(retailer.getLoginKeyIphone()) + parseIntSafe(retailer.getLoginKeyTv());

        android.widget.TextView title = new android.widget.TextView(this);
        title.setText(retailer.getShopName() != null && !retailer.getShopName().isEmpty()
                ? retailer.getShopName() : fullName);
        title.setTextColor(colorText);
        title.setTextSize(18);
        title.setPadding(0, 0, 0, dp(12));
        box.addView(title);

        // A retailer with no first or last name shows a dash here.
        box.addView(createDetailRow("Dealer name", fullName.isEmpty() ? "—" : fullName));
        if (dealerName != null && !dealerName.isEmpty()) {
            box.addView(createDetailRow("Distributor name", dealerName));
        }
        box.addView(createDetailRow("Company name", orEmpty(retailer.getShopName())));
        box.addView(createDetailRow("Address", orEmpty(retailer.getAddress())));
        box.addView(createDetailRow("City", orEmpty(retailer.getCityName())));
        box.addView(createDetailRow("State", orEmpty(retailer.getStateName())));
        box.addView(createDetailRow("Pincode", orEmpty(retailer.getPincode())));
        box.addView(createDetailRow("Phone number", orEmpty(retailer.getMobile())));
        box.addView(createDetailRow("Email", orEmpty(retailer.getEmail())));
        box.addView(createDetailRow("GST number", orEmpty(retailer.getGstNo())));
        box.addView(createDetailRow("Registered on", orEmpty(retailer.getAddedDate())));
        box.addView(createDetailRow("Total keys", String.valueOf(totalKeys)));
        box.addView(createDetailRow("Used keys", String.valueOf(usedKeys)));
        box.addView(createDetailRow("Key balance", String.valueOf(keyBalance)));
        box.addView(createDetailRow("Expert key balance", String.valueOf(expertBalance)));
        box.addView(createDetailRow("Status", "1".equals(retailer.getStatus()) ? "Active" : "Inactive"));
        box.addView(createActionButton("Close", colorMuted, dialog::dismiss));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(box);
        dialog.setContentView(scroll);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    androidx.core.content.ContextCompat.getDrawable(this, R.drawable.dialog_background));
            int sideGap = dp(24);
            dialog.getWindow().getDecorView().setPadding(sideGap, 0, sideGap, 0);
        }
        dialog.show();
    }

    /**
     * Turns null into an empty string, which createDetailRow then shows as a dash.
     */
    private String orEmpty(String value) {
        return value == null ? "" : value;
    }

    // Helper functions for dialog/form creation
    private android.widget.LinearLayout createDialogContainer() {
        android.widget.LinearLayout box = new android.widget.LinearLayout(this);
        box.setOrientation(android.widget.LinearLayout.VERTICAL);
        box.setPadding(dp(20), dp(20), dp(20), dp(20));
        return box;
    }

    /**
     * Weights 1.1 and 1.5 give the value about 58% of the row width (1.5 of 2.6).
     */
    private android.widget.LinearLayout createDetailRow(String label, String value) {
        android.widget.LinearLayout row = new android.widget.LinearLayout(this);
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(7), 0, dp(7));
        android.widget.TextView l = new android.widget.TextView(this);
        l.setText(label);
        l.setTextColor(colorMuted);
        l.setTextSize(13);
        row.addView(l, new android.widget.LinearLayout.LayoutParams(0, -2, 1.1f));
        android.widget.TextView v = new android.widget.TextView(this);
        v.setText(value == null || value.isEmpty() ? "—" : value);
        v.setTextColor(colorText);
        v.setTextSize(14);
        v.setGravity(android.view.Gravity.END);
        row.addView(v, new android.widget.LinearLayout.LayoutParams(0, -2, 1.5f));
        return row;
    }

    /** Position of the state or district with this id in the list, or 0 when it is not there. */
    private static int placeIndex(List<GeoModel> places, String id) {
        for (int i = 0; i < places.size(); i++) {
            if (String.valueOf(places.get(i).getId()).equals(id)) return i;
        }
        return 0;
    }

    /**
     * A null value becomes the string "null", which fails to parse and gives 0, as does "abc"; "
     * 12 " gives 12.
     */
    private int parseIntSafe(String value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, dp(10) is 27.5, rounded to 28.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * A null value leaves the field blank instead of setting text; the hint stays visible then.
     */
    private android.widget.EditText createInputField(String hint, String value, int inputType) {
        android.widget.EditText editText = new android.widget.EditText(this);
        editText.setHint(hint);
        if (value != null) {
            editText.setText(value);
        }
        editText.setInputType(inputType);
        editText.setTextColor(colorText);
        editText.setHintTextColor(colorMuted);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, dp(4), 0, dp(4));
        editText.setLayoutParams(params);
        return editText;
    }

    private android.widget.TextView createLabel(String text) {
        android.widget.TextView label = new android.widget.TextView(this);
        label.setText(text);
        label.setTextColor(colorMuted);
        label.setTextSize(12);
        label.setPadding(0, dp(6), 0, 0);
        return label;
    }

    /**
     * Shows any message as a toast, including success messages from the server.
     */
    final void showError(String msg) {
        ToastHelper.show(this, msg);
    }

    // Entry points used by the listener classes
    public static void onSaveRetailerClick(MyRetailersActivity activity, android.widget.EditText firstName,
                                           android.widget.EditText mobile, boolean edit, android.widget.EditText password,
                                           Dialog dialog, ListRetailerModel retailer, android.widget.EditText shopName,
                                           android.widget.EditText lastName, android.widget.EditText email,
                                           android.widget.EditText address, int[] selectedCity, int[] selectedState,
                                           android.view.View view) {
        // Static entry point that lets a listener class outside this activity reach the private
        // save method.
        activity.saveRetailerForm(firstName, mobile, edit, password, dialog, retailer, shopName, lastName, email,
                address, selectedCity, selectedState, view);
    }

    /**
     * Static entry point to the private updateKeyButtons.
     */
    public static void refreshKeyButtons(MyRetailersActivity activity, String[] selectedKeyType, ListRetailerModel retailer,
                                         android.widget.TextView currentText, String[] keyTypes,
                                         android.widget.Button[] keyTypeButtons) {
        activity.updateKeyButtons(selectedKeyType, retailer, currentText, keyTypes, keyTypeButtons);
    }

    /**
     * Inner class, so it reads filteredRetailers and opens dialogs on the enclosing activity
     * directly.
     */
    private class RetailerAdapter extends RecyclerView.Adapter<RetailerAdapter.RetailerViewHolder> {

        @NonNull
        @Override
        public RetailerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Looks up every view once when the holder is made, so binding only sets values.
            android.view.View view = getLayoutInflater().inflate(R.layout.item_retailer, parent, false);
            RetailerViewHolder holder = new RetailerViewHolder(view);
            holder.avatarImage = view.findViewById(R.id.retailer_avatar);
            holder.shopNameText = view.findViewById(R.id.shop_name);
            holder.mobileText = view.findViewById(R.id.mobile_number);
            holder.keysText = view.findViewById(R.id.retailer_keys_text);
            holder.secondaryText = view.findViewById(R.id.retailer_secondary_text);
            holder.tertiaryText = view.findViewById(R.id.retailer_tertiary_text);
            holder.statusButton = view.findViewById(R.id.status_button);
            holder.activateButton = view.findViewById(R.id.activate_button);
            holder.actionButton = view.findViewById(R.id.action_button);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RetailerViewHolder holder, int position) {
            bindRetailer(holder, position);
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, not the full one, so positions always refer to
            // filteredRetailers.
            return filteredRetailers.size();
        }

        class RetailerViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarImage;
            TextView shopNameText;
            TextView mobileText;
            TextView keysText;
            TextView secondaryText;
            TextView tertiaryText;
            Button activateButton;
            Button statusButton;
            Button actionButton;

            RetailerViewHolder(@NonNull android.view.View itemView) {
                super(itemView);
            }
        }

        /**
         * Fills one row from filteredRetailers and sets fresh listeners each time, since holders
         * are reused for other rows.
         */
        public void bindRetailer(RetailerViewHolder holder, int position) {
            ListRetailerModel retailer = filteredRetailers.get(position);
            // Uses the shop name when present; otherwise first and last name, and trim drops the
            // trailing space when the last name is empty.
            String retailerName = retailer.getShopName() != null && !retailer.getShopName().isEmpty()
                    ? retailer.getShopName()
                    : retailer.getFirstName() + " " + (retailer.getLastName() == null ? "" : retailer.getLastName());

            // Display retailer image
            holder.avatarImage.setImageResource(R.drawable.ic_retailer_avatar);

            // Display shop name
            holder.shopNameText.setText(retailerName.trim());

            // Display mobile number
            holder.mobileText.setText(retailer.getMobile() != null ? retailer.getMobile() : "");

            // Display keys count
            holder.keysText.setText("Keys: " + (retailer.getLoginKey() == null ? "0" : retailer.getLoginKey()));

            // Display secondary info (hidden)
            holder.secondaryText.setVisibility(android.view.View.GONE);
            holder.tertiaryText.setVisibility(android.view.View.GONE);

            // Status button, shown only for active retailers
            boolean isActive = "1".equals(retailer.getStatus());
            // Exactly one of the status and activate buttons is visible, chosen by the same "1"
            // test.
            holder.statusButton.setVisibility(isActive ? android.view.View.VISIBLE : android.view.View.GONE);
            holder.statusButton.setText("Active");

            // Activate button
            holder.activateButton.setVisibility(isActive ? android.view.View.GONE : android.view.View.VISIBLE);

            // Action button (hidden)
            holder.actionButton.setVisibility(android.view.View.GONE);

            // Click on item shows devices
            holder.itemView.setOnClickListener(view -> openDevices(retailer, retailerName, view));

            // Long press shows options
            holder.itemView.setOnLongClickListener(view -> showOptionsOnLongClick(retailer, view));
        }

        /**
         * Passes the retailer's fields as extras so the next screen can show them without fetching
         * them again.
         */
        private void openDevices(ListRetailerModel retailer, String retailerName, android.view.View view) {
            Intent intent = new Intent(MyRetailersActivity.this, DevicesActivity.class);
            // The same id is sent under both "shop_id" and "retailer_id".
            intent.putExtra("shop_id", retailer.getId());
            intent.putExtra("retailer_id", retailer.getId());
            intent.putExtra("retailer_name", retailerName.trim());
            intent.putExtra("retailer_mobile", retailer.getMobile());
            intent.putExtra("retailer_keys", retailer.getLoginKey());
            intent.putExtra("retailer_keys_dlc", retailer.getKeyDlc());
            intent.putExtra("retailer_keys_apple", retailer.getKeyApple());
            intent.putExtra("retailer_status", retailer.getStatus());
            intent.putExtra("retailer_email", retailer.getEmail());
            intent.putExtra("retailer_address", retailer.getAddress());
            intent.putExtra("retailer_pincode", retailer.getPincode());
            intent.putExtra("retailer_shopname", retailer.getShopName());
            startActivity(intent);
        }

        /**
         * Returning true consumes the long press, so the tap listener does not also fire.
         */
        private boolean showOptionsOnLongClick(ListRetailerModel retailer, android.view.View view) {
            showRetailerOptions(retailer);
            return true;
        }
    }
}
