/*
 * Supplies music_channel_ids to ChannelListFragment, which does all the loading and display.
 */
package com.galbevel.ytlite.fragments;

import com.galbevel.ytlite.R;

/**
 * The "Music" tab.
 */
public class MusicFragment extends ChannelListFragment {
    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    @Override
    protected int getChannelIds() {
        return R.array.music_channel_ids;
    }
}
