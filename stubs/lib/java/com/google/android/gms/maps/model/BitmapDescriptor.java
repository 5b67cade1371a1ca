// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.BitmapDescriptor (not served
// here): holds the bitmap a marker is drawn with.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
