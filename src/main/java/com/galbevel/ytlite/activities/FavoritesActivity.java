/*
 * Lists the favorite videos stored by FavDBHandler in a RecyclerView and lets the user open,
 * remove, restore or clear them. Each change writes to the database first, then initAdapter builds
 * a new adapter from a fresh query, so the list mirrors the stored rows rather than being edited
 * in place. A tap starts PlayerActivity with the video's details. A long press deletes the video
 * and shows a Snackbar offering undo. The menu clears every favorite or requests a shortcut back
 * to this screen.
 */
package com.galbevel.ytlite.activities;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galbevel.ytlite.R;
import com.galbevel.ytlite.adapters.VideoAdapter;
import com.galbevel.ytlite.databases.FavDBHandler;
import com.galbevel.ytlite.model.Video;
import com.galbevel.ytlite.utils.Utils;

public class FavoritesActivity extends AppCompatActivity implements VideoAdapter.ItemListener {
    FavDBHandler FavDb;
    Toolbar mToolbar;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        Utils.initTheme(this);
        setContentView(R.layout.activity_favorites);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new BackClickListener());

        // Recyclerview
        FavDb=new FavDBHandler(this);
        recyclerView= findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The handler must exist before this call, because initAdapter queries it immediately.
        initAdapter();

        Utils.showBanAd(this, findViewById(R.id.adView));
    }

    @Override
    public void onItemClick(Video item, Parcelable bitmap) {
        // PlayerActivity reads these extras by key, so videoId, channelId, videoName and bitmap
        // must match on both sides; the thumbnail travels as the Parcelable the adapter passes in.
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("videoId", item.getVideoId());
        intent.putExtra("channelId", item.getChannelId());
        intent.putExtra("videoName", item.getTitle());
        intent.putExtra("bitmap", bitmap);
        startActivity(intent);
    }

    @Override
    public void onitemLongClick(Video item) {
        // The row is deleted at once, and undo does not cancel this; instead UndoClickListener
        // re-inserts the same Video object.
        FavDb.deleteVideofromFav(item);
        Snackbar.make(findViewById(R.id.recyclerView), "Removed from favorites", Snackbar.LENGTH_SHORT)
                .setAction("UNDO", new UndoClickListener(item))
                .show();
        // Reloads from the database so the removed row disappears from the list.
        initAdapter();
    }

    /**
     * Makes the toolbar's up arrow behave like the system back button.
     */
    class BackClickListener implements View.OnClickListener {
        private final FavoritesActivity activity = FavoritesActivity.this;

        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    private void initAdapter() {
        VideoAdapter adapter = new VideoAdapter(this, FavDb.getAllFavVideos(),this);
        recyclerView.setAdapter(adapter);
    }

    class UndoClickListener implements View.OnClickListener {
        private final FavoritesActivity activity = FavoritesActivity.this;
        private final Video video;

        UndoClickListener(Video video) {
            this.video = video;
        }

        @Override
        public void onClick(View view) {
            // Re-adding and reloading brings the video back, and its position follows whatever
            // order getAllFavVideos returns.
            activity.FavDb.addVideotoFav(video);
            activity.initAdapter();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorites, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.item_clear_all:
                FavDb.deleteAll();
                initAdapter();
                return true;
            case R.id.item_create_shortcut:
			// Asks Utils.createShortcut for a shortcut whose intent reopens this screen, labelled
			// Favorites and using the launcher icon's bitmap.
			Utils.createShortcut(this,new Intent(this, FavoritesActivity.class),
					"Favorites", ((BitmapDrawable)getDrawable(R.mipmap.ic_launcher)).getBitmap()); return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
