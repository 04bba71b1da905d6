/*
 * Runs the register screen against the stub server and then signs in with the new account. In the
 * first test a fresh phone number asks for an SMS code, and the test reads that code back from the
 * server. It then sets a password, completes the form, clears the stored token and signs in on the
 * login screen. The second test creates the account with two direct server requests, then changes
 * its password on the register screen opened in forget mode. The server itself confirms the new
 * password. Each step waits with TestServer.await on something the screen or preferences show, not
 * on time.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

import stubserver.StubServer;

/** Registering with a phone, its SMS code and a password, then signing in with that account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void aNewAccountRegistersAndSignsIn() throws Exception {
        // The server is fetched before any screen is built, because its smsCode lookup is what
        // supplies the code typed below.
        StubServer server = TestServer.get();
        // This is the same preference that tapping 同意 on first start sets (see StartTest). Setting
        // it directly starts the run as for a user who has already agreed.
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewRegisterActivity.class)).setup().get();
        ((EditText) register.findViewById(R.id.edphone)).setText("13900000005");
        // The code is read from the server only after the send button has gone disabled, which the
        // test takes as the sign that the request went out.
        register.findViewById(R.id.send_btn).performClick();
        TestServer.await("the code sent", () -> !register.findViewById(R.id.send_btn).isEnabled());
        ((EditText) register.findViewById(R.id.ednum)).setText(server.smsCode("13900000005"));
        ((EditText) register.findViewById(R.id.edpassword_one)).setText("abc12345");
        // registerBtn is clicked before complete; the register screen then finishes itself, which
        // the wait below uses as proof that registration succeeded.
        register.findViewById(R.id.registerBtn).performClick();
        register.findViewById(R.id.complete).performClick();
        TestServer.await("the registration done", register::isFinishing);

        // Emptying the token first makes the later non-empty token check prove that this sign-in
        // stored it, not something left over from registration.
        PreferenceHelper.putString("token", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class);
        // This is the same loginType 2 that SignInTest.signIn uses, on the screen with the
        // username and password boxes filled below.
        intent.putExtra("loginType", 2);
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edittext)).setText("13900000005");
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("abc12345");
        // registerBtn is clicked ahead of the login button, the same order as in
        // SignInTest.signIn.
        login.findViewById(R.id.registerBtn).performClick();
        login.findViewById(R.id.login_login_button).performClick();
        TestServer.await("the token kept", () -> !PreferenceHelper.getString("token", "").isEmpty());
    }

    @Test
    public void aForgottenPasswordIsResetOnTheScreenItsBoxTicked() throws Exception {
        StubServer server = TestServer.get();
        // The first request makes the server issue a code for 13900000006. The second sends that
        // code, read back with smsCode, together with password abc12345 to activate the account.
        TestServer.request("login_register", "mobile", "13900000006", "u_action", "captcha");
        TestServer.request("login_register", "mobile", "13900000006", "captcha", server.smsCode("13900000006"), "password", "abc12345", "u_action", "activate");
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        PreferenceHelper.putString("phone", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRegisterActivity.class);
        // ISFORGET set to 1 opens the register screen in its forgotten-password mode. From here
        // tap() is used, so a button that this mode hides fails the test instead of being clicked
        // unseen.
        intent.putExtra(NewRegisterActivity.ISFORGET, 1);
        NewRegisterActivity forgot = Robolectric.buildActivity(NewRegisterActivity.class, intent).setup().get();
        ((EditText) forgot.findViewById(R.id.edphone)).setText("13900000006");
        tap(forgot.findViewById(R.id.send_btn));
        TestServer.await("the code sent", () -> !forgot.findViewById(R.id.send_btn).isEnabled());
        ((EditText) forgot.findViewById(R.id.ednum)).setText(server.smsCode("13900000006"));
        ((EditText) forgot.findViewById(R.id.edpassword_one)).setText("xyz67890");
        tap(forgot.findViewById(R.id.registerBtn));
        tap(forgot.findViewById(R.id.complete));
        TestServer.await("the password reset", forgot::isFinishing);
        // The server is the judge here: login_account with the new password xyz67890 must return a
        // token, so a screen that finished without changing the password still fails.
        assertTrue(TestServer.request("login_account", "account", "13900000006", "password", "xyz67890").has("token"));
    }

    /** A tap as a person's: only on a view they see. */
    private static void tap(View view) {
        // The failure message names the view by its resource entry, for example "hidden:
        // complete", so it shows which button the screen kept hidden.
        assertTrue("hidden: " + view.getResources().getResourceEntryName(view.getId()), view.isShown());
        view.performClick();
    }
}
