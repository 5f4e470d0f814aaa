/*
 * Tests PlayerActivity with Robolectric: cueing or playing a video, the related list, the channel
 * header and the menu shortcut. It also covers comments in a bottom sheet, recreation while
 * loading and opening a shared short link. Intents come from video and are started by play, which
 * waits until the loading placeholder is gone and waitLoaded returns. screen reads the player
 * fragment's text to tell whether the video was cued or played.
 */
package com.galbevel.ytlite;

import static com.galbevel.ytlite.Screens.lastShortcut;
import static com.galbevel.ytlite.Screens.rows;
import static com.galbevel.ytlite.Screens.texts;
import static com.galbevel.ytlite.Screens.titles;
import static com.galbevel.ytlite.Screens.waitFor;
import static com.galbevel.ytlite.Screens.waitLoaded;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevel.ytlite.activities.PlayerActivity;
import com.galbevel.ytlite.activities.VideosActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.useApi();
    }

    private static PlayerActivity play(Intent intent) {
        // setClass is applied to the caller's intent, so play also accepts intents built without a
        // target, such as the share intent.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class)).setup().get();
        waitFor(() -> activity.findViewById(R.id.shimmerView).getVisibility() == View.GONE);
        waitLoaded();
        return activity;
    }

    private static Intent video(String id, String channelId, String name) {
        // The bitmap extra is a 32 by 18 ARGB image, the same kind of Parcelable a tapped
        // VideoAdapter row hands on.
        return new Intent().putExtra("videoId", id).putExtra("channelId", channelId).putExtra("videoName", name)
                .putExtra("bitmap", Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
    }

    private static String screen(PlayerActivity activity) {
        // The player fragment's view is read as a TextView; text such as "Cued: vidBeat001" shows
        // which call the activity made.
        return ((TextView) activity.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment).getView()).getText().toString();
    }

    @Test
    public void playerCuesVideoListsRelatedAndFillsChannelHeader() {
        PlayerActivity activity = play(video("vidBeat001", "UCmusicBeatHouse", "Deep house mix for coding"));
        // Without the auto_play preference the video is only cued.
        assertEquals("Cued: vidBeat001", screen(activity));
        RecyclerView related = activity.findViewById(R.id.recyclerView);
        assertEquals(asList("Summer beats live set", "Stand-up night: best of March"), titles(related).subList(0, 2));
        assertEquals("Beat House", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        // The raw subscriber count is shown with thousands separators and a suffix, here 4,500,000
        // subscribers.
        assertEquals("4,500,000 subscribers", ((TextView) activity.findViewById(R.id.subsView)).getText().toString());
        waitFor(() -> ((ImageView) activity.findViewById(R.id.coverView)).getDrawable() != null);

        // Tapping a related row opens another PlayerActivity for that row's video.
        rows(related).get(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vidBeat002", next.getStringExtra("videoId"));

        activity.findViewById(R.id.channelView).performClick();
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("UCmusicBeatHouse", channel.getStringExtra("id"));
        // The channel screen receives the subscriber text already formatted, the same as the
        // header shows.
        assertEquals("4,500,000 subscribers", channel.getStringExtra("subs"));

        activity.findViewById(R.id.menuView).performClick();
        // The menu is a popup window whose content is a ListView. Item 0 creates a shortcut named
        // after the videoName extra.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(0);
        assertEquals("Deep house mix for coding", lastShortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void turningWhileLoadingStopsTheOldScreensFetches() {
        // With videoapi.delay set, the first screen is still loading when it is recreated; the
        // test first waits until that screen has shown a dialog.
        System.setProperty("videoapi.delay", "1500");
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                video("vidBeat001", "UCmusicBeatHouse", "Deep house mix for coding")
                        .setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        controller.recreate();
        // Cleared here because system properties outlive each test and would carry into later
        // ones.
        System.clearProperty("videoapi.delay");
        PlayerActivity activity = controller.get();
        // Fetches run one after another: the old screen's would load its channel header into the
        // destroyed screen before the new screen's header fills.
        waitFor(() -> activity.findViewById(R.id.shimmerView).getVisibility() == View.GONE);
        // The title must appear on the new screen's own views.
        assertEquals("Beat House", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void autoPlayLoadsTheVideo() {
        // commit writes the preference synchronously, so it is in place before the activity reads
        // it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("auto_play", true).commit();
        // Same video as the cue test, but with auto_play true the screen reads Playing instead of
        // Cued.
        assertEquals("Playing: vidBeat001", screen(play(video("vidBeat001", "UCmusicBeatHouse", "Deep house mix for coding"))));
    }

    @Test
    public void commentsFillTheSheetAndExpandOnTap() {
        PlayerActivity activity = play(video("vidBeat001", "UCmusicBeatHouse", "Deep house mix for coding"));
        // A second tap before the first fetch ends still lists each thread once.
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fab).performClick();
        // Both fetches are done once each has toasted its start and its end.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        BottomSheetBehavior sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        // The sheet expands only after loading, so its state is waited for.
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        RecyclerView comments = activity.findViewById(R.id.commentList);
        List<View> rows = rows(comments);
        assertEquals(asList("Mina", "Ravi", "Jon"), titles(comments));
        // The second text in the second row is the comment body.
        assertEquals("Perfect for late night work.", texts(rows.get(1)).get(1));
        TextView text = rows.get(0).findViewById(R.id.commentView);
        // A comment starts limited to three lines; each tap switches between 3 and
        // Integer.MAX_VALUE.
        assertEquals(3, text.getMaxLines());
        text.performClick();
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        text.performClick();
        assertEquals(3, text.getMaxLines());
    }

    @Test
    public void sharedShortLinkPlaysItsVideo() {
        // The shared text is a short link with a query string. The player must take the id before
        // it, vidLaugh001, and play it rather than just cue it.
        PlayerActivity activity = play(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://youtu.be/vidLaugh001?si=Xy12"));
        assertEquals("Playing: vidLaugh001", screen(activity));
        assertEquals("Laugh Factory", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        assertEquals("1,234,567 subscribers", ((TextView) activity.findViewById(R.id.subsView)).getText().toString());
        // Only the first two related titles are checked.
        assertEquals(asList("Office pranks gone wrong", "Cat videos that make you laugh"),
                titles(activity.findViewById(R.id.recyclerView)).subList(0, 2));
    }
}
