package app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time as the service requests carry them: text in one of the {@link Format} patterns,
 * read and written in the device's time zone.
 */
public class DateUtil {

    public enum Format {
        /** Date and time of a service, e.g. "25/12/2024 14:30:59". */
        DEFAULT_FORMAT_24H("dd/MM/yyyy HH:mm:ss"),
        /** Time of day only, e.g. "14:30:59". */
        HOUR_24K("HH:mm:ss"),
        /** Date only, e.g. "25/12/2024". */
        DATE("dd/MM/yyyy");

        private final String pattern;

        Format(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    private static SimpleDateFormat formatter(Format format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format.getPattern(), Locale.US);
        sdf.setLenient(false);
        return sdf;
    }

    public static Date fechaActual() {
        return new Date();
    }

    /** Now plus the given minutes. */
    public static Date fechaDesdeMinutos(int minutos) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutos);
        return calendar.getTime();
    }

    public static String formatearFecha(Date fecha, Format format) {
        return formatter(format).format(fecha);
    }

    /** Now in the given format. */
    public static String format(Format format) {
        return formatearFecha(fechaActual(), format);
    }

    /** Now in DEFAULT_FORMAT_24H. */
    public static String getCurrentDateTime() {
        return formatearFecha(fechaActual(), Format.DEFAULT_FORMAT_24H);
    }

    /** Now plus the given minutes, in DEFAULT_FORMAT_24H. */
    public static String fechaHoraMinima(int minutos) {
        return formatearFecha(fechaDesdeMinutos(minutos), Format.DEFAULT_FORMAT_24H);
    }

    /** Now plus the given hours (enHoras) or minutes, in DEFAULT_FORMAT_24H. */
    public static String getFechaActual(boolean enHoras, int cantidad) {
        return fechaHoraMinima(enHoras ? cantidad * 60 : cantidad);
    }

    /** The DEFAULT_FORMAT_24H text moved forward by the given minutes. */
    public static String sumarMinutos(String fecha, int minutos) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(formatter(Format.DEFAULT_FORMAT_24H).parse(fecha));
        calendar.add(Calendar.MINUTE, minutos);
        return formatearFecha(calendar.getTime(), Format.DEFAULT_FORMAT_24H);
    }

    /** Negative, zero or positive as the first date is before, equal to or after the second. */
    public static int compararFechas(String fecha1, Format format1, String fecha2, Format format2) throws ParseException {
        return formatter(format1).parse(fecha1).compareTo(formatter(format2).parse(fecha2));
    }

    /** True when the first date is strictly before the second. */
    public static boolean isBefore(String fecha1, Format format1, String fecha2, Format format2) throws ParseException {
        return compararFechas(fecha1, format1, fecha2, format2) < 0;
    }

    /** Now plus the given minutes, in DEFAULT_FORMAT_24H. */
    public static String getFechaActual(int minutos) {
        return fechaHoraMinima(minutos);
    }
}
