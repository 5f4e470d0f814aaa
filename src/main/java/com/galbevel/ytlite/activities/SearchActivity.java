/*
 * Runs a video search screen: a toolbar search box shows suggestions while the user types, and a
 * submitted query is sent as a search request whose results fill a list. Typing more than two
 * characters restarts a loader. Its result is copied into a suggestions list and a cursor that
 * both listeners share, and clicking a suggestion puts its text back into the box. Submitting
 * stores the encoded query in a field that the sort menu items reuse. loadVideos then clears the
 * list and starts a GetVideos task, which parses the response off the main thread and appends the
 * videos afterwards. Tapping a result opens the player, and a long press saves it to favorites
 * with an undo action.
 */
package com.galbevel.ytlite.activities;

import adrt.ADRTLogCatReader;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.galbevel.ytlite.R;
import com.galbevel.ytlite.adapters.VideoAdapter;
import com.galbevel.ytlite.databases.FavDBHandler;
import com.galbevel.ytlite.model.Video;
import com.galbevel.ytlite.utils.HttpHandler;
import com.galbevel.ytlite.utils.SuggestionsLoader;
import com.galbevel.ytlite.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements VideoAdapter.ItemListener {

    /**
     * submittedQuery holds the URL-encoded text of the last submit and stays null until then;
     * jsonurl is overwritten by each GetVideos constructor and read by that task's background
     * work.
     */
    String submittedQuery, jsonurl;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    /**
     * Backing list handed to the adapter; it is only cleared and refilled, never replaced, so the
     * adapter always sees the same object.
     */
    ArrayList<Video> arrayList;
    /**
     * Progress dialog of the latest search; null until the first GetVideos runs, then replaced by
     * each new run.
     */
    ProgressDialog pDialog;
    SearchView searchView;
    private Toolbar mToolbar;
    FavDBHandler FavDb;

    /**
     * Applies the theme before the layout is inflated, wires the toolbar's up arrow through
     * onBackPressed and prepares the result list. The adapter is built here but is attached to the
     * RecyclerView only when a search finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        Utils.initTheme(this);
        setContentView(R.layout.activity_search);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener (new NavigationClickListener());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        arrayList = new ArrayList<>();
        adapter = new VideoAdapter (this, arrayList, this);
        FavDb = new FavDBHandler(this);
        AdView adView = findViewById(R.id.adView);
        Utils.showBanAd(this, adView);
    }

    /**
     * Appends query parameters to the base URL resource: snippet part, video results only, the
     * given sort order, the query, at most 50 results and the key resource. q is inserted as
     * given, so callers pass submittedQuery, which is already encoded; order "date" and q "cats"
     * give "...&order=date&q=cats&maxResults=50&key=...".
     */
    private String loadJsonUrl(String q, String order) {
        return getString(R.string.yt_search_base_url) + "part=snippet&type=video&order=" + order + "&q=" + q
                + "&maxResults=50&key=" + getString(R.string.yt_api_key);
    }

    /**
     * Configures the search view expanded, full width and with a submit button. The suggestions
     * list and cursor adapter are created once here and shared by both listeners: the query
     * listener fills them and the suggestion listener reads the list by position.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconified(false);
        // Maps each cursor row's SUGGEST_COLUMN_TEXT_1 into text1 of the suggestions layout; it
        // has no cursor until the loader delivers one.
        final CursorAdapter suggestionAdapter = new SimpleCursorAdapter(
        this,
        R.layout.suggestions,
        null,
        new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1},
        new int[]{android.R.id.text1},
        0);
        final List<String> suggestions = new ArrayList<>();
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(
        new SuggestionListener (suggestions)
        );
        searchView.setOnQueryTextListener(
        new QueryTextListener (suggestions, suggestionAdapter)
        );
        return true;
    }

    /**
     * Old results are cleared before the new request. Before any query has been submitted there
     * is nothing to sort, so no request is sent.
     */
    private void loadVideos(String order) {
        if (submittedQuery == null) return;
        arrayList.clear();
        new GetVideos(loadJsonUrl(submittedQuery, order)).execute();
    }

    /**
     * The sort items re-run the last submitted query with a different order value; before any
     * submit, loadVideos ignores them. Unhandled ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.item_create_shortcut:
            // The launcher icon is cast to BitmapDrawable to get the Bitmap that the shortcut
            // helper takes.
            Utils.createShortcut(this, new Intent (this, SearchActivity.class), "Search", ((BitmapDrawable) getDrawable(R.mipmap.ic_launcher)).getBitmap());
            break;
            case R.id.item_relevance:
            loadVideos("relevance");
            break;
            case R.id.item_date:
            loadVideos("date");
            break;
            case R.id.item_view_count:
            loadVideos("viewCount");
            break;
            default:
            returnValue = super.onOptionsItemSelected(item);
            break;
        }
        return returnValue;
    }
    /**
     * Starts the player with the clicked video's ids and title, passing on unchanged the thumbnail
     * Parcelable that the adapter supplies.
     */
    @Override
    public void onItemClick(Video item, Parcelable bitmap) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("videoId", item.getVideoId());
        intent.putExtra("channelId", item.getChannelId());
        intent.putExtra("videoName", item.getTitle());
        intent.putExtra("bitmap", bitmap);
        startActivity(intent);
    }

    /**
     * Saves the long-pressed video to favorites at once; the snackbar offers the undo only while
     * it is shown.
     */
    @Override
    public void onitemLongClick(Video item) {
        FavDb.addVideotoFav(item);
        // Undo deletes the same item that was just saved.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.recyclerView), "Saved to favorites", Snackbar.LENGTH_SHORT);
        snackbar.setAction("UNDO", new UndoListener (item));
        snackbar.show();
    }
    
    @Override
    protected void onDestroy() {
        // A rotation while loading destroys this screen; its dialog closes with it.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Back first collapses an expanded search box and closes the screen only when the box is
     * already iconified; the toolbar's up arrow takes the same path. searchView is assigned in
     * onCreateOptionsMenu, so the menu must exist by then.
     */
    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()){
            searchView.setIconified(true);
        } else {
        super.onBackPressed();
        }
    }
    
    /**
     * One search request: shows a horizontal progress dialog, downloads and parses on a worker
     * thread into its own list, then on the main thread appends that list to arrayList and
     * attaches the adapter.
     */
    private class GetVideos extends AsyncTask<Void, Void, Void> {
        /**
         * Written only in doInBackground and read in onPostExecute, which AsyncTask runs
         * afterwards.
         */
        private final ArrayList<Video> videos = new ArrayList<>();

        public GetVideos(String jsonurl) { SearchActivity.this.jsonurl = jsonurl; }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SearchActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.show();
            // The list was just cleared; the view must know before it next lays out or scrolls.
            adapter.notifyDataSetChanged();
        }

        /**
         * A null response shows the "Couldn't load" toast; a JSON error ends the loop, keeps the
         * videos parsed so far and shows the "Couldn't read all" toast. If entry 3 lacks a
         * videoId, entries 0 to 2 are still shown. The toasts go through runOnUiThread because
         * this method runs off the main thread.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(jsonurl);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // getJSONArray throws if the response has no items array, which lands in the
                    // catch below.
                    JSONArray itemsArray = jsonObj.getJSONArray("items");
                    // Once the count is known, it is the bar's maximum. Progress runs 1..n, so
                    // with 50 items the last one sets 50 of 50.
                    pDialog.setMax(itemsArray.length());
                    for (int i = 0; i < itemsArray.length(); i++) {
                        pDialog.setProgress(i + 1);
                        JSONObject item = itemsArray.getJSONObject(i);
                        JSONObject id = item.getJSONObject("id");
                        JSONObject snippet = item.getJSONObject("snippet");
                        // Each getJSONObject or getString throws on a missing key, so one
                        // malformed entry stops parsing at that entry.
                        String thumbnailUrl = snippet.getJSONObject("thumbnails")
                        .getJSONObject("medium").getString("url");
                        String title = snippet.getString("title");
                        String videoId = id.getString("videoId");
                        String published = snippet.getString("publishedAt");
                        String channelId = snippet.getString("channelId");
                        final Video video = new Video(
                        title, videoId, thumbnailUrl, Utils.setDateOnly(published), channelId);
                        // Collected apart; onPostExecute hands them to the bound list.
                        videos.add(video);
                    }
                } catch (final JSONException e) {
                    runOnUiThread(new JsonErrorRunnable ());
                }
            } else {
                runOnUiThread(new NoResponseRunnable ());
            }
            return null;
        }

        /**
         * Runs on the main thread after every download, successful or not, so the dialog closes
         * and the adapter is attached even for an empty result. Setting the adapter again makes
         * the list rebind to the refilled arrayList.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            arrayList.addAll(videos);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Posted when the response is not JSON of the expected shape.
         */
        class JsonErrorRunnable implements Runnable {
            @Override
            public void run() {
                Toast.makeText(SearchActivity.this, "Couldn't read all videos", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Posted when the HTTP helper returns null.
         */
        class NoResponseRunnable implements Runnable {
            @Override
            public void run() {
                Toast.makeText(SearchActivity.this, "Couldn't load videos", Toast.LENGTH_SHORT).show();
            }
        }

        class IdleRunnable implements Runnable {
            @Override
            public void run() {
            }
        }
    }

    /**
     * Sends the toolbar's up arrow through onBackPressed, so an open search box collapses before
     * the screen closes.
     */
    class NavigationClickListener implements View.OnClickListener {
        private final SearchActivity activity = SearchActivity.this;
        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }

    }

    /**
     * Keeps the video given at construction; each snackbar gets its own instance.
     */
    class UndoListener implements View.OnClickListener {
        private final SearchActivity activity = SearchActivity.this;
        private final Video item;

        UndoListener(Video item) {
            this.item = item;
        }
        @Override
        public void onClick(View view) {
            activity.FavDb.deleteVideofromFav(item);
        }
    }

    class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
        private final SearchActivity activity = SearchActivity.this;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            ViewCompat.setElevation(appBarLayout, 10);
        }
    }

    class DeleteFavoriteListener implements View.OnClickListener {
        private final SearchActivity activity = SearchActivity.this;
        private final Video item;

        DeleteFavoriteListener (Video item) { this.item = item; }
        @Override
        public void onClick(View view) {
            activity.FavDb.deleteVideofromFav(item);
        }
    }

    /**
     * Reads the list shared with QueryTextListener; a position indexes both that list and the
     * cursor, because rows are added in list order.
     */
    class SuggestionListener implements SearchView.OnSuggestionListener {
        private final SearchActivity activity = SearchActivity.this;
        private final List<String> suggestions;

        SuggestionListener(List<String> suggestions) {
            this.suggestions = suggestions;
        }
        /**
         * Returning false leaves selection to the default handling.
         */
        @Override
        public boolean onSuggestionSelect(int position) {
            return false;
        }

        /**
         * Puts the suggestion's text in the box without submitting it, so the user still submits.
         * Returning true marks the click as handled, which stops the search view's default
         * handling.
         */
        @Override
        public boolean onSuggestionClick(int position) {
            activity.searchView.setQuery(this.suggestions.get(position), false);
            return true;
        }
    }

    class QueryTextListener implements SearchView.OnQueryTextListener {
        private final SearchActivity activity = SearchActivity.this;
        private final List<String> suggestions;
        private final CursorAdapter suggestionAdapter;

        QueryTextListener (List<String> list, CursorAdapter adapter) {
            suggestions = list;
            suggestionAdapter = adapter;
        }

        /**
         * Encodes the raw text as UTF-8 form data so it fits into loadJsonUrl's query string;
         * "rock & roll" becomes "rock+%26+roll". The fallback only replaces spaces. Then the
         * submit button is turned off, focus is dropped and a search by relevance starts.
         */
        @Override
        public boolean onQueryTextSubmit(String query) {
            SearchActivity.this.submittedQuery = query;
            try {
                SearchActivity.this.submittedQuery = URLEncoder.encode(SearchActivity.this.submittedQuery, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                SearchActivity.this.submittedQuery = SearchActivity.this.submittedQuery.replaceAll(" ", "%20");
            }
            if (searchView.isSubmitButtonEnabled()) {
                searchView.setSubmitButtonEnabled(false);
            }
            searchView.clearFocus();
            loadVideos("relevance");
            return true;
        }

        /**
         * Suggestions are fetched only for more than two characters: "ab" does nothing and returns
         * false, while "abc" restarts loader 4. Reusing the same id replaces the previous query's
         * loader, and forceLoad starts it at once.
         */
        @Override
        public boolean onQueryTextChange(String query) {
            boolean b = false;
            if (query.length() > 2) {
                getSupportLoaderManager().restartLoader(4, null,
                new SuggestionsLoaderCallbacks(query, suggestions, suggestionAdapter)).forceLoad();
                b = true;
            }
            return b;
        }

        /**
         * Connects the loader to the shared suggestion state; each instance carries the query it
         * was created for.
         */
        class SuggestionsLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<String>> {
            private final QueryTextListener listener = QueryTextListener.this;
            private final String query;
            private final List<String> suggestions;
            private final CursorAdapter suggestionAdapter;

            SuggestionsLoaderCallbacks(String query, List<String> suggestions, CursorAdapter suggestionAdapter) {
                this.query = query;
                this.suggestions = suggestions;
                this.suggestionAdapter = suggestionAdapter;
            }
            @Override
            public Loader<List<String>> onCreateLoader(int id, Bundle args) {
                return new SuggestionsLoader(listener.activity.getApplicationContext(), query);
            }

            /**
             * Replaces the shared list with the new results and builds a cursor with an _ID
             * column, which CursorAdapter needs, plus the text column the adapter maps. Rows get
             * ids 0 to n-1 in list order, so results [a, b] give rows (0, a) and (1, b). A null
             * result keeps the previous suggestions.
             */
            @Override
            public void onLoadFinished(
            Loader<List<String>> loader,
            List<String> data) {
                if (data != null) {
                    suggestions.clear();
                    suggestions.addAll(data);

                    final MatrixCursor cursor =
                        new MatrixCursor(
                        new String[]{BaseColumns._ID,
                        SearchManager.SUGGEST_COLUMN_TEXT_1});

                    for (int i = 0; i < data.size(); i++) {
                        cursor.addRow(
                        new String[]{Integer.toString(i),
                        data.get(i)});
                    }
                    suggestionAdapter.swapCursor(cursor);
                }
            }

            /**
             * Empties the shared list when the loader is reset; the adapter keeps the cursor it
             * already has.
             */
            @Override
            public void onLoaderReset(Loader loader) {
                suggestions.clear();
                suggestions.addAll(Collections.emptyList());
            }
        }
    }
}
