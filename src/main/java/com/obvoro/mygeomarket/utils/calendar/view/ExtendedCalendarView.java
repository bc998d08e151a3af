/*
 * Builds its whole layout in code at construction: a header row, then a seven-column grid whose
 * cells come from the CalendarAdapter. Clicks on the two buttons and on day cells all go to the
 * single OnCalendarEventListener. The view never changes the month by itself. The listener must
 * move the adapter's calendar, then call setTextMonth and rebuildCalendar so the label and the
 * grid follow. Call setAdapter before rebuildCalendar, since the adapter field is null until then.
 */
package com.obvoro.mygeomarket.utils.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.utils.calendar.Day;
import com.obvoro.mygeomarket.utils.calendar.ListEventableInterface;
import com.obvoro.mygeomarket.utils.calendar.adapter.CalendarAdapter;

/**
 * Month view: a header with previous/next buttons and the month label, above a seven-column grid
 * of days.
 */
public class ExtendedCalendarView extends LinearLayout {

	/**
	 * Receives day clicks and the month navigation requests; the listener moves the calendar.
	 */
	public interface OnCalendarEventListener {
		/**
		 * The item is the Day found at that grid position; it is never a cell whose day is 0.
		 */
		void onDayClicked(AdapterView<?> parent, View view, int position, long id, ListEventableInterface item);

		void previousMonth();

		/**
		 * Called when the next button is tapped.
		 */
		void nexMonth();
	}

	private TextView month;
	private GridView calendar;
	private CalendarAdapter adapter;
	private OnCalendarEventListener listener;

	public ExtendedCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);

		Button previous = new Button(context);
		previous.setText("<");
		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, both buttons do nothing.
				if (listener != null) {
					listener.previousMonth();
				}
			}
		});

		month = new TextView(context);
		month.setGravity(Gravity.CENTER);

		Button next = new Button(context);
		next.setText(">");
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.nexMonth();
				}
			}
		});

		header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Zero width with weight 1 gives the label all the width the two buttons leave, so its
		// centred text sits between them.
		header.addView(month, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		calendar = new GridView(context);
		// The adapter's items fill the grid row by row, so a position's column is position % 7.
		calendar.setNumColumns(7);
		calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast assumes every adapter item is a Day.
				Day day = (Day) adapter.getItem(position);
				// Day 0 marks the weekday headers and the leading blank cells.
				if (listener != null && day.getDay() != 0) {
					listener.onDayClicked(parent, view, position, id, day);
				}
			}
		});
		addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnDayClickListener(OnCalendarEventListener listener) {
		this.listener = listener;
	}

	public void setAdapter(CalendarAdapter adapter) {
		this.adapter = adapter;
		calendar.setAdapter(adapter);
	}

	public void setTextMonth(String text) {
		month.setText(text);
	}

	/**
	 * Rebuilds the days from the adapter's calendar, after the listener moved it.
	 */
	public void rebuildCalendar() {
		// The adapter rebuilds its days first, then the grid is told to redraw; the notify alone
		// would only redraw the old days.
		adapter.refresh();
		adapter.notifyDataSetChanged();
	}
}
