package app.core;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Base of the app's Application (ApplicationClass): holds the running instance for static
 * callers, the company look set at start (name, colours) and the dialog settings. It observes the
 * process lifecycle, so a subclass's onStart/onStop run when the app comes to or leaves the
 * foreground.
 */
public class AppContext extends Application implements DefaultLifecycleObserver {

    private static AppContext instance;

    public String appName;
    public int colorPrimary;
    public int colorAccent;
    /** Session token of the signed-in client, read by HttpTask. */
    public String session;
    /** Layout for BottomSheetAlert; 0 keeps its default layout. */
    private int bottomSheetLayout;
    /** true: results are shown in alert dialogs; false: in bottom sheets. */
    private boolean alertMode;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    /**
     * Hooks the app into the process lifecycle, so the subclass's onStart/onStop run from here on.
     */
    protected void initApp() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static AppContext getConfig() {
        return instance;
    }

    public boolean isAlertMode() {
        return alertMode;
    }

    public int getBottomSheetLayout() {
        return bottomSheetLayout;
    }

    /** Dialog buttons take the company accent colour once it has been set. */
    public boolean hasButtonColor() {
        return colorAccent != 0;
    }

    /** The accent colour as "#AARRGGBB", for Color.parseColor. */
    public String getButtonColor() {
        return String.format("#%08X", colorAccent);
    }
}
