/*
 * Shows a list of place beans as title and subtitle rows of the item_direcciones layout and
 * reports taps to a SelectionListener. Each bind calls setDefaults on the place before reading its
 * name and description. The bind also keeps the place on the holder so the holder's click handler
 * can pass it on.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import app.config.StringUtils;
import listeners.SelectionListener;
import pe.com.renlerel.bean.BeanPlaces;

public class PlacesAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The list is kept by reference. context is not set here; it is taken from the parent in
     * onCreateViewHolder.
     */
    public PlacesAdapter(ArrayList<BeanPlaces> places, SelectionListener clickListener) {
        this.places = places;
        this.clickListener = clickListener;
    }

    private ArrayList<BeanPlaces> places;
    public SelectionListener clickListener;


    @Override
    public int getItemCount() {
        return getPlaces().size();
    }
    /**
     * Written by the row click handler; no redraw follows, so setting it does not by itself change
     * any bound row.
     */
    private int selectedIndex;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ArrayList<BeanPlaces> getPlaces() {
        return places;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BeanPlaces place = getPlaces().get(position);
        place.setDefaults();
        PlaceViewHolder viewHolder = (PlaceViewHolder) holder;
        viewHolder.titleText.setText(place.getNombre());
        // The description goes through toLowerTitleCase with a space passed as the separator
        // argument.
        viewHolder.subtitleText.setText(StringUtils.toLowerTitleCase(place.getDescripcion(),' '));
        viewHolder.place = place;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.item_direcciones, parent, false);

        return new PlaceViewHolder(view);
    }


    // <editor-fold defaultstate="collapsed" desc="PlaceViewHolder class">

    private class PlaceViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView subtitleText;
        public ImageView favIcon;
        public BeanPlaces place;

        public PlaceViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.item_direcciones_title);
            subtitleText = view.findViewById(R.id.item_direcciones_subtitle);
            favIcon = view.findViewById(R.id.item_direc_fav_img_imagen);
            // The whole row is clickable. The listener gets the bound place first, then the index
            // is recorded from getAdapterPosition, which returns RecyclerView.NO_POSITION if the
            // row is no longer in the adapter.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PlacesAdapter.this.clickListener.onItemSelected(place);
                    PlacesAdapter.this.setSelectedIndex(getAdapterPosition());
                }
            });
        }
    }

    // </editor-fold>

}
