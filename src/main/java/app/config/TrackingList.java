package app.config;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * The driver's reported positions in arrival order, with the markers drawn for them. index is the
 * point the driver marker has reached: MarkerAnimator moves marker from getCurrent() to getNext()
 * and then advances index, one segment at a time, while isAnimating blocks a second animation.
 */
public class TrackingList<T> extends ArrayList<T> {
  public int index = 0;
  public boolean isAnimating = false;
  public Marker marker;
  public Marker timeMarker;
  public Marker distanceMarker;
  public Bitmap icon;
  public String idConductor;
  public String label;

  public void addTracking(T tracking) {
    add(tracking);
  }

  public T getPrevious() {
    return get(index - 1);
  }

  public T getCurrent() {
    return get(index);
  }

  public T getNext() {
    return get(index + 1);
  }
}
