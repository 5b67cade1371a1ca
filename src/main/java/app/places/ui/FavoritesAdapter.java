/*
 * Binds BeanFavorito rows in one of three FavoritesMode layouts, each with a favorite area whose
 * on and off views decide what a tap on it does. Removing asks for confirmation first, adding
 * calls the AdapterCallback at once; neither path changes the list here, both report the bean and
 * adapter position through onFavoriteAction. A row tap goes to the SelectionListener, and a long
 * press on a favorite opens an alias dialog to edit the name and pick an icon type from
 * FavoriteIconAdapter. That pick comes back through this adapter's own onItemSelected, which uses
 * dialog views stored by showAliasDialog, so it needs that dialog to have been built.
 */
package app.places.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import listeners.AdapterCallback;
import listeners.SelectionListener;
import si.AppDao;
import app.config.PlaceTypes;
import app.config.StringUtils;
import app.dialog.AlertBuilder;

import ui.ToastUtils;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanMaestro;

public class FavoritesAdapter extends RecyclerView.Adapter implements SelectionListener {

    private ArrayList<BeanFavorito> favorites;
    public Context context;
    public SelectionListener listener;
    public AdapterCallback callback;
    /**
     * Fixed at construction; every row is bound in this mode.
     */
    private FavoritesMode mode;

    // Dialogo
    private View recyclerContainer;
    /**
     * Dialog views are assigned only in showAliasDialog and read by its button listeners and by
     * onItemSelected.
     */
    private EditText nameEdit;
    private ImageView avatarView;
    private AlertDialog dialog;
    private BeanMaestro selectedMaestro; // icono

