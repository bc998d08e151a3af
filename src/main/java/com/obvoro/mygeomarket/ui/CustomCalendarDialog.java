/*
 * Dialog that shows a month grid with a header of weekday, month name, day number and year, and
 * reports a tapped day as a Joda DateTime. It registers itself as the grid's listener, so day taps
 * arrive in onDayClicked and month navigation calls previousMonth and nexMonth. Those two step the
 * shared Calendar, then rebuild and relabel the grid.
 */
package com.obvoro.mygeomarket.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.StringUtils;
import com.obvoro.mygeomarket.utils.calendar.ListEventableInterface;
import com.obvoro.mygeomarket.utils.calendar.adapter.CalendarAdapter;
import com.obvoro.mygeomarket.utils.calendar.view.ExtendedCalendarView;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class CustomCalendarDialog extends Dialog implements ExtendedCalendarView.OnCalendarEventListener {
    /**
     * Month on display; this same object is handed to the CalendarAdapter and is changed in place
     * by previousMonth and nexMonth.
     */
    private Calendar calendar;
    private onDateChooseListener onDateChooseListener;
    private ExtendedCalendarView calendarView;
    private TextView weekDay, month, dayNumber, year;

    /**
     * Only this constructor inflates the layout and binds the views; the other two constructors
     * only call Dialog's, so every view field stays null with them.
     */
    public CustomCalendarDialog(final Context context) {
        super(context);
        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_calendar_dialog);

        calendarView = (ExtendedCalendarView) findViewById(R.id.calendarView);
        weekDay = (TextView) findViewById(R.id.weekDay);
        month = (TextView) findViewById(R.id.month);
        dayNumber = (TextView) findViewById(R.id.dayNumber);
        year = (TextView) findViewById(R.id.year);

        calendarView.setBackgroundColor(context.getResources().getColor(R.color.color_9));

        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, year, weekDay, month, dayNumber);

        calendarView.setOnDayClickListener(this);
        calendar = Calendar.getInstance();
        calendarView.setAdapter(new CalendarAdapter(context, calendar));
        // Label is the long month name in the default locale, a space, then the year, matching the
        // starting value of calendar.
        calendarView.setTextMonth(Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                                  + " " + Calendar.getInstance().get(Calendar.YEAR));
    }

    public CustomCalendarDialog(final Context context, final int theme) {
        super(context, theme);
    }

    protected CustomCalendarDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setDate(final DateTime date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, date.getYear());
        // Updates only the header, not the grid's month. Joda months run 1 to 12 and Calendar
        // months 0 to 11, so Joda month 3 becomes Calendar month 2 (MARCH).
        calendar.set(Calendar.MONTH, date.getMonthOfYear() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());

        weekDay.setText(StringUtils.toUpperCaseFirstLetter(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                Locale.getDefault())));
        month.setText(StringUtils.toUpperCaseFirstLetter(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG,
                Locale.getDefault())));
        dayNumber.setText(String.valueOf(date.getDayOfMonth()));
        year.setText(String.valueOf(date.getYear()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Converts the tapped item's Calendar to a Joda DateTime for the listener; with no listener
     * set, the tap does nothing.
     */
    @Override
    public void onDayClicked(AdapterView<?> parent, View view, int position, long id, ListEventableInterface item) {
        if (onDateChooseListener != null) {
            onDateChooseListener.dateChoosed(new DateTime(item.getCalendar().getTime()));
        }
    }

    /**
     * Steps back one month and pins the day to 1. From January (actual minimum, 0) it wraps to
     * December (actual maximum, 11) of the previous year; any other month just drops by one. Day 1
     * keeps a 31st from rolling over into the following month when the target month is shorter.
     */
    @Override
    public void previousMonth() {
        if (calendar.get(Calendar.MONTH) == calendar.getActualMinimum(Calendar.MONTH)) {
            calendar.set((calendar.get(Calendar.YEAR) - 1), calendar.getActualMaximum(Calendar.MONTH), 1);
        } else {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 1, 1);
        }
        Logger.info("month previous\t %s", calendar.getDisplayName(Calendar.MONTH, Calendar.LONG,
                Locale.getDefault()) + " " + calendar.get(Calendar.YEAR));
        calendarView.rebuildCalendar();
        calendarView.setTextMonth(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG,
                Locale.getDefault()) + " " + calendar.get(Calendar.YEAR));
    }

    /**
     * Mirror of previousMonth: December (11) wraps to January (0) of the next year, any other
     * month adds one, and the day is again reset to 1.
     */
    @Override
    public void nexMonth() {
        if (calendar.get(Calendar.MONTH) == calendar.getActualMaximum(Calendar.MONTH)) {
            calendar.set((calendar.get(Calendar.YEAR) + 1), calendar.getActualMinimum(Calendar.MONTH), 1);
        } else {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1);
        }
        Logger.info("month next\t %s", calendar.getDisplayName(Calendar.MONTH, Calendar.LONG,
                Locale.getDefault()) + " " + calendar.get(Calendar.YEAR));
        calendarView.rebuildCalendar();
        calendarView.setTextMonth(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG,
                Locale.getDefault()) + " " + calendar.get(Calendar.YEAR));
    }

    /**
     * Callback for a picked date, set through setOnDateChooseListener; a null listener turns it
     * off.
     */
    public interface onDateChooseListener {
        void dateChoosed(DateTime date);
    }

    public void setOnDateChooseListener(onDateChooseListener onDateChooseListener) {
        this.onDateChooseListener = onDateChooseListener;
    }
}
