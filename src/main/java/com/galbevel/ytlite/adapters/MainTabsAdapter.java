/*
 * Supplies the two pages of a fragment pager: position 0 is a new FunnyFragment titled "Funny",
 * and position 1 is a new MusicFragment titled "Music". Being a FragmentStatePagerAdapter, it may
 * destroy pages and ask getItem for them again.
 */
package com.galbevel.ytlite.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galbevel.ytlite.fragments.FunnyFragment;
import com.galbevel.ytlite.fragments.MusicFragment;

public class MainTabsAdapter extends FragmentStatePagerAdapter
{
    /**
     * Must match the cases in getItem and getPageTitle. A position without a case makes getItem
     * return null.
     */
    private static int TAB_COUNT = 2;
    Context c;
    public MainTabsAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        c=context;
    }

    // Return fragment with respect to Position .
    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = null;
        switch (position)
        {
            case 0 :
                fragment = FunnyFragment.newInstance();
                break;
            case 1 :
                fragment = MusicFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        return TAB_COUNT;
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        CharSequence title = null;
        switch (position)
        {
            case 0:
                title = "Funny";
                break;
            case 1:
                title = "Music";
                break;
        }
        // Any position without a case falls back to the superclass title.
        return title != null ? title : super.getPageTitle(position);
    }
}
