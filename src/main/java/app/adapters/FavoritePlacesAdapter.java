/*
 * Shows a list of saved places in a RecyclerView and lets the user pick, delete or rename them.
 * Each bound row keeps its BeanFavorito, and the row's click, long-click and delete handlers pass
 * that object on. A tap goes to the SelectionListener given to the constructor, while delete and
 * rename results go to placeEditor. A long tap on an entry marked as favorite opens a rename
 * dialog whose views are kept in fields, because the icon strip inside it reports picks back to
 * this adapter's own onItemSelected. The picked icon and the typed name together decide the type
 * that is saved.
 */
package app.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;
import app.config.PlaceTypes;
import app.config.StringUtils;
import app.dialog.AlertBuilder;
import app.places.ui.FavoriteIconAdapter;
import app.push.IconMapper;
import si.AppDao;
import listeners.AdapterCallback;
import listeners.SelectionListener;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanMaestro;
import ui.ToastUtils;
import ui.BaseViewHolder;

/**
 * Implements SelectionListener to receive icon picks from the FavoriteIconAdapter built in
 * showEditDialog. Row taps go to the separate listener field, not to this method.
 */
public class FavoritePlacesAdapter extends RecyclerView.Adapter implements SelectionListener {

    /**
     * Backing list, used as given. Its size is the item count, and adapter positions index
     * straight into it.
     */
    private List<BeanFavorito> favorites;
    private BaseActivity context;
    private SelectionListener listener;
    /**
     * When true, every row hides its delete card, whatever hideDelete holds.
     */
    private boolean useFavoriteTitle;
    /**
     * Stays false with the first constructor. The delete card is then left as the layout inflates
     * it, unless useFavoriteTitle is set.
     */
    private boolean hideDelete;

    /**
     * Set on each row tap to that row's adapter position.
     */
    public int selectedPosition = 0;
    public int originIndex = 0;

    /**
     * Rename-dialog state shared between showEditDialog and onItemSelected. Each call of
     * showEditDialog overwrites these fields, so they refer to the most recently opened dialog.
     */
    private AlertDialog dialog;
    private View dialogView;
    private MaterialButton acceptButton;
    private MaterialButton cancelButton;
    private EditText nameInput;
    private ImageView maestroIcon;
    /**
     * Icon picked in the open dialog. It is reset to null each time the dialog opens, so a pick
     * from an earlier dialog does not carry into the next save.
     */
    private BeanMaestro selectedMaestro;

    /**
     * Receives delete and rename results and may be null. When it is null, a confirmed delete does
     * nothing, and a rename still changes the BeanFavorito in place but fires no callback.
     */
    public AdapterCallback placeEditor;

    /**
     * Working value for the type being saved, built step by step in the accept handler and
     * detectTipoFromName.
     */
    private int tipoFavorito = 0;

    public FavoritePlacesAdapter(List<BeanFavorito> favorites, BaseActivity context, SelectionListener listener, boolean useFavoriteTitle, AdapterCallback placeEditor) {
        this.favorites = favorites;
        this.context = context;
        this.listener = listener;
        this.useFavoriteTitle = useFavoriteTitle;
        this.placeEditor = placeEditor;
    }

    /**
     * Leaves placeEditor null, so delete and rename confirmations reach no callback.
     */
    public FavoritePlacesAdapter(List<BeanFavorito> favorites, BaseActivity context, SelectionListener listener, boolean useFavoriteTitle, boolean hideDelete) {
        this.favorites = favorites;
        this.context = context;
        this.listener = listener;
        this.useFavoriteTitle = useFavoriteTitle;
        this.hideDelete = hideDelete;
    }

