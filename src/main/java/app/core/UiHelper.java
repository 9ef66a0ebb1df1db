/*
 * Building blocks that the screens share: an empty-state view, a title bar, the system bar
 * colours and the bottom menu (footer layout) that switches between the main screens.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.activity.MyRetailersActivity;
import com.fendeno.emilocker.distributor.activity.ProfileActivity;
import com.fendeno.emilocker.distributor.activity.TransferLicenseActivity;

public abstract class UiHelper {

    /** Icon, title and subtitle, centred; a button when both actionText and action are given. */
    public static View createEmptyState(Activity activity, int iconRes, String title, String subtitle,
                                        String actionText, Runnable action) {
        ResourceIds.loadResourceIds(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(activity, 24);
        box.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        box.addView(icon, new LinearLayout.LayoutParams(dp(activity, 64), dp(activity, 64)));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(ResourceIds.colorText);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView);
        TextView subtitleView = new TextView(activity);
        subtitleView.setText(subtitle);
        subtitleView.setTextColor(ResourceIds.colorMuted);
        subtitleView.setGravity(Gravity.CENTER);
        box.addView(subtitleView);
        if (actionText != null && action != null) {
            box.addView(createButton(activity, actionText, action));
        }
        return box;
    }

    /** Puts a title bar at the top of root. */
    public static void setupToolbar(Activity activity, LinearLayout root, String title) {
        ResourceIds.loadResourceIds(activity);
        TextView bar = new TextView(activity);
        bar.setText(title);
        bar.setTextSize(20);
        bar.setTypeface(Typeface.DEFAULT_BOLD);
        bar.setTextColor(0xFFFFFFFF);
        bar.setBackgroundColor(ResourceIds.colorPrimary);
        bar.setPadding(dp(activity, 16), dp(activity, 14), dp(activity, 16), dp(activity, 4));
        root.addView(bar, 0, new LinearLayout.LayoutParams(-1, -2));
    }

    /** Shows the views one under the other below a title bar, as the whole screen. */
    public static void showForm(Activity activity, String title, View... views) {
        ResourceIds.loadResourceIds(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ResourceIds.colorBackground);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(activity, 24);
        form.setPadding(pad, pad, pad, pad);
        for (View view : views) form.addView(view);
        root.addView(form);
        setupToolbar(activity, root, title);
        activity.setContentView(root);
        applySystemBars(activity);
    }

    public static EditText createInput(Activity activity, String hint, int inputType) {
        EditText input = new EditText(activity);
        input.setHint(hint);
        input.setInputType(inputType);
        return input;
    }

    public static Button createButton(Activity activity, String text, Runnable action) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    /** One of a row of equal tab buttons, at least 42 dp high and as high as its label; the first has no gap on its left. */
    public static Button createTab(Activity activity, String text, boolean first, Runnable action) {
        Button button = createButton(activity, text, action);
        button.setAllCaps(false);
        button.setTextSize(13);
        button.setStateListAnimator(null);
        button.setMinHeight(dp(activity, 42));
        button.setMinimumHeight(dp(activity, 42));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1);
        params.setMargins(first ? 0 : dp(activity, 6), 0, 0, 0);
        button.setLayoutParams(params);
        return button;
    }

    /** Colours a tab as selected (primary, white text) or not. */
    public static void markTab(Activity activity, Button tab, boolean selected) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(selected ? ResourceIds.colorPrimary : Color.parseColor("#EEF1F6"));
        bg.setCornerRadius(dp(activity, 10));
        tab.setBackground(bg);
        tab.setTextColor(selected ? 0xFFFFFFFF : ResourceIds.colorText);
    }

    public static void applySystemBars(Activity activity) {
        ResourceIds.loadResourceIds(activity);
        activity.getWindow().setStatusBarColor(ResourceIds.colorPrimary);
    }

    /** Marks the selected item of the bottom menu; the others open their screens. */
    public static void setupMenu(Activity activity, int selectedId) {
        ResourceIds.loadResourceIds(activity);
        int[] ids = {R.id.menu_retailers, R.id.menu_transfer, R.id.menu_profile};
        Class<?>[] screens = {MyRetailersActivity.class, TransferLicenseActivity.class, ProfileActivity.class};
        for (int i = 0; i < ids.length; i++) {
            TextView item = activity.findViewById(ids[i]);
            if (item == null) continue;
            boolean selected = ids[i] == selectedId;
            item.setSelected(selected);
            item.setTextColor(selected ? ResourceIds.colorPrimary : ResourceIds.colorMuted);
            item.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            Class<?> screen = screens[i];
            item.setOnClickListener(selected ? null : v -> activity.startActivity(
                    new Intent(activity, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
        }
    }

    public static int dp(Activity activity, int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
