/*
 * Three named precision levels for the rating: Standard, Half and Exact.
 */
package com.evdevex.rating;

public enum Precision {
    Standard,
    Half,
    Exact
}
