/*
 * Shows one icon per BeanMaestro, resolving the image from the maestro's value through PlaceTypes,
 * and reports a tapped item's BeanMaestro to the SelectionListener. FavoritesAdapter uses it in
 * its alias dialog with itself as the listener, so a tap here changes that dialog's avatar.
 */
package app.places.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import listeners.SelectionListener;
import app.config.PlaceTypes;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanMaestro;

public class FavoriteIconAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<BeanMaestro> maestros;
    SelectionListener listener;

    public FavoriteIconAdapter(Context mContext, ArrayList<BeanMaestro> mPlaces, SelectionListener listener) {
        this.context = mContext;
        this.maestros = mPlaces;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return maestros.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BeanMaestro place = maestros.get(position);
        IconViewHolder viewHolder = (IconViewHolder) holder;
        viewHolder.icon.setImageResource(PlaceTypes.getPlaceTypeResourceByName(place.getValue()));
        // Kept on the holder so the listener made in the constructor sends the item bound at click
        // time, not the one bound when the holder was created.
        viewHolder.maestro = place;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.item_places_favorito_icon, parent, false);
        return new IconViewHolder(contactView);
    }

    private class IconViewHolder extends RecyclerView.ViewHolder {

        public IconViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_places_favorito_icon_img);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads maestro when tapped; it is null only if the holder was never bound.
                    listener.onItemSelected(maestro);
                }
            });
        }

        public BeanMaestro maestro;
        public ImageView icon;

    }
}
