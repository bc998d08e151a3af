/*
 * Shared view of Day and Month: a date and its events.
 */
package com.obvoro.mygeomarket.utils.calendar;

import java.util.Calendar;
import java.util.List;

public interface ListEventableInterface {
    Calendar getCalendar();
    List<Event> getEvents();
}
