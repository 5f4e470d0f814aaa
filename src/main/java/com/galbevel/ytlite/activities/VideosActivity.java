/*
 * Shows the videos of one channel, fetched by GetVideos from a search URL and sorted by the order
 * field. The channel's title, id, subscriber text and image URL arrive as intent extras. The menu
 * switches order between "date" and "viewCount"; each switch clears arrayList and starts a new
 * task that reads order when it builds its URL. The collapsing app bar decides which shortcut
 * control shows: the menu item appears only when the bar is fully collapsed, and the fab's word
 * label follows the fab every frame. Both controls call createShortcut, which rebuilds the same
 * extras. Taps open the player; long presses save a favorite with undo.
 */
package com.galbevel.ytlite.activities;

import adrt.ADRTLogCatReader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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

public class VideosActivity extends AppCompatActivity implements VideoAdapter.ItemListener {
    /**
     * Inserted verbatim into the query as the order parameter.
     */
    String order = "date"; //default sorting used: by date
    /**
     * The four strings below are copied from the extras in onCreate and reused unchanged by
     * createShortcut.
     */
    String title;
    String channelId;
    String subs;
    String Image_url;

    /**
     * Backing list shared with the adapter; the sort menu clears it, and GetVideos appends to it.
     */
    ArrayList<Video> arrayList;
    ProgressDialog pDialog;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    FavDBHandler FavDb;
    ImageView imageView;
    private Toolbar mToolbar;

