/*
 * Loads search suggestions for one fixed query off the main thread. loadInBackground encodes the
 * query into the suggest URL, fetches it through HttpHandler and reads the JSON array's second
 * element as the list. An empty list is a valid result, unlike null.
 */
package com.galbevel.ytlite.utils;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.galbevel.ytlite.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches the query suggestions for one query. The endpoint answers [query, [suggestion, ...]].
 */
public class SuggestionsLoader extends AsyncTaskLoader<List<String>> {
    private final String query;

    public SuggestionsLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    /**
     * Returns null when nothing usable came back, so the caller keeps its old suggestions.
     */
    @Override
    public List<String> loadInBackground() {
        try {
            // URL-encoding makes the query fit in a URL, e.g. "a b" becomes "a+b".
            String url = getContext().getString(R.string.yt_suggest_base_url) + URLEncoder.encode(query, "UTF-8");
            String jsonStr = new HttpHandler().makeServiceCall(url);
            if (jsonStr == null) {
                return null;
            }
            // Index 1 holds the suggestion array. A top-level value that is not an array, or one
            // with fewer than two elements, throws JSONException and yields null.
            JSONArray items = new JSONArray(jsonStr).getJSONArray(1);
            List<String> suggestions = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                suggestions.add(items.getString(i));
            }
            return suggestions;
        } catch (JSONException | UnsupportedEncodingException e) {
            return null;
        }
    }
}
