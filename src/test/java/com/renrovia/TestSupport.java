package com.renrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrovia.helper.SQLiteHandler;
import com.renrovia.helper.SessionManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiStub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The API stand-in the app talks to, and the waits and set-up the screen tests share. */
public final class TestSupport {
    private static ApiStub stub;
    private static int phones;

    private TestSupport() {
    }

    /** Starts the stand-in once and points AppConfig.BASE_URL at it; call before any request. */
    public static synchronized ApiStub stub() throws IOException {
        if (stub == null) {
            stub = ApiStub.start(0);
            System.setProperty("renrovia.base_url", "http://127.0.0.1:" + stub.port() + "/");
        }
        return stub;
    }

    public static synchronized String newPhone() {
        return String.valueOf(9000000000L + ++phones);
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the TextView with this id inside the view, such as a list row. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The next screen the activity starts, once the reply it waits for is in. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts form fields straight to the stand-in, as a second client would. */
    public static JSONObject post(String script, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + stub().port() + "/" + script).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers and verifies a user on the stand-in; returns its user object. */
    public static JSONObject registerUser(String phone, String password) throws Exception {
        JSONObject user = post("register.php", "name", "Ravi", "email", "ravi@example.com", "phone", phone, "password", password)
                .getJSONObject("user");
        post("verifyOTP.php", "otp", stub().otp(phone));
        return user;
    }

    /** A registered user, logged in on the device as HttpService leaves it after a verified OTP. */
    public static JSONObject signIn() throws Exception {
        JSONObject user = registerUser(newPhone(), "secret");
        new SessionManager(RuntimeEnvironment.getApplication()).createLogin(user.getString("name"),
                user.getString("phone"), user.getString("uid"), user.getString("apikey"));
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser(user.getString("name"),
                user.getString("phone"), user.getString("uid"), user.getString("apikey"));
        return user;
    }
}
