/*
 * Binds BeanPlaces rows with name, description and a favorite on or off marker taken from
 * isFavorite. Tapping the marker area flips it: turning off asks for confirmation and, on Accept,
 * updates the marker views and the bean at the current adapter position; turning on is done at
 * once. Each change is reported to AdapterCallback.onPlaceSelected with the new state. A row tap
 * reports the bound BeanPlaces to the SelectionListener.
 */
package app.places.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import listeners.AdapterCallback;
import listeners.SelectionListener;
import app.config.StringUtils;

import java.util.List;

import pe.com.renlerel.bean.BeanPlaces;

public class PlacesAdapter extends RecyclerView.Adapter {

    private List<BeanPlaces> places;
    public AdapterCallback favoriteCallback;
    public SelectionListener listener;

    /**
     * Captured from the parent in onCreateViewHolder rather than the constructor, so it is set
     * before any row exists; dialog button labels read it.
     */
    private Context context;

    public PlacesAdapter(List<BeanPlaces> mPlaces, SelectionListener listener, AdapterCallback callback) {
        this.places = mPlaces;
        this.listener = listener;
        this.favoriteCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.item_places, parent, false);
        return new PlaceViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BeanPlaces place = places.get(position);
        PlaceViewHolder viewHolder = (PlaceViewHolder) holder;
        // The place name must be non-null, since toUpperCase is called on it.
        viewHolder.titleView.setText(place.getNombre().toUpperCase());
        viewHolder.subtitleView.setText(StringUtils.toLowerTitleCase(place.getDescripcion(), ' '));
        // The click handler treats these visibilities as the current favorite state, so they must
        // always be one on and one off.
        if (place.isFavorite()) {
            viewHolder.favOffView.setVisibility(View.GONE);
            viewHolder.favOnView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.favOnView.setVisibility(View.GONE);
            viewHolder.favOffView.setVisibility(View.VISIBLE);
        }
        // Read by the click listeners, which send this bound place to the callbacks.
        viewHolder.place = place;
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    private class PlaceViewHolder extends RecyclerView.ViewHolder {

        public PlaceViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.afmrs_title);
            subtitleView = (TextView) view.findViewById(R.id.afmrs_subtitle);
            avatarView = (ImageView) view.findViewById(R.id.afmrs_avatar);
            favOnView = view.findViewById(R.id.afmrs_fav_on);
            favOffView = view.findViewById(R.id.afmrs_fav_off);
            favLayout = view.findViewById(R.id.afmrs_lay_fav);

            favLayout.setOnClickListener(view1 -> {
                // Marker visibility, not the bean, decides whether this tap removes or adds.
                if (favOnView.getVisibility() == View.VISIBLE) {
                    android.content.DialogInterface.OnClickListener onclicklistener = new android.content.DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialoginterface, int i) {
                            // -1 is DialogInterface.BUTTON_POSITIVE; Cancel shares this listener
                            // and leaves everything as it was.
                            if (i == -1) {
                                favOnView.setVisibility(View.GONE);
                                favOffView.setVisibility(View.VISIBLE);
                                // The bean in the list is updated too, so a later rebind shows the
                                // same state; the position is read when Accept is tapped.
                                BeanPlaces newplace = places.get(getAdapterPosition());
                                newplace.setFavorite(false);
                                favoriteCallback.onPlaceSelected(place, false);
                            }
                        }

                    };
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view1.getContext());
                    builder.setTitle(R.string.mg_company_name);
                    builder.setMessage(
                            view1.getContext().getString(R.string.mp_act_search_place_delete_message)
                    ).setPositiveButton(
                            context.getString(R.string.mp_dlg_button_aceptar),
                            onclicklistener
                    ).setNegativeButton(
                            context.getString(R.string.mp_dlg_button_cancelar),
                            onclicklistener
                    ).show();
                } else if (favOffView.getVisibility() == View.VISIBLE) {
                    // Views are flipped directly with no rebind; the local place shadows the
                    // field, while this.place is the holder's bound place.
                    favOffView.setVisibility(View.GONE);
                    favOnView.setVisibility(View.VISIBLE);
                    BeanPlaces place = places.get(getAdapterPosition());
                    place.setFavorite(true);
                    favoriteCallback.onPlaceSelected(this.place, true);
                }
            });

            // Reads place when clicked, so the latest bound place is reported.
            view.setOnClickListener(view1 -> listener.onItemSelected(place));
        }

        public BeanPlaces place;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView avatarView;
        public View favOnView;
        public View favOffView;
        public View favLayout;

    }
}
