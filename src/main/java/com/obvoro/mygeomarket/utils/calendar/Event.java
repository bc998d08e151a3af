/*
 * Calendar entry; adapters draw a dot in the first event's colour.
 */
package com.obvoro.mygeomarket.utils.calendar;

public interface Event {

    int getColor();
    String getTitle();
    String getDescription();
    String getEventId();

}
