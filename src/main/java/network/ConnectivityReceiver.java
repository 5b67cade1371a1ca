package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.taxi.map.NetworkUtils;

/**
 * Registered by a screen for android.net.conn.CONNECTIVITY_CHANGE; tells it whether the device is
 * online after each change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final Listener listener;

    public ConnectivityReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onConnectionChanged(NetworkUtils.isNetworkAvailable(context));
    }

    public interface Listener {
        void onConnectionChanged(boolean isConnected);
    }
}
