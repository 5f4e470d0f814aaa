package com.danielstone.materialaboutlibrary.items;

/**
 * Stand-in for the about-screen library: the app's title row.
 */
public class MaterialAboutTitleItem extends MaterialAboutItem {
    public static class Builder {
        private final MaterialAboutTitleItem item = new MaterialAboutTitleItem();

        public Builder text(CharSequence text) {
            item.text = text;
            return this;
        }

        public Builder desc(CharSequence desc) {
            item.subText = desc;
            return this;
        }

        public Builder icon(int iconRes) {
            item.iconRes = iconRes;
            return this;
        }

        /**
         * Hands back the same item, not a new one as in the library.
         */
        public MaterialAboutTitleItem build() {
            return item;
        }
    }
}
