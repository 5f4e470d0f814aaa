/*
 * Drives SearchActivity through its toolbar SearchView, with every request answered by the local
 * video API server. The tests cover suggestions, submitting a query, sorting, saving a favourite,
 * creating a shortcut and back handling. setUp installs the server routing and then waits for the
 * search menu item before taking its action view.
 */
package com.galbevel.ytlite;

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

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;

import com.galbevel.ytlite.activities.SearchActivity;
import com.galbevel.ytlite.databases.FavDBHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private SearchView searchView;

    @Before
    public void setUp() throws Exception {
        Screens.useApi();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu may be filled only after the main looper runs, so the item is polled
        // for rather than read at once.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void suggestionsFillTheFieldAndSubmitListsResults() {
        searchView.setQuery("pra", false);
        // Suggestions arrive asynchronously, and the adapter's cursor stays null until the answer
        // is in.
        waitFor(() -> searchView.getSuggestionsAdapter().getCursor() != null);
        assertEquals(3, searchView.getSuggestionsAdapter().getCount());
        AutoCompleteTextView field = searchView.findViewById(R.id.search_src_text);
        // The listener is called directly for position 1, the second suggestion. Picking it puts
        // that title into the field without submitting it.
        field.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Prank call marathon", searchView.getQuery().toString());

        // Passing true submits the query. waitLoaded then waits for the progress dialog to close.
        searchView.setQuery("pranks", true);
        waitLoaded();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Relevance is the starting order, and the server keeps its data order for it. Sorting by
        // date puts the newest first, which swaps the two rows.
        assertEquals(asList("Office pranks gone wrong", "Best pranks of the year"), titles(list));
        shadowOf(activity).clickMenuItem(R.id.item_date);
        waitLoaded();
        assertEquals(asList("Best pranks of the year", "Office pranks gone wrong"), titles(list));
        rows(list).get(0).performLongClick();
        // After the date sort the first row is vidPrank002, so the long press saves that video.
        assertEquals("vidPrank002", new FavDBHandler(activity).getAllFavVideos().get(0).getVideoId());

        shadowOf(activity).clickMenuItem(R.id.item_create_shortcut);
        assertEquals("Search", lastShortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // The relevance reload runs while every request fails; the list must end empty and the
        // scroll must not break it.
        scrollWhileReloading(list, () -> shadowOf(activity).clickMenuItem(R.id.item_relevance));
    }

    @Test
    public void shortQueriesAskForNoSuggestions() {
        searchView.setQuery("pr", false);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(searchView.getSuggestionsAdapter().getCursor());
    }

    @Test
    public void backCollapsesTheFieldFirst() {
        // The field starts expanded. The first back only iconifies it and keeps the activity; the
        // second finishes it.
        activity.onBackPressed();
        assertTrue(searchView.isIconified());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
