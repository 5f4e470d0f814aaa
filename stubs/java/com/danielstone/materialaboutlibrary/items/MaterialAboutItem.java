package com.danielstone.materialaboutlibrary.items;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the about-screen library: one row of a card, with its icon, text, sub-text and
 * tap action.
 */
public abstract class MaterialAboutItem {
    public CharSequence text;
    public CharSequence subText;
    public int iconRes;
    public Drawable icon;
    public int iconGravity = -1;
    public MaterialAboutItemOnClickAction onClickAction;

    public Drawable getIcon(Context context) {
        return icon != null ? icon : iconRes != 0 ? context.getDrawable(iconRes) : null;
    }
}
