/*
 * Runs LoginActivity under Robolectric against BackendStub, which is reloaded before each test
 * with no session stored. submit fills the two fields by their hints, taps Log in and returns at
 * once, so each test can check the state while the reply is still pending. The tests cover three
 * cases. A good login stores the session and opens the retailer list. A refused login, or an empty
 * form, stays on the screen. An update notice appears only when the backend serves a higher
 * version code.
 */
package com.fendeno.emilocker.distributor.activity;

import static com.fendeno.emilocker.distributor.TestSupport.find;
import static com.fendeno.emilocker.distributor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.TestSupport;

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
public class LoginActivityTest {
    private BackendStub backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    private LoginActivity submit(String mobile, String password) {
        // Builds a fresh screen on each call; the caller waits for the outcome itself.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        find(root, EditText.class, "Mobile number").setText(mobile);
        find(root, EditText.class, "Password").setText(password);
        find(root, Button.class, "Log in").performClick();
        return activity;
    }

    @Test
    public void logsInStoresTheSessionAndOpensTheRetailerList() throws Exception {
        LoginActivity activity = submit(TestSupport.MOBILE, TestSupport.PASSWORD);
        // The reply is delivered through the main looper, which has not run yet, so the overlay
        // must still be showing.
        assertTrue("loading overlay while waiting", ShadowDialog.getLatestDialog().isShowing());
        // Success finishes the login screen, and the overlay is gone by then.
        waitFor(activity::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyRetailersActivity.class.getName(), next.getComponent().getClassName());
        MyRetailersActivity main = Robolectric.buildActivity(MyRetailersActivity.class, next).setup().get();
        // Opening the list from the Intent the login started shows that the stored session works
        // for later calls.
        waitFor(() -> find(main.getWindow().getDecorView(), TextView.class, "Mobile Point") != null);
        // The account fields are stored under dis_id, dis_name and dis_mobile, with a non-empty
        // token under login_token.
        assertEquals("1", prefs.getString("dis_id", ""));
        assertEquals("Ravi Sharma", prefs.getString("dis_name", ""));
        assertEquals(TestSupport.MOBILE, prefs.getString("dis_mobile", ""));
        assertFalse(prefs.getString("login_token", "").isEmpty());
        // One login makes one session on the backend.
        assertEquals(1, backend.sessionCount());

        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a session stored, the screen finishes during setup and forwards to the retailer
        // list without showing a form.
        assertTrue("a stored session skips the login", second.isFinishing());
        assertEquals(MyRetailersActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginShowsTheMessageAndStays() throws Exception {
        LoginActivity activity = submit(TestSupport.MOBILE, "wrong");
        // The refusal arrives as a toast once the reply has been handled.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid mobile or password", ShadowToast.getTextOfLatestToast());
        // After a refusal nothing is stored and no screen opens.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", prefs.getString("login_token", ""));

        submit("", "");
        // Empty fields are refused at once, with no waitFor, so this check comes before any
        // request.
        assertEquals("Enter mobile number and password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundCheckNotifiesOnlyOfANewerVersion() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first launch runs against the backend's default version code; after a fixed
        // one-second pause, no notification may have been posted.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Thread.sleep(1000);
        assertEquals(0, shadowOf(nm).size());

        // With version code 2 served, the next launch posts one notification, looked up by the id
        // 9911, on channel dist_update; its title carries the served version name.
        backend.setVersionCode(2);
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getNotification(9911);
        assertEquals("Update available (2.6.48)", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("dist_update", n.getChannelId());
    }
}
