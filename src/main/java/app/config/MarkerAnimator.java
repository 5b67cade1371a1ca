/*
 * Moves a map marker along a tracked route, driven by a Handler on the calling thread's Looper.
 * Each frame is scheduled about 16 ms apart. When a straight move ends, advanceRouteSegment steps
 * the route index and turns the marker towards the next segment over stepDuration.
 * animateNextSegment then starts the next move. This cycle repeats until the index reaches the
 * last point. The tracking list's isAnimating flag makes a new request return early while a move
 * or turn is under way. The static animationDuration is shared by all markers.
 */
package app.config;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.model.Marker;
import pe.com.renlerel.bean.BeanTracking;

public class MarkerAnimator {
  /**
   * Overwritten by every animateMarkerRoute call and reused by animateNextSegment for every later
   * segment.
   */
  private static long animationDuration = 10000;
  private static long stepDuration = 1000;

  /**
   * Same as animateMarkerRoute with rotation enabled.
   */
  public static void animateMarker(final Marker marker, LatLng ininial, LatLng finalX, long duration, TrackingList<BeanTracking> tracking) {
    animateMarkerRoute(marker, ininial, finalX, duration, tracking, true);
  }

  public static void animateMarkerRoute(final Marker marker, final LatLng start, final LatLng end, long duration, TrackingList<BeanTracking> tracking, boolean isRotated) {
    animationDuration = duration;
    if (tracking.isAnimating) {
      return; // already animating
    }

    // new Handler() binds to the current thread's Looper, so these methods must be called on a
    // Looper thread such as the main thread.
    final Handler handler = new Handler();
    final long startTime = SystemClock.uptimeMillis();
    final Interpolator interpolator = new LinearInterpolator();

    // Converts the radian bearing to degrees, from -180 to 180, for Marker.setRotation.
    float initRotation = (float) (bearingBetween(start, end) * 180 / Math.PI);
    if (isRotated) {
      marker.setRotation(initRotation);
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
        // The flag is set inside the first frame, not at the call. Two calls made before that
        // frame runs can both pass the check.
        tracking.isAnimating = true;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float t = interpolator.getInterpolation((float) elapsed / animationDuration);
        double lat = (end.latitude - start.latitude) * t + start.latitude;

        // Take the shorter way around the antimeridian
        double dLng = end.longitude - start.longitude;
        if (Math.abs(dLng) > 180) {
          // For example, going from 170 to -170 gives dLng -340, which becomes +20. The marker
          // moves east across 180 instead of west across the whole globe.
          dLng += -Math.signum(dLng) * 360;
        }
        double lng = dLng * t + start.longitude;
        marker.setPosition(new LatLng(lat, lng));
        if (t < 1.0) {
          // Post again 16ms later.
          handler.postDelayed(this, 16);
        } else {
          // The flag is cleared before chaining, so the rotation started by advanceRouteSegment
          // passes its own isAnimating check.
          tracking.isAnimating = false;
          advanceRouteSegment(tracking, isRotated);
        }
      }
    });
  }

  /**
   * Turns the marker linearly from fromRotation to toRotation over duration, then starts the next
   * straight segment.
   */
  private static void animateRotation(final Marker marker, final float fromRotation, final float toRotation, final long duration, final TrackingList<BeanTracking> tracking, final boolean isRotated) {
    if (tracking.isAnimating) {
      return; // already animating
    }
    final Handler handler = new Handler();
    final long startTime = SystemClock.uptimeMillis();
    final Interpolator interpolator = new LinearInterpolator();

    final float deltaRotation = toRotation - fromRotation;

    handler.post(new Runnable() {
      @Override
      public void run() {
        tracking.isAnimating = true;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float t = interpolator.getInterpolation((float) elapsed / duration);
        Matrix matrix = new Matrix();
        if (isRotated) {
          matrix.postRotate(fromRotation + (deltaRotation * t));
          marker.setRotation(fromRotation + (deltaRotation * t));
        }
        if (t < 1.0) {
          // Post again 16ms later.
          handler.postDelayed(this, 16);
        } else {
          tracking.isAnimating = false;
          animateNextSegment(tracking, isRotated);
        }
      }
    });
  }

  /**
   * Same as animateMarkerRoute with rotation disabled.
   */
  public static void animateMarkerSimple(final Marker marker, LatLng ininial, LatLng finalX, long duration, TrackingList<BeanTracking> tracking) {
    animateMarkerRoute(marker, ininial, finalX, duration, tracking, false);
  }

  /**
   * Initial great-circle bearing from start to end, in radians, from atan2, measured clockwise
   * from north.
   */
  private static double bearingBetween(LatLng startPoint, LatLng endPoint) {
    double pi = Math.PI;
    double lat1 = startPoint.latitude * pi / 180;
    double lat2 = endPoint.latitude * pi / 180;
    double dLong = (endPoint.longitude - startPoint.longitude) * pi / 180;

    double y = Math.sin(dLong) * Math.cos(lat2);
    double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLong);
    double bearing = Math.atan2(y, x);
    return bearing;
  }

  /**
   * The bounds check keeps index + 1 below size, so there is always a point after the current one.
   */
  private static void animateNextSegment(TrackingList<BeanTracking> mTracking, boolean isRotated) {
    if (mTracking.index < mTracking.size() - 1) {
      LatLng iniLatLng = new LatLng(mTracking.getCurrent().getLatitud(), mTracking.getCurrent().getLongitud());
      LatLng finLatLng = new LatLng(mTracking.getNext().getLatitud(), mTracking.getNext().getLongitud());
      animateMarkerRoute(mTracking.marker, iniLatLng, finLatLng, animationDuration, mTracking, isRotated);
    }
  }

  /**
   * The index is incremented first. For a four-point route, the first move (0 to 1) leaves index
   * 1, then 2, and at 3 the test fails and the chain stops.
   */
  private static void advanceRouteSegment(TrackingList<BeanTracking> mTracking, boolean isRotated) {
    if (++mTracking.index < mTracking.size() - 1) {
      LatLng prev = new LatLng(mTracking.getPrevious().getLatitud(), mTracking.getPrevious().getLongitud());
      LatLng current = new LatLng(mTracking.getCurrent().getLatitud(), mTracking.getCurrent().getLongitud());
      LatLng next = new LatLng(mTracking.getNext().getLatitud(), mTracking.getNext().getLongitud());
      // Calculate rotations for the current and next segments
      float currentRotation = (float) (bearingBetween(prev, current) * 180 / Math.PI);
      float newRotation = (float) (bearingBetween(current, next) * 180 / Math.PI);
      animateRotation(mTracking.marker, currentRotation, newRotation, stepDuration, mTracking, isRotated);
    }
  }
}
