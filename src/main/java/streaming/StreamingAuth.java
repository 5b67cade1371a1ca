package streaming;

import android.content.Context;

/**
 * Set up once at start-up with the application context. Only ApplicationClass calls it; no part
 * of the app reads the context back yet.
 */
public class StreamingAuth {

    private static Context appContext;

    public static void configure(Context context) {
        appContext = context.getApplicationContext();
    }
}
