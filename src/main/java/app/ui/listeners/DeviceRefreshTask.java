/*
 * Captures the arguments for DevicesActivity.refreshKeySummary and replays them on run, so the
 * refresh can be scheduled as a Runnable.
 */
package app.ui.listeners;

import android.widget.Button;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.activity.DevicesActivity;

/**
 * Runs {@link DevicesActivity#refreshKeySummary} with the captured values.
 */
public final class DeviceRefreshTask implements Runnable {
    public final DevicesActivity activity;
    public final String[]  selectedKeyType;
    public final TextView statusView;
    public final String[]  keyTypes;
    public final String[]  balances;
    public final Button[]  buttons;

    /**
     * Stores references only; the two name arrays and the button array are read when run executes,
     * not copied here.
     */
    public DeviceRefreshTask(DevicesActivity activity, String[] selectedKeyType, TextView statusView, String[] keyTypes, String[] balances, Button[] buttons) {
        this.activity = activity;
        this.selectedKeyType = selectedKeyType;
        this.statusView = statusView;
        this.keyTypes = keyTypes;
        this.balances = balances;
        this.buttons = buttons;
    }

    @Override
    public void run() {
        // Each run repeats the call with the same references, so the task can be posted more than
        // once.
        DevicesActivity.refreshKeySummary(activity, selectedKeyType, statusView, keyTypes, balances, buttons);
    }
}