    public FavoritesAdapter(FavoritesMode pMode, ArrayList<BeanFavorito> mFavorites, Context context, SelectionListener listener, AdapterCallback callback) {
        this.mode = pMode;
        this.favorites = mFavorites;
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * Example: removing position 2 from five items shifts the old items 3 and 4 to positions 2 and
     * 3, and the later notifications rebind them. An index out of range makes ArrayList.remove
     * throw before any notification; the catch prints it and leaves list and view unchanged.
     */
    public void removeItem(int position) {
        try {
            favorites.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, favorites.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BeanFavorito _favorito = favorites.get(position);
        FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
        // Origin and destination names must be non-null, since toUpperCase is called on them
        // directly.
        viewHolder.titleView.setText(_favorito.getNombreOrigen().toUpperCase());
        viewHolder.subtitleView.setText(StringUtils.toLowerTitleCase(_favorito.getDescripcionOrigen(), ' '));
        viewHolder.endTitleView.setText(_favorito.getNombreDestino().toUpperCase());
        viewHolder.endSubtitleView.setText(StringUtils.toLowerTitleCase(_favorito.getDescripcionDestino(), ' '));
        // Icono
        viewHolder.avatarView.setImageResource(PlaceTypes.getPlaceTypeResource(_favorito.getTipoFavorito()));

        // The favorite on and off visibilities set here are read back as the current state by the
        // favLayout click handler.
        switch (mode) {
            // Only the off marker shows, so a tap adds this recent place as a favorite.
            case RECIENTE:
                viewHolder.avatarView.setImageResource(R.drawable.vector_ic_place);
                viewHolder.endRow.setVisibility(View.GONE);
                viewHolder.placeView.setVisibility(View.VISIBLE);
                viewHolder.routeView.setVisibility(View.GONE);
                viewHolder.favOffView.setVisibility(View.VISIBLE);
                viewHolder.favOnView.setVisibility(View.GONE);
                break;
            // Only the on marker shows, so a tap asks to remove the route.
            case RUTA:
                viewHolder.avatarView.setImageResource(R.drawable.vector_ic_directions);
                viewHolder.endRow.setVisibility(View.VISIBLE);
                viewHolder.placeView.setVisibility(View.GONE);
                viewHolder.routeView.setVisibility(View.VISIBLE);
                viewHolder.favOffView.setVisibility(View.GONE);
                viewHolder.favOnView.setVisibility(View.VISIBLE);
                break;
            case FAVORITO:
                viewHolder.avatarView.setImageResource(PlaceTypes.getPlaceTypeResource(_favorito.getTipoFavorito()));
                // A null alias becomes the text "null" here, which is why the null check comes
                // first; a blank alias keeps the origin name as title.
                String aux = "" + _favorito.getNombreFavorito();
                if (_favorito.getNombreFavorito() != null && !aux.trim().isEmpty()) {
                    viewHolder.titleView.setText(_favorito.getNombreFavorito().toUpperCase());
                }
                viewHolder.endRow.setVisibility(View.GONE);
                viewHolder.placeView.setVisibility(View.VISIBLE);
                viewHolder.routeView.setVisibility(View.GONE);
                viewHolder.favOffView.setVisibility(View.GONE);
                viewHolder.favOnView.setVisibility(View.VISIBLE);
                // A negative client id hides both markers, so a tap on favLayout matches neither
                // branch and does nothing.
                if (_favorito.getIdClienteFavorito() < 0) {
                    viewHolder.favOffView.setVisibility(View.GONE);
                    viewHolder.favOnView.setVisibility(View.GONE);
                } else {
                    viewHolder.favOffView.setVisibility(View.GONE);
                    viewHolder.favOnView.setVisibility(View.VISIBLE);
                }
                break;
        }
        viewHolder.favorite = _favorito;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.item_places_favorito, parent, false);
        return new FavoriteViewHolder(contactView);
    }

    @Override
    public void onItemSelected(Object data) {
        selectedMaestro = (BeanMaestro) data;
        avatarView.setImageResource(PlaceTypes.getPlaceTypeResourceByName(selectedMaestro.getValue()));
        recyclerContainer.setVisibility(View.GONE);
    }

    public enum FavoritesMode {
        FAVORITO,
        RUTA,
        RECIENTE
    }

    private class FavoriteViewHolder extends RecyclerView.ViewHolder {

        public FavoriteViewHolder(View view) {
            super(view);
            startRow = view.findViewById(R.id.ipf_start);
            endRow = view.findViewById(R.id.ipf_end);
            titleView = (TextView) view.findViewById(R.id.ipf_title);
            subtitleView = (TextView) view.findViewById(R.id.ipf_subtitle);
            endTitleView = (TextView) view.findViewById(R.id.ipf_title_end);
            endSubtitleView = (TextView) view.findViewById(R.id.ipf_subtitle_end);
            favLayout = view.findViewById(R.id.ipf_lay_fav);
            placeView = view.findViewById(R.id.ipf_place);
            routeView = view.findViewById(R.id.ipf_ruta);
            avatarView = (ImageView) view.findViewById(R.id.ipf_avatar);
            favOnView = view.findViewById(R.id.ipf_fav_on);
            favOffView = view.findViewById(R.id.ipf_fav_off);

            favLayout.setOnClickListener(view1 -> {
                // getAdapterPosition is -1 (NO_POSITION) while the item is being removed or awaits
                // layout; such taps are ignored.
                if (getAdapterPosition() >= 0) {
                    if (favOnView.getVisibility() == View.VISIBLE) {
                        android.content.DialogInterface.OnClickListener onclicklistener = new android.content.DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialoginterface, int i) {
                                // -1 is DialogInterface.BUTTON_POSITIVE; Cancel shares this
                                // listener and does nothing. The position is read again when
                                // Accept is tapped.
                                if (i == -1) {
                                    callback.onFavoriteAction(favorite, false, getAdapterPosition(), false);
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
                        // Adding needs no confirmation; the second argument true asks for add,
                        // false above asks for removal.
                        callback.onFavoriteAction(favorite, true, getAdapterPosition(), false);
                    }
                }
            });

            view.setOnClickListener(view1 -> listener.onItemSelected(favorite));

            view.setOnLongClickListener(view1 -> {
                // Returns true either way, so a long press on a non-favorite row is consumed and
                // does not also trigger the row click.
                if (favorite.isFavorito()) {
                    showAliasDialog(favorite);
                }
                return true;
            });
        }

        public BeanFavorito favorite;
        public TextView titleView;
        public TextView subtitleView;
        public TextView endTitleView;
        public TextView endSubtitleView;
        public ImageView avatarView;
        public View favOnView;
        public View favOffView;
        public View favLayout;
        public View startRow;
        public View endRow;
        public View placeView;
        public View routeView;

    }

    private void showAliasDialog(BeanFavorito favorito) {
        // Cleared so an icon chosen in an earlier dialog is not applied; if nothing is picked the
        // favorite keeps its type.
        selectedMaestro = null;
        // If no TIPO_FAVORITO entries come back, tapping the avatar never opens the picker.
        ArrayList<BeanMaestro> tipos = new AppDao(context).obtenerMaestros("TIPO_FAVORITO");
        FavoriteIconAdapter adapter = new FavoriteIconAdapter(context, tipos, this);
        AlertBuilder alert = new AlertBuilder(context, R.layout.dialog_favorito_alias, "Lugar favorito");
        alert.setPositiveButtonListener(context.getString(R.string.mp_dialog_aceptar), view -> {
            // A name that is empty after trimming shows a toast and leaves the dialog open, since
            // dismiss is called only in the else branch.
            String mName = nameEdit.getText().toString().trim();
            if (mName.isEmpty()) {
                ToastUtils.showToast(context, context.getString(R.string.mp_act_search_place_edit_empty));
            } else {
                // Updates the bean in place, then reports it with position 0 and the last flag
                // true, unlike the toggle paths, which pass false.
                dialog.dismiss();
                if (selectedMaestro != null) {
                    favorito.setTipoFavorito(selectedMaestro.getId());
                }
                favorito.setNombreFavorito(mName);
                // Actualizamos
                callback.onFavoriteAction(favorito, false, 0, true);
            }
        });
        alert.setNegativeButtonListener(context.getString(R.string.mp_dialog_cancelar), view -> dialog.dismiss());

        // Views are looked up from the created dialog and kept in fields that the button listeners
        // and onItemSelected read later.
        dialog = alert.createDialog();
        recyclerContainer = alert.findCustomView(R.id.dfa_viewRecycler);
        avatarView = (ImageView) alert.findCustomView(R.id.dfa_avatar);
        avatarView.setOnClickListener(view -> {
            if (!tipos.isEmpty()) {
                recyclerContainer.setVisibility(recyclerContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Starts from the favorite's current type; a pick in the picker replaces this image
        // through onItemSelected.
        avatarView.setImageResource(PlaceTypes.getPlaceTypeResource(favorito.getTipoFavorito()));
        RecyclerView recyclerView = (RecyclerView) alert.findCustomView(R.id.recyclerIcon);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(0); // horizontal
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        nameEdit = (EditText) alert.findCustomView(R.id.dfa_name);
        // Prefilled from the origin name in upper case, not from the current alias.
        nameEdit.setText(favorito.getNombreOrigen().toUpperCase());

        dialog.show();
    }
}
