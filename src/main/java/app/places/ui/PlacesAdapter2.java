package app.places.ui;

import android.content.Context;

import java.util.ArrayList;

import app.adapters.PlacesAdapter;
import listeners.SelectionListener;
import pe.com.renlerel.bean.BeanPlaces;

/**
 * Place rows (name and district) whose items are replaced as new results come in; the row click
 * listener is set after construction.
 */
public class PlacesAdapter2 extends PlacesAdapter {

    public PlacesAdapter2(ArrayList<BeanPlaces> places, Context context) {
        super(places, null);
    }

    public void setOnItemSelectedListener(SelectionListener listener) {
        clickListener = listener;
    }

    public void updateItems(ArrayList<BeanPlaces> places) {
        getPlaces().clear();
        getPlaces().addAll(places);
        notifyDataSetChanged();
    }
}
