package com.github.florent37.glidepalette;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Glide palette listener: once an image is ready it takes a palette from the
 * bitmap and colours the chosen views from the picked swatch.
 */
public class GlidePalette implements RequestListener<Drawable> {
    // Profiles, in use(int) order.
    private static final int VIBRANT = 0, VIBRANT_DARK = 1, VIBRANT_LIGHT = 2, MUTED = 3, MUTED_DARK = 4;
    // Swatch colours, in intoBackground / intoTextColor order.
    private static final int RGB = 0, TITLE_TEXT_COLOR = 1;

    private int profile = VIBRANT;
    private boolean crossfade;
    private final List<View> backgrounds = new ArrayList<>();
    private final List<Integer> backgroundColors = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private final List<Integer> textColors = new ArrayList<>();

    /**
     * The url is ignored and no palette is cached per url, unlike the library, so each ready image
     * builds its palette afresh.
     */
    public static GlidePalette with(String url) {
        return new GlidePalette();
    }

    public GlidePalette use(int profile) {
        this.profile = profile;
        return this;
    }

    public GlidePalette intoBackground(View view, int swatchColor) {
        backgrounds.add(view);
        backgroundColors.add(swatchColor);
        return this;
    }

    public GlidePalette intoTextColor(TextView textView, int swatchColor) {
        texts.add(textView);
        textColors.add(swatchColor);
        return this;
    }

    public GlidePalette crossfade(boolean crossfade) {
        this.crossfade = crossfade;
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (resource instanceof BitmapDrawable) {
            // The palette is generated synchronously on the calling thread, and only
            // BitmapDrawable resources are coloured; any other drawable leaves the views
            // unchanged.
            Palette.Swatch swatch = pick(Palette.from(((BitmapDrawable) resource).getBitmap()).generate());
            if (swatch != null) {
                for (int i = 0; i < backgrounds.size(); i++) {
                    setBackground(backgrounds.get(i), color(swatch, backgroundColors.get(i)));
                }
                for (int i = 0; i < texts.size(); i++) {
                    texts.get(i).setTextColor(color(swatch, textColors.get(i)));
                }
            }
        }
        return false;
    }

    private Palette.Swatch pick(Palette palette) {
        switch (profile) {
            case VIBRANT: return palette.getVibrantSwatch();
            case VIBRANT_DARK: return palette.getDarkVibrantSwatch();
            case VIBRANT_LIGHT: return palette.getLightVibrantSwatch();
            case MUTED: return palette.getMutedSwatch();
            case MUTED_DARK: return palette.getDarkMutedSwatch();
            default: return palette.getLightMutedSwatch();
        }
    }

    private static int color(Palette.Swatch swatch, int which) {
        return which == RGB ? swatch.getRgb() : which == TITLE_TEXT_COLOR ? swatch.getTitleTextColor() : swatch.getBodyTextColor();
    }

    private void setBackground(View view, int color) {
        if (view instanceof CardView) {
            ((CardView) view).setCardBackgroundColor(color);
        } else if (crossfade) {
            Drawable old = view.getBackground() != null ? view.getBackground() : new ColorDrawable(0);
            TransitionDrawable fade = new TransitionDrawable(new Drawable[]{old, new ColorDrawable(color)});
            view.setBackground(fade);
            fade.startTransition(300);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
