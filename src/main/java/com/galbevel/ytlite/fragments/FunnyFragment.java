/*
 * Supplies funny_channel_ids to ChannelListFragment, which does all the loading and display.
 */
package com.galbevel.ytlite.fragments;

import com.galbevel.ytlite.R;

/**
 * The "Funny" tab.
 */
public class FunnyFragment extends ChannelListFragment {
    public static FunnyFragment newInstance() {
        return new FunnyFragment();
    }

    @Override
    protected int getChannelIds() {
        return R.array.funny_channel_ids;
    }
}
