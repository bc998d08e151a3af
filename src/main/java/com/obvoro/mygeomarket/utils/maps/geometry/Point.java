package com.obvoro.mygeomarket.utils.maps.geometry;

/**
 * A point in a projected plane, with x growing east and y growing south.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
