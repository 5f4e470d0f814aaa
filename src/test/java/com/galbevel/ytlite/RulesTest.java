/*
 * Checks the app's text and image helpers against fixed expected values, and checks one screen's
 * failure path. Utils.setDateOnly and setReadable are compared with literal strings.
 * getRoundedCornerBitmap is checked by sampling three pixels. The last test starts
 * TrendingActivity while "videoapi.offline" makes every https request fail.
 */
package com.galbevel.ytlite;

import static com.galbevel.ytlite.Screens.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.galbevel.ytlite.activities.TrendingActivity;
import com.galbevel.ytlite.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void datesShowDayMonthNameAndYear() {
        assertEquals("05 March, 2019", Utils.setDateOnly("2019-03-05T10:00:00Z"));
        // The form with milliseconds is parsed too, and gives the same day-month-year layout.
        assertEquals("31 December, 2018", Utils.setDateOnly("2018-12-31T23:59:59.000Z"));
    }

    @Test
    public void countsAreGroupedAndOthersKeptAsGiven() {
        assertEquals("1,234,567", Utils.setReadable("1234567"));
        assertEquals("730", Utils.setReadable("730"));
        // 3000000000 is above the int limit of 2,147,483,647, so the grouping must not go through
        // an int.
        assertEquals("3,000,000,000", Utils.setReadable("3000000000"));
        // Text that is not a number comes back unchanged, and null gives null rather than
        // throwing.
        assertEquals("many", Utils.setReadable("many"));
        assertNull(Utils.setReadable(null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shortcutIconHasRoundedCornersAndRedBorder() {
        Bitmap source = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        Bitmap icon = Utils.getRoundedCornerBitmap(source, Color.RED, 5, 3, RuntimeEnvironment.getApplication());
        // The corner at (0, 0) is cut away by the rounding and left fully transparent. The middle
        // of the left edge (0, 64) is inside the red border. The centre (64, 64) keeps the blue
        // source.
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
        assertEquals(Color.RED, icon.getPixel(0, 64));
        assertEquals(Color.BLUE, icon.getPixel(64, 64));
    }

    @Test
    public void noResponseLeavesAnEmptyListAndDismissesTheDialog() throws Exception {
        Screens.useApi();
        System.setProperty("videoapi.offline", "true");
        TrendingActivity activity = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        // This is taken right after setup, so it is the progress dialog the activity opened for
        // its first load.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitLoaded();
        System.clearProperty("videoapi.offline");
        assertFalse(progress.isShowing());
        // The list still gets an adapter, but with zero items, since the failed load must not
        // leave the adapter null.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
