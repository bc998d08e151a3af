/*
 * Formats and parses dates, using Joda-Time formatters for display and java.text parsers for
 * incoming strings. Display formatters are shared constants. Parsing methods build a new
 * SimpleDateFormat per call and return null, or an empty string for reformateDate, instead of
 * throwing. Relative times are reduced to their single largest unit by getGreatestPeriodValue
 * before being printed.
 */
package com.obvoro.mygeomarket.utils;

import com.fasterxml.jackson.databind.util.ISO8601DateFormat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormat;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * The unique place in the application that converts the dates fields to string.In the intent to have has consistent view on date in the application
 * 
 */
public class DateUtils {

    public static final DateFormat DATETIME_ISO_FORMAT = new ISO8601DateFormat();
    
    /* date format with time() */
    public static final DateTimeFormatter DATE_FORMAT_WITH_HOUR = DateTimeFormat.forPattern("dd/MM/yyyy '-' HH:mm");
    /* date format */
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("dd/MM/yyyy");

    /**
     * ISO-style year-month-day pattern used by formatTrackDate.
     */
    public static final DateTimeFormatter DATE_TRACK_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");

    // example: lundi 25 janvier 2010
    public static final DateTimeFormatter DATE_BIG_FORMAT = DateTimeFormat.forPattern("EEEE dd MMMM  yyyy");

    /**
     * The spaces around the colon are part of the output, e.g. 09 : 05.
     */
    public static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern("HH : mm");

    public static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormat.forPattern("dd/MM/yyyy HH : mm");

    /**
     * Joda-Time's word-based period printer, used by formatInterval.
     */
    public static final PeriodFormatter PERIOD_FORMATTER = PeriodFormat.wordBased();

    /**
     * Prints hours, then minutes and seconds padded to two digits: a period of 1 hour 2 minutes 5
     * seconds prints as 1:02:05.
     */
    public static final PeriodFormatter DURATION_FORMAT = new PeriodFormatterBuilder().appendHours().appendSeparatorIfFieldsBefore(":")
            .minimumPrintedDigits(2).appendMinutes().appendSeparator(":").minimumPrintedDigits(2).appendSeconds().toFormatter();

    /**
     * Word forms and separators come from Joda-Time's own localized message bundle for the default
     * locale, so years down to days are printed in the device language.
     */
    public static final PeriodFormatter PERIOD_FORMATTER_SHORT;
    static {
        // Short period formatter
        ResourceBundle bundle = ResourceBundle.getBundle("org.joda.time.format.messages", Locale.getDefault());
        // Alternative separator texts accepted when parsing with this formatter.
        String[] s1 = new String[]{ bundle.getString("PeriodFormat.space"), bundle
                .getString("PeriodFormat.comma"), bundle.getString("PeriodFormat.commandand"), bundle
                .getString("PeriodFormat.commaspaceand") };

        // Hours, minutes and seconds use the fixed suffixes H, min and s, printed only after a
        // printed value, e.g. 3H or 5min.
        PERIOD_FORMATTER_SHORT = new PeriodFormatterBuilder().appendYears()
                .appendSuffix(bundle.getString("PeriodFormat.year"), bundle.getString("PeriodFormat.years")).appendSeparator(
                        bundle.getString("PeriodFormat.commaspace"), bundle.getString("PeriodFormat.spaceandspace"), s1).appendMonths()
                .appendSuffix(bundle.getString("PeriodFormat.month"), bundle.getString("PeriodFormat.months")).appendSeparator(
                        bundle.getString("PeriodFormat.commaspace"), bundle.getString("PeriodFormat.spaceandspace"), s1).appendWeeks()
                .appendSuffix(bundle.getString("PeriodFormat.week"), bundle.getString("PeriodFormat.weeks")).appendSeparator(
                        bundle.getString("PeriodFormat.commaspace"), bundle.getString("PeriodFormat.spaceandspace"), s1).appendDays()
                .appendSuffix(bundle.getString("PeriodFormat.day"), bundle.getString("PeriodFormat.days")).appendSeparator(
                        bundle.getString("PeriodFormat.commaspace"), bundle.getString("PeriodFormat.spaceandspace"), s1).appendHours()
                .appendSeparatorIfFieldsBefore("H").appendMinutes().appendSeparatorIfFieldsBefore("min").appendSeconds()
                .appendSeparatorIfFieldsBefore("s").toFormatter();
    }

    private static final String BUNDLE_NAME = "org.joda.time.format.messages";

    /**
     * Set the current time zone as the joda time default
     */
    public static void setCurrentTimeZone() {
        TimeZone currentTimeZone = TimeZone.getDefault();
        // Joda keeps its own default zone, so this copies the JVM's current default into it; Joda
        // formatting after this follows the device zone.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(currentTimeZone));
    }

