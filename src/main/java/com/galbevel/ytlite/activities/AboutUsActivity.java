/*
 * Shows the about screen through the material-about library: the theme is applied before the
 * library's own onCreate builds the screen, and the card list comes from AboutView, which is
 * handed the activity's coordinator layout.
 */
package com.galbevel.ytlite.activities;

import adrt.ADRTLogCatReader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.danielstone.materialaboutlibrary.MaterialAboutActivity;
import com.danielstone.materialaboutlibrary.model.MaterialAboutList;
import com.galbevel.ytlite.R;
import com.galbevel.ytlite.utils.AboutView;
import com.galbevel.ytlite.utils.Utils;

public class AboutUsActivity extends MaterialAboutActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
        // Runs before super.onCreate so the theme is already set when the library inflates its
        // views.
        Utils.initAboutViewTheme(this);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    protected MaterialAboutList getMaterialAboutList(final Context context) {
        return AboutView.createMaterialAboutList(context,findViewById(R.id.mal_material_about_activity_coordinator_layout));
    }

    @Override
    protected CharSequence getActivityTitle() {
        return "About Us";
    }
}
