/*
 * Hosts ProfileFragment above the bottom menu; opened by the menu's profile item.
 */
package com.fendeno.emilocker.distributor.activity;

import app.core.UiHelper;
import app.profile.ProfileFragment;

import android.os.Bundle;
import app.lifecycle.ViewIds;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fendeno.emilocker.distributor.R;

public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(ViewIds.fragmentContainer);
        root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(getLayoutInflater().inflate(R.layout.layout_footer, root, false));
        UiHelper.setupToolbar(this, root, "Profile");
        setContentView(root);
        UiHelper.applySystemBars(this);
        UiHelper.setupMenu(this, R.id.menu_profile);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new ProfileFragment(), "profile")
                    .commitNow();
        }
    }
}
