/*
 * Base class for a tab that lists channels. onCreateView builds one request URL from the channel
 * ids that each subclass supplies through getChannelIds, then starts GetChannels. GetChannels
 * parses the response into arrayList on a background thread, and its post step attaches the
 * adapter to the list. Tapping a channel starts VideosActivity with that channel's fields as
 * extras.
 */
package com.galbevel.ytlite.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevel.ytlite.R;
import com.galbevel.ytlite.activities.VideosActivity;
import com.galbevel.ytlite.adapters.ChannelAdapter;
import com.galbevel.ytlite.model.Channel;
import com.galbevel.ytlite.utils.HttpHandler;
import com.galbevel.ytlite.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab that lists the channels named in one string-array resource. A tapped channel opens its
 * videos.
 */
public abstract class ChannelListFragment extends Fragment implements ChannelAdapter.ItemListener {
    RecyclerView recyclerView;
    /**
     * Filled on the background thread, and only read by the adapter after onPostExecute attaches
     * it on the main thread.
     */
    ArrayList<Channel> arrayList = new ArrayList<>();
    ChannelAdapter adapter;

    /**
     * The string-array resource with this tab's channel ids.
     */
    protected abstract int getChannelIds();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter wraps this same list while it is still empty. Rows appear because the
        // adapter is set on the RecyclerView only after the fetch.
        adapter = new ChannelAdapter(getContext(), arrayList, this);
        // One request asks for all of the tab's channels at once.
        String url = getString(R.string.yt_channels_base_url) + "part=snippet,statistics&id="
                + TextUtils.join(",", getResources().getStringArray(getChannelIds()))
                + "&key=" + getString(R.string.yt_api_key);
        // Cleared before each fetch, so a view created again for the same fragment instance does
        // not list channels twice.
        arrayList.clear();
        new GetChannels().execute(url);
        return view;
    }

    @Override
    public void onItemClick(Channel item) {
        Intent intent = new Intent(getActivity(), VideosActivity.class);
        intent.putExtra("image_url", item.image_url);
        intent.putExtra("title", item.title);
        intent.putExtra("id", item.id);
        // The subscriber text is built here from the raw count, so VideosActivity receives it
        // ready to show.
        intent.putExtra("subs", Utils.setReadable(item.subs) + " subscribers");
        startActivity(intent);
    }

    private class GetChannels extends AsyncTask<String, Void, Void> {
        protected Void doInBackground(String... urls) {
            String jsonStr = new HttpHandler().makeServiceCall(urls[0]);
            if (jsonStr != null) {
                try {
                    // Items are parsed in order. A missing field ends parsing at that item and
                    // keeps the channels already added.
                    JSONArray items = new JSONObject(jsonStr).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject channel = items.getJSONObject(i);
                        JSONObject snippet = channel.getJSONObject("snippet");
                        String imageUrl = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                        String subs = channel.getJSONObject("statistics").getString("subscriberCount");
                        arrayList.add(new Channel(channel.getString("id"), snippet.getString("title"), imageUrl, subs));
                    }
                } catch (JSONException e) {
                    Log.e("JSON PARSING ERROR", "Json parsing error: " + e.getMessage());
                }
            } else {
                // On a failed request the list stays empty; onPostExecute still attaches the
                // adapter, showing an empty list.
                Log.e("Could'nt", "Couldn't get json from server.");
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            recyclerView.setAdapter(adapter);
        }
    }
}
