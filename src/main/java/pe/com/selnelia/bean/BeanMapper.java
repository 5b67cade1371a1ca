package pe.com.selnelia.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Turns beans into JSON and back with Gson, using the field names as JSON names.
 */
public class BeanMapper {

    private static final Gson GSON = new Gson();
    private static final Gson GSON_PRETTY = new GsonBuilder().setPrettyPrinting().create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * With prettyPrinting true the JSON is indented over several lines; false gives the same
     * compact text as toJson(Object).
     */
    public static String toJson(Object object, boolean prettyPrinting) {
        return prettyPrinting ? GSON_PRETTY.toJson(object) : GSON.toJson(object);
    }

    /**
     * Returns null for null or empty JSON; malformed JSON throws JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;ArrayList&lt;BeanPunto&gt;&gt;() {}.getType().
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
