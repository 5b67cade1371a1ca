/*
 * A broadcast receiver that exposes a public action string constant. Its onReceive body is empty,
 * so a delivered intent triggers nothing in this class.
 */
package pe.com.renlerel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeUpServices extends BroadcastReceiver {

    public static String actionVerifyService = "com.fenlero.client.broadcast.wakeupservices.action_verify_service";

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
