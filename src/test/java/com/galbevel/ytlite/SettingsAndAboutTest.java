/*
 * Checks that the night mode preference changes the theme of activities created after it is
 * switched. It also checks the about screen's cards and the actions of three of its rows.
 * colorPrimary reads the resolved theme colour. row finds a clickable row by its first text, using
 * Screens.texts. The licences screen is started from the intent that the about screen issued.
 */
package com.galbevel.ytlite;

import static com.galbevel.ytlite.Screens.texts;
import static com.galbevel.ytlite.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevel.ytlite.activities.AboutUsActivity;
import com.galbevel.ytlite.activities.LicensesActivity;
import com.galbevel.ytlite.activities.MainActivity;
import com.galbevel.ytlite.activities.SettingsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {

    private static int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so a colour given as a resource reference is resolved
        // and value.data holds the final ARGB value.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void nightModeSwitchesTheThemes() throws Exception {
        // 0xFFC62828 is the primary colour before night mode is turned on.
        assertEquals(0xFFC62828, colorPrimary(Robolectric.buildActivity(MainActivity.class).setup().get()));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((SwitchPreference) settings.findPreference("night_mode")).setChecked(true);

        // Only activities created after setChecked are checked. Both MainActivity and
        // AboutUsActivity now resolve the night colour 0xFF8E0000.
        assertEquals(0xFF8E0000, colorPrimary(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertEquals(0xFF8E0000, colorPrimary(Robolectric.buildActivity(AboutUsActivity.class).setup().get()));
    }

    /** The row of the about list whose first text is the given one. */
    private static View row(View view, String text) {
        // A row matches only if its own first text is the given one; indexOf is 0 rather than any
        // position. This keeps the search from picking a parent whose first text is something
        // else. The search is depth first, so the outermost matching view wins.
        if (view.hasOnClickListeners() && texts(view).indexOf(text) == 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Null means no row matched. The caller's performClick then throws, which fails the test.
        return null;
    }

    @Test
    public void aboutShowsCardsChangelogAndLicences() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ViewGroup cards = about.findViewById(R.id.mal_list);
        assertEquals(4, cards.getChildCount());
        List<String> texts = texts(cards);
        assertTrue(texts.contains("YT Lite"));
        // Screens.texts lists texts in depth-first order, so the text right after the "Version"
        // label is its value.
        assertEquals("1.0", texts.get(texts.indexOf("Version") + 1));
        assertTrue(texts.contains("Authors"));
        assertTrue(texts.contains("+00 00 0000 0000"));

        row(cards, "Changelog").performClick();
        // The changelog is shown in a snackbar that appears only after the looper runs, so the
        // test waits for its text view.
        waitFor(() -> about.findViewById(R.id.snackbar_text) != null);
        assertEquals("Initial release.", ((TextView) about.findViewById(R.id.snackbar_text)).getText().toString());

        row(cards, "Send an email").performClick();
        // getNextStartedActivity hands back the started intents in order, one per call, so each
        // click is checked against its own intent.
        assertEquals("mailto:contact@author.example", shadowOf(about).getNextStartedActivity().getDataString());
        row(cards, "Licenses").performClick();
        Intent licences = shadowOf(about).getNextStartedActivity();
        // Robolectric does not launch the started activity, so the captured intent is used to
        // build LicensesActivity by hand.
        LicensesActivity activity = Robolectric.buildActivity(LicensesActivity.class, licences).setup().get();
        ViewGroup licenceCards = activity.findViewById(R.id.mal_list);
        assertEquals(4, licenceCards.getChildCount());
        assertTrue(texts(licenceCards).contains("material-about-library"));
    }
}
