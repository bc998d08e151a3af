/*
 * Lays out the months of one year as grid cells. The constructor moves the caller's Calendar to
 * the first day of its year and calls refresh, which builds one Month per 0-based month index;
 * each Month loads its events from CalendarProvider when constructed. getView labels each cell
 * with an abbreviated month name, marks the current month and draws a dot in the colour of the
 * month's first event.
 */
package com.obvoro.mygeomarket.utils.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.ui.drawable.RoundedView;
import com.obvoro.mygeomarket.utils.StringUtils;
import com.obvoro.mygeomarket.utils.calendar.Month;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarYearAdapter extends AbstractCalendarAdapter {
	
	ArrayList<Month> monthList = new ArrayList<Month>();
	
	private final Calendar cal;

	private final Context context;
	
	/** Months in Current Year */
	public int monthLength;

	public CalendarYearAdapter(Context context, Calendar cal) {
		this.cal = cal;
		this.context = context;
		cal.set(Calendar.DAY_OF_YEAR, 1);
		refresh();
	}

	/**
	 * monthLength is set by refresh, which the constructor calls before any use.
	 */
	public int getCount() {
        return monthLength;
	}
	
	public Object getItem(int position) {
		return monthList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	// build the view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		// With a single view type, a recycled row is one built here and carries a MonthHolder tag.
		if (row == null) {
			row = inflater.inflate(R.layout.day_view, null);
			MonthHolder monthHolder = new MonthHolder();
			
			monthHolder.textView = (TextView) row.findViewById(R.id.textView1);
			monthHolder.dayViewEvent = (RelativeLayout) row.findViewById(R.id.day_view_event_layout);
			
			row.setTag( monthHolder );
		}

		MonthHolder monthHolder = (MonthHolder) row.getTag();
		
		monthHolder.textView.setText(StringUtils.toUpperCaseFirstLetter(getThreeLetterMonthFromPositionInWeek(position)));
		
		Month month = monthList.get(position);
		
		
		Calendar c = Calendar.getInstance( TimeZone.getDefault(), Locale.getDefault() );
		
		// Compares year and 0-based month only, since a cell stands for a whole month.
		if((month.getYear() == c.get(Calendar.YEAR) ) && (month.getMonth() == c.get(Calendar.MONTH) ) ){
			monthHolder.textView.setBackgroundResource(R.drawable.today );
		}
		else{
			monthHolder.textView.setBackgroundResource(R.drawable.date_number_background);
		}
		
		
		// Clearing before adding keeps a recycled row from stacking dots or showing a stale one.
		if( month.getEvents() != null &&  month.getEvents().size() > 0){

            RoundedView dot = new RoundedView(context).
                    sizeRes(R.dimen.calendar_rounded_size).
                    setColor( month.getEvents().get(0).getColor() );

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(10,10);
            dot.setLayoutParams(params);

            monthHolder.dayViewEvent.removeAllViews();
            monthHolder.dayViewEvent.addView( dot);


		}
		else{
			monthHolder.dayViewEvent.removeAllViews();
		}

		return row;
	}

	private class MonthHolder {
		TextView textView;
		RelativeLayout dayViewEvent;
	}

	/**
	 * Adding position minus the current month lands on month index position of this year, e.g. in
	 * August (7) position 0 adds -7 and gives January; the name is cut to three letters plus a
	 * dot.
	 */
	private String getThreeLetterMonthFromPositionInWeek(int position) {

		Calendar c = Calendar.getInstance( TimeZone.getDefault(), Locale.getDefault() );


		// Move to the month shown at this position
		c.add(Calendar.MONTH,
				(position-c.get(Calendar.MONTH) ));

		String dayName =
                c.getDisplayName(Calendar.MONTH,Calendar.LONG, Locale.getDefault()).
                        substring(0, 3) + "." ;

		return     dayName;

	}
	

	@Override
	public void refresh(){
		
		monthList.clear();

		// Months in current year
		int maxMonth = cal.getActualMaximum(Calendar.MONTH);
		int  startYear  = cal.get(Calendar.YEAR);

		monthLength = maxMonth+1;

		// Insert Real Months
		for (int i = 0; i < monthLength; i++) {
			// The Month constructor queries CalendarProvider, so events added later show only
			// after another refresh.
			Month month = new Month(context,startYear, i);
			
			Calendar endDate = Calendar.getInstance();
			endDate.set(startYear, i, 0);
			
			month.setAdapter(this);
			
			monthList.add(month);
		}
	}

}
