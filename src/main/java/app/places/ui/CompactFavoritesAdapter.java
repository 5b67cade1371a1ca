/*
 * Binds a list of BeanFavorito to compact rows and taps on a row go to the SelectionListener with
 * that row's bean. Each row is laid out by the adapter's CompactMode: either a single place, or an
 * origin and destination route. The adapter keeps the list it was given, not a copy, and
 * replaceFavorites refills that same list. It also implements SelectionListener for an icon
 * picker; its onItemSelected takes a BeanMaestro and writes to the avatarView and
 * recyclerContainer fields.
 */
package app.places.ui;

import android.content.Context;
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
import app.push.IconMapper;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanMaestro;

/**
 * Adapter compacto para favoritos, rutas y recientes (item_places_favorito_v2).
 */
public class CompactFavoritesAdapter extends RecyclerView.Adapter implements SelectionListener {

    /**
     * Decides the row layout in onBindViewHolder: RUTA shows the destination row and the route
     * marker, while FAVORITO and RECIENTE show one place.
     */
    public static enum CompactMode {
        FAVORITO,
        RUTA,
        RECIENTE
    }

    /**
     * Held by reference, so replaceFavorites changes the caller's list as well.
     */
    private ArrayList<BeanFavorito> favorites;
    public Context context;
    public SelectionListener listener;
    public AdapterCallback callback;
    /**
     * Fixed at construction; every row is bound in this one mode.
     */
    private CompactMode mode;

    // Dialog related
    private View recyclerContainer;
    private ImageView avatarView;
    /**
     * Set by onItemSelected when an icon type is picked.
     */
    private BeanMaestro selectedMaestro;

    public CompactFavoritesAdapter(CompactMode mode, ArrayList<BeanFavorito> favorites,
                                    Context context, SelectionListener listener, AdapterCallback callback) {
        this.mode = mode;
        this.favorites = favorites;
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BeanFavorito _favorito = favorites.get(position);
        CompactViewHolder viewHolder = (CompactViewHolder) holder;

        // Title and subtitle for origin
        viewHolder.titleView.setText(StringUtils.toTitleCase(_favorito.getNombreOrigen()));
        viewHolder.subtitleView.setText(StringUtils.toLowerTitleCase(_favorito.getDescripcionOrigen(), ' '));

        // Title and subtitle for destination (route mode)
        viewHolder.endTitleView.setText(StringUtils.toTitleCase(_favorito.getNombreDestino()));
        viewHolder.endSubtitleView.setText(StringUtils.toLowerTitleCase(_favorito.getDescripcionDestino(), ' '));

        // Start icon
        viewHolder.avatarView.setImageResource(IconMapper.getIconForCategory(_favorito.getTipoFavorito()));

        // Origin and destination texts and the category icon are set for every mode first; each
        // case then replaces the icon and, for FAVORITO, may replace the title.
        switch (mode) {
            case RECIENTE:
                viewHolder.avatarView.setImageResource(R.drawable.vector_ic_place);
                viewHolder.endRow.setVisibility(View.GONE);
                viewHolder.placeView.setVisibility(View.VISIBLE);
                viewHolder.routeView.setVisibility(View.GONE);
                break;
            case RUTA:
                viewHolder.avatarView.setImageResource(R.drawable.vector_ic_directions);
                viewHolder.endRow.setVisibility(View.VISIBLE);
                viewHolder.placeView.setVisibility(View.GONE);
                viewHolder.routeView.setVisibility(View.VISIBLE);
                break;
            case FAVORITO:
                viewHolder.avatarView.setImageResource(IconMapper.getIconForCategory(_favorito.getTipoFavorito()));
                // Concatenation turns a null name into the text "null", so the explicit null check
                // is what skips a missing alias; a blank alias such as "  " trims to empty and the
                // origin name stays as title.
                String aux = "" + _favorito.getNombreFavorito();
                if (_favorito.getNombreFavorito() != null && !aux.trim().isEmpty()) {
                    viewHolder.titleView.setText(StringUtils.toTitleCase(_favorito.getNombreFavorito()));
                }
                viewHolder.endRow.setVisibility(View.GONE);
                viewHolder.placeView.setVisibility(View.VISIBLE);
                viewHolder.routeView.setVisibility(View.GONE);
                break;
        }
        // Stored on the holder because holders are recycled; the click listener reads this field
        // to report the bean bound now.
        viewHolder.favorite = _favorito;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.item_places_favorito_v2, parent, false);
        return new CompactViewHolder(contactView);
    }

    @Override
    public void onItemSelected(Object data) {
        // Data must be a BeanMaestro, otherwise the cast throws ClassCastException; the chosen
        // icon replaces the avatar and the picker container is hidden.
        selectedMaestro = (BeanMaestro) data;
        avatarView.setImageResource(IconMapper.getIconForKey(selectedMaestro.getValue()));
        recyclerContainer.setVisibility(View.GONE);
    }

    // ---- Public convenience method for setting listener ----
    public void setListener(SelectionListener pListener) {
        this.listener = pListener;
    }

    // ---- Replace all items in the backing list ----
    public void replaceFavorites(ArrayList<BeanFavorito> newFavorites) {
        // Clears before adding, so passing this adapter's own list empties it and the result is an
        // empty list; notifyDataSetChanged then rebinds every row.
        this.favorites.clear();
        this.favorites.addAll(newFavorites);
        notifyDataSetChanged();
    }

    private class CompactViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public ImageView avatarView;
        public View startRow;
        public View endRow;
        public TextView endTitleView;
        public TextView endSubtitleView;
        public View placeView;
        public View routeView;
        public BeanFavorito favorite;

        public CompactViewHolder(View view) {
            super(view);
            startRow = view.findViewById(R.id.ipf_start);
            endRow = view.findViewById(R.id.ipf_end);
            titleView = (TextView) view.findViewById(R.id.ipf_title);
            subtitleView = (TextView) view.findViewById(R.id.ipf_subtitle);
            endTitleView = (TextView) view.findViewById(R.id.ipf_title_end);
            endSubtitleView = (TextView) view.findViewById(R.id.ipf_subtitle_end);
            placeView = view.findViewById(R.id.ipf_place);
            routeView = view.findViewById(R.id.ipf_ruta);
            avatarView = (ImageView) view.findViewById(R.id.ipf_avatar);

            // The lambda reads listener and favorite when clicked, so a listener set later through
            // setListener and the latest bound bean are both used.
            view.setOnClickListener(view1 -> listener.onItemSelected(favorite));
        }
    }
}
