package store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links to this app's page in the Play Store.
 */
public class StoreLinks {

    /**
     * Opens the store page of the running package, as AppHelper.checkGooglePlayServices does for
     * Play services. NEW_TASK is added because the context may not be an Activity.
     */
    public static void openAppPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
