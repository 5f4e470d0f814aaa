package com.danielstone.materialaboutlibrary.model;

import com.danielstone.materialaboutlibrary.items.MaterialAboutItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the about-screen library: one card, an optional title and its rows.
 */
public class MaterialAboutCard {
    public CharSequence title;
    public final List<MaterialAboutItem> items = new ArrayList<>();

    public static class Builder {
        private final MaterialAboutCard card = new MaterialAboutCard();

        public Builder title(CharSequence title) {
            card.title = title;
            return this;
        }

        public Builder addItem(MaterialAboutItem item) {
            card.items.add(item);
            return this;
        }

        /**
         * Returns the builder's own card, not a fresh copy as in the library.
         */
        public MaterialAboutCard build() {
            return card;
        }
    }
}
