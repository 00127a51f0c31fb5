/*
 * Two layout directions for the rating: horizontal and vertical.
 */
package com.evdevex.rating;

public enum Orientation {
    Horizontal,
    Vertical
}
