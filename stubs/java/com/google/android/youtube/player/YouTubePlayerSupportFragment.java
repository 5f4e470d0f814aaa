package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the embedded video player (a renderer that is not rebuilt here). Its view only
 * shows which video is cued or playing.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {
    private TextView screen;
    private String state = "No video";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(0xFF000000);
        screen.setTextColor(0xFFFFFFFF);
        screen.setText(state);
        return screen;
    }

    /**
     * Answers on a later turn of the main looper, as the real player does once its view is up.
     */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, YouTubePlayerSupportFragment.this, false);
            }
        });
    }

    public void cueVideo(String videoId) {
        show("Cued: " + videoId);
    }

    public void loadVideo(String videoId) {
        show("Playing: " + videoId);
    }

    private void show(String text) {
        state = text;
        if (screen != null) {
            screen.setText(text);
        }
    }
}
