/*
 * Models one grid date with its own event list; setStartDay copies the events CalendarProvider
 * holds for that date into it, and a day number of 0 marks a blank cell in CalendarAdapter.
 */
package com.obvoro.mygeomarket.utils.calendar;

import android.content.Context;
import android.text.format.Time;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Day implements ListEventableInterface {

	private int day;
	private int year;
	private int startDay;
	private int month;
	private int monthEndDay;

	private BaseAdapter adapter;
	private Context context;
	private ArrayList<Event> events;

	public Day(Context context,int day, int year, int month) {

		events = new ArrayList<Event>();

		this.day = day;
		this.year = year;
		this.month = month;
		this.context = context;


		// calculate last day of month
		Calendar cal = Calendar.getInstance ();
		cal.set (year, month-1,day);
		cal.set (year, month, cal.getActualMaximum (Calendar.DAY_OF_MONTH));
		TimeZone tz = TimeZone.getDefault();
		this.monthEndDay = Time.getJulianDay(cal.getTimeInMillis(), TimeUnit.MILLISECONDS.toSeconds( tz.getOffset(cal.getTimeInMillis()) ) );

	}
	
	@Override
	public Calendar getCalendar(){
		// Only year, month and date are set, so the time of day stays at the current time; month
		// is passed straight through, so it is 0-based like Calendar.MONTH.
		Calendar cal = Calendar.getInstance ();
		cal.set (year,
				month,
				day);

		return cal;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void addEvent(Event event){
		events.add( event );
	}

	/**
	 * Each call appends the provider's events again, so calling it twice duplicates them in the
	 * list.
	 */
	public void setStartDay(int startDay) {
		this.startDay = startDay;
		ComparableDay cd = new ComparableDay(day,month,year);
		List<Event> events = CalendarProvider.getInstance().get( cd );
		if(events != null){
			for(Event ev : events){
				addEvent(ev);
			}
		}
	}

	/**
	 * Returns the live list held by this Day, so changes made through it affect the cell.
	 */
	@Override
	public ArrayList<Event> getEvents() {
		return events;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}



}
