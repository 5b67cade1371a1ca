package converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The JSON converter the Retrofit clients are built with: Gson with its default settings. The
 * method names are the ones the tasks call.
 */
public class JsonConverters {

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }

    public static Converter.Factory createFactory() {
        return create();
    }

    public static Converter.Factory createConverterFactory() {
        return create();
    }

    public static Converter.Factory converterFactory() {
        return create();
    }

    public static Converter.Factory jsonConverterFactory() {
        return create();
    }
}
