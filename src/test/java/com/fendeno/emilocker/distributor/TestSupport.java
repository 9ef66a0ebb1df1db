package com.fendeno.emilocker.distributor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.activity.LoginActivity;
import com.fendeno.emilocker.distributor.api.LoginDistributorModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

/** Shared by the tests: the backend stand-in, a real login, and waiting for replies. */
public final class TestSupport {
    public static final String MOBILE = "9876543210";
    public static final String PASSWORD = "secret123";

    private static BackendStub backend;

    /** The stand-in with its data freshly loaded; the app's settings point at it. */
    public static BackendStub backend() {
        if (backend == null) backend = BackendStub.start();
        else backend.reset();
        System.setProperty("distributor.backend.url", backend.url());
        System.setProperty("distributor.update.url", backend.url() + "dist-version.json");
        return backend;
    }

    /** Logs in at the stand-in and stores the session as LoginActivity does. */
    public static void logIn() throws Exception {
        LoginDistributorModel reply = RetrofitClient.getInstance().getApi()
                .login_distributor(MOBILE, PASSWORD, "test device").execute().body();
        LoginActivity.saveSession(RuntimeEnvironment.getApplication(), reply.getData());
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The first view under root of the given type whose text or hint is the given one, or null. */
    public static <T extends View> T find(View root, Class<T> type, String textOrHint) {
        if (type.isInstance(root) && root instanceof TextView) {
            TextView t = (TextView) root;
            if (textOrHint.contentEquals(t.getText()) || (t.getHint() != null && textOrHint.contentEquals(t.getHint()))) {
                return type.cast(root);
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, textOrHint);
                if (found != null) return found;
            }
        }
        return null;
    }
}
