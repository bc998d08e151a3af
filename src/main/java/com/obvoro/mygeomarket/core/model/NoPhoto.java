package com.obvoro.mygeomarket.core.model;

/**
 * No photo : this object is an item in a list which displays a message indicating that there is
 * no photos.
 */

public class NoPhoto extends Photo {
}
