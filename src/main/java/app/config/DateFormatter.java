/*
 * Date parsing and formatting helpers. Each one parses an input string with a caller-supplied
 * SimpleDateFormat pattern and re-renders it in a fixed shape: ISO date, Spanish long or weekday
 * text, time only, or a "today"/weekday/date label followed by the time. On parse failure, most
 * helpers return the input unchanged, while formatRelativeDateTime returns a localized error text.
 * formatRelativeDay and daysBetween are the shared building blocks for the relative label.
 */
package app.config;

import android.content.Context;
import android.text.format.DateUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import res.StringIds;

public class DateFormatter {

  /**
   * Counts whole days by integer division of the millisecond gap, ignoring direction. A gap of 6
   * days 23 hours gives 6.
   */
  private static int daysBetween(long startDate, long endDate) {

    long diff = endDate - startDate;
    int days = (int) (diff / (24 * 60 * 60 * 1000));
    return Math.abs(days);
  }

  /**
   * For example, with formatInput "dd/MM/yyyy hh:mm a" the time part is dropped and the output is
   * yyyy-MM-dd. An unparseable input is returned unchanged.
   */
  public static String toIsoDate(String dateTimeString, String formatInput) {
    SimpleDateFormat _12HourSDF =
            new SimpleDateFormat(formatInput);
    SimpleDateFormat _24HourSDF =
            new SimpleDateFormat("yyyy-MM-dd");
    try {
      Date _24HourDate = _12HourSDF.parse(dateTimeString);
      return _24HourSDF.format(_24HourDate);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dateTimeString;
  }


  /**
   * Only the parser is fixed to Spanish. The output formatters use the device default locale, so
   * weekday and month names follow that locale, while "de", "del" and " - " are fixed. The result
   * reads "Weekday, d de month del yyyy - HH:mm".
   */
  public static String toSpanishLongDate(String dateTimeString, String formatInput) {
    SimpleDateFormat _12HourSDF =
            new SimpleDateFormat(formatInput, new Locale("es", "ES"));
    try {
      Date stringDate = _12HourSDF.parse(dateTimeString);
      SimpleDateFormat simpleDateformatDay = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
      SimpleDateFormat simpleDateformatYear = new SimpleDateFormat("yyyy");
      SimpleDateFormat simpleDateformatMonth = new SimpleDateFormat("MMMM");
      SimpleDateFormat simpleDateformatDm = new SimpleDateFormat("d");
      SimpleDateFormat simpleDateformatT = new SimpleDateFormat("HH:mm");
      String dayOfWeek = simpleDateformatDay.format(stringDate);
      // Upper-cases only the first letter of the weekday name, because SimpleDateFormat gives
      // lowercase names in Spanish.
      String y = dayOfWeek.replaceFirst("\\p{L}", dayOfWeek.substring(0, 1).toUpperCase());
      String year = simpleDateformatYear.format(stringDate);
      String month = simpleDateformatMonth.format(stringDate);
      String day = simpleDateformatDm.format(stringDate);
      String time = simpleDateformatT.format(stringDate);
      String sDate = "" + y + ", " + day + " de " + month + " del " + year + " - " + time;
      return sDate;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dateTimeString;
  }


  /**
   * Produces only "Weekday, d de month". toTitleCase lowercases the weekday, then capitalises the
   * start of each whitespace-separated word.
   */
  public static String toSpanishWeekdayDate(String dateTimeString, String formatInput) {
    SimpleDateFormat _12HourSDF =
            new SimpleDateFormat(formatInput);
    try {
      Date stringDate = _12HourSDF.parse(dateTimeString);
      SimpleDateFormat simpleDateformatDay = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
      SimpleDateFormat simpleDateformatYear = new SimpleDateFormat("yyyy");
      SimpleDateFormat simpleDateformatMonth = new SimpleDateFormat("MMMM");
      SimpleDateFormat simpleDateformatDm = new SimpleDateFormat("d");
      SimpleDateFormat simpleDateformatT = new SimpleDateFormat("HH:mm");
      String dayOfWeek = StringUtils.toTitleCase(simpleDateformatDay.format(stringDate));
      String year = simpleDateformatYear.format(stringDate);
      String month = simpleDateformatMonth.format(stringDate);
      String day = simpleDateformatDm.format(stringDate);
      String time = simpleDateformatT.format(stringDate);
      return dayOfWeek + ", " + day + " de " + month;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dateTimeString;
  }

  /**
   * Weekday name when the instant is less than 7 whole days away in either direction, otherwise
   * dd/MM/yyyy. For example, 6.9 days ago gives the weekday and 7 days ago gives the date.
   */
  private static String formatRelativeDay(long timeToFormat) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(timeToFormat);
    SimpleDateFormat sdf;
    int jDay = cal.get(Calendar.DAY_OF_YEAR);

    Calendar today = Calendar.getInstance();
    int jToday = today.get(Calendar.DAY_OF_YEAR);
    if (daysBetween(cal.getTimeInMillis(), today.getTimeInMillis()) < 7) {
      sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
    } else {
      sdf = new SimpleDateFormat("dd/MM/yyyy");
    }
    return sdf.format(new Timestamp(timeToFormat));
  }

  public static String toTimeOnly(String dateTimeString, String formatInput) {
    SimpleDateFormat _12HourSDF =
            new SimpleDateFormat(formatInput);
    try {
      Date stringDate = _12HourSDF.parse(dateTimeString);
      SimpleDateFormat simpleDateformatT = new SimpleDateFormat("HH:mm");
      String time = simpleDateformatT.format(stringDate);
      return time;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dateTimeString;
  }


  /**
   * The time part follows the device's 12/24-hour setting. The day label is the localized "today"
   * string when the instant falls on the current day, otherwise formatRelativeDay's label. Both
   * labels are upper-cased.
   */
  public static String formatRelativeDateTime(Context context, String dateTimeString, String formatInput) {
    String msj = context.getString(StringIds.dateError);
    SimpleDateFormat _12HourSDF =
            new SimpleDateFormat(formatInput);

    try {
      Date stringDate = _12HourSDF.parse(dateTimeString);
      SimpleDateFormat _24HourSDFX =
              new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


      // Re-renders the parsed Date as yyyy-MM-dd HH:mm:ss so that Timestamp.valueOf can read it.
      // The millisecond value is taken from that Timestamp.
      java.sql.Timestamp _24HourTS = Timestamp.valueOf(_24HourSDFX.format(stringDate));
      long timeToFormat = _24HourTS.getTime();
      String time = DateUtils.formatDateTime(context, timeToFormat,
              android.text.format.DateFormat.is24HourFormat(context)
                      ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR
                      : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
      if (DateUtils.isToday(_24HourTS.getTime())) {
        return context.getString(StringIds.today).toUpperCase() + ", " + time;
      } else {
        return formatRelativeDay(timeToFormat).toUpperCase() + ", " + time;
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure, including a pattern that does not match the input, yields the upper-cased
      // error string instead of a date.
      return msj.toUpperCase();
    }
  }


}