    /* format full date of DateTime in joda date */
    public static String formatFullDate(DateTime when) {
        // Uses Joda's locale-dependent full-date style rather than a fixed pattern.
        return DateTimeFormat.fullDate().print(when);
    }

    /* format date of DateTime in joda date */
    public static String formatDate(DateTime when) {
        return DATE_FORMAT.print(when);
    }

    /* format track date in joda date */
    public static String formatTrackDate(Date date) {
        // The java.util.Date is converted in Joda's default zone before printing, as in the other
        // Date overloads.
        DateTime when = new DateTime(date);
        return DATE_TRACK_FORMAT.print(when);
    }
    
    /* format date of joda date */
    public static String formatDate(Date date) {
        DateTime when = new DateTime(date);
        return DATE_FORMAT.print(when);
    }
    /* format date with hour of joda date */
    public static String formatDateWithHour(Date date) {
        DateTime when = new DateTime(date);
        return DATE_FORMAT_WITH_HOUR.print(when);
    }


    public static String formatDateAndTime(Date date) {
        // Same layout as DATE_FORMAT_WITH_HOUR but without the dash, and with a spaced colon.
        DateTime when = new DateTime(date);
        return DATE_TIME_FORMAT.print(when);
    }

    public static String getSignatureDate() {
        try {
            // Current instant in the JVM default zone as 8 date digits, a literal T, 6 time digits
            // and a literal Z.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            Date newDate = new Date();
            return sdf.format(newDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date getDateFromString(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            // Any parse failure is caught and yields null, so callers must check the result; the
            // parsers below behave the same way.
            return sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date getDateValueFromString(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            return sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static Date getDateValueFromReportString(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* format date of DateTime in joda date */
    public static String formatToBigDate(DateTime when) {
        return DATE_BIG_FORMAT.print(when);
    }

    /* format time of DateTime in joda date */
    public static String formatTime(DateTime when) {
        return TIME_FORMAT.print(when);
    }

    /* formate duration */
    public static String formatDuration(long duration) {
        // Duration.toPeriod fills only hours, minutes and seconds, so 90000 seconds is counted as
        // 25 hours rather than a day and an hour.
        Period period = Duration.standardSeconds(duration).toPeriod();
        return formatDuration(period);
    }

    /* formate duration */
    public static String formatDuration(Period period) {
        return DURATION_FORMAT.print(period);
    }

    /**
     * Format time ago from a date
     * 
     * @param date
     *            the date
     * @return time ago (1 year, 2 days, 3H...)
     */
    public static String formatTimeAgoShort(DateTime date) {
        Interval interval;
        DateTime now = DateTime.now();
        // The earlier instant goes first because a Joda Interval cannot end before it starts, so
        // past and future dates both give a positive span.
        if (date.isBefore(now)) {
            interval = new Interval(date, now);
        } else {
            interval = new Interval(now, date);
        }

        Period period = getGreatestPeriodValue(interval);
        return PERIOD_FORMATTER_SHORT.print(period);
    }

    public static String formatInterval(Interval interval) {
        Period period = getGreatestPeriodValue(interval);
        // Uses the same single-unit reduction as formatTimeAgoShort, but printed with Joda's
        // word-based formatter.
        return PERIOD_FORMATTER.print(period);
    }

    public static String formatDayOfTheWeek(DateTime date) {
        // Full day name in the default locale.
        return date.toString("EEEE");
    }

    /**
     * Get the greatest period (year, month, day, hour, min, sec) of an interval
     * 
     * @param interval
     *            the interval
     * @return the greatest period
     */
    public static Period getGreatestPeriodValue(Interval interval) {
        // Checks from years down to seconds and keeps only the first non-zero field: 1 hour 30
        // minutes becomes 1 hour, and 2 months 3 days becomes 2 months.
        Period p = interval.toPeriod();
        if (p.getYears() > 0) {
            return Period.years(p.getYears());
        } else if (p.getMonths() > 0) {
            return Period.months(p.getMonths());
        } else if (p.getDays() > 0) {
            return Period.days(p.getDays());
        } else if (p.getHours() > 0) {
            return Period.hours(p.getHours());
        } else if (p.getMinutes() > 0) {
            return Period.minutes(p.getMinutes());
        } else if (p.getSeconds() > 0) {
            return Period.seconds(p.getSeconds());
        }
        // Spans under a second fall through and return the full period unchanged.
        return p;
    }
    
    public static String reformateDate(String date){
        // Rewrites a year-month-day string with dashes as day/month/year with slashes; an
        // unparsable input gives an empty string instead of null.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        
        Date parse;
        try {
            parse = inputDateFormat.parse(date);
            return outputDateFormat .format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        
    }
}
