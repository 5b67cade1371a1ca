// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Polygon (not served here): a
// shape kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }
}
