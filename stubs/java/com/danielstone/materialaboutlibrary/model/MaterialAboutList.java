package com.danielstone.materialaboutlibrary.model;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the about-screen library: the cards of one screen, in order.
 */
public class MaterialAboutList {
    public final List<MaterialAboutCard> cards;

    public MaterialAboutList(MaterialAboutCard... cards) {
        this.cards = Arrays.asList(cards);
    }
}
