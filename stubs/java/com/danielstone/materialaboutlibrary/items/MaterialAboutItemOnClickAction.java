package com.danielstone.materialaboutlibrary.items;

/**
 * Stand-in for the about-screen library: what a tap on an item runs.
 */
public interface MaterialAboutItemOnClickAction {
    void onClick();
}
