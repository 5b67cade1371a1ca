/*
 * Shows service types as a row of fixed-size tiles, each with an icon from ServiceIconMapper and a
 * description. The tile at selectedPosition gets a background drawable and a primary-coloured icon
 * and text. The other tiles have no background and a white icon and text. A tap stores the adapter
 * position, passes the bound item to the SelectionListener and requests a rebind of every tile.
 * getSelectedItem returns the item at the stored position.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import app.base.BaseActivity;
import listeners.SelectionListener;
import mapper.ServiceIconMapper;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanTipoServicio;
import app.model.UiUtils;

public class TipoServicioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BeanTipoServicio> items;
    private SelectionListener listener;
    private BaseActivity colorProvider;

    /**
     * Starts at 0, so before any tap the first tile is highlighted and is what getSelectedItem
     * returns.
     */
    public int selectedPosition = 0;
    private int itemWidth;
    private int itemHeight;

    public TipoServicioAdapter(List<BeanTipoServicio> items, BaseActivity colorProvider,
            int itemWidth, int itemHeight) {
        this.items = items;
        this.colorProvider = colorProvider;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Must be set before any tile is tapped, because the click handler calls the listener without
     * checking for null.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not rebind anything. The highlight moves only when the tiles are next bound, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tipo_servicio_horizontal, parent, false);

        return new TipoServicioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TipoServicioViewHolder vh = (TipoServicioViewHolder) holder;
        final BeanTipoServicio servicio = items.get(position);

        vh.image.setImageResource(ServiceIconMapper.getTipoServicioIcon(servicio.getIdTipoServicio()));
        // Every tile gets the width and height passed to the constructor, whatever its content.
        vh.body.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

        if (position == selectedPosition) {
            vh.body.setBackground(UiUtils.getDrawable(
                    colorProvider, R.drawable.bg_edit_profile));
            vh.image.setTint(R.color.colorPrimary);
            vh.description.setTextColor(colorProvider.getColorCompat(
                    colorProvider, R.color.colorPrimary));
        } else {
            // The background is cleared explicitly so that a recycled tile that was selected
            // before does not keep the highlight drawable.
            vh.body.setBackground(null);
            vh.image.setTint(R.color.md_white_1000);
            vh.description.setTextColor(colorProvider.getColorCompat(
                    colorProvider, R.color.md_white_1000));
        }

        vh.description.setText(servicio.getDescripcion());

        vh.servicio = servicio;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class TipoServicioViewHolder extends RecyclerView.ViewHolder {

        public View body;
        public SDImageViewCompat image;
        public TextView description;
        public BeanTipoServicio servicio;

        TipoServicioViewHolder(View view) {
            super(view);

            this.body = view.findViewById(R.id.itm_tsh_body);
            this.image = view.findViewById(R.id.itm_tsh_imagen);
            this.description = view.findViewById(R.id.itm_tsh_descripcion);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored before the listener runs, so inside the callback both
                    // selectedPosition and getSelectedItem already reflect the new choice.
                    getOuter().selectedPosition = getAdapterPosition();
                    listener.onItemSelected(servicio);
                    notifyDataSetChanged();
                }
            });
        }

        final TipoServicioAdapter getOuter() {
            return TipoServicioAdapter.this;
        }

    }

    /**
     * Throws IndexOutOfBoundsException when selectedPosition is outside the list, for example when
     * the list is empty or the position was set past its end.
     */
    public BeanTipoServicio getSelectedItem() {
        return items.get(selectedPosition);
    }

}
