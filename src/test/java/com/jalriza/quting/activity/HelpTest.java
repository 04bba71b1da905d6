package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 and 17: feedback sent and listed; youth mode set with a password and left only with it. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private YouthModelActivity youth(int type, String password) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouthModelActivity.class).putExtra("typeId", type);
        YouthModelActivity screen = Robolectric.buildActivity(YouthModelActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.editPW)).setText(password);
        screen.findViewById(R.id.surePW).performClick();
        TestServer.await(screen::isFinishing);
        return screen;
    }

    @Test
    public void youthModeIsLeftOnlyWithItsPassword() throws Exception {
        TestServer.signIn();
        assertTrue(youth(2, "1234").isFinishing());
        assertEquals("1234", PreferenceHelper.getString("youth_model_pw", ""));

        YouthModelActivity wrong = youth(3, "4321");
        assertTrue(!wrong.isFinishing());
        assertEquals(wrong.getString(R.string.youth_model_pw_error), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", PreferenceHelper.getString("youth_model_pw", ""));

        assertTrue(youth(3, "1234").isFinishing());
        assertEquals("", PreferenceHelper.getString("youth_model_pw", ""));
    }

    @Test
    public void feedbackSentIsListedAndEmptyFeedbackIsRefused() throws Exception {
        TestServer.get();
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RecyclerView shown = screen.findViewById(R.id.recyclerView);
        TestServer.await(() -> shown.getAdapter() != null);
        int before = shown.getAdapter().getItemCount();
        screen.sendFeedBack(false, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.input_text)).setText("播放时偶尔卡顿");
        screen.sendFeedBack(false, "播放时偶尔卡顿");
        TestServer.await(() -> false);
        FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recyclerView);
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }
}
