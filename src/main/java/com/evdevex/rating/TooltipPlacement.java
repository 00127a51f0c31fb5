/*
 * Three tooltip placements for the rating: none, top-left or bottom-right.
 */
package com.evdevex.rating;

public enum TooltipPlacement {
    None,
    TopLeft,
    BottomRight
}
