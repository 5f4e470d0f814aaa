/*
 * Loads the videos of one playlist over HTTP and shows them as cards that open the player on tap
 * or are saved to favorites on long press. onCreate sets up the toolbar, the list, an empty
 * adapter and the favorites database, then starts GetVideos. The task shows a progress dialog,
 * fetches and parses the JSON in the background, and appends each video to arrayList. Only
 * onPostExecute attaches the adapter, so the list first appears with everything that was parsed.
 * The activity is the adapter's ItemListener, and its options menu can pin a shortcut back to this
 * screen.
 */
package com.galbevel.ytlite.activities;

import adrt.ADRTLogCatReader;

import android.app.ProgressDialog;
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
import android.view.MenuInflater;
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

public class WeeklyMusicActivity extends AppCompatActivity implements VideoAdapter.ItemListener // Video card click listener
{
    /**
     * Created in GetVideos.onPreExecute, updated while items are parsed, and dismissed both in
     * onPostExecute and in onDestroy.
     */
    ProgressDialog pDialog;
    RecyclerView recyclerView;
    /**
     * The same list is passed to the adapter in onCreate and filled by GetVideos.doInBackground.
     */
    ArrayList<Video> arrayList;
    VideoAdapter adapter;
    FavDBHandler FavDb;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weeklymusic);

        // Setting app bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar was set on the line above, so getSupportActionBar returns that toolbar's
        // bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        arrayList = new ArrayList<>();
        // The adapter gets this activity as its listener, but it is not attached to recyclerView
        // until the task finishes.
        adapter = new VideoAdapter(this, arrayList, this);
        FavDb = new FavDBHandler(this);

        // Started only after arrayList and adapter exist, because the background work appends to
        // arrayList and onPostExecute attaches adapter.
        new GetVideos().execute();

        Utils.showBanAd(this, findViewById(R.id.adView));
    }

    // Toolbar "up" navigation goes back
    class NavigationClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            onBackPressed();
        }
    }


    @Override
    public void onItemClick(Video item, Parcelable bmp) // Video card click listener
    {
        // Passes the video id, channel id, title and the card's bitmap to the player under these
        // extra keys.
        Intent playVideo = new Intent(WeeklyMusicActivity.this, PlayerActivity.class);
        playVideo.putExtra("videoId", item.getVideoId());
        playVideo.putExtra("channelId", item.getChannelId());
        playVideo.putExtra("videoName", item.getTitle());
        playVideo.putExtra("bitmap", bmp);
        startActivity(playVideo);
    }

    @Override
    public void onitemLongClick(final Video video) // Long press to store video to 'Favorite' list
    {
        // The save happens at once; the snackbar's UNDO deletes the same Video object, which is
        // final so the listener can capture it.
        FavDb.addVideotoFav(video);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.recyclerView), "Saved to favorites", Snackbar.LENGTH_SHORT);
        snackbar.setAction("UNDO", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        FavDb.deleteVideofromFav(video);
                    }
                });
        snackbar.show();
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // A rotation while loading destroys this screen; its dialog closes with it.
        pDialog.dismiss();
        super.onDestroy();
    }


    /*
     * Async task class to get json by making HTTP call
     */
    private class GetVideos extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(WeeklyMusicActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String url = getString(R.string.yt_playlistitem_base_url) +
                    "part=snippet&playlistId=" + getString(R.string.yt_weeklymusic_id) +
                    "&maxResults=50&key=" + getString(R.string.yt_api_key);
            // The request URL joins the base URL, the playlist id, a page size of 50 and the key,
            // all from string resources. A null response skips parsing and goes to the else
            // branch.
            String jsonStr = sh.makeServiceCall(url);

            Log.e("WeeklyMusic", "Response from url: " + jsonStr);
            if (jsonStr != null)
            {
                try
                {
                    // Any missing key throws JSONException and ends the loop early. For example,
                    // if item 7 has no "medium" thumbnail, items 0 to 6 stay in arrayList and are
                    // still shown, and the "Couldn't load all videos" toast appears.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray items = jsonObj.getJSONArray("items"); // array of jason objects
                    // The bar gets one step per item. Progress is i + 1, so with
                    // 15 items it runs 1..15 and the last item fills the bar.
                    pDialog.setMax(items.length());
                    // Looping through all videos
                    for (int i = 0; i < items.length(); i++)
                    {
                        pDialog.setProgress(i + 1);
                        JSONObject playlistItem = items.getJSONObject(i);
                        JSONObject snippet = playlistItem.getJSONObject("snippet");
                        String title = snippet.getString("title");
                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                        String image_url = thumbnails.getJSONObject("medium").getString("url");
                        JSONObject id = snippet.getJSONObject("resourceId");
                        String videoId = id.getString("videoId"); //result is the key of video
                        String publishedAt = snippet.getString("publishedAt");
                        String channelId = snippet.getString("channelId"); //result is the key of channel
                        Video video = new Video(title, videoId, image_url, Utils.setDateOnly(publishedAt), channelId);
                        arrayList.add(video); // Pass array objects to arraylist
                    }
                }
                catch (final JSONException e)
                {
                    Log.e("JSON PARSING ERROR", "Json parsing error: " + e.getMessage());
                    // doInBackground runs off the main thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(new ErrorRunnable());
                }
            }
            else
            {
                Log.e("Could'nt", "Couldn't get json from server.");

                runOnUiThread(new ErrorRunnable());

            }

            // The Void result is unused; onPostExecute reads arrayList directly.
            return null;
        }

        class ErrorRunnable implements Runnable
        {
            @Override
            public void run()
            {
                Toast.makeText(WeeklyMusicActivity.this, "Couldn't load all videos", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Setting the adapter after parsing makes it see the filled list, so no separate
            // change notification is needed.
            recyclerView.setAdapter(adapter);

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_weeklytop, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.item_create_shortcut:
                Intent mainIntent = new Intent(this, WeeklyMusicActivity.class);
                // The shortcut's intent reopens this activity, and its icon is the launcher
                // mipmap's bitmap.
                Utils.createShortcut(this, mainIntent, "Weekly Top 15",
                        ((BitmapDrawable) getDrawable(R.mipmap.ic_launcher)).getBitmap());
                return true;
            default:
                // Up navigation and any other item go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
