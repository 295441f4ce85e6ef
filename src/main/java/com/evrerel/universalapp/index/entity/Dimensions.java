/*
 * Plain holder of an int width and height that are readable through getters; no setter or
 * constructor assigns them.
 */
package com.evrerel.universalapp.index.entity;

public class Dimensions {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
