/*
 * Hosts the home screen: a tabbed ViewPager fed by MainTabsAdapter, a navigation drawer and a
 * toolbar menu. The drawer opens the other screens or starts the rate, share and feedback actions,
 * and the menu offers search, refresh and exit. The drawer's favorites entry carries a count badge
 * that onResume refreshes from Utils.getFavVideosCount, so the new total shows on returning from
 * FavoritesActivity. Back must be pressed twice within TIME_INTERVAL to leave.
 */
package com.galbevel.ytlite.activities;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevel.ytlite.R;
import com.galbevel.ytlite.adapters.MainTabsAdapter;
import com.galbevel.ytlite.utils.DrawerBurger;
import com.galbevel.ytlite.utils.Utils;

import osmandroid.project_basics.Task;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ViewPager mViewPager;
    private MainTabsAdapter mViewPagerAdapter;
    private Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    NavigationView nv;
    private TabLayout mTabLayout;

    /**
     * Action view of the favorites drawer item, looked up in onCreate; onResume can write to it
     * because onCreate runs before onResume in the activity lifecycle.
     */
    TextView tvFavsCount;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        // Called before setContentView so the chosen theme applies to the inflated layout.
        Utils.initTheme(this);
        setContentView(R.layout.activity_main);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);          // Setting toolbar as the ActionBar with setSupportActionBar() call

        setViewPager();

        mDrawerLayout = findViewById(R.id.drawer_layout);
        new DrawerBurger().setDrawerBurger(mDrawerLayout,mToolbar);

        nv = findViewById(R.id.nav_view);
        nv.setNavigationItemSelectedListener(this);

        // The favorites menu item must declare a TextView as its action view, since the result is
        // cast to TextView and styled as a bold, accent-coloured counter.
        tvFavsCount= (TextView) MenuItemCompat.getActionView(nv.getMenu().findItem(R.id.nav_fav));
        tvFavsCount.setGravity(Gravity.CENTER_VERTICAL);
        tvFavsCount.setTypeface(null, Typeface.BOLD);
        tvFavsCount.setTextColor(getResources().getColor(R.color.colorAccent));

        Utils.showIntAd(this);
        Utils.showBanAd(this, findViewById(R.id.adView));
    }

    // Setting view pager with tabs
    private void setViewPager() {
        mViewPager = findViewById(R.id.pager);
        mViewPagerAdapter = new MainTabsAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mViewPagerAdapter);
        mTabLayout = findViewById(R.id.tab);
        // Tab titles come from the adapter's page titles, so the adapter has to be set on the
        // pager before this call.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closes first for every item, including ids that no case handles.
        mDrawerLayout.closeDrawer(GravityCompat.START);

        switch (item.getItemId()) {
            case R.id.nav_trending:
                startActivity(new Intent(this, TrendingActivity.class));
                break;

            case R.id.nav_fav:
                startActivity(new Intent(this, FavoritesActivity.class));
                break;

            case R.id.nav_music:
                startActivity(new Intent(this, WeeklyMusicActivity.class));
                break;

            case R.id.nav_set:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.nav_rate:
                Task.RateApp(this,getPackageName());
                break;

            case R.id.nav_sa:
                Task.ShareApp(this,getPackageName(),getString(R.string.app_name),"Watch funny and music channels, trending videos and the weekly music top");
                break;

            case R.id.nav_fb:
                Task.Feedback(this,"feedback@mail.example","Feedback:");
                break;

            case R.id.nav_au:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
        // Returning true marks the tapped entry as selected, for handled and unhandled ids alike.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.item_searcg:
				startActivity(new Intent(this, SearchActivity.class));
				return true;
            case R.id.item_refresh:
				// Rebuilds the whole activity, which creates the tabs and their content again.
				recreate();
				return true;
            case R.id.item_exit:
				finish();
				return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Read on every resume rather than once, so additions or deletions made in FavoritesActivity
	// show when the user comes back.
	int favsCount = Utils.getFavVideosCount(this);
	tvFavsCount.setText(String.valueOf(favsCount));
    }
    //exit by pressing back button twice
    private long mBackPressed;
    /**
     * Milliseconds allowed between the two back presses.
     */
    private static final int TIME_INTERVAL = 2000;

    @Override
    public void onBackPressed() {
        // mBackPressed starts at 0, so the first press shows the toast. Example: a press at 10000
        // ms stores 10000. A second press at 11500 satisfies 12000 > 11500 and exits. A press at
        // 12500 fails the check, shows the toast again and stores 12500.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Tap back button again in order to exit", Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
    }
}
