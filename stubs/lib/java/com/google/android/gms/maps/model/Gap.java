// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Gap (not served here): a gap
// of a stroke pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        super(2, Math.max(length, 0.0f));
        this.length = Math.max(length, 0.0f);
    }
}
