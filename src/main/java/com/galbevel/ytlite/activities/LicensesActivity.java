/*
 * Shows the license list built by AboutView.createAboutLicenseList inside a material-about screen
 * titled Licenses, and applies the about-view theme before the library's onCreate runs.
 */
package com.galbevel.ytlite.activities;

import adrt.ADRTLogCatReader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.danielstone.materialaboutlibrary.MaterialAboutActivity;
import com.danielstone.materialaboutlibrary.model.MaterialAboutList;
import com.galbevel.ytlite.utils.AboutView;
import com.galbevel.ytlite.utils.Utils;

public class LicensesActivity extends MaterialAboutActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
        // Must come before super.onCreate so the theme is in effect when the library inflates its
        // layout.
        Utils.initAboutViewTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    protected MaterialAboutList getMaterialAboutList(final Context c) {
        return AboutView.createAboutLicenseList(c);
    }

    @Override
    protected CharSequence getActivityTitle() {
        return "Licenses";
    }
}
