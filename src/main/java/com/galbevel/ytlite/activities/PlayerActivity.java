/*
 * Plays one YouTube video in an embedded player fragment and fills the screen around it with
 * related videos, the channel's card and, on request, a bottom sheet of comments. onCreate wires
 * the views and starts player initialization. Video loading begins only in
 * onInitializationSuccess, which takes the video id from the launching intent or a shared text
 * link and then starts GetVideos. GetVideos starts GetChannelDetails when it finishes, so the two
 * fetches run one after the other and share the activity's pDialog and task fields. GetComments
 * runs only when the floating button is tapped.
 */
package com.galbevel.ytlite.activities;

import adrt.ADRTLogCatReader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.galbevel.ytlite.R;
import com.galbevel.ytlite.adapters.CommentAdapter;
import com.galbevel.ytlite.adapters.VideoAdapter;
import com.galbevel.ytlite.databases.FavDBHandler;
import com.galbevel.ytlite.model.Comment;
import com.galbevel.ytlite.model.Video;
import com.galbevel.ytlite.utils.HttpHandler;
import com.galbevel.ytlite.utils.PreferenceUtil;
import com.galbevel.ytlite.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity
        implements YouTubePlayer.OnInitializedListener, VideoAdapter.ItemListener,
        CommentAdapter.ItemListener {

    /**
     * Request code handed to the player's error dialog when initialization fails in a way the user
     * can recover from.
     */
    private static final int RECOVERY_REQUEST = 1;
    RecyclerView reltVideosListView, commentListView;
    CircleImageView coverView;
    VideoAdapter reltVideoAdapter;
    CommentAdapter commentAdapter;
    /**
     * videoId, channelId and videoName describe the playing video and are read from the intent
     * once the player is ready; title, subs and image_url are filled by GetChannelDetails and
     * passed on by the channel card.
     */
    String API_KEY, videoId, channelId, videoName, title, subs, image_url;
    /**
     * The adapter is built around this same list; GetVideos appends to it on its background thread
     * before the adapter is attached.
     */
    ArrayList<Video> reltVideoList;
    ArrayList<Comment> commentList;
    /**
     * pDialog and task hold only the most recent fetch, because each fetch's onPreExecute
     * overwrites them, so onDestroy can reach only that one.
     */
    ProgressDialog pDialog;
    AsyncTask<Void, Void, Void> task;
    PreferenceUtil SP;
    FavDBHandler FavDb;
    /**
     * Thumbnail bitmap received in the "bitmap" extra; the shortcut menu reuses it as the shortcut
     * icon and passes it on again.
     */
    Bitmap bit;
    ProgressBar progressBar;
    TextView titleView, subsView;
    BottomSheetBehavior behavior;

    /**
     * Shows a short toast; the background tasks wrap each call in runOnUiThread because a toast
     * must be shown from the UI thread.
     */
    private void makeToast(String msg) {
        Toast.makeText(PlayerActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        // Called before setContentView, so any theme it applies is already in place when the
        // layout is inflated.
        Utils.initTheme(this);
        setContentView(R.layout.activity_player);
        API_KEY = getString(R.string.yt_api_key);
        YouTubePlayerSupportFragment youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
                .findFragmentById(R.id.youtube_fragment);
        // This activity is the listener, so every later step (reading extras, loading the video,
        // fetching related videos) waits for one of the two initialization callbacks.
        youTubePlayerFragment.initialize(API_KEY, this);
        reltVideosListView = findViewById(R.id.recyclerView);
        reltVideosListView.setLayoutManager(new LinearLayoutManager(this));
        reltVideoList = new ArrayList<>();
        // Created empty here but attached to the RecyclerView only in GetVideos.onPostExecute,
        // once the list has been filled.
        reltVideoAdapter = new VideoAdapter(PlayerActivity.this, reltVideoList, this);
        progressBar = findViewById(R.id.pBar);
        commentListView = findViewById(R.id.commentList);
        commentListView.setLayoutManager(new LinearLayoutManager(this));
        commentList = new ArrayList<>();
        commentAdapter = new CommentAdapter(PlayerActivity.this, commentList, this);
        SP = PreferenceUtil.getInstance(this);
        FavDb = new FavDBHandler(this);
        coverView = findViewById(R.id.coverView);
        titleView = findViewById(R.id.titleView);
        subsView = findViewById(R.id.subsView);
        // Placeholder animation over the channel card; GetChannelDetails stops and hides it when
        // its fetch ends, whether or not that fetch succeeded.
        shimmerView = findViewById(R.id.shimmerView);

        // Opens the channel's video list with the channel fields; until GetChannelDetails has
        // finished, title, image_url and possibly channelId are still null.
        CardView channelView = findViewById(R.id.channelView);
        channelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(PlayerActivity.this, VideosActivity.class);
                i.putExtra("image_url", image_url);
                i.putExtra("title", title);
                i.putExtra("id", channelId);
                // Passes the displayed text, not the raw count, so the extra already carries the "
                // subscribers" suffix that GetChannelDetails appended.
                i.putExtra("subs", subsView.getText());
                startActivity(i);
            }
        });

        ImageView menuView = findViewById(R.id.menuView);
        menuView.setColorFilter(Color.WHITE);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(PlayerActivity.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_player, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.item_create_shortcut:
                                try {

                                    // The shortcut reopens this activity with the same extras it
                                    // was given, plus "ad" set to true, which makes
                                    // onInitializationSuccess show the interstitial ad when the
                                    // shortcut is used.
                                    Intent shortcutIntent = new Intent(PlayerActivity.this, PlayerActivity.class);
                                    shortcutIntent.putExtra("videoId", videoId);
                                    shortcutIntent.putExtra("channelId", channelId);
                                    shortcutIntent.putExtra("videoName", videoName);
                                    shortcutIntent.putExtra("bitmap", bit);
                                    shortcutIntent.putExtra("ad", true);

                                    // Any exception while building the shortcut is caught and
                                    // reported with a toast instead of closing the screen.
                                    Utils.createShortcut(PlayerActivity.this, shortcutIntent, videoName, bit);

                                } catch (Exception e) { makeToast("Couldn't create the shortcut"); }

                                break;
                        }
                        // Returning true consumes the click for every item, including ids that the
                        // switch ignores.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // The callbacks are empty; the sheet's state is changed only by the floating button below.
        behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {

            }

            @Override
            public void onSlide(View view, float v) {

            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a fresh comment fetch and expands the sheet straight away, so
                // the progress bar shows inside the sheet until the fetch ends.
                new GetComments().execute();
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        Bundle bundle = getIntent().getExtras();
        videoId = bundle.getString("videoId");
        channelId = bundle.getString("channelId");
        videoName = bundle.getString("videoName");
        bit = bundle.getParcelable("bitmap");
        // Both flags default to false, so neither an ad nor autoplay happens unless they are set
        // explicitly.
        boolean showAd = bundle.getBoolean("ad", false);
        boolean autoPlay = SP.getBoolean("auto_play", false);
        try {
            // Shared links carry the video id after "be/", up to any query; a missing type or link falls through to the extras
            Intent intent = getIntent();
            if (intent.getType().equals("text/plain")) {
                videoId = intent.getStringExtra(Intent.EXTRA_TEXT).split("be/")[1].split("\\?")[0];
                player.loadVideo(videoId);
                new GetVideos().execute();
            }
        } catch (Exception e) {

            // With auto_play off, cueVideo only prepares the video and waits for the user to start
            // it; loadVideo starts playback immediately.
            if (!autoPlay) {
                player.cueVideo(videoId);

            } else {
                player.loadVideo(videoId);
            }
            // Whichever branch runs, GetVideos is started exactly once per successful
            // initialization, and it goes on to start the channel fetch.
            new GetVideos().execute();
        }

        // The banner is shown on every launch; the interstitial appears only for launches that
        // carry "ad" set to true, such as the home-screen shortcut.
        Utils.showBanAd(this, findViewById(R.id.adView));
        if (showAd)
            Utils.showIntAd(this);
        
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // A recoverable failure gets the player library's own error dialog; any other failure gets
        // only a long toast.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            Toast.makeText(this, "Error Intializing Youtube Player", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Undo action for the favorites snackbar: it removes the same Video object that
     * onitemLongClick just added. The onClick parameter shadows the field, which is why the field
     * is reached through this.item.
     */
    class DeleteFavoriteClickListener implements View.OnClickListener {
        private final Video item;
        private final PlayerActivity activity = PlayerActivity.this;

        DeleteFavoriteClickListener(Video item) {
            this.item = item;
        }

        @Override
        public void onClick(View item) {
            activity.FavDb.deleteVideofromFav(this.item);
        }
    }

    @Override
    public void onitemLongClick(final Video item) {
        // A long press on a related video saves it to favorites immediately; the snackbar's UNDO
        // deletes it again.
        FavDb.addVideotoFav(item);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.recyclerView), "Saved to favorites", Snackbar.LENGTH_SHORT)
                .setAction("UNDO", new DeleteFavoriteClickListener(item));
        snackbar.show();
    }

    /**
     * Taps on comments are accepted but do nothing.
     */
    @Override
    public void onItemClick(Comment item) {

    }

    @Override
    public void onItemClick(Video item, Parcelable bitmap) {
        // Starts a new PlayerActivity on top of this one for the tapped related video. The bitmap
        // travels as "bitmap" and is read back with a Bitmap cast.
        Intent intent = new Intent(PlayerActivity.this, PlayerActivity.class);
        intent.putExtra("videoId", item.getVideoId());
        intent.putExtra("channelId", item.getChannelId());
        intent.putExtra("videoName", item.getTitle());
        intent.putExtra("bitmap", bitmap);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A rotation while loading destroys this screen: the fetch under way stops, so it starts
        // no further task or image load here, and its dialog closes with the screen.
        if (task != null) task.cancel(true);
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Fetches up to 20 videos related to videoId, appends them to reltVideoList, then attaches the
     * adapter and starts GetChannelDetails.
     */
    private class GetVideos extends AsyncTask<Void, Void, Void> {

        private final PlayerActivity activity = PlayerActivity.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.activity.pDialog =  new ProgressDialog(this.activity);
            this.activity.pDialog.setMessage("Please wait...");
            this.activity.pDialog.setCancelable(false);
            this.activity.pDialog.setIndeterminate(false);
            // A horizontal, determinate style so the dialog can count parsed items instead of only
            // spinning.
            this.activity.pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.activity.pDialog.show();
            // Registering the running task lets onDestroy cancel it.
            this.activity.task = this;
        }

        @Override
        protected Void doInBackground(Void[] arg0) {
            HttpHandler sh = new HttpHandler();
            // maxResults=20 caps the response, so the progress maximum set below is at most 20.
            String url = this.activity.getString(R.string.yt_search_base_url)+"part=snippet&relatedToVideoId="+this.activity.videoId+"&type=video&maxResults=20&key=YOUR_YOUTUBE_API_KEY";
            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray items = jsonObj.getJSONArray("items");
                    // Example: with 20 items the maximum is 20 and the bar steps from 1/20 to
                    // 20/20 as each item is parsed.
                    this.activity.pDialog.setMax(items.length());
                    Video item;
                    for (int i = 0; i < items.length(); i++) {
                        this.activity.pDialog.setProgress(i+1);
                        JSONObject obj = items.getJSONObject(i);
                        JSONObject id = obj.getJSONObject("id");
                        JSONObject snippet = obj.getJSONObject("snippet");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        JSONObject medium = thumbnails.getJSONObject("medium");
                        String imageUrl = medium.getString("url");
                        String videoTitle = snippet.getString("title");
                        String videoId = id.getString("videoId");
                        String publishedAt = snippet.getString("publishedAt");
                        String channelId = snippet.getString("channelId");
                        // The publishedAt timestamp is passed through Utils.setDateOnly before it
                        // is stored in the Video.
                        item = new Video(videoTitle, videoId, imageUrl, Utils.setDateOnly(publishedAt), channelId);
                        this.activity.reltVideoList.add(item);
                    }
                } catch (final JSONException e) {
                    this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.makeToast("Couldn't read all related videos");
                        }
                    });
                }
            } else {
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.makeToast("Couldn't load related videos");
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog only if it is still showing, so a dialog already closed is not
            // dismissed twice.
            if (this.activity.pDialog.isShowing()) {
                this.activity.pDialog.dismiss();
            }

            this.activity.reltVideosListView.setAdapter(this.activity.reltVideoAdapter);
            // Chaining here keeps the channel fetch from overlapping this one, since both write to
            // pDialog and task.
            new GetChannelDetails().execute();
        }

    }

    ShimmerLayout shimmerView;

    /**
     * Looks up the channel's title, subscriber count and thumbnail URL, then fills the channel
     * card and removes the shimmer placeholder.
     */
    private class GetChannelDetails extends AsyncTask<Void, Void, Void> {

        private final PlayerActivity activity = PlayerActivity.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No progress style is set, so this dialog uses the default indeterminate spinner; the
            // previous dialog was already dismissed by GetVideos.
            this.activity.pDialog =  new ProgressDialog(this.activity);
            this.activity.pDialog.setMessage("Please wait...");
            this.activity.pDialog.setCancelable(false);
            this.activity.pDialog.show();
            this.activity.task = this;
        }

        @Override
        protected Void doInBackground(Void[] arg0) {
            HttpHandler sh = new HttpHandler();
            if (this.activity.channelId == null) {
                // A shared link carries only the video id; the video's own snippet names its channel.
                try {
                    // Any failure in this lookup, such as no response or an empty items array, is
                    // swallowed and channelId stays null.
                    this.activity.channelId = new JSONObject(sh.makeServiceCall(this.activity.getString(R.string.yt_videos_base_url) + "part=snippet&id=" + this.activity.videoId + "&key=" + this.activity.getString(R.string.yt_api_key)))
                            .getJSONArray("items").getJSONObject(0).getJSONObject("snippet").getString("channelId");
                } catch (Exception e) { }
            }
            // Asks for both the snippet (title, thumbnails) and statistics (subscriber count)
            // parts in a single request.
            String url = "https://www.googleapis.com/youtube/v3/channels?part=snippet,statistics&key=YOUR_YOUTUBE_API_KEY&id="+this.activity.channelId;
            String jsonStr = sh.makeServiceCall(url);

            Log.e("channeldetails", "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray items = jsonObj.getJSONArray("items");
                    // An empty items array makes this call throw, which ends parsing and shows the
                    // "Couldn't read the channel" toast; fields set before the failure keep their
                    // values.
                    JSONObject channel = items.getJSONObject(0);
                    JSONObject snippet = channel.getJSONObject("snippet");
                    this.activity.title = snippet.getString("title");
                    JSONObject statistics = channel.getJSONObject("statistics");
                    // Kept as the string from the response; Utils.setReadable formats it only when
                    // it is displayed.
                    this.activity.subs = statistics.getString("subscriberCount");
                    JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                    JSONObject medium = thumbnails.getJSONObject("medium");
                    this.activity.image_url = medium.getString("url");
                } catch (final JSONException e) {
                    Log.e("channeldetails", "Json parsing error: " + e.getMessage());
                    this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.makeToast("Couldn't read the channel");
                        }
                    });
                }
            } else {
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.makeToast("Couldn't load the channel");
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.activity.pDialog.isShowing()) {
                this.activity.pDialog.dismiss();
            }
            // Runs on the UI thread after either outcome, so on failure the views receive whatever
            // values the fields still hold.
            activity.titleView.setText(activity.title);
            activity.subsView.setText(Utils.setReadable(activity.subs) + " subscribers");
            Glide.with(activity).load(activity.image_url).into(activity.coverView);
            activity.shimmerView.stopShimmerAnimation();
            activity.shimmerView.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches up to 50 top-level comment threads for videoId, ordered by relevance as plain text,
     * and shows them in the bottom sheet.
     */
    private class GetComments extends AsyncTask<Void, Void, Void> {

        private final PlayerActivity activity = PlayerActivity.this;
        /**
         * Each run collects into its own list off the UI thread; onPostExecute copies it into the
         * shared commentList.
         */
        private final ArrayList<Comment> comments = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.activity.makeToast("getting comments");
            // Uses the inline progress bar instead of pDialog, so this fetch does not disturb the
            // dialog shared by the other two tasks.
            this.activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void[] arg0) {
            HttpHandler sh = new HttpHandler();
            String url = "https://www.googleapis.com/youtube/v3/commentThreads?key=" + this.activity.getString(R.string.yt_api_key)
                    + "&order=relevance" + "&textFormat=plainText" + "&part=snippet&videoId=" + this.activity.videoId
                    + "&maxResults=50";
            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray items = jsonObj.getJSONArray("items");
                    Comment item;
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject itemOne = items.getJSONObject(i);
                        JSONObject snippet = itemOne.getJSONObject("snippet");
                        JSONObject topLevelComment = snippet.getJSONObject("topLevelComment");
                        JSONObject snippetTwo = topLevelComment.getJSONObject("snippet");
                        String authorName = snippetTwo.getString("authorDisplayName");
                        String authorImage = snippetTwo.getString("authorProfileImageUrl");
                        // The authorChannelId object's "value" is the author's channel id.
                        JSONObject authorChannelId = snippetTwo.getJSONObject("authorChannelId");
                        String channelId = authorChannelId.getString("value");
                        String comment = snippetTwo.getString("textDisplay");
                        // The like count stays a string, exactly as it appears in the response.
                        String likes = snippetTwo.getString("likeCount");
                        item = new Comment(authorImage, authorName, comment, likes, channelId);
                        comments.add(item);
                    }
                } catch (final JSONException e) {
                    this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.makeToast("Couldn't read all comments");
                        }
                    });
                }
            } else {
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.makeToast("Couldn't load comments");
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Each fetch replaces the list here, on the UI thread, so repeated taps never append
            // the same threads twice and the bound list never changes under the view.
            activity.commentList.clear();
            activity.commentList.addAll(comments);
            // Setting the adapter again on each run rebinds the view to the refreshed list.
            activity.commentListView.setAdapter(this.activity.commentAdapter);
            activity.makeToast("got all comments");
            // The progress bar is hidden after every run, including ones where nothing was read.
            activity.progressBar.setVisibility(View.GONE);
        }

    }
}
