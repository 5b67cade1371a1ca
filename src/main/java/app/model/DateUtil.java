package app.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * Current date and time in the service date format, e.g. "05/03/2024 14:30:00".
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
	}
}
