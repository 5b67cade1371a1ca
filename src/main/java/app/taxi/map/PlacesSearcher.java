/*
 * Turns camera moves into place lookups: each move starts a background task for the camera target,
 * and that task reports to the PlaceListener. The mode, read once from RemoteConfig in the
 * constructor, picks ReverseGeocodeTask for 0 or DirectionLookupTask for 1; any other value starts
 * nothing. Moves are ignored until setCallback supplies a listener.
 */
package app.taxi.map;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;

import app.config.RemoteConfig;
import app.ride.DirectionLookupTask;
import app.ride.ReverseGeocodeTask;

import listener.PlaceListener;

import pe.com.renlerel.bean.BeanLocationPlaces;

public class PlacesSearcher {

    private Context context;

    private DirectionLookupTask altPlacesTask;
    private ReverseGeocodeTask placesTask;

    PlaceListener callback;

    int mode = 0 ;

    public PlacesSearcher(Context context) {
        this.context = context;
        mode = RemoteConfig.getGeocoderSearchType(context);
    }

    public void setCallback(PlaceListener callback) {
        this.callback = callback;
    }

    public void onCameraMoved(CameraPosition cameraPosition) {
        if (cameraPosition == null) return;
        try {
            if (callback == null) return;

            BeanLocationPlaces locationPlace = new BeanLocationPlaces(
                    cameraPosition.target.latitude, cameraPosition.target.longitude
            );

            switch (mode) {

                case 0: {

                    // A still-running lookup of the same kind is cancelled first, so only the
                    // newest camera position keeps a task going; a finished task is simply
                    // replaced.
                    if (placesTask != null && placesTask.getStatus() == AsyncTask.Status.RUNNING) {
                        placesTask.cancel(true);
                    }

                    placesTask = new ReverseGeocodeTask(context, callback, locationPlace);
                    placesTask.execute(new CameraPosition[]{cameraPosition});

                    break;
                }

                case 1: {

                    if (altPlacesTask != null && altPlacesTask.getStatus() == AsyncTask.Status.RUNNING) {
                        altPlacesTask.cancel(true);
                    }

                    altPlacesTask = new DirectionLookupTask(context, callback, locationPlace);
                    altPlacesTask.execute(new CameraPosition[]{cameraPosition});

                    break;
                }

            }

        } catch (Exception e) {
            // Failures while starting a task are logged and dropped, so a camera move never throws
            // from here.
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION:[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

}
