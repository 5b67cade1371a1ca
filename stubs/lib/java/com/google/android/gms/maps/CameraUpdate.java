// Stand-in for the Google Maps SDK's com.google.android.gms.maps.CameraUpdate (not served here): a
// camera change that GoogleMap.moveCamera or animateCamera applies to the current position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, GoogleMap map);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
