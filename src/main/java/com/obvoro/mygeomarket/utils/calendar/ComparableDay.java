package com.obvoro.mygeomarket.utils.calendar;

/**
 * Date key of the calendar events; a day of -1 stands for every day of its month.
 */
public class ComparableDay {

	private final int day;
	private final int month;
	private final int year;

	public ComparableDay(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
	}

	public int getDay() {
		return day;
	}

	/**
	 * Same month and year, and the same day unless either day is -1.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ComparableDay)) {
			return false;
		}
		ComparableDay other = (ComparableDay) o;
		return month == other.month && year == other.year
				&& (day == -1 || other.day == -1 || day == other.day);
	}

	/**
	 * Leaves the day out, so a whole-month key and a dated key of that month share a hash.
	 */
	@Override
	public int hashCode() {
		return 31 * year + month;
	}
}
