// Stand-in for the Google Maps SDK's com.google.android.gms.maps.MapsInitializer (not served here).
// The stand-in map needs no Google Play services, so there is nothing to load.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS (0): the stand-in classes are ready without set-up. */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
