package pe.com.renlerel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

/**
 * MapView that handles pinch and double-tap zooming itself.
 */
public class SDMapView extends MapView {

    /**
     * Used to detect double-taps on the map
     */
    private GestureDetector gestureDetector;

    /**
     * Used to detect pinch scaling on the map
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * Track the previous span between fingers so that we can determine if pinch is being
     * used to zoom in or out, and the relative amount
     */
    private float lastSpan;

    /**
     * Keep track of the last scaling time so that scaling events are not fired too quickly
     */
    private long lastScaleTime;

    /**
     * Variable to keep track of how many pointers are touching the map
     */
    private int pointerCount;
    /**
     * Holds the delayed re-enable runnables, so disableMapMotion can cancel them.
     */
    private Handler handler;
    private GoogleMap mapHelper;

    /**
     * lastSpan starts at -1, which means no previous span, so the first scale event only records a
     * span and does not zoom.
     */
    public SDMapView(Context context, AttributeSet options) {
        super(context, options);
        pointerCount = 0;
        handler = new Handler();
        lastSpan = -1f;
        lastScaleTime = 0;
    }

    /**
     * Counts pointers on every event so multi-finger gestures go to the scale detector instead of
     * the map.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            // No map controller set yet
            return super.dispatchTouchEvent(event);
        }
        // Pass any MotionEvents to the gesture detector so that it can fire off the
        // onDoubleTap event
        gestureDetector.onTouchEvent(event);

        // Masking removes the pointer index bits, so secondary pointer down and up events match
        // these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Track the number of pointers on the screen so that we can determine if this is
                // a multiple finger scenario or single.
                pointerCount = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount++;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                break;
        }

        // With exactly one pointer neither branch runs, so the state from the last multi-touch or
        // the last release stays until every finger lifts.
        if (pointerCount > 1) {
            // If more than one finger is being used, disable map motion
            disableMapMotion();
        } else if (pointerCount < 1) {
            // No fingers left on the screen, so map movement is enabled again
            enableMapMotion();
        }

        if (pointerCount > 1) {
            // If more than one pointer is on the screen, then use the ScaleDetector so that we
            // can use the scaling amount to zoom in on the map
            return scaleDetector.onTouchEvent(event);
        } else {
            // Multi-pointer events never reach the map itself, so the map cannot pan or rotate
            // during a pinch.
            return super.dispatchTouchEvent(event);
        }
    }


    /**
     * A span ratio of 1.55 gives +1.0 and its inverse gives -1.0; a span that doubles gives about
     * +1.58, because ln 2 / ln 1.55 is about 0.693 / 0.438.
     */
    private float scaleToZoomDelta(float scale, float prevScale) {
        // Zoom delta is the logarithm of the span ratio in base 1.55
        final double logOf155 = Math.log(1.55);
        double ans = (Math.log(scale / prevScale) / logOf155);
        return (float) ans;
    }

    /**
     * Removing every callback also cancels any re-enable that enableMapMotion has scheduled but
     * not yet run.
     */
    public void disableMapMotion() {
        // Drop any queued runnables that would re-enable the map motion
        handler.removeCallbacksAndMessages(null);
        if (mapHelper != null && mapHelper.getUiSettings().isScrollGesturesEnabled()) {
            // Disable map motion
            mapHelper.getUiSettings().setAllGesturesEnabled(false);
        }
    }

    /**
     * Every call that passes the check posts another delayed runnable; disableMapMotion clears all
     * of them.
     */
    public void enableMapMotion() {
        if (mapHelper != null) {
            if (!mapHelper.getUiSettings().isScrollGesturesEnabled()) {
                // Re-enable the map motion after a delay of 50 ms
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mapHelper.getUiSettings().setAllGesturesEnabled(true);
                    }
                }, 50);
            }
        }
    }

    /**
     * Until this is called both detectors are null and dispatchTouchEvent passes every event
     * straight through. mapHelper is assigned last.
     */
    public void setMapController(final GoogleMap map) {
        scaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.OnScaleGestureListener() {
                    //-----------------------------------------------------------------------------
                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        // Reset the last calculated span upon touch up
                        lastSpan = -1f;
                    }

                    //-----------------------------------------------------------------------------
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (lastSpan == -1f) {
                            // We can't calculate the scaling amount if we don't know the previous
                            // amount
                        } else {
                            // Events less than 50 ms after the last zoom are dropped without
                            // updating lastSpan, so the next zoom covers the whole span change
                            // since the last one that fired.
                            if (detector.getEventTime() - lastScaleTime < 50) {
                                // Don't fire scaling events too quickly
                                return false;
                            }
                            lastScaleTime = detector.getEventTime();

                            // The zoom delta from the current and previous span is animated over
                            // 50 ms, matching the throttle interval.
                            map.animateCamera(CameraUpdateFactory.zoomBy(scaleToZoomDelta(detector.getCurrentSpan(),
                                    lastSpan)), 50, null);
                        }
                        lastSpan = detector.getCurrentSpan();

                        // Returning false leaves the detector's own previous span as it was; the
                        // span is tracked here in lastSpan instead.
                        return false;
                    }

                    //-----------------------------------------------------------------------------
                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Reset span when we start a scaling motion
                        lastSpan = -1f;
                        // Returning true lets the detector keep sending onScale for this gesture.
                        return true;
                    }
                });

        // onDoubleTapEvent is called for each event of the second tap (down, moves and up), so
        // the zoom is issued only on its down event.
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTapEvent(MotionEvent event) {
                        // Disable map motion while the user is doing a double-tap
                        disableMapMotion();
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            map.animateCamera(CameraUpdateFactory.zoomIn(), 400, null);
                        }
                        return true;
                    }
                });
        mapHelper = map;
    }
}
