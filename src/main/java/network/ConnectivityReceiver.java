package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.taxi.map.NetworkUtils;

/**
 * Registered at runtime for android.net.conn.CONNECTIVITY_CHANGE: on each change it tells the
 * listener whether a network is available now.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface Listener {
        void onConnectionChanged(boolean isConnected);
    }

    private final Listener listener;

    public ConnectivityReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onConnectionChanged(NetworkUtils.isNetworkAvailable(context));
    }
}
