package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.fragment.mainfragment.BigCollectFragment;
import com.jalriza.quting.fragment.mainfragment.FindFragment;
import com.jalriza.quting.fragment.mainfragment.NewHomePageFragment3;
import com.jalriza.quting.fragment.mainfragment.RevisionMeFiveFragment;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first start: privacy protocol, the first-run choice, then the home screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent next() throws InterruptedException {
        TestServer.await(() -> false);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theFirstStartAgreesThenReachesTheFourTabs() throws Exception {
        TestServer.get();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.agree).performClick();
        assertTrue(PreferenceHelper.getBoolean("agreePrivacyProtocol", false));

        Intent gender = next();
        assertEquals(SelectGenderActivity.class.getName(), gender.getComponent().getClassName());
        Robolectric.buildActivity(SelectGenderActivity.class, gender).setup().get()
                .findViewById(R.id.interest_gender_skip).performClick();

        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] tabs = {NewHomePageFragment3.class, BigCollectFragment.class, FindFragment.class, RevisionMeFiveFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
    }
}
