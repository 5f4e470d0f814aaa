package com.galbevel.ytlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import videoapi.VideoApi;

/**
 * Test helpers: the API stand-in, waiting for the app's background work, and reading the screen.
 */
public final class Screens {
    private Screens() {
    }

    public static void useApi() throws Exception {
        // Robolectric drops the main looper's queue after each test, so an image load still in
        // flight then never completes; later requests for the same image would wait on it.
        Glide.tearDown();
        VideoApi.install();
        System.clearProperty("videoapi.offline");
        System.clearProperty("videoapi.delay");
    }

    /** Runs the main looper (tasks, frames) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no progress dialog shows. */
    public static void waitLoaded() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Lays the list out one row high, starts a reload whose answer never comes and scrolls on
     * while it runs, as a fling would; the rows the scroll brings in must exist.
     */
    public static void scrollWhileReloading(RecyclerView list, Runnable reload) {
        rows(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10);
        System.setProperty("videoapi.offline", "true");
        reload.run();
        list.scrollBy(0, 1000);
        waitLoaded();
        System.clearProperty("videoapi.offline");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Taps the action of the snackbar the activity shows. */
    public static void clickSnackbarAction(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.snackbar_action) != null);
        activity.findViewById(R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shortcut the app last asked the launcher to install. */
    public static Intent lastShortcut() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", last.getAction());
        return last;
    }

    /** Waits until the list has its adapter, lays it out and returns its rows. */
    public static List<View> rows(RecyclerView list) {
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of all TextViews under the view, depth first. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first text of each row. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            titles.add(texts(row).get(0));
        }
        return titles;
    }
}
