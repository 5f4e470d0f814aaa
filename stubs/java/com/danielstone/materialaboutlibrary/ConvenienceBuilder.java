package com.danielstone.materialaboutlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;
import com.danielstone.materialaboutlibrary.items.MaterialAboutItemOnClickAction;
import com.danielstone.materialaboutlibrary.model.MaterialAboutCard;
import com.danielstone.materialaboutlibrary.util.OpenSourceLicense;

/**
 * Stand-in for the about-screen library: ready-made rows and cards, each with the intent its name
 * says.
 */
public class ConvenienceBuilder {

    public static MaterialAboutActionItem createVersionActionItem(Context c, Drawable icon, CharSequence text, boolean includeVersionCode) {
        String version;
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            version = info.versionName + (includeVersionCode ? " (" + info.versionCode + ")" : "");
        } catch (PackageManager.NameNotFoundException e) {
            version = "Unknown";
        }
        return new MaterialAboutActionItem.Builder().text(text).subText(version).icon(icon).build();
    }

    public static MaterialAboutItemOnClickAction createWebsiteOnClickAction(Context c, Uri websiteUrl) {
        return createIntentOnClickAction(c, new Intent(Intent.ACTION_VIEW, websiteUrl));
    }

    public static MaterialAboutActionItem createWebsiteActionItem(Context c, Drawable icon, CharSequence text, boolean showAddress, Uri websiteUrl) {
        return new MaterialAboutActionItem.Builder().text(text).subText(showAddress ? websiteUrl.toString() : null)
                .icon(icon).setOnClickAction(createWebsiteOnClickAction(c, websiteUrl)).build();
    }

    public static MaterialAboutActionItem createRateActionItem(Context c, Drawable icon, CharSequence text, CharSequence subText) {
        Uri store = Uri.parse("market://details?id=" + c.getPackageName());
        return new MaterialAboutActionItem.Builder().text(text).subText(subText).icon(icon)
                .setOnClickAction(createIntentOnClickAction(c, new Intent(Intent.ACTION_VIEW, store))).build();
    }

    public static MaterialAboutActionItem createEmailItem(Context c, Drawable icon, CharSequence text, boolean showEmail, String email, String emailSubject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        return new MaterialAboutActionItem.Builder().text(text).subText(showEmail ? email : null).icon(icon)
                .setOnClickAction(createIntentOnClickAction(c, intent)).build();
    }

    public static MaterialAboutActionItem createPhoneItem(Context c, Drawable icon, CharSequence text, boolean showNumber, String number) {
        return new MaterialAboutActionItem.Builder().text(text).subText(showNumber ? number : null).icon(icon)
                .setOnClickAction(createIntentOnClickAction(c, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)))).build();
    }

    public static MaterialAboutActionItem createMapItem(Context c, Drawable icon, CharSequence text, CharSequence subText, String addressOrLocation) {
        Uri map = Uri.parse("geo:0,0?q=" + Uri.encode(addressOrLocation));
        return new MaterialAboutActionItem.Builder().text(text).subText(subText).icon(icon)
                .setOnClickAction(createIntentOnClickAction(c, new Intent(Intent.ACTION_VIEW, map))).build();
    }

    public static MaterialAboutCard createLicenseCard(Context c, Drawable icon, CharSequence libraryTitle, CharSequence year, CharSequence name, OpenSourceLicense license) {
        return new MaterialAboutCard.Builder().addItem(new MaterialAboutActionItem.Builder()
                .text(libraryTitle)
                .subText("Copyright " + year + " " + name + "\n" + license.licenseName + "\n\n" + license.notice)
                .icon(icon).build()).build();
    }

    private static MaterialAboutItemOnClickAction createIntentOnClickAction(final Context c, final Intent intent) {
        return new MaterialAboutItemOnClickAction() {
            public void onClick() {
                // startActivity throws ActivityNotFoundException when no app handles the intent,
                // and this stub lets it escape, whereas the library catches it and shows a toast.
                c.startActivity(intent);
            }
        };
    }
}
