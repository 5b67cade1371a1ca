/*
 * Lists booked trips, one row each with origin, destination, date and a coloured state icon. A row
 * click passes the reservation to the SelectionListener and stores its adapter position.
 * removeSelectedItem later uses that stored position to delete the row from the list and animate
 * the removal. The icon tints use the context that onCreateViewHolder stores.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.model.UiUtils;
import listeners.SelectionListener;
import app.config.StringUtils;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;

public class ReservationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<BeanHistorialCarreraDet> reservations;
    public SelectionListener listener;
    public Context context;
    /**
     * Starts at 0 and changes only on a row click, so calling removeSelectedItem before any click
     * removes the first row.
     */
    private int selectedPosition;

    public ReservationAdapter(ArrayList<BeanHistorialCarreraDet> reservations, SelectionListener listener) {
        setReservations(reservations);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return getReservations().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every row's origin, destination and date must be non-null, because each goes through
        // toUpperCase or title-casing.
        BeanHistorialCarreraDet reservation = getReservations().get(position);
        ReservationViewHolder viewHolder = (ReservationViewHolder) holder;

        viewHolder.originView.setText(reservation.getDirOrigen().toUpperCase());
        viewHolder.destinationView.setText(StringUtils.toLowerTitleCase(reservation.getDirDestino(), ' '));
        // The date string is shown as received, only upper-cased.
        viewHolder.dateView.setText(reservation.getDtfechaServicio().toUpperCase());

        // State 0 hides the icon; 1 tints it grey, 2 green and 3 red. Any other value changes
        // neither visibility nor tint, so the row keeps what its recycled view last showed.
        switch (reservation.getEstadoReserva()){
            case 0:
                viewHolder.stateIcon.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
                // The context comes from onCreateViewHolder, which sets it when the holder is created.
                viewHolder.stateIcon.setColorFilter(UiUtils.getColor(context, R.color.md_grey_700));
                break;
            case 2:
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
                viewHolder.stateIcon.setColorFilter(UiUtils.getColor(context, R.color.md_green_700));
                break;
            case 3:
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
                viewHolder.stateIcon.setColorFilter(UiUtils.getColor(context, R.color.md_red_700));
                break;
            default:
                break;
        }


        viewHolder.reservation = reservation;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutInflater) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reservas, parent, false);
        RecyclerView.ViewHolder viewHolder = new ReservationViewHolder(view);
        context = parent.getContext();
        return viewHolder;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public ArrayList<BeanHistorialCarreraDet> getReservations() {
        return reservations;
    }

    public void setReservations(ArrayList<BeanHistorialCarreraDet> reservations) {
        this.reservations = reservations;
    }

    public void removeSelectedItem(){
        try{
            // The list is the caller's own list, so this removal changes it too.
            getReservations().remove(selectedPosition);
            // The list is changed first, then notifyItemRemoved lets RecyclerView animate the gap,
            // and notifyItemRangeChanged rebinds the rows that moved up so their stored positions
            // are current.
            notifyItemRemoved(selectedPosition);
            notifyItemRangeChanged(selectedPosition, getReservations().size());
        }catch (Exception e){
            // An out-of-range stored position, such as -1, throws at the remove call; the list is
            // left unchanged and no notice is sent.
            e.printStackTrace();
        }
    }

    private class ReservationViewHolder extends RecyclerView.ViewHolder {

        public TextView originView;
        public TextView destinationView;
        public TextView dateView;
        public BeanHistorialCarreraDet reservation;
        public CircleImageView stateIcon;

        public ReservationViewHolder(View itemView) {
            super(itemView);

            originView = (TextView) itemView.findViewById(R.id.item_reservas_origen);
            destinationView = (TextView) itemView.findViewById(R.id.item_reservas_destino);
            dateView = (TextView) itemView.findViewById(R.id.item_reservas_fecha);
            stateIcon = (CircleImageView) itemView.findViewById(R.id.item_estado_reserva);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the position is stored. A position of -1 at click
                    // time would make a later removeSelectedItem throw at remove, and that
                    // exception is caught.
                    getOuterAdapter().listener.onItemSelected(reservation);
                    getOuterAdapter().setSelectedPosition(getAdapterPosition());
                }
            });
        }

        final ReservationAdapter getOuterAdapter() {
            return ReservationAdapter.this;
        }
    }
}
