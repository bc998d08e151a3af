/*
 * BaseAdapter for calendar grids whose subclasses rebuild their items in refresh.
 */
package com.obvoro.mygeomarket.utils.calendar.adapter;

import android.widget.BaseAdapter;

abstract public class AbstractCalendarAdapter extends BaseAdapter {

	abstract public void refresh();
	
}
