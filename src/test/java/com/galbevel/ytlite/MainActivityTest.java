/*
 * Drives MainActivity through Robolectric: what the first screen shows, where each drawer item
 * leads, the toolbar menu actions and the double back press to leave. Each test starts with
 * Screens.useApi(). Tests that need loaded data wait through Screens.waitFor for a condition to
 * hold.
 */
package com.galbevel.ytlite;

import static com.galbevel.ytlite.Screens.titles;
import static com.galbevel.ytlite.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.galbevel.ytlite.activities.AboutUsActivity;
import com.galbevel.ytlite.activities.FavoritesActivity;
import com.galbevel.ytlite.activities.MainActivity;
import com.galbevel.ytlite.activities.SearchActivity;
import com.galbevel.ytlite.activities.SettingsActivity;
import com.galbevel.ytlite.activities.TrendingActivity;
import com.galbevel.ytlite.activities.WeeklyMusicActivity;
import com.galbevel.ytlite.databases.FavDBHandler;
import com.galbevel.ytlite.model.Video;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.useApi();
    }

    @Test
    public void launchShowsTabsWithChannelsAndFavouritesCount() {
        // One favourite is saved before launch so the drawer count has a known value, 1.
        new FavDBHandler(RuntimeEnvironment.getApplication()).addVideotoFav(new Video("t", "v1", "u", "d", "c"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("YT Lite", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tab);
        assertEquals("Funny", tabs.getTabAt(0).getText().toString());
        assertEquals("Music", tabs.getTabAt(1).getText().toString());
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager may have no page views right after setup, so the test waits for one before
        // reading the first tab's list.
        waitFor(() -> pager.getChildCount() > 0);
        RecyclerView channels = pager.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Laugh Factory", "Prank Stars"), titles(channels));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The count is the action view of the favourites menu item, not the item's title.
        TextView count = (TextView) MenuItemCompat.getActionView(nav.getMenu().findItem(R.id.nav_fav));
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void drawerOpensScreensAndStartsRateShareFeedback() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_trending, R.id.nav_music, R.id.nav_fav, R.id.nav_set, R.id.nav_au};
        Class<?>[] screens = {TrendingActivity.class, WeeklyMusicActivity.class, FavoritesActivity.class,
                SettingsActivity.class, AboutUsActivity.class};
        // getNextStartedActivity takes each intent off the queue, so every step sees only the
        // activity its own item started.
        for (int i = 0; i < items.length; i++) {
            drawer.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Rate, share and feedback leave the app, so they are checked by the intent's data, the
        // chooser's wrapped EXTRA_INTENT, and a mailto address with a subject rather than by a
        // class name.
        drawer.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=com.galbevel.ytlite", shadowOf(activity).getNextStartedActivity().getDataString());
        drawer.performIdentifierAction(R.id.nav_sa, 0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galbevel.ytlite"));
        drawer.performIdentifierAction(R.id.nav_fb, 0);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:feedback@mail.example", feedback.getDataString());
        assertEquals("Feedback:", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void menuSearchesRefreshesAndExits() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.item_searcg);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Refresh replaces the activity, so the test waits until the controller holds a new
        // instance and sends exit to that one.
        shadowOf(activity).clickMenuItem(R.id.item_refresh);
        waitFor(() -> controller.get() != activity);
        shadowOf(controller.get()).clickMenuItem(R.id.item_exit);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the toast and keeps the activity open.
        activity.onBackPressed();
        assertEquals("Tap back button again in order to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The window is measured on the wall clock.
        Thread.sleep(2100);
        // 2.1 s after the first press, the earlier press is outside the two-second window, so this
        // press counts as a new first press. Only the press right after it finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
