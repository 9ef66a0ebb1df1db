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
    public final String[]  labels;
    public final TextView statusView;
    public final String[]  namesA;
    public final String[]  namesB;
    public final Button[]  buttons;

    /**
     * Stores references only; the two name arrays and the button array are read when run executes,
     * not copied here.
     */
    public DeviceRefreshTask(DevicesActivity activity, String[] labels, TextView statusView, String[] namesA, String[] namesB, Button[] buttons) {
        this.activity = activity;
        this.labels = labels;
        this.statusView = statusView;
        this.namesA = namesA;
        this.namesB = namesB;
        this.buttons = buttons;
    }

    @Override
    public void run() {
        // Each run repeats the call with the same references, so the task can be posted more than
        // once.
        DevicesActivity.refreshKeySummary(activity, labels, statusView, namesA, namesB, buttons);
    }
}
