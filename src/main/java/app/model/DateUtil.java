package app.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date texts in the form the service beans carry (dd/MM/yyyy HH:mm:ss).
 */
public class DateUtil {

    /**
     * Now plus the given minutes, e.g. getFechaActual(10) at 14:05:00 gives "dd/MM/yyyy 14:15:00".
     */
    public static String getFechaActual(int minutos) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutos);
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(calendar.getTime());
    }

    public static String getCurrentDate() {
        return getFechaActual(0);
    }
}
