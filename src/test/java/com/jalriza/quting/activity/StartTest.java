/*
 * Walks the first start the way a person would. Views are found by the text they show, and the tap
 * goes to the nearest clickable view, so layout ids are not needed. The first test goes from the
 * splash's privacy dialog (同意) to the gender screen (跳过) and then to MainActivity. next() reads
 * each started intent from the application shadow and builds the next screen from it. The home tab
 * must show a title from the test resource serverdata/catalogue.json, and each tab label must move
 * the pager to its page. The second test scrolls the home list and taps 回顶部. It then checks that
 * the home tab's icon and label still show, and that the tab leads back to page 0.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.adapter.NewSelectedAdapter3;
import com.jalriza.quting.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The first start as the README runs it: tap 同意 and 跳过 by their texts, see the server's books on
 * the home tab, then reach the four tabs by their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * peekNextStartedActivity waits without removing the intent; getNextStartedActivity then
     * removes it, so the next call sees the following screen.
     */
    private Intent next() throws InterruptedException {
        TestServer.await("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown view whose text reads so (or, with titles, any of them). */
    private static TextView find(View view, Set<String> texts) {
        // Hidden subtrees are skipped whole, so a label on an off-screen page or a hidden view is
        // never matched.
        if (!view.isShown()) {
            return null;
        }
        // The first match in depth-first order wins, so when a text appears twice, the earlier
        // view in the tree is tapped.
        if (view instanceof TextView && texts.contains(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), texts);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view that reads text, as a finger would: its nearest clickable self or parent. */
    private static void tap(View root, String text) {
        View view = find(root, Set.of(text));
        assertNotNull("nothing on screen reads " + text, view);
        // A label is often a plain TextView inside a clickable container, so the tap climbs to the
        // nearest clickable view, as a finger's touch would.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void theFirstStartAgreesSkipsShowsTheServersBooksAndReachesTheFourTabs() throws Exception {
        TestServer.get();
        Robolectric.buildActivity(SplashActivity.class).setup();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        // Tapping 同意 must store the agreement that the other tests set by hand.
        assertTrue(PreferenceHelper.getBoolean("agreePrivacyProtocol", false));

        Intent gender = next();
        assertEquals(SelectGenderActivity.class.getName(), gender.getComponent().getClassName());
        tap(Robolectric.buildActivity(SelectGenderActivity.class, gender).setup().get().getWindow().getDecorView(), "跳过");

        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Page 0's fragment view is searched on its own, so a title on another page does not
        // count.
        View homeTab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        Set<String> titles = new HashSet<>();
        // Any title from the resource counts, so the test does not depend on which books the home
        // tab picks or in what order.
        try (InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream("/serverdata/catalogue.json"), StandardCharsets.UTF_8)) {
            for (JsonElement book : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("books")) {
                titles.add(book.getAsJsonObject().get("title").getAsString());
            }
        }
        TestServer.await("a book of the server on the home tab", () -> find(homeTab, titles) != null);

        // The tabs are tapped in pairs with their expected pages. 首页 comes last, so its check
        // proves a real move back from page 3 instead of passing on the start page.
        String[] tabs = {"书架", "发现", "我的", "首页"};
        int[] positions = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            tap(home.getWindow().getDecorView(), tabs[i]);
            assertEquals(tabs[i], positions[i], pager.getCurrentItem());
        }
    }

    private static RecyclerView homeList(View view) {
        // The home list is recognised by its adapter type, NewSelectedAdapter3, and not by id.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof NewSelectedAdapter3) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = homeList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theHomeTabStillReadsHomeWhenItsListIsBackAtTheTop() throws Exception {
        TestServer.get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View pages = home.findViewById(R.id.viewPager);
        // More than 8 items means the modules have arrived; the same search is repeated on every
        // poll because the list appears late.
        TestServer.await("the home list's modules", () -> homeList(pages) != null && homeList(pages).getAdapter().getItemCount() > 8);
        RecyclerView list = homeList(pages);
        // a person scrolls once the modules are drawn, more than two screens long, and the tab bar
        // has the server's icons, whose arrival puts the server's 首页 back on the home tab
        TextView label = home.findViewById(R.id.sy_text);
        // Waiting for this colour puts the check after the tab bar has taken the server's icons,
        // which, as the comment above says, puts the server's 首页 back.
        TestServer.await("the tab bar in the server's grey", () -> label.getTextColors().getDefaultColor() == 0xFF999999);
        TestServer.await("the home list drawn", () -> list.computeVerticalScrollRange() > list.getHeight() * 2);
        // Scrolling three heights goes past the two-height range ensured above, so the list really
        // leaves the top before 回顶部 is tapped.
        list.scrollBy(0, list.getHeight() * 3);
        // Running the main looper lets the scroll's callbacks happen before the tap, and after it
        // lets the return to the top settle before the icon is checked.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home.getWindow().getDecorView(), "回顶部");
        shadowOf(Looper.getMainLooper()).idle();

        ImageView icon = home.findViewById(R.id.sy_icon);
        assertTrue("the home tab's icon shows", icon.isShown());
        assertEquals("首页", String.valueOf(icon.getContentDescription()));
        assertNotNull("the home tab's icon has a picture", icon.getDrawable());
        // The tab moves away to 书架 first, so tapping the icon's parent must actually bring the
        // pager back to 0.
        tap(home.getWindow().getDecorView(), "书架");
        ((View) icon.getParent()).performClick();
        assertEquals(0, ((ViewPager) pages).getCurrentItem());
    }
}