    public FavoritePlacesAdapter(List<BeanFavorito> favorites,
                                 BaseActivity context,
                                 SelectionListener listener,
                                 boolean useFavoriteTitle,
                                 boolean hideDelete,
                                 AdapterCallback placeEditor) {
        this.favorites = favorites;
        this.context = context;
        this.listener = listener;
        this.useFavoriteTitle = useFavoriteTitle;
        this.hideDelete = hideDelete;
        this.placeEditor = placeEditor;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int idx) {
        this.selectedPosition = idx;
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FavoriteViewHolder instances.
        FavoriteViewHolder fHolder = (FavoriteViewHolder) holder;
        BeanFavorito item = this.favorites.get(position);
        // Both branches fill the same three views. The title-style branch also hides the delete
        // card in every case.
        if (useFavoriteTitle) {
            fHolder.deleteCard.setVisibility(View.GONE);
            fHolder.figure.setImageResource(IconMapper.getIconForCategory(item.getTipoFavorito()));
            // An empty favourite name falls back to the origin name, so the title and the detail
            // line then show the same text.
            fHolder.titleText.setText(StringUtils.toTitleCase(item.getNombreFavorito().equals("") ?
                    item.getNombreOrigen() : item.getNombreFavorito()));
            fHolder.detailText.setText(StringUtils.toTitleCase(item.getNombreOrigen()));
        } else {
            // This branch only ever hides the card and never sets it back to visible.
            if (hideDelete) {
                fHolder.deleteCard.setVisibility(View.GONE);
            }
            fHolder.figure.setImageResource(IconMapper.getIconForCategory(item.getTipoFavorito()));
            fHolder.detailText.setText(StringUtils.toTitleCase(item.getNombreOrigen()));
            fHolder.titleText.setText(StringUtils.toTitleCase(item.getNombreFavorito().equals("") ? item.getNombreOrigen() : item.getNombreFavorito()));
        }
        // Stored for the holder's handlers, which read it when the user acts, not at bind time.
        fHolder.favorite = item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_direcciones_favoritas, parent, false);
        return new FavoriteViewHolder(v);
    }

    /**
     * Its three handlers are attached once, at creation, and act on whichever item was bound to
     * the holder last.
     */
    private class FavoriteViewHolder extends BaseViewHolder {
        public BeanFavorito favorite;
        TextView titleText;
        TextView detailText;
        SDImageViewCompat figure;
        CardView deleteCard;
        LinearLayout cardLayout;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            figure = itemView.findViewById(R.id.item_df_imv_figura);
            titleText = itemView.findViewById(R.id.item_df_txv_titulo);
            detailText = itemView.findViewById(R.id.item_df_txv_detalle);
            deleteCard = itemView.findViewById(R.id.item_cv_eliminar);
            cardLayout = itemView.findViewById(R.id.item_df_ly_card);

            deleteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when getAdapterPosition() is zero or more. Both dialog buttons share one listener,
                    // and only the positive button reaches placeEditor, with the position read again at
                    // that moment.
                    if (getAdapterPosition() >= 0) {
                        DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE && placeEditor != null) {
                                    placeEditor.onFavoriteAction(favorite, false, getAdapterPosition(), false);
                                }
                            }
                        };
                        AlertDialog.Builder dialog = new AlertBuilder(v.getContext());
                        dialog.setTitle(R.string.mg_company_name);
                        dialog.setMessage(v.getContext().getString(R.string.mp_act_search_place_delete_message))
                                .setPositiveButton(context.getString(R.string.mp_dlg_button_aceptar), o)
                                .setNegativeButton(context.getString(R.string.mp_dlg_button_cancelar), o).show();
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notifies the listener with the bound item first, then records the row's
                    // current adapter position.
                    listener.onItemSelected(favorite);
                    setSelectedPosition(getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only entries whose isFavorito() is true can be renamed. Returning true in
                    // all cases consumes the long press, so the ordinary click handler does not
                    // also fire.
                    if (favorite.isFavorito()) {
                        showEditDialog(favorite);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Builds and shows the rename dialog for one favourite. The icon list comes from AppDao rows
     * of kind TIPO_FAVORITO, and it reports picks to this adapter, which updates maestroIcon and
     * hides dialogView. The button listeners are attached before nameInput and maestroIcon are
     * looked up. This works because the listeners read those fields only on click, after show().
     */
    private void showEditDialog(final BeanFavorito fav) {
        selectedMaestro = null;
        ArrayList<BeanMaestro> maestros = new AppDao(context).obtenerMaestros("TIPO_FAVORITO");

        FavoriteIconAdapter favIconAdapter = new FavoriteIconAdapter(context, maestros, this);
        AlertBuilder alertBuilder = new AlertBuilder(context, R.layout.dialog_favorito_alias_v2, "Lugar favorito");

        dialog = alertBuilder.createDialog();
        dialogView = alertBuilder.findCustomView(R.id.dfa_viewRecycler);
        acceptButton = (MaterialButton) alertBuilder.findCustomView(R.id.dfa_btnAceptar);
        cancelButton = (MaterialButton) alertBuilder.findCustomView(R.id.dfa_btnCancelar);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before both checks, so a name made only of spaces counts as empty.
                String newName = nameInput.getText().toString().trim();
                if (newName.isEmpty()) {
                    ToastUtils.showToast(context, context.getString(R.string.mp_act_search_place_edit_empty));
                } else {
                    AppDao dao = new AppDao(context);
                    // The lookup uses the lowercased name, so renaming to "Casa" searches for
                    // "casa". Only the first hit's id is compared, so a hit on the favourite being
                    // edited, for example when saving its current name, is not treated as a
                    // duplicate.
                    ArrayList<BeanFavorito> duplicatedFavorites = dao.getFavoritosWithSameNameSafe(newName.toLowerCase());
                    // Another favourite already uses this name
                    if (duplicatedFavorites.size() > 0
                            && fav.getIdClienteFavorito() != duplicatedFavorites.get(0).getIdClienteFavorito()) {
                        ToastUtils.showToast(context, context.getString(R.string.mp_act_search_place_edit_duplicate));
                    } else {
                        // The type is set before the name: an icon picked in the list wins over
                        // the name match. The callback receives the edited object, position 0
                        // and a final flag of true.
                        dialog.dismiss();
                        // Starts from the favourite's current type, so a name with no match and no
                        // icon pick keeps that type.
                        tipoFavorito = fav.getTipoFavorito();
                        detectTipoFromName(newName);
                        if (selectedMaestro != null) {
                            tipoFavorito = selectedMaestro.getId();
                        }
                        fav.setTipoFavorito(tipoFavorito);
                        fav.setNombreFavorito(newName);
                        if (placeEditor != null) {
                            placeEditor.onFavoriteAction(fav, false, 0, true);
                        }
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A horizontal LinearLayoutManager lays the icons out in one scrolling row.
        RecyclerView recyclerView = (RecyclerView) alertBuilder.findCustomView(R.id.recyclerIcon);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(favIconAdapter);

        nameInput = (EditText) alertBuilder.findCustomView(R.id.dfa_name);
        maestroIcon = (ImageView) alertBuilder.findCustomView(R.id.dfa_avatar);
        // Pre-fills the current name in title case. The accept handler reads this field, so an
        // unchanged name is saved in its title-cased, trimmed form.
        nameInput.setText(StringUtils.toTitleCase(fav.getNombreFavorito()));
        dialog.show();
    }

    /**
     * Sets tipoFavorito to 1 for "aeropuerto" and to 2 for "trabajo", ignoring case, and leaves it
     * unchanged for any other name. The whole trimmed name must match, so "trabajo nuevo" changes
     * nothing.
     */
    private void detectTipoFromName(String nombre) {
        if (nombre.equalsIgnoreCase("aeropuerto")) {
            tipoFavorito = 1;
        } else if (nombre.equalsIgnoreCase("trabajo")) {
            tipoFavorito = 2;
        } else {
            return;
        }
    }

    @Override
    public void onItemSelected(Object data) {
        // The data is cast to BeanMaestro, as the FavoriteIconAdapter wired in showEditDialog
        // delivers it. maestroIcon and dialogView are only set once showEditDialog has run.
        BeanMaestro iconItem = (BeanMaestro) data;
        selectedMaestro = iconItem;
        // The icon is looked up by the master row's value, not by its id. The id is what the
        // accept handler later saves as the type.
        maestroIcon.setImageResource(PlaceTypes.getPlaceTypeResourceByName(selectedMaestro.getValue()));
        // Hides the view found as dfa_viewRecycler once an icon is picked.
        dialogView.setVisibility(View.GONE);
    }
}
