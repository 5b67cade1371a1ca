package app.places.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import listeners.AdapterCallback;
import listeners.SelectionListener;
import pe.com.renlerel.bean.BeanPlaces;

/**
 * Place rows whose items are replaced as new results come in. With an AdapterCallback the star
 * marks or unmarks the place as a favourite; without one the star is hidden.
 */
public class PlacesAdapter2 extends PlacesAdapter {

    private final List<BeanPlaces> items;

    public PlacesAdapter2(List<BeanPlaces> places, SelectionListener listener, AdapterCallback callback) {
        super(places, listener, callback);
        items = places;
    }

    /** The row click listener is set afterwards with setOnItemSelectedListener. */
    public PlacesAdapter2(List<BeanPlaces> places, Context context) {
        this(places, null, null);
    }

    public void setOnItemSelectedListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void updateItems(List<BeanPlaces> places) {
        items.clear();
        items.addAll(places);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.afmrs_lay_fav).setVisibility(favoriteCallback == null ? View.GONE : View.VISIBLE);
    }
}
