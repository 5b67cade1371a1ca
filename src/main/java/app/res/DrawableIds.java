/*
 * Keeps drawable resource ids as static int constants, so other code names these icons through
 * this class rather than through R.drawable directly.
 */
package app.res;

import com.fenlero.client.taxidirectocliente.R;

/** Drawables for place types and the default images of the custom views. */
public class DrawableIds {
    /**
     * Each value is only a resource id; nothing here loads or checks the drawable itself.
     */
    public static final int defaultIcon = R.drawable.ic_icon_button_default;
    public static final int dotDrawable = R.drawable.ic_pager_dot;
    public static final int icBar = R.drawable.ic_place_bar;
    public static final int icHome = R.drawable.ic_place_home;
    public static final int icPlace = R.drawable.ic_place_place;
    public static final int icRestaurant = R.drawable.ic_place_restaurant;
    public static final int icSchool = R.drawable.ic_place_school;
    public static final int icStore = R.drawable.ic_place_store;
    public static final int icWork = R.drawable.ic_place_work;
}
