package com.galbevel.ytlite.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.galbevel.ytlite.R;

/**
 * Switches for "night_mode" and "auto_play", kept in the default preferences.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
