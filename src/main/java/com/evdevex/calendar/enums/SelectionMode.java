/*
 * Three modes in which the calendar selects dates: single, multiple or range.
 */
package com.evdevex.calendar.enums;

public enum SelectionMode {
    SingleSelection, MultiSelection, RangeSelection
}
