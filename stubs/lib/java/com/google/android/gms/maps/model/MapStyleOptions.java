// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.MapStyleOptions (not served
// here): the style JSON handed to GoogleMap.setMapStyle.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        if (json == null) {
            throw new NullPointerException("json must not be null");
        }
        this.json = json;
    }
}
