package trip;

public class ParseUtils {

    /** The text as an int, or defaultValue when it is not a whole number (e.g. "null", "1.0"). */
    public static int toInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
