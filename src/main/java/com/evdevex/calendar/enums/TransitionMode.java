/*
 * Three named transition modes for the calendar: Scroll, Float and Reveal.
 */
package com.evdevex.calendar.enums;

public enum TransitionMode {
    Scroll, Float, Reveal
}
