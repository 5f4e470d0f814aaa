/*
 * Checks the favourites screen end to end with Robolectric. Two videos are saved straight through
 * FavDBHandler before the activity starts. The test then plays one, removes and restores it,
 * clears everything and creates a shortcut, checking the list after each step.
 */
package com.galbevel.ytlite;

import static com.galbevel.ytlite.Screens.clickSnackbarAction;
import static com.galbevel.ytlite.Screens.lastShortcut;
import static com.galbevel.ytlite.Screens.rows;
import static com.galbevel.ytlite.Screens.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galbevel.ytlite.activities.FavoritesActivity;
import com.galbevel.ytlite.databases.FavDBHandler;
import com.galbevel.ytlite.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @Test
    public void favouritesPlayRemoveRestoreAndClear() {
        FavDBHandler db = new FavDBHandler(RuntimeEnvironment.getApplication());
        // Saving before the activity is built means the screen reads both rows when it is created,
        // in save order.
        db.addVideotoFav(new Video("First", "v1", "https://i.ytimg.test/vi/v1.png", "05 March, 2019", "c1"));
        db.addVideotoFav(new Video("Second", "v2", "https://i.ytimg.test/vi/v2.png", "06 March, 2019", "c2"));
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(asList("First", "Second"), titles(list));

        rows(list).get(0).performClick();
        // The play intent must carry both the video id and the channel id of the tapped row.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("v1", play.getStringExtra("videoId"));
        assertEquals("c1", play.getStringExtra("channelId"));

        rows(list).get(0).performLongClick();
        assertEquals(asList("Second"), titles(list));
        clickSnackbarAction(activity);
        // The restored video is listed after Second, not at its old place at the top.
        assertEquals(asList("Second", "First"), titles(list));

        shadowOf(activity).clickMenuItem(R.id.item_clear_all);
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing is checked in the database as well as in the adapter.
        assertEquals(0, db.getAllFavVideos().size());

        shadowOf(activity).clickMenuItem(R.id.item_create_shortcut);
        assertEquals("Favorites", lastShortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }
}
