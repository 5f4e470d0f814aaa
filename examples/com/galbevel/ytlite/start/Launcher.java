/*
 * Runs one Robolectric test, Screen.show, from a plain main method so that a command line can
 * start an app screen without a device. main packs the arguments into the launcher.args system
 * property. That property is the only way into the test, because JUnitCore creates the test class
 * itself. show reads the arguments back, builds the activity and lets its main looper run for a
 * while. It then lays the decor view out at a fixed size, prints its texts through print and draws
 * it to a PNG. The process exit code follows whether the test passed.
 */
package com.galbevel.ytlite.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import videoapi.VideoApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under its host here, Robolectric, as a launcher would: MainActivity, or the
 * activity named by the first argument with NAME=VALUE string extras (share=TEXT sends a
 * text/plain share instead). The app's https requests go to the video data API stand-in. Once
 * loading has finished it prints the texts the screen shows and writes target/screen.png.
 */
public class Launcher {
    public static void main(String[] args) {
        // Joining on newline means an argument that itself holds a newline is split in two by
        // show. No arguments at all give one empty string, which show reads as MainActivity.
        System.setProperty("launcher.args", String.join("\n", args));
        Result result = new JUnitCore().run(Screen.class);
        // Only failures reach stderr, each with its full trace; normal output is what show printed
        // itself.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes Canvas drawing render real pixels for the PNG. The qualifiers fix a
     * 360 by 640 dp screen at xhdpi, which is 720 by 1280 pixels, the size show measures with.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
        @Test
        public void show() throws Exception {
            VideoApi.install();
            // show needs main to have set this property first.
            String[] args = System.getProperty("launcher.args").split("\n");
            // Any other value is taken as a simple class name inside the activities package.
            String name = args[0].isEmpty() ? "MainActivity" : args[0];
            Intent intent = new Intent();
            for (int i = 1; i < args.length; i++) {
                // The limit 2 keeps further equals signs in the value, so a=b=c gives key a and
                // value b=c. An argument with no equals sign has no pair[1] and throws
                // ArrayIndexOutOfBoundsException.
                String[] pair = args[i].split("=", 2);
                if (pair[0].equals("share")) {
                    // A later share argument overwrites the text of an earlier one.
                    intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, pair[1]);
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
            // asSubclass throws ClassCastException when the named class is not an Activity, before
            // anything is built.
            Class<? extends Activity> cls = Class.forName("com.galbevel.ytlite.activities." + name).asSubclass(Activity.class);
            // setup takes the activity through create, start, post-create, resume and visible.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Each of the 100 rounds advances the main looper by 50 ms of virtual time, running
            // posted work, then sleeps 30 ms of real time so background threads can post results.
            // That is about 5 s of looper time and at least 3 s of wall time.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(30);
            }
            View screen = activity.getWindow().getDecorView();
            // Measuring and laying out by hand at exactly 720 by 1280 gives every view its final
            // bounds, which print's visibility check and the draw below rely on.
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
            print(screen, false);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // For PNG the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[screenshot: target/screen.png]");
        }

        /** Prints the texts of visible views on the screen, and of the closed drawer apart. */
        private static void print(View view, boolean inDrawer) {
            // The closed drawer is INVISIBLE, so the check below would skip it. It is made visible
            // only while its subtree is printed with inDrawer true, then set back, so the
            // screenshot drawn afterwards still shows it closed.
            if (view instanceof NavigationView && view.getVisibility() == View.INVISIBLE) {
                System.out.println("[drawer, closed]");
                view.setVisibility(View.VISIBLE);
                print(view, true);
                view.setVisibility(View.INVISIBLE);
                System.out.println("[end of drawer]");
                return;
            }
            // Drawer views skip the on-screen check, as the closed drawer need not lie inside the
            // visible area.
            if (view.getVisibility() != View.VISIBLE || (!inDrawer && !view.getGlobalVisibleRect(new Rect()))) {
                return;
            }
            // A TextView with text prints it; an empty TextView prints nothing. Groups are walked
            // in child order, so the output follows layout order.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), inDrawer);
                }
            }
        }
    }
}
