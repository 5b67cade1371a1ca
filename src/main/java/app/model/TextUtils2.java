/*
 * Text helpers: they repair accented characters, format doubles, wrap text in an HTML font tag,
 * and load a properties file from the app's assets.
 */
package app.model;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class TextUtils2 {

    public static String fixAccents(String string) {
        // Each listed two-character sequence is replaced by the accented letter beside it, in the
        // order written.
        return string.replace("Ã¡", "á")
                .replace("Ã€", "À")
                .replace("Ã¤", "ä")
                .replace("Ã©", "é")
                .replace("Ã¨", "è")
                .replace("Ã‰", "É")
                .replace("Ãª", "ê")
                .replace("Ã¦", "æ")
                .replace("Ã*", "í")
                .replace("Ã³", "ó")
                .replace("Ã“", "Ó")
                .replace("Ã¶", "ö")
                .replace("Ãº", "ú")
                .replace("Ã¼", "ü")
                .replace("Ã±", "ñ")
                .replace("Ã‘", "Ñ")
                .replace("Ã§", "ç");
    }

    public static String formatDouble(double value, int precision) {
        // Locale.ENGLISH keeps a dot as the decimal separator on every device locale; for example
        // 3.14159 with precision 2 gives "3.14".
        return String.format(Locale.ENGLISH, "%." + precision + "f", value);
    }

    public static String wrapWhiteFont(String text) {
        return "<font color='white'>" + text + "</font>";
    }

    public static Properties readParams(Context context) {
        return readProperties(context, AppConstants.paramsFile);
    }

    public static Properties readProperties(Context context, String propertiesFileName) {
        Properties props = null;

        try (InputStream rawResource = context.getAssets().open(propertiesFileName)) {
            props = new Properties();
            props.load(rawResource);
        } catch (Exception e) {
            Log.e("readProperties", "Error", e);
        }


        // On any failure, including a missing asset, this returns null rather than an empty
        // Properties object, so callers must check for it.
        return props;
    }

}
