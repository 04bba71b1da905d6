/*
 * Walks the real-name flow through the steps of RealNameAuthenticationActivity. stepOne signs up a
 * fresh phone user, confirms the phone with the code the server recorded, and builds step 1 from
 * the intent the app started. submit fills in the name and ID and waits until another activity is
 * started. The first test checks that a valid pair opens LivenessActivity and that the server's
 * state becomes 1. The second checks the local and server refusals, then runs LivenessActivity
 * directly and expects it to end on step 3 without the server state becoming 2.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A signed-in user confirms the phone, gives a name and an ID number, and reaches the liveness check. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /** Signs up with a new phone, confirms the phone on step 0 with the code the server sent, and opens step 1 as the app does. */
    private RealNameAuthenticationActivity stepOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.get();
        PreferenceHelper.putBoolean("agreePrivacyProtocol", true);
        // Both permissions are granted up front, so later steps run without permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A random suffix gives each run a number unlikely to be registered, so sign-up creates a
        // new user.
        String number = "137" + String.format("%08d", (int) (Math.random() * 1e8));
        TestServer.request("login_mobile", "mobile", number, "u_action", "captcha");
        PreferenceHelper.putString("token", TestServer.request("login_mobile", "mobile", number, "captcha", TestServer.get().smsCode(number)).get("token").getAsString());

        RealNameAuthenticationActivity phone = Robolectric.buildActivity(RealNameAuthenticationActivity.class,
                new Intent(app, RealNameAuthenticationActivity.class)).setup().get();
        ((EditText) phone.findViewById(R.id.editOne)).setText(number);
        phone.findViewById(R.id.sendCode).performClick();
        // The send button is disabled once the code request goes out, and the test uses that as
        // its signal.
        TestServer.await("the code sent", () -> !phone.findViewById(R.id.sendCode).isEnabled());
        ((EditText) phone.findViewById(R.id.editTwo)).setText(TestServer.request("debug/sms", "mobile", number).get("captcha").getAsString());
        // The code typed above is fetched for this number from the server's debug/sms endpoint
        // rather than guessed.
        phone.findViewById(R.id.nextStep).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity below
        // can still take it.
        TestServer.await("step 1", () -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent next = shadowOf(phone).getNextStartedActivity();
        // The started intent must carry step 1, and building an activity from it opens the next
        // step as the app would.
        assertEquals(1, next.getIntExtra("step", 0));
        return Robolectric.buildActivity(RealNameAuthenticationActivity.class, next).setup().get();
    }

    private void submit(RealNameAuthenticationActivity step, String name, String card) throws InterruptedException {
        ((EditText) step.findViewById(R.id.editOne)).setText(name);
        ((EditText) step.findViewById(R.id.editTwo)).setText(card);
        step.findViewById(R.id.nextStep).performClick();
        // Only a started activity ends this wait, so a refused submission keeps polling until
        // TestServer.await gives up.
        TestServer.await("the next step", () -> shadowOf(step).peekNextStartedActivity() != null);
    }

    @Test
    public void theRealNameCheckIsKeptAndLeadsToTheLivenessCheck() throws Exception {
        RealNameAuthenticationActivity step = stepOne();
        submit(step, "张三", "11010519491231002X");
        Intent liveness = shadowOf(step).getNextStartedActivity();
        assertEquals(LivenessActivity.class.getName(), liveness.getComponent().getClassName());
        // After the liveness screen opens, the server reports the ID state as 1.
        assertEquals(1, TestServer.request("user/idcard/state").getAsJsonObject("data").get("state").getAsInt());
    }

    @Test
    public void malformedInputIsRefusedAndTheLivenessStandInFails() throws Exception {
        RealNameAuthenticationActivity step = stepOne();
        ((EditText) step.findViewById(R.id.editOne)).setText("张3");
        ((EditText) step.findViewById(R.id.editTwo)).setText("11010519491231002X");
        step.findViewById(R.id.nextStep).performClick();
        // A name containing a digit is refused with this toast.
        TestServer.await("身份证姓名不正确", () -> "身份证姓名不正确".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1100);
        ((EditText) step.findViewById(R.id.editOne)).setText("张三");
        ((EditText) step.findViewById(R.id.editTwo)).setText("110105194912310");
        step.findViewById(R.id.nextStep).performClick();
        // A 15-character number is refused as malformed.
        TestServer.await("身份证号码格式不正确", () -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1100);
        // the right form with a wrong check digit: the server refuses it
        ((EditText) step.findViewById(R.id.editTwo)).setText("110105194912310021");
        step.findViewById(R.id.nextStep).performClick();
        TestServer.await("身份证号码不正确", () -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivenessActivity.class)
                .putExtra("com.linkface.liveness.motionSequence", "BLINK MOUTH").putExtra("name", "张三").putExtra("cardNo", "11010519491231002X");
        // LivenessActivity is built directly with the extras it reads: the motion sequence, and
        // the name and card number being checked.
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, intent).setup().get();
        // The screen finishes by itself, and the intent it started carries step 3.
        TestServer.await("the liveness check's end", liveness::isFinishing);
        Intent result = shadowOf(liveness).getNextStartedActivity();
        assertEquals(3, result.getIntExtra("step", 0));
        // The failed check must not leave the server's ID state at 2.
        assertTrue(TestServer.request("user/idcard/state").getAsJsonObject("data").get("state").getAsInt() != 2);
    }
}
