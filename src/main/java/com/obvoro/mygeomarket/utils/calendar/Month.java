/*
 * Models one month of a year with its event list, one per CalendarYearAdapter cell. The
 * three-argument constructor pulls events from CalendarProvider with a day of -1, which makes get
 * merge the lists of every equal key; the five-argument one takes the given list as is.
 */
package com.obvoro.mygeomarket.utils.calendar;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Month implements ListEventableInterface {

	private int year;
	private int month;
	private BaseAdapter adapter;
	private Context context;
	/**
	 * The three-argument constructor appends into this initial list; the other constructor
	 * replaces it, so a null argument leaves getEvents returning null.
	 */
	private ArrayList<Event> events = new ArrayList<Event>();

	public Month(int year, int month, Context context,
				 BaseAdapter adapter, ArrayList<Event> events) {

		this.year = year;
		this.month = month;
		this.context = context;
		this.adapter = adapter;
		this.events = events;
	}

	public Month(Context context,int year, int month) {

		this.year = year;
		this.month = month;
		this.context = context;

		retrieveEvents();

	}

	private void retrieveEvents(){
		ComparableDay cd = new ComparableDay(-1,month,year);
		List<Event> events = CalendarProvider.getInstance().get( cd );
		if(events != null){
			for(Event ev : events){
				addEvent(ev);
			}
		}
	}
	
	@Override
	public Calendar getCalendar(){
		// Day 0 of month+1 rolls back to the last day of month on a lenient Calendar, e.g. year
		// 2024 with month 1 gives 29 February 2024.
		Calendar cal = Calendar.getInstance ();
		cal.set (year,
				month+1, 0);

		return cal;
	}

	public void addEvent(Event event){
		events.add( event );
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public ArrayList<Event> getEvents() {
		return events;
	}

	public void setEvents(ArrayList<Event> events) {
		this.events = events;
	}
}
