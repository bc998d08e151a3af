/*
 * Deprecated subclass of the geometry Point whose only constructor passes x and y straight to the
 * parent.
 */
package com.obvoro.mygeomarket.utils.maps.projection;

@Deprecated
public class Point extends com.obvoro.mygeomarket.utils.maps.geometry.Point {

    public Point(double x, double y) {
        super(x, y);
    }
}
