package app.format;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Spanish labels for the date and time pickers: weekday and month names, two-digit numbers.
 */
public class DateLabels {

    private static final Locale SPANISH = new Locale("es", "ES");

    /**
     * 5 gives "05"; numbers of two or more digits are unchanged.
     */
    public static String padTwoDigits(int value) {
        return String.format(Locale.ENGLISH, "%02d", value);
    }

    /**
     * The weekday of the date, capitalised: 5, 3, 2024 gives "Martes". month runs from 1 to 12.
     */
    public static String formatDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return capitalize(new SimpleDateFormat("EEEE", SPANISH).format(calendar.getTime()));
    }

    /**
     * The month's name, capitalised: 3 gives "Marzo". month runs from 1 to 12.
     */
    public static String monthName(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000, month - 1, 1);
        return capitalize(new SimpleDateFormat("MMMM", SPANISH).format(calendar.getTime()));
    }

    private static String capitalize(String text) {
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase(SPANISH) + text.substring(1);
    }
}
