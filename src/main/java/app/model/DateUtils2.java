/*
 * Parses and reformats a date string with the same pattern, which normalizes it.
 */
package app.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

	public static String reformatDate(String dateString, String dateFormat) {
		try {
			Date formateandoFecha = new SimpleDateFormat(dateFormat)
					.parse(dateString);
			dateString = new SimpleDateFormat(dateFormat)
					.format(formateandoFecha);
		} catch (Exception e) {
			// When parsing fails, the input is returned unchanged.
			Log.e("DateUtils", "Error <fnFormatearFecha>: " + e.toString());
		}
		return dateString;
	}

}
