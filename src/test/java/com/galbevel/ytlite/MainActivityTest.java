package com.galbevel.ytlite;

import static com.galbevel.ytlite.Screens.titles;
import static com.galbevel.ytlite.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.galbevel.ytlite.activities.MainActivity;
import com.galbevel.ytlite.databases.FavDBHandler;
import com.galbevel.ytlite.model.Video;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.useApi();
    }

    @Test
    public void launchShowsTabsWithChannelsAndFavouritesCount() {
        new FavDBHandler(RuntimeEnvironment.getApplication()).addVideotoFav(new Video("t", "v1", "u", "d", "c"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("YT Lite", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tab);
        assertEquals("Funny", tabs.getTabAt(0).getText().toString());
        assertEquals("Music", tabs.getTabAt(1).getText().toString());
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getChildCount() > 0);
        RecyclerView channels = pager.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Laugh Factory", "Prank Stars"), titles(channels));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        TextView count = (TextView) MenuItemCompat.getActionView(nav.getMenu().findItem(R.id.nav_fav));
        assertEquals("1", count.getText().toString());
    }
}
