// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Polyline (not served here):
// a line kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final Collection<Polyline> owner;

    /** Made by GoogleMap.addPolyline; owner is the map's polyline list, which remove() leaves. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.points = new ArrayList<>(options.getPoints());
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
