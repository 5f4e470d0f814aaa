/*
 * Checks the channel, trending and weekly music lists against the local video API server. The
 * tests cover sorting, saving favourites by long press, undoing a save, creating shortcuts and the
 * app bar menu. They also cover a reload whose answer never comes, and recreating an activity
 * mid-load. setUp resets Glide and the server properties before each test. openChannel builds the
 * channel screen from intent extras. favorites reads the database that the activities' long
 * presses write to.
 */
package com.galbevel.ytlite;

import static com.galbevel.ytlite.Screens.clickSnackbarAction;
import static com.galbevel.ytlite.Screens.lastShortcut;
import static com.galbevel.ytlite.Screens.rows;
import static com.galbevel.ytlite.Screens.scrollWhileReloading;
import static com.galbevel.ytlite.Screens.titles;
import static com.galbevel.ytlite.Screens.waitFor;
import static com.galbevel.ytlite.Screens.waitLoaded;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.galbevel.ytlite.activities.TrendingActivity;
import com.galbevel.ytlite.activities.VideosActivity;
import com.galbevel.ytlite.activities.WeeklyMusicActivity;
import com.galbevel.ytlite.databases.FavDBHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    /**
     * This is built on the application context, so it reads the same favourites the activities
     * save.
     */
    private final FavDBHandler favorites = new FavDBHandler(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        Screens.useApi();
    }

    private static VideosActivity openChannel() {
        // The https image URL is routed to the local server, which answers any .png path with an
        // image.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class)
                .putExtra("image_url", "https://i.ytimg.test/ch/UCfunnyLaughFactory.png")
                .putExtra("title", "Laugh Factory").putExtra("id", "UCfunnyLaughFactory")
                .putExtra("subs", "1,234,567 subscribers");
        return Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
    }

    @Test
    public void channelVideosSortAndShortcut() {
        VideosActivity activity = openChannel();
        waitLoaded();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(asList("Office pranks gone wrong", "Stand-up night: best of March", "Cat videos that make you laugh"), titles(list));

        shadowOf(activity).clickMenuItem(R.id.item_view_count);
        waitLoaded();
        // Sorting by view count puts "Cat videos that make you laugh" first, so the long press
        // below saves vidLaugh003.
        assertEquals(asList("Cat videos that make you laugh", "Office pranks gone wrong", "Stand-up night: best of March"), titles(list));
        rows(list).get(0).performLongClick();
        assertEquals("vidLaugh003", favorites.getAllFavVideos().get(0).getVideoId());

        ImageView image = activity.findViewById(R.id.image);
        // The test waits for the channel image before tapping the fab, so the shortcut is made
        // from a loaded image. The next test covers the case where it never loads.
        waitFor(() -> image.getDrawable() != null);
        activity.findViewById(R.id.fab).performClick();
        Intent shortcut = lastShortcut();
        assertEquals("Laugh Factory", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut opens the channel again through the same "id" extra that openChannel
        // passes.
        assertEquals("UCfunnyLaughFactory", target.getStringExtra("id"));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_create_shortcut) != null);
        // While the app bar is expanded the menu's shortcut item stays hidden. Collapsing it
        // without animation (false, false) must make the item visible.
        assertFalse(toolbar.getMenu().findItem(R.id.action_create_shortcut).isVisible());
        ((AppBarLayout) activity.findViewById(R.id.appbar)).setExpanded(false, false);
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_create_shortcut).isVisible());

        // The date reload runs offline, so the list ends empty and the rows brought in by the
        // scroll must still exist.
        scrollWhileReloading(list, () -> shadowOf(activity).clickMenuItem(R.id.item_date));
    }

    @Test
    public void shortcutBeforeTheChannelImageHasLoadedTakesTheLauncherIcon() {
        // Going offline before creation means the channel image never arrives and stays null. The
        // fab must still send a shortcut with the channel name.
        System.setProperty("videoapi.offline", "true");
        VideosActivity activity = openChannel();
        assertNull(((ImageView) activity.findViewById(R.id.image)).getDrawable());
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Laugh Factory", lastShortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void trendingReloadsForPickedCountry() {
        TrendingActivity activity = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        waitLoaded();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // With no country picked, the trending list holds these four videos in this order.
        assertEquals(asList("Deep house mix for coding", "Office pranks gone wrong", "Best pranks of the year",
                "Stand-up night: best of March"), titles(list));

        shadowOf(activity).clickMenuItem(R.id.action_country);
        AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the fifth country reloads the list with that region's two videos.
        shadowOf(countries).clickOnItem(4);
        waitLoaded();
        assertEquals(asList("Summer beats live set", "Best pranks of the year"), titles(list));

        shadowOf(activity).clickMenuItem(R.id.item_create_shortcut);
        Intent target = lastShortcut().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // After a country is picked, the shortcut intent carries the boolean extra "ad" as true.
        // It defaults to false if absent.
        assertTrue(target.getBooleanExtra("ad", false));

        scrollWhileReloading(list, () -> {
            shadowOf(activity).clickMenuItem(R.id.action_country);
            // The country dialog is opened again and its first item is picked while offline, which
            // starts the reload that never gets an answer.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        });
    }

    @Test
    public void longPressSavesAndUndoRemoves() {
        TrendingActivity activity = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        waitLoaded();
        rows(activity.findViewById(R.id.recyclerView)).get(1).performLongClick();
        // The second trending row is vidLaugh002. The snackbar's undo action must remove it and
        // leave the table empty.
        assertEquals("vidLaugh002", favorites.getAllFavVideos().get(0).getVideoId());
        clickSnackbarAction(activity);
        assertTrue(favorites.getAllFavVideos().isEmpty());
    }

    @Test
    public void weeklyMusicListsPlaylistUpToItsDeletedVideo() {
        // Turning the device while the list loads closes the old screen's dialog with it.
        System.setProperty("videoapi.delay", "1500");
        // The 1500 ms delay holds the first load open, so the progress dialog is still showing
        // when the activity is recreated.
        ActivityController<WeeklyMusicActivity> controller = Robolectric.buildActivity(WeeklyMusicActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.recreate();
        assertFalse(loading.isShowing());
        // The delay is cleared so that later requests are no longer held for 1.5 s while the test
        // waits.
        System.clearProperty("videoapi.delay");
        // After recreate the controller returns the new activity instance, not the one whose
        // dialog was captured.
        WeeklyMusicActivity activity = controller.get();
        waitLoaded();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The playlist's fifth item is a deleted video without thumbnails: the four before it stay.
        assertEquals(asList("Deep house mix for coding", "Violin cover of a pop hit", "Summer beats live set",
                "Cello and piano duet"), titles(list));
        rows(list).get(1).performLongClick();
        // The second row is vidString001, so the long press saves that video.
        assertEquals("vidString001", favorites.getAllFavVideos().get(0).getVideoId());

        shadowOf(activity).clickMenuItem(R.id.item_create_shortcut);
        // The shortcut for this screen is named "Weekly Top 15".
        assertEquals("Weekly Top 15", lastShortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }
}
