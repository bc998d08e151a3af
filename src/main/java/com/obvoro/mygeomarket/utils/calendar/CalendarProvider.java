/*
 * Holds one shared map from ComparableDay keys to event lists, which Day.setStartDay and the Month
 * constructor copy from, so events added later don't show on objects already filled.
 */
package com.obvoro.mygeomarket.utils.calendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarProvider {

	private static CalendarProvider instance = null;
	private Map<ComparableDay, List<Event>>  mapEvent;

	private CalendarProvider(){
		mapEvent = new HashMap<ComparableDay, List<Event>>();
	}

	public static CalendarProvider getInstance() {
		if (instance == null) {
			instance = new CalendarProvider();
		}

		return instance;
	}


	public void addEvent(ComparableDay day, Event event){
		if(get(day) == null){
			mapEvent.put(day, new ArrayList<Event>());
		}
		get(day).add(event);
	}


	public Map<ComparableDay, List<Event>> getMapEvent() {
		return mapEvent;
	}

	/**
	 * A day other than -1 returns the first live list whose key equals it; a day of -1 merges the
	 * lists of every equal key into a new list. No match gives null, not an empty list.
	 */
	public List<Event> get(ComparableDay day){
		List<Event> result = new ArrayList<Event>();

		for( Map.Entry<ComparableDay,List<Event>> entry : mapEvent.entrySet() ) {
			ComparableDay key = entry.getKey();
			if(day.getDay() != -1 && day.equals(key) ){
				return entry.getValue();
			}
			else if(day.equals(key)){
				result.addAll(entry.getValue());
			}
		}

		return (result.size() > 0)?result:null;
	}

}
