/*
 * Holds the look of the rated and unrated parts of rating items in six mutable fields, each with a
 * plain getter and setter. No setter checks its value, so any colour int and any width, zero or
 * negative included, is stored as given.
 */
package com.evdevex.rating;

import android.graphics.Color;

/**
 * The look of the rating items: fill and outline of the rated and the unrated part. Colours are
 * color ints, stroke widths are in px.
 */
public class SfRatingSettings {
    /**
     * Each new instance parses these defaults from hex strings, and they stay until a setter
     * replaces them.
     */
    private int ratedFill = Color.parseColor("#FFC107");
    private int unRatedFill = Color.parseColor("#E0E0E0");
    private int ratedStroke = Color.parseColor("#FF8F00");
    private int unRatedStroke = Color.parseColor("#9E9E9E");
    /**
     * Both outlines start 2 px wide.
     */
    private float ratedStrokeWidth = 2;
    private float unRatedStrokeWidth = 2;

    public int getRatedFill() {
        return ratedFill;
    }

    public void setRatedFill(int ratedFill) {
        this.ratedFill = ratedFill;
    }

    public int getUnRatedFill() {
        return unRatedFill;
    }

    public void setUnRatedFill(int unRatedFill) {
        this.unRatedFill = unRatedFill;
    }

    public int getRatedStroke() {
        return ratedStroke;
    }

    public void setRatedStroke(int ratedStroke) {
        this.ratedStroke = ratedStroke;
    }

    public int getUnRatedStroke() {
        return unRatedStroke;
    }

    public void setUnRatedStroke(int unRatedStroke) {
        this.unRatedStroke = unRatedStroke;
    }

    public float getRatedStrokeWidth() {
        return ratedStrokeWidth;
    }

    public void setRatedStrokeWidth(float ratedStrokeWidth) {
        this.ratedStrokeWidth = ratedStrokeWidth;
    }

    public float getUnRatedStrokeWidth() {
        return unRatedStrokeWidth;
    }

    public void setUnRatedStrokeWidth(float unRatedStrokeWidth) {
        this.unRatedStrokeWidth = unRatedStrokeWidth;
    }
}
