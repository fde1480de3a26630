package com.garrovia.demo.wisdomsource;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backendstub.BackendServer;
import backendstub.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in: one stand-in per class loader, started
 * before UrlPath is first read, and pointed at by the "wisdomsource.host" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @Before
    public void startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("wisdomsource.host", server.address());
        }
        Store seed = Store.load(); // each test starts from the seed catalogue (sales and page views change)
        synchronized (server.store()) {
            server.store().products = seed.products;
            server.store().news = seed.news;
        }
    }

    /** Screens and fragments that a test leaves open stay registered with EventBus: give each test a bus of its own. */
    @After
    public void dropEventBus() throws Exception {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static int phones;

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    /** Calls the stand-in directly (a seller endpoint, or a step a test does not drive); returns its answer. */
    protected static JSONObject call(String url) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The code that the stand-in "sent" by SMS under this code id (it keeps it instead of sending it). */
    protected static String smsCode(String codeId) {
        synchronized (server.store()) {
            return server.store().codes.get(codeId).code;
        }
    }

    /** A user made in the stand-in through its register endpoint, with password 123456; returns the phone. */
    protected static String registeredUser() throws Exception {
        String phone = newPhone();
        String codeId = call(UrlPath.SEND_CODE + "?telephone=" + phone).getString("data");
        call(UrlPath.REGISTER_URL + "?telephone=" + phone + "&codeId=" + codeId + "&code=" + smsCode(codeId)
                + "&password=123456&againPassword=123456&userType=1");
        return phone;
    }

    /** Logs in through LoginActivity as a user does: types phone and password and taps log in. */
    protected static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
    }

    /** A new user, logged in; returns the phone. */
    protected static String loggedInUser() throws Exception {
        String phone = registeredUser();
        logIn(phone, "123456");
        return phone;
    }

    /** The screen that this activity started last, or fails. */
    protected static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the main looper until the condition holds (the app's answers come back through Handlers). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Waits until a toast with this text shows. */
    protected static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The popup window that the app showed last. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** All the text that a view tree shows, one line a visible TextView. */
    protected static String shownText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    protected static String shownText(Activity activity) {
        return shownText(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
