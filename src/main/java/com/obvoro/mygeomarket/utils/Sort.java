/*
 * Named sort choices with no data of their own; the code that switches on them gives them their
 * meaning.
 */
package com.obvoro.mygeomarket.utils;

public enum Sort {
    DEFAULT,
    CHRONOS_1,
    CHRONOS_2,
    CHRONO,
    ANTI_CHRONO,
    ALPHA,
    ANTI_ALPHA,
    DESACTIVATE,
    BOOKMARK;
}
