// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.PatternItem (not served
// here): one element of a stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
    private final int type;
    private final Float length;

    public PatternItem(int type, Float length) {
        this.type = type;
        this.length = length;
    }
}
