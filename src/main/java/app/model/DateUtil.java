package app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Service dates as the booking sends them ("dd/MM/yyyy HH:mm:ss").
 */
public class DateUtil {

    public enum Format {
        DEFAULT_FORMAT_24H("dd/MM/yyyy HH:mm:ss");

        private final String pattern;

        Format(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    /** Now, in DEFAULT_FORMAT_24H. */
    public static String getCurrentDateTime() {
        return getFechaActual(0);
    }

    /**
     * Now plus the given minutes, e.g. getFechaActual(10) at 14:05:00 gives "dd/MM/yyyy 14:15:00".
     */
    public static String getFechaActual(int minutos) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutos);
        return new SimpleDateFormat(Format.DEFAULT_FORMAT_24H.getPattern()).format(calendar.getTime());
    }

    /**
     * True when the first date is earlier than the second, each read with its own format. Text
     * that does not match its format throws ParseException.
     */
    public static boolean isBefore(String first, Format firstFormat, String second, Format secondFormat) throws ParseException {
        Date firstDate = new SimpleDateFormat(firstFormat.getPattern()).parse(first);
        Date secondDate = new SimpleDateFormat(secondFormat.getPattern()).parse(second);
        return firstDate.before(secondDate);
    }
}
