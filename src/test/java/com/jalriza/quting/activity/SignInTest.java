/*
 * Signs in on the account-and-password login screen and exercises the login dialog reached from a
 * book's comment button. signIn() builds a fresh NewLoginActivity for account 13800000000 each
 * time it is called. The first test expects a wrong password to be refused with 密码错误 and no token
 * stored, and the right one to store a token and finish the screen. The other tests open the login
 * dialog from BookDetailsActivity, through the dialog whose loginBtn leads on. One checks how the
 * phone box groups digits. The other checks that a failed QQ login closes its loading dialog and
 * shows a toast.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in with account and password on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Returns right after the clicks; the result of the sign-in arrives later, so callers wait on
     * a toast or on the stored token.
     */
    private NewLoginActivity signIn(String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class);
        intent.putExtra("loginType", 2);
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edittext)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
        login.findViewById(R.id.registerBtn).performClick();
        login.findViewById(R.id.login_login_button).performClick();
        return login;
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        signIn("654321");
        // The toast comes from the server's reply, so it is polled for; the empty token then shows
        // that nothing was stored for the refused attempt.
        TestServer.await("密码错误", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PreferenceHelper.getString("token", ""));

        NewLoginActivity login = signIn("123456");
        // The right password must both store a token and finish the login screen.
        TestServer.await("the token kept", () -> !PreferenceHelper.getString("token", "").isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theCodeDialogFormatsATypedOrPastedNumber() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class).putExtra(ActivityUtil.BOOKID, "1");
        // Without a stored token, clicking comment on the details screen opens a dialog whose
        // loginBtn leads to the login dialog.
        Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get().findViewById(R.id.comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.loginBtn).performClick(); // 去登录
        Dialog login = ShadowDialog.getLatestDialog();
        EditText phone = login.findViewById(R.id.phoneEdit);
        // Typing is grouped as 3-4-4: "138" plus an appended "0" becomes "138 0". The full 11
        // digits set at once, as a paste would, become "138 0000 0000".
        phone.setText("138");
        phone.append("0");
        assertEquals("138 0", phone.getText().toString());
        phone.setText("13800000000");
        assertEquals("138 0000 0000", phone.getText().toString());
        // A complete number enables the send-code button.
        assertTrue(login.findViewById(R.id.sendBtn).isEnabled());
    }

    /** A QQ login that fails in the login dialog closes its loading dialog again and says so. */
    @Test
    public void aFailedQQLoginClosesTheLoadingDialog() throws Exception {
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class).putExtra(ActivityUtil.BOOKID, "1");
        Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get().findViewById(R.id.comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.loginBtn).performClick(); // 去登录
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.registerBtn).performClick(); // 同意用户协议与隐私政策
        // qqLogin shows a second dialog, the loading one, which must differ from the login dialog
        // and be showing at first.
        login.findViewById(R.id.qqLogin).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(login, loading);
        assertTrue(loading.isShowing());
        // The failure comes back later, so the test waits for the loading dialog to close and then
        // checks for the QQ登录失败 toast.
        TestServer.await("the loading dialog closed", () -> !loading.isShowing());
        assertEquals("QQ登录失败", ShadowToast.getTextOfLatestToast());
    }
}