    class BackClickListener implements View.OnClickListener {
        private final VideosActivity activity = VideosActivity.this;

        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        Utils.initTheme(this);
        setContentView(R.layout.activity_videos);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new BackClickListener());
        ((AppBarLayout) findViewById(R.id.appbar)).addOnOffsetChangedListener(new OffsetChangedListener());
        // The launch intent must carry extras; createShortcut supplies all four keys read here.
        Bundle extras = getIntent().getExtras();
        Image_url = extras.getString("image_url");
        title = extras.getString("title");
        channelId = extras.getString("id");
        subs = extras.getString("subs");
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.subsView)).setText(subs);
        imageView = findViewById(R.id.image);
        // The image loads asynchronously. createShortcut later takes its icon from whatever
        // imageView holds at that moment.
        Glide.with(this).load(Image_url).into(imageView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        arrayList = new ArrayList<Video>();
        adapter = new VideoAdapter(this, arrayList, this);
        FavDb = new FavDBHandler(this);
        // The first load uses the default "date" order.
        new GetVideos().execute();
        findViewById(R.id.fab).setOnClickListener(new ShortcutClickListener());
        // The fab hides as the header collapses; the word on it fades and hides with it.
        findViewById(R.id.fab).getViewTreeObserver().addOnPreDrawListener(new FabWordListener());
        Utils.showBanAd(this, findViewById(R.id.adView));
    }

    /**
     * A new instance is needed for each load, since an AsyncTask executes only once.
     */
    private class GetVideos extends AsyncTask<Void, Void, Void> {
        private final VideosActivity activity = VideosActivity.this;
        private final ArrayList<Video> videos = new ArrayList<Video>();
        protected void onPreExecute() {
            super.onPreExecute();
            // Each load creates a new dialog and stores it in pDialog for onPostExecute and
            // onDestroy to dismiss.
            activity.pDialog = new ProgressDialog(activity);
            activity.pDialog.setMessage("Please wait...");
            activity.pDialog.setCancelable(false);
            activity.pDialog.setIndeterminate(false);
            activity.pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.pDialog.show();
            // A re-sort has just cleared the list; the view must know before it next lays out or
            // scrolls.
            activity.adapter.notifyDataSetChanged();
        }

        protected Void doInBackground(Void... arg0) {
            JSONObject snippet;
            HttpHandler sh = new HttpHandler();
            // For example, with order "viewCount" and the channel id from the extras, the query is
            // base +
            // "part=snippet&order=viewCount&channelId=<id>&type=video&maxResults=50&key=...". The
            // base resource must already end with the query separator.
            String url =
                    activity.getString(R.string.yt_search_base_url) +
                            "part=snippet" + "&order=" + activity.order + "&channelId=" +
                            activity.channelId +     "&type=video&maxResults=50&key=" + activity.getString(R.string.yt_api_key);
            String jsonStr = sh.makeServiceCall(url);
            // With no response body, a toast appears and the list stays as onPreExecute left it.
            if (jsonStr != null) {
                try {
                    JSONObject jsonobject = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonobject.getJSONArray("items");
                    // The bar max equals the item count; with 50 items, progress runs from 1 to
                    // 50.
                    activity.pDialog.setMax(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        activity.pDialog.setProgress(i + 1);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Here "id" is an object and the video id is its "videoId" field. An item
                        // lacking it throws JSONException and stops the loop, but the items
                        // already collected are kept.
                        JSONObject id = jsonObject.getJSONObject("id");
                        snippet = jsonObject.getJSONObject("snippet");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject medium = thumbnails.getJSONObject("medium");
                        String urlImage = medium.getString("url");
                        String title = snippet.getString("title");
                        String vidId = id.getString("videoId");
                        String dates = snippet.getString("publishedAt");
                        String channelID = snippet.getString("channelId");
                        Video video = new Video(title, vidId, urlImage, Utils.setDateOnly(dates), channelID);
                        // Collected apart; onPostExecute hands them to the bound list.
                        videos.add(video);
                    }
                } catch (JSONException e) {
                    // Toasts must run on the UI thread, not on this worker thread.
                    activity.runOnUiThread(new JsonErrorRunnable());
                }
            } else {
                activity.runOnUiThread(new NoResponseRunnable());
            }
            return null;
        }

        class UnusedRunnable implements Runnable {
            private final GetVideos getVideos = GetVideos.this;

            public void run() {
            }
        }

        class NoResponseRunnable implements Runnable {
            private final GetVideos getVideos = GetVideos.this;

            public void run() {
                Toast.makeText(activity, "Couldn't load videos", Toast.LENGTH_SHORT).show();
            }
        }
        class UnusedRunnable2 implements Runnable {
            private final GetVideos getVideos = GetVideos.this;

            public void run() {
            }
        }
        class JsonErrorRunnable implements Runnable {
            private final GetVideos getVideos = GetVideos.this;

            public void run() {
                Toast.makeText(activity, "Couldn't read all videos", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs on the UI thread. It appends the collected videos, then sets the adapter again so
         * every row rebinds.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (activity.pDialog.isShowing()) activity.pDialog.dismiss();
            activity.arrayList.addAll(videos);
            activity.recyclerView.setAdapter(activity.adapter);
        }
    }

    /**
     * Saved in onCreateOptionsMenu; hideOption and showOption look items up in it, so they need it
     * to be set first.
     */
    Menu menu;

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_videos, menu);
        this.menu = menu;
        // The shortcut item starts hidden; OffsetChangedListener shows it once the app bar is
        // fully collapsed.
        hideOption(R.id.action_create_shortcut);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.item_date:
                // Clearing before the task starts lets onPreExecute notify the adapter of the
                // emptied list, so results replace the old ones rather than appending.
                arrayList.clear();
                order = "date";
                new GetVideos().execute();
                return true;
            case R.id.item_view_count:
                // The same reset as the date case, but with view-count sorting.
                arrayList.clear();
                order = "viewCount";
                new GetVideos().execute();
                return true;
            case R.id.action_create_shortcut:
                createShortcut();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A rotation while loading destroys this screen; its dialog closes with it.
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Passes the tapped video's id, channel, title and thumbnail Parcelable to PlayerActivity
     * under fixed extra keys.
     */
    public void onItemClick(Video item, Parcelable bitmap) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("videoId", item.getVideoId());
        intent.putExtra("channelId", item.getChannelId());
        intent.putExtra("videoName", item.getTitle());
        intent.putExtra("bitmap", bitmap);
        startActivity(intent);
    }

    class FavDeleteListener2 implements View.OnClickListener {
        private final VideosActivity activity = VideosActivity.this;
        private final Video video;

        FavDeleteListener2(Video video) {
            this.video = video;
        }

        public void onClick(View view) {
            activity.FavDb.deleteVideofromFav(this.video);
        }
    }

    /**
     * Holds the exact Video that was saved, so UNDO deletes that entry.
     */
    class UndoListener implements View.OnClickListener {
        private final VideosActivity activity = VideosActivity.this;
        private final Video item;

        UndoListener(Video item) {
            this.item = item;
        }

        public void onClick(View view) {
            activity.FavDb.deleteVideofromFav(this.item);
        }
    }

    /**
     * The save happens at once; the snackbar's UNDO removes it again.
     */
    public void onitemLongClick(Video item) {
        FavDb.addVideotoFav(item);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.recyclerView), "Saved to favorites", Snackbar.LENGTH_SHORT);
        snackbar.setAction("UNDO", new UndoListener(item));
        snackbar.show();
    }

    /**
     * Looks the item up by id in the saved menu and hides it; showOption does the reverse.
     */
    private void hideOption(int id) {
        MenuItem item = menu.findItem(id);
        item.setVisible(false);
    }

    private void showOption(int id) {
        MenuItem item = menu.findItem(id);
        item.setVisible(true);
    }

    class FavDeleteListener implements View.OnClickListener {
        private final VideosActivity activity = VideosActivity.this;
        private final Video video;

        FavDeleteListener(Video video) {
            this.video = video;
        }

        public void onClick(View view) {
            activity.FavDb.deleteVideofromFav(this.video);
        }
    }

    /**
     * The extras mirror exactly what onCreate reads, so the shortcut reopens the same channel. The
     * icon is the channel image currently shown, once it has loaded.
     */
    private void createShortcut() {
        Intent intent = new Intent(this, VideosActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", channelId);
        intent.putExtra("image_url", Image_url);
        intent.putExtra("subs", subs);
        // Until the channel image has loaded as a bitmap, the launcher icon stands in.
        Drawable icon = imageView.getDrawable() instanceof BitmapDrawable ? imageView.getDrawable() : getDrawable(R.mipmap.ic_launcher);
        Utils.createShortcut(this, intent, title, ((BitmapDrawable) icon).getBitmap());
    }

    /**
     * verticalOffset is 0 when the bar is expanded and reaches minus the total scroll range when
     * it is fully collapsed. For example, with a range of 300, an offset of -300 gives 300 + -300
     * = 0 and the item is shown. Any other offset hides it only if it was shown, so hideOption is
     * not called on every scroll step.
     */
    class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
        private final VideosActivity activity = VideosActivity.this;
        boolean isShow = false;
        int scrollRange = -1;

        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // -1 marks the range as not yet read; it is cached on the first callback.
            if (scrollRange == -1) {
                scrollRange = appBarLayout.getTotalScrollRange();
            }
            if (scrollRange + verticalOffset == 0) {
                isShow = true;
                activity.showOption(R.id.action_create_shortcut);
            } else if (isShow) {
                isShow = false;
                activity.hideOption(R.id.action_create_shortcut);
            }
        }
    }

    /**
     * Before each draw, copies the fab's alpha and visibility onto the label. Returning true lets
     * the draw go ahead. The fields look up views when the listener is built, so it must be
     * created after setContentView.
     */
    class FabWordListener implements ViewTreeObserver.OnPreDrawListener {
        private final View fab = findViewById(R.id.fab);
        private final View word = findViewById(R.id.fabWord);

        public boolean onPreDraw() {
            word.setAlpha(fab.getAlpha());
            word.setVisibility(fab.getVisibility());
            return true;
        }
    }

    /**
     * Clicking the fab runs the same createShortcut action as the menu item shown when the bar is
     * collapsed.
     */
    class ShortcutClickListener implements View.OnClickListener {
        private final VideosActivity activity = VideosActivity.this;

        public void onClick(View v) {
            activity.createShortcut();
        }
    }
}
