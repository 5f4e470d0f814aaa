/*
 * Static helpers used across the app: counting favorites through FavDBHandler, loading banner and
 * interstitial ads, switching to a dark theme when the "night_mode" preference is set, installing
 * a home-screen shortcut, and formatting dates and counts for display. createShortcut builds its
 * icon through getRoundedCornerBitmap, and setDateOnly relies on getMonthName for the month text.
 * The class holds no fields, so its methods can be called in any order.
 */
package com.galbevel.ytlite.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.galbevel.ytlite.R;
import com.galbevel.ytlite.databases.FavDBHandler;

import java.text.NumberFormat;
import java.util.Locale;

public class Utils {
    //get total favorite videos count
    public static int getFavVideosCount(Context context) {
        // A new handler is built on every call, and the count is the size of the full list that
        // getAllFavVideos returns.
        FavDBHandler db = new FavDBHandler(context);
        return db.getAllFavVideos().size();
    }

    //show and load Ban Ad
    public static void showBanAd(Context context, AdView mAdView) {
        // The SDK is initialized with the app id from resources before the banner's request is
        // made, and this repeats on every call.
        MobileAds.initialize(context,context.getString(R.string.AppId));

        //load mAdView
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    //show and load Interstitial Ad
    public static void showIntAd(Context context) {
        // Each call creates and loads its own interstitial, so calling twice can show two ads.
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.int_ad));

        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing happens only from the loaded callback, so the ad appears as soon as
                // loading finishes rather than on the caller's timing.
                if (ad.isLoaded()) {
                    ad.show();
                }
            }
        });
    }

    public static void initTheme(Context context) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        // When the flag is false or was never stored, the context keeps whatever theme it already
        // had.
        boolean isNightMode = preferenceUtil.getBoolean("night_mode",false);
        if (isNightMode) {
            context.setTheme(R.style.AppTheme_Dark);
        }
    }

    public static void initAboutViewTheme(Context context) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        boolean isNightMode = preferenceUtil.getBoolean("night_mode", false);
        if (isNightMode) {
            context.setTheme(R.style.AppTheme_AboutView_Dark);
        }
    }

    //shortcut on home screen
    public static void createShortcut(Context context, Intent shortcutIntent, String title, Bitmap shortcutIcon) {
        // The launcher starts this intent from outside any task of the app, which is why NEW_TASK
        // is set.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //create shortcut
        Intent addIntent = new Intent();
        // The icon put in with the next extra is scaled to 128x128 pixels, then given 5dp rounded
        // corners and a 3dp red border.
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        //set title
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        //set image
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, getRoundedCornerBitmap(Bitmap.createScaledBitmap(shortcutIcon, 128, 128, true), Color.RED, 5, 3, context));
        // The launcher that receives this broadcast installs the shortcut described by the extras.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        //ask the launcher to install the shortcut
        context.sendBroadcast(addIntent);
    }

    //make rounded corner to bitmap
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color, int cornerDips, int borderDips, Context context) {
        // ARGB_8888 keeps an alpha channel, so the cut-off corners can stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Dips become pixels by screen density and the cast truncates, so at density 1.5 a 3dp
        // border gives 4.5, stored as 4px.
        int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderDips, context.getResources().getDisplayMetrics());
        int cornerSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerDips, context.getResources().getDisplayMetrics());

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        // This white rounded rectangle is only a mask; its colour never shows in the result.
        canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);

        // With SRC_IN the source bitmap is kept only where the mask already has pixels, so
        // everything outside the rounded shape stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // draw border
        paint.setColor(color);
        // The stroke is centred on the rectangle's edge, so about half of the border width falls
        // outside the bitmap and is clipped.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSizePx);
        canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);

        return output;
    }

    //turn "yyyy-MM-ddT..." into "dd Month, yyyy"
    public static String setDateOnly(String dateToModify) {
        // Only the text before the first "T" is used, split on hyphens as year, month, day; a date
        // part with fewer than three pieces throws ArrayIndexOutOfBoundsException.
        String time = dateToModify.split("T")[0];
        String[] dateValues = time.split("-");
        String year = dateValues[0];
        String month = dateValues[1];
        String date = dateValues[2];
        return date + " " + getMonthName(month) + ", " + year;
    }

    //to set month name
    public static String getMonthName(String m) {
        // Only exact two-digit strings "01" to "12" match, so "1" or "13" return null.
        String month = null;

        if (m.equals("01")) {
            month = "January";
        } else if (m.equals("02")) {
            month = "February";
        } else if (m.equals("03")) {
            month = "March";
        } else if (m.equals("04")) {
            month = "April";
        } else if (m.equals("05")) {
            month = "May";
        } else if (m.equals("06")) {
            month = "June";
        } else if (m.equals("07")) {
            month = "July";
        } else if (m.equals("08")) {
            month = "August";
        } else if (m.equals("09")) {
            month = "September";
        } else if (m.equals("10")) {
            month = "October";
        } else if (m.equals("11")) {
            month = "November";
        } else if (m.equals("12")) {
            month = "December";
        }
        return month;
    }

    //format views,likes, dislikes
    public static String setReadable(String count) {
        String setCount;
        try {
            // Non-digits and null fail to parse and are returned as given. Locale.US always groups
            // with commas, so "1234567" gives "1,234,567".
            long c = Long.parseLong(count);
            setCount = NumberFormat.getNumberInstance(Locale.US).format(c);
        } catch (Exception e) {
            setCount = count;
        }
        return setCount;
    }
}
