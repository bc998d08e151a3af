/*
 * Lays out one month as grid cells: positions 0 to 6 are weekday headers, then blank cells up to
 * the weekday of the 1st, then one Day per date. The constructor moves the caller's Calendar to
 * day 1 and calls refresh, which fills days, whose length getCount reports, alongside dayList,
 * which getView reads by position. Each real Day loads its events from CalendarProvider during
 * refresh, and getView draws a dot in the first event's colour.
 */
package com.obvoro.mygeomarket.utils.calendar.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.ui.drawable.RoundedView;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.StringUtils;
import com.obvoro.mygeomarket.utils.calendar.Day;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarAdapter extends AbstractCalendarAdapter {

	private static final int FIRST_DAY_OF_WEEK = 0;
	
	private final static int VIEW_TYPE_DAY_OF_WEEK = 0;
	private final static int VIEW_TYPE_DAY = 1;
	
    private final static int VIEW_TYPE_COUNT = 2;
    

	/**
	 * One Day per position; headers and blanks are Days with day 0.
	 */
	ArrayList<Day> dayList = new ArrayList<Day>();
	
	/**
	 * The caller's Calendar itself; refresh expects it to sit on day 1 of the month to show.
	 */
	Calendar cal;

	Context context;
	/** Days in Current Month */

	public String[] days;

	public CalendarAdapter(Context context, Calendar cal) {
		this.cal = cal;
		this.context = context;
		cal.set(Calendar.DAY_OF_MONTH, 1);
		refresh();
	}

	public int getCount() {
		return days.length;
	}


	/**
	 * Calendar months count from 0, so January (0) wraps to 11 and June (5) gives 4; the year is
	 * not changed.
	 */
	public int getPrevMonth(){
		
		// Return current month - 1
        int previousMonth;

        switch ( cal.get(Calendar.MONTH) ){
            case 0:
                previousMonth= 11 ;
            break;
            default:
                previousMonth=cal.get(Calendar.MONTH)-1 ;
        }

		return previousMonth;
	}
	public int getMonth(){
		return cal.get(Calendar.MONTH);
	}
	
	
	public Object getItem(int position) {
		return dayList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getItemViewType(int position) {
        return (position >= 0 && position < 7)?
        		VIEW_TYPE_DAY_OF_WEEK:VIEW_TYPE_DAY;
    }
	
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
	
	// build the view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		switch ( getItemViewType(position) ) {
		case VIEW_TYPE_DAY_OF_WEEK:
			// getViewTypeCount is 2, so a recycled row passed here came from the same type and
			// already carries a DayOfWeekHolder tag.
			if (row == null) {
				row = inflater.inflate(R.layout.day_of_week, null);
				DayOfWeekHolder dayOfWeekHolder = new DayOfWeekHolder();
				dayOfWeekHolder.textView = (TextView) row.findViewById(R.id.textView1);
				
				// FONT	
				FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, new TextView[]{ dayOfWeekHolder.textView });
				row.setTag( dayOfWeekHolder );
			}
			DayOfWeekHolder dayOfWeekHolder = (DayOfWeekHolder) row.getTag();
			dayOfWeekHolder.textView.setText(StringUtils.toUpperCaseFirstLetter(getThreeLetterDayFromPositionInWeek(position)));
			break;
		case VIEW_TYPE_DAY:
			if (row == null) {
				row = inflater.inflate(R.layout.day_view, null);
				DayHolder dayHolder = new DayHolder();
				
				dayHolder.dayTextView = (TextView) row.findViewById(R.id.textView1);
				dayHolder.relativeLayout = (RelativeLayout) row.findViewById(R.id.rl);
				dayHolder.dayViewEvent = (RelativeLayout) row.findViewById(R.id.day_view_event_layout);
				
				// FONT				
				FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, new TextView[]{ dayHolder.dayTextView });

				row.setTag( dayHolder );
			}
			DayHolder dayHolder = (DayHolder) row.getTag();

			// Highlight today
			
			Calendar c = Calendar.getInstance( TimeZone.getDefault(), Locale.getDefault() );

			Day day = dayList.get(position);
			// Both months are 0-based, since refresh passes cal.get(Calendar.MONTH); blank Days
			// have year 0 and never match.
			if((day.getYear() == c.get(Calendar.YEAR) ) &&
                    (day.getMonth() == c.get(Calendar.MONTH) ) &&
                    (day.getDay() == c.get(Calendar.DATE))
                    ){
                dayHolder.dayTextView.setBackgroundResource(R.drawable.today );
            }
			else{
                dayHolder.dayTextView.setBackgroundResource(R.drawable.date_number_background);
            }
			// Reset because a recycled row may have been hidden by the blank-cell branch below.
			dayHolder.dayTextView.setVisibility(View.VISIBLE);
			dayHolder.relativeLayout.setVisibility(View.VISIBLE);
			
			Day d = dayList.get(position);
			
			// Add event dot
			 if( d.getEvents() != null &&  d.getEvents().size() > 0){

                 RoundedView dot = new RoundedView(context).
                         sizeRes(R.dimen.calendar_rounded_size).
                         setColor( d.getEvents().get(0).getColor() );

				 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10,10);
				 dot.setLayoutParams(params);

				 dayHolder.dayViewEvent.removeAllViews();
				 dayHolder.dayViewEvent.addView(dot);
			 }
			 else{
				 dayHolder.dayViewEvent.removeAllViews();
			 }
			
			// Day 0 marks a header or blank cell, whose layout is hidden.
			if (d.getDay() == 0) {
				dayHolder.relativeLayout.setVisibility(View.GONE);
			} else {
				dayHolder.dayTextView.setVisibility(View.VISIBLE);
				dayHolder.dayTextView.setText( String.valueOf(d.getDay()) );
			}
			break;
		}
		return row;
	}

	private class DayHolder {
		TextView dayTextView;
		RelativeLayout relativeLayout;
		RelativeLayout dayViewEvent;
	}
	
	private class DayOfWeekHolder {
		TextView textView;
	}

	/**
	 * Shifts today by position - DAY_OF_WEEK + 1 days, so position p lands on weekday p + 1
	 * (Sunday is 1): on a Thursday (5), position 0 adds -4 and gives Sunday. The long name is cut
	 * to three letters plus a dot, e.g. Sun. in English.
	 */
	private String getThreeLetterDayFromPositionInWeek(int position) {

		Calendar c = Calendar.getInstance( TimeZone.getDefault(), Locale.getDefault() );

		// Move to the day of week shown at this position
		c.add(Calendar.DAY_OF_WEEK,
				(position-c.get(Calendar.DAY_OF_WEEK)+1));

		String dayName =
                c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG, Locale.getDefault()).
                        substring(0, 3) + "." ;

		return     dayName;

	}
	

	@Override
	public void refresh(){
		
		// Cleared so a rebuild after cal changes does not append to the old grid.
		dayList.clear();

		// Days in current month plus the day-of-week header row
		int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH)+7;

		// Weekday of the 1st, 1 for Sunday to 7 for Saturday, because cal stays on day 1.
		int  currentMonth = cal.get(Calendar.DAY_OF_WEEK);
		int  year  = cal.get(Calendar.YEAR);
		int  month = cal.get(Calendar.MONTH);
	

		TimeZone tz = TimeZone.getDefault();

		// Example: a 30-day month starting on Wednesday (4) gives maxDays 37 and 37 + 4 - 1 = 40
		// cells.
		if(currentMonth == Calendar.SUNDAY) {
			days = new String[maxDays+FIRST_DAY_OF_WEEK ];
		}
		else{
			days = new String[maxDays+currentMonth-1 ];
		}
		
		// Print Month day names
		int firstDay;

		// For that Wednesday month this adds 4 + 7 = 11 leading cells, leaving firstDay at 11.
		if(currentMonth > 1){
			for (firstDay = 0 ;  firstDay < currentMonth + FIRST_DAY_OF_WEEK + 7; firstDay++) {
				days[firstDay] = "";
				Day day = new Day(context, 0, 0, 0);
				dayList.add(day);
			}
		}
		else{
			// A month starting on Sunday gets only the seven header cells.
			for (int i = 0; i < 7 ; i++) {
				days[i] = "";
				Day day = new Day(context, 0, 0, 0);
				dayList.add(day);
			}
			firstDay = 1;
		}
		
		// Drop one blank so the first day lands on its weekday
		if( firstDay > 0 && dayList.size() >  0 && firstDay != 1){
			dayList.remove(firstDay-1);
		}
		// Insert Real Days
		int dayOfMonth = 1;
		// Starts at the first free index, 10 in the example, and runs to the end of days: 30 cells
		// for days 1 to 30, 40 in all.
		for (int i = firstDay - 1 ; i < days.length ;  i++) {
			Day day = new Day(context, dayOfMonth, year, month );

			// This local cal hides the field, so the adapter's Calendar is left untouched.
			Calendar cal = Calendar.getInstance ();
			cal.set (year,
					month,
					dayOfMonth);
			int julianDay = Time.getJulianDay(cal.getTimeInMillis(), TimeUnit.MILLISECONDS.toSeconds( tz.getOffset(cal.getTimeInMillis()) ) );
			day.setAdapter(this);
			// setStartDay pulls this date's events from CalendarProvider, so events added
			// afterward appear only after another refresh.
			day.setStartDay(julianDay);

			days[i] = "" + dayOfMonth;
			dayOfMonth++;
			dayList.add(day);
		}

	}

}
