package listener;

import pe.com.renlerel.bean.BeanLocationPlaces;

/**
 * Told when a geocode lookup has filled the place for a camera position; called on the UI thread.
 */
public interface PlaceListener {
    void onPlaceLoaded(BeanLocationPlaces place);
}
