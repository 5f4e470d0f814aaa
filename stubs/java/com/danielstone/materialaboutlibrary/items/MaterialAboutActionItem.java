package com.danielstone.materialaboutlibrary.items;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Stand-in for the about-screen library: a row that may run an action when tapped.
 */
public class MaterialAboutActionItem extends MaterialAboutItem {
    public static class Builder {
        private final MaterialAboutActionItem item = new MaterialAboutActionItem();

        public Builder text(CharSequence text) {
            item.text = text;
            return this;
        }

        public Builder subText(CharSequence subText) {
            item.subText = subText;
            return this;
        }

        public Builder subTextHtml(String html) {
            item.subText = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            return this;
        }

        public Builder icon(int iconRes) {
            item.iconRes = iconRes;
            return this;
        }

        public Builder icon(Drawable icon) {
            item.icon = icon;
            return this;
        }

        /**
         * An android.view.Gravity value for the icon beside the text.
         */
        public Builder setIconGravity(int gravity) {
            item.iconGravity = gravity;
            return this;
        }

        public Builder setOnClickAction(MaterialAboutItemOnClickAction action) {
            item.onClickAction = action;
            return this;
        }

        /**
         * Returns the builder's one item, so later setter calls still change it; the library
         * builds a new item.
         */
        public MaterialAboutActionItem build() {
            return item;
        }
    }
}
