package ui.statusbar;

import android.app.Activity;
import android.view.View;

/**
 * Status bar icon colour: dark icons over a light status bar, light icons otherwise.
 */
public class StatusBarUtils {

    public static void setDarkStatusBar(Activity activity, boolean isLightStatusBar) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isLightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
