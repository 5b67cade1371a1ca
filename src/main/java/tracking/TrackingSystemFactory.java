package tracking;

import android.content.Context;
import android.util.Log;

/**
 * Started once by ApplicationClass after analytics. Only that call exists in the app: init()
 * records the start in the log.
 */
public class TrackingSystemFactory {

    private final Context context;

    public TrackingSystemFactory(Context context) {
        this.context = context;
    }

    public void init() {
        Log.i("TrackingSystem", "init " + context.getPackageName());
    }
}
