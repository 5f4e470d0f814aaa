/*
 * Shows a scrollable list of the most popular videos for one region code, fetched as JSON and
 * turned into Video items by the GetVideos background task. onCreate builds the list, adapter and
 * favorites handler, then starts a fetch for "IN". The country dialog changes the shared country
 * field and starts a new fetch, so each load reads country at request time. onPreExecute empties
 * arrayList, doInBackground fills a private list, and onPostExecute copies that list into
 * arrayList and binds the adapter. A tap opens PlayerActivity; a long press saves a favorite with
 * an undo action.
 */
package com.galbevel.ytlite.activities;

import adrt.ADRTLogCatReader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.galbevel.ytlite.R;
import com.galbevel.ytlite.adapters.VideoAdapter;
import com.galbevel.ytlite.databases.FavDBHandler;
import com.galbevel.ytlite.model.Video;
import com.galbevel.ytlite.utils.HttpHandler;
import com.galbevel.ytlite.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingActivity extends AppCompatActivity implements VideoAdapter.ItemListener {
    /**
     * Backing list shared with the adapter; only GetVideos changes it, clearing it before a load
     * and appending after.
     */
    ArrayList<Video> arrayList;
    ProgressDialog pDialog;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    /**
     * Favorites store; a long press adds to it and the snackbar's undo removes from it.
     */
    FavDBHandler FavDb;
    /**
     * Region code placed in the request URL; it starts as "IN" and CountryListener replaces it
     * before each new fetch.
     */
    String country;

    /**
     * Routes the toolbar's up arrow through onBackPressed, the same path as the system back key.
     */
    class BackClickListener implements View.OnClickListener {
        private final TrendingActivity activity = TrendingActivity.this;

        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weeklymusic);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new BackClickListener());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        arrayList = new ArrayList<Video>();
        // The adapter wraps this same list instance, so later addAll calls on arrayList reach the
        // view without a new adapter.
        adapter = new VideoAdapter(this, arrayList, this);
        FavDb = new FavDBHandler(this);
        country = "IN";
        // The first load starts only after the adapter exists, because onPreExecute clears
        // arrayList and notifies the adapter.
        new GetVideos().execute();
        Utils.showBanAd(this, findViewById(R.id.adView));
        // The "ad" extra is set by the shortcut built in onOptionsItemSelected. A launch without
        // extras gets null from getExtras, and the catch absorbs the resulting exception, so no
        // interstitial is shown.
        try {
            Bundle info = getIntent().getExtras();
            boolean ad = info.getBoolean("ad", false);
            if(ad) {
                Utils.showIntAd(this);
            }
        } catch (Exception e) { }
    }

    /**
     * Hands the tapped video's id, channel, title and thumbnail Parcelable to PlayerActivity under
     * fixed extra keys.
     */
    public void onItemClick(Video item, Parcelable bitmap) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("videoId", item.getVideoId());
        intent.putExtra("channelId", item.getChannelId());
        intent.putExtra("videoName", item.getTitle());
        intent.putExtra("bitmap", bitmap);
        startActivity(intent);
    }

    /**
     * Holds the exact Video that was saved, so the snackbar action deletes that entry.
     */
    class UndoListener implements View.OnClickListener {
        private final TrendingActivity activity = TrendingActivity.this;
        private final Video item;

        UndoListener(Video item) {
            this.item = item;
        }

        public void onClick(View view) {
            activity.FavDb.deleteVideofromFav(this.item);
        }
    }

    /**
     * The save happens at once; UNDO deletes it afterwards rather than delaying the save.
     */
    public void onitemLongClick(Video item) {
        FavDb.addVideotoFav(item);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.recyclerView), "Saved to favorites", Snackbar.LENGTH_SHORT);
        snackbar.setAction("UNDO", new UndoListener(item));
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A rotation while loading destroys this screen; its dialog closes with it.
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * An AsyncTask instance can execute only once, so every load, including each country switch,
     * creates a new GetVideos.
     */
    private class GetVideos extends AsyncTask<Void, Void, Void> {
        private final TrendingActivity activity = TrendingActivity.this;
        /**
         * Filled on the worker thread, so arrayList is not changed off the UI thread until
         * onPostExecute.
         */
        private final ArrayList<Video> videos = new ArrayList<Video>();
        protected void onPreExecute() {
            super.onPreExecute();
            // Each load creates a new dialog and stores it in pDialog; onPostExecute and onDestroy
            // dismiss whichever dialog was created last.
            activity.pDialog = new ProgressDialog(activity);
            activity.pDialog.setMessage("Please wait...");
            activity.pDialog.setCancelable(false);
            activity.pDialog.setIndeterminate(false);
            // Uses the horizontal determinate style, so the bar can show per-item progress from
            // doInBackground.
            activity.pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.pDialog.show();
            // Clearing here makes a country switch replace the list instead of appending to it.
            // The view is told at once, before it next lays out or scrolls.
            activity.arrayList.clear();
            activity.adapter.notifyDataSetChanged();
        }
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // The query starts directly with "part=", so the base URL resource must already end
            // with the query separator. Example result: base +
            // "part=snippet&chart=mostPopular&regionCode=IN&maxResults=50&key=...".
            String url =
                    activity.getString(R.string.yt_videos_base_url) +
                            "part=snippet" + "&chart=mostPopular" + "&regionCode=" + activity.country + "&maxResults=50" + "&key=" + activity.getString(R.string.yt_api_key);
            String jsonStr = sh.makeServiceCall(url);
            Log.e("WeeklyMusic", "Response from url: " + jsonStr);
            // With no response body, the NoResponseRunnable toast appears and the list stays
            // empty.
            if (jsonStr != null) {
                try {
                    JSONObject jsonobject = new JSONObject(jsonStr);
                    // Here each item's "id" is a plain string, while VideosActivity reads it as an
                    // object holding "videoId".
                    JSONArray jsonArray = jsonobject.getJSONArray("items");
                    // The bar is sized to the item count. With 50 items, the max is 50 and
                    // progress runs from 1 to 50.
                    activity.pDialog.setMax(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        activity.pDialog.setProgress(i + 1);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // A missing key or wrong type on any item throws JSONException and ends
                        // the loop. Items parsed before it stay in videos and are still shown,
                        // which is why that toast says not all videos were read.
                        JSONObject snippet = jsonObject.getJSONObject("snippet");
                        String vidId = jsonObject.getString("id");
                        String title = snippet.getString("title");
                        String urlImage = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                        String dates = snippet.getString("publishedAt");
                        String channelId = snippet.getString("channelId");
                        // publishedAt goes through Utils.setDateOnly before it is stored in the
                        // Video.
                        Video video = new Video(title, vidId, urlImage, Utils.setDateOnly(dates), channelId);
                        // Collected apart; onPostExecute hands them to the bound list.
                        videos.add(video);
                    }
                } catch (JSONException e) {
                    Log.e("JSON PARSING ERROR", "Json parsing error: " + e.getMessage());
                    // doInBackground runs on a worker thread, and toasts must be shown from the UI
                    // thread.
                    activity.runOnUiThread(new JsonErrorRunnable());
                }
            } else {
                Log.e("Could'nt", "Couldn't get json from server.");
                activity.runOnUiThread(new NoResponseRunnable());
            }
            return null;
        }

        /**
         * Toast for the case where no response arrived at all.
         */
        class NoResponseRunnable implements Runnable {
            private final GetVideos getVideos = GetVideos.this;

            public void run() { Toast.makeText(activity, "Couldn't load videos", Toast.LENGTH_SHORT).show(); }
        }

        /**
         * Toast for parsing that stopped partway through the items.
         */
        class JsonErrorRunnable implements Runnable {
            private final GetVideos getVideos = GetVideos.this;

            public void run() { Toast.makeText(activity, "Couldn't read all videos", Toast.LENGTH_SHORT).show(); }
        }

        /**
         * Runs on the UI thread after doInBackground. Setting the same adapter again makes the
         * RecyclerView rebind every row from the now-filled arrayList.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The isShowing check avoids dismissing a dialog that is already closed.
            if (activity.pDialog.isShowing()) activity.pDialog.dismiss();
            activity.arrayList.addAll(videos);
            activity.recyclerView.setAdapter(activity.adapter);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trending, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The shortcut relaunches this screen with "ad" set to true, so onCreate shows an
            // interstitial. Its icon comes from the launcher mipmap, read as a BitmapDrawable.
            case R.id.item_create_shortcut:
                Intent intent = new Intent(this, TrendingActivity.class);
                intent.putExtra("ad", true);
                Utils.createShortcut(this, intent, "Trending", ((BitmapDrawable) getDrawable(R.mipmap.ic_launcher)).getBitmap());
                return true;
            case R.id.action_country:
                // Index 1 preselects India, matching the "IN" default. The picked position goes to
                // CountryListener.
                new AlertDialog.Builder(this).setTitle("Country").setSingleChoiceItems(new String[]{
                        "United States", "India", "United Kingdom", "North Korea", "Japan"
                }, 1, new CountryListener()).create().show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class CountryListener implements android.content.DialogInterface.OnClickListener {
        private final TrendingActivity activity = TrendingActivity.this;

        /**
         * Positions follow the dialog's label order: 0 US, 1 IN, 2 GB, 3 KP, 4 JP. Each case sets
         * country before starting the task, so the URL uses the new code. Any other position
         * changes nothing.
         */
        public void onClick(DialogInterface dialog, int position) {
            dialog.dismiss();
            switch(position) {
                case 0:
                    activity.country = "US";
                    new GetVideos().execute();
                    break;
                case 1:
                    activity.country = "IN";
                    new GetVideos().execute();
                    break;
                case 2:
                    activity.country = "GB";
                    new GetVideos().execute();
                    break;
                case 3:
                    activity.country = "KP";
                    new GetVideos().execute();
                    break;
                case 4:
                    activity.country = "JP";
                    new GetVideos().execute();
                    break;
            }
        }
    }
}
