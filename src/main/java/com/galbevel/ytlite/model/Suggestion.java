/*
 * Holds one suggestion string in a public, mutable field that the constructor sets.
 */
package com.galbevel.ytlite.model;

public class Suggestion {
    public String item;

    public Suggestion(String item) {
        this.item = item;
    }
}
