/*
 * Drives the sign-up, OTP, login and password-reset screens under Robolectric against the stub
 * returned by TestSupport.stub, clicking buttons and waiting on replies with the await helpers.
 * Each test takes a fresh phone from TestSupport.newPhone so that users do not collide in the
 * stub. The helpers chain the screens as a user reaches them: a freshly set up MainActivity must
 * start RegisterActivity, whose link opens LoginActivity, whose link opens ForgotPasswordActivity.
 * OTP values are read back from the stub.
 */
package com.renrovia;

import static com.renrovia.TestSupport.await;
import static com.renrovia.TestSupport.awaitStarted;
import static com.renrovia.TestSupport.awaitToast;
import static com.renrovia.TestSupport.open;
import static com.renrovia.TestSupport.stub;
import static com.renrovia.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.renrovia.activity.ForgotPasswordActivity;
import com.renrovia.activity.LoginActivity;
import com.renrovia.activity.MainActivity;
import com.renrovia.activity.RegisterActivity;
import com.renrovia.activity.VerifyOTPActivity;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.helper.SessionManager;
import com.renrovia.service.HttpService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startStub() throws Exception {
        // Runs before every test; tests call stub() again later to read what it holds, such as a
        // phone's current OTP.
        stub();
    }

    /**
     * Reaches RegisterActivity through the intent MainActivity starts, then fills all four fields.
     * Only the phone varies, so callers can pass a short or empty one.
     */
    private static RegisterActivity fillRegister(String phone) {
        Intent start = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), start.getComponent().getClassName());
        RegisterActivity register = open(RegisterActivity.class, start);
        type(register, R.id.register_name, "Ravi");
        type(register, R.id.register_email, "ravi@example.com");
        type(register, R.id.register_phone, phone);
        type(register, R.id.register_password, "secret");
        return register;
    }

    @Test
    public void registerOpensVerifyOtpWithTheNewUser() throws Exception {
        String phone = TestSupport.newPhone();
        RegisterActivity register = fillRegister(phone);
        register.findViewById(R.id.btn_register).performClick();

        Intent verify = awaitStarted(register);
        assertEquals(VerifyOTPActivity.class.getName(), verify.getComponent().getClassName());
        // A uid of 0 would mean the extra was missing, because 0 is the default passed here.
        assertTrue(verify.getIntExtra("uid", 0) > 0);
        assertNotNull(verify.getStringExtra("apikey"));
        // Registration must also have issued an OTP for this phone in the stub.
        assertNotNull(stub().otp(phone));
    }

    @Test
    public void registerRefusesBadInputAndShowsTheServersError() throws Exception {
        String phone = TestSupport.newPhone();
        // Dropping the first character leaves a number one digit short. The toast is checked right
        // after the click without waiting, so the rejection happens before any reply.
        RegisterActivity register = fillRegister(phone.substring(1));
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("Please Enter a Valid Phone Number", ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_phone, phone);
        type(register, R.id.register_name, "");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("Please enter your details!", ShadowToast.getTextOfLatestToast());
        // A null OTP shows that neither refused attempt reached the stub.
        assertNull(stub().otp(phone));

        // Registering the phone directly first makes the screen's own attempt come back with the
        // duplicate error. That error must be shown as a toast and must not open the OTP screen.
        TestSupport.registerUser(phone, "other");
        type(register, R.id.register_name, "Ravi");
        register.findViewById(R.id.btn_register).performClick();
        awaitToast("User already registered with " + phone);
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /**
     * Registers directly through the stub instead of the UI, then opens VerifyOTPActivity with the
     * uid and apikey extras the register screen would pass. It returns the controller so that a
     * test can destroy the screen.
     */
    private static ActivityController<VerifyOTPActivity> openVerify(String phone) throws Exception {
        JSONObject user = TestSupport.post("register.php", "name", "Ravi", "email", "ravi@example.com",
                "phone", phone, "password", "secret").getJSONObject("user");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyOTPActivity.class)
                .putExtra("uid", user.getInt("uid")).putExtra("apikey", user.getString("apikey"));
        return Robolectric.buildActivity(VerifyOTPActivity.class, intent).setup();
    }

    /**
     * The verify screen sends its request by starting HttpService, and Robolectric does not run
     * started services on its own. This takes the next started intent, checks that it targets
     * HttpService and runs handleIntent on a newly created instance.
     */
    private static void runStartedService() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HttpService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(HttpService.class, service).create().handleIntent();
    }

    @Test
    public void verifyOtpLogsInAndOpensMain() throws Exception {
        String phone = TestSupport.newPhone();
        VerifyOTPActivity verify = openVerify(phone).get();
        type(verify, R.id.inputOtp, stub().otp(phone));
        verify.findViewById(R.id.btn_verify_otp).performClick();
        // Must follow the click, since the click only queues the service intent.
        runStartedService();

        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The login is stored asynchronously, so the test polls until the session reports it, then
        // checks the phone in both SessionManager and the SQLite user row.
        await(session::isLoggedIn);
        assertEquals(phone, session.getUserDetails().get("phone"));
        assertEquals(phone, new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().get("phone"));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void verifyOtpIgnoresAnEmptyOtpAndRefusesAWrongOne() throws Exception {
        String phone = TestSupport.newPhone();
        VerifyOTPActivity verify = openVerify(phone).get();
        verify.findViewById(R.id.btn_verify_otp).performClick();
        // With the OTP field empty, the click starts no service at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A one-digit OTP does reach the stub, which refuses it, and the session must stay logged
        // out.
        type(verify, R.id.inputOtp, "1");
        verify.findViewById(R.id.btn_verify_otp).performClick();
        runStartedService();
        awaitToast("Sorry! Failed to verify your OTP. Please try again");
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void resendOtpAfterTheCountdownIssuesANewOtp() throws Exception {
        String phone = TestSupport.newPhone();
        ActivityController<VerifyOTPActivity> screen = openVerify(phone);
        VerifyOTPActivity verify = screen.get();
        String first = stub().otp(phone);
        Button resend = (Button) verify.findViewById(R.id.btn_otp_call);
        // The resend button starts disabled while the countdown runs; advancing the main looper by
        // 30 simulated seconds must end it and enable the button.
        assertFalse(resend.isEnabled());

        shadowOf(verify.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(resend.isEnabled());
        resend.performClick();
        awaitToast("OTP has been Requested");
        // Resending replaces the phone's OTP in the stub, so it differs from the one issued at
        // registration.
        assertNotEquals(first, stub().otp(phone));

        // The countdown ends with the screen.
        screen.destroy();
        // If a countdown tick still fired after destroy, it would rewrite this label within the
        // next five seconds.
        String label = resend.getText().toString();
        shadowOf(verify.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(label, resend.getText().toString());
    }

    private static LoginActivity openLogin() {
        // An empty phone is enough, because only the register screen's link to login is used.
        RegisterActivity register = fillRegister("");
        register.findViewById(R.id.btn_link_to_login).performClick();
        return open(LoginActivity.class, shadowOf(register).getNextStartedActivity());
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginStoresTheUserAndTheirVehiclesAndAddresses() throws Exception {
        String phone = TestSupport.newPhone();
        JSONObject user = TestSupport.registerUser(phone, "secret");
        TestSupport.post("vehicle.php", "uid", user.getString("uid"), "apikey", user.getString("apikey"),
                "vtype", "Car", "vmake", "HONDA", "vmodel", "City", "vregnum", "TS09AB1234", "vdop", "2020-05-01");
        TestSupport.post("addNewAddress.php", "uid", user.getString("uid"), "apikey", user.getString("apikey"),
                "locality", "Madhapur", "building", "Plot 12", "landmark", "Home", "city", "Hyderabad", "pincode", "500081");

        LoginActivity login = openLogin();
        // The wrong password is refused with a toast on the same screen, so the second attempt
        // reuses that screen.
        logIn(login, phone, "wrong");
        awaitToast("Login credentials are wrong. Please try again!");

        logIn(login, phone, "secret");
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        // Login must copy the user, the posted vehicle and the posted address into SQLite; the
        // pincode sent as the string 500081 comes back as the int 500081.
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        assertEquals(user.getString("uid"), db.getUserDetails().get("uid"));
        assertEquals("TS09AB1234", db.getCarsDetials().get(0).getvRegNum());
        assertEquals("Plot 12", db.getAddressDetails().get(0).getBuilding());
        assertEquals(500081, db.getAddressDetails().get(0).getPincode());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.registerUser(phone, "secret");
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_link_to_forgot_password).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity());

        type(forgot, R.id.forgot_phone, phone);
        forgot.findViewById(R.id.forgot_request_otp).performClick();
        awaitToast("OTP has been sent to " + phone);
        // The OTP field must be visible once the OTP request has succeeded.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.forgot_otp).getVisibility());
        type(forgot, R.id.forgot_otp, stub().otp(phone));
        type(forgot, R.id.forgot_input_password, "newsecret");
        forgot.findViewById(R.id.forgot_pass_update).performClick();

        // A successful update returns to LoginActivity, and logging in there with the new password
        // must reach MainActivity.
        Intent back = awaitStarted(forgot);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        LoginActivity again = open(LoginActivity.class, back);
        logIn(again, phone, "newsecret");
        assertEquals(MainActivity.class.getName(), awaitStarted(again).getComponent().getClassName());
    }
}
