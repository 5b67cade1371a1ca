/*
 * Binds a list of trip history beans into item_detalle_viajes rows, using the same row layout and
 * view IDs as the in-progress service list. onBindViewHolder fills the type, vehicle, price, date
 * and addresses from the bean and stores the bean on the holder. When the multi-destination list
 * has two to four entries, the destination line is taken from that list. Colors and the
 * airport-discount switch are read through the host fragment's context, so binding needs the
 * fragment to be attached. The row's more button reports the bound trip to the SelectionListener
 * and rebinds every row.
 */
package app.adapters;

import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import app.base.BaseFragment;
import app.config.DateFormatter;
import app.config.RemoteConfig;
import app.config.StringUtils;
import listeners.SelectionListener;
import app.model.TextUtils2;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;
import ui.BaseViewHolder;

public class TripHistoryAdapter extends RecyclerView.Adapter {

    private ArrayList<BeanHistorialCarreraDet> trips;
    private BaseFragment host;
    private SelectionListener clickListener;

    /**
     * selectedPosition is updated by the more button; expandedPosition is not touched in this
     * adapter.
     */
    public int selectedPosition = 0;
    public int expandedPosition = 0;

    public TripHistoryAdapter(ArrayList<BeanHistorialCarreraDet> trips, BaseFragment host, SelectionListener clickListener) {
        this.trips = trips;
        this.host = host;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TripViewHolder viewHolder = (TripViewHolder) holder;
        BeanHistorialCarreraDet trip = trips.get(position);
        String moneyLabel = ApplicationClass.getApp().getMoneyLabel();

        // <editor-fold defaultstate="collapsed" desc="Trip data assign">

        if (trip.isPorTiempo()) {
            viewHolder.serviceTypeText.setText("Servicio por hora");
        } else {
            viewHolder.serviceTypeText.setText(StringUtils.toTitleCase(trip.getGrupo()));
        }

        // The vehicle line shows the bean's service type string as given, without any lookup.
        viewHolder.vehicleText.setText(trip.getTipoServicio());

        // The discount is non-zero only when the remote airport-discount switch is on and the bean
        // carries a discount.
        Double discount = Double.parseDouble("0");
        if (RemoteConfig.isAirportDiscount(host.requireContext())) {
            discount = trip.getDsctoAeropuerto();
        }

        // Outside dollar mode, a promotion object or a non-zero airport discount shows the base
        // fare struck through and gives the charged total the colorAzulDirecto color. Otherwise
        // the original line is hidden and the total uses color707070.
        if (!ApplicationClass.getApp().refreshUsesDollars() && (trip.getPromocion() != null || discount != 0)) {
            viewHolder.originalTotalText.setVisibility(View.VISIBLE);
            viewHolder.originalTotalText.setText(String.format("%s%s", moneyLabel, TextUtils2.formatDouble(trip.getTarifaBase(),2)));
            // Strike-through is added to the paint's existing flags. The else
            // branch only hides the view, so a recycled row keeps the flag but shows nothing.
            viewHolder.originalTotalText.setPaintFlags(viewHolder.originalTotalText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.totalText.setTextColor(androidx.core.content.ContextCompat.getColor(host.requireContext(), R.color.colorAzulDirecto));
        } else {
            viewHolder.originalTotalText.setVisibility(View.GONE);
            viewHolder.totalText.setTextColor(androidx.core.content.ContextCompat.getColor(host.requireContext(), R.color.color707070));
        }

        // Dollar mode shows the dollar total and any other mode shows the regular total, each
        // after the money label.
        if (ApplicationClass.getApp().refreshUsesDollars()) {
            viewHolder.totalText.setText(String.format("%s%s", moneyLabel, TextUtils2.formatDouble(trip.getTotalServicioDolares(),2)));
        } else {
            viewHolder.totalText.setText(String.format("%s%s", moneyLabel, TextUtils2.formatDouble(trip.getTotalServicio(),2)));
        }

        viewHolder.dateText.setText(DateFormatter.toSpanishLongDate(trip.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));

        viewHolder.originText.setText(StringUtils.toTitleCase(trip.getDirOrigen()));

        viewHolder.destinationText.setText(StringUtils.toTitleCase(trip.getDirDestino()));

        // The loop runs only when the destination list has at least two entries, and every pass
        // sets the same text. Sizes 2, 3 and 4 show entry 1, 2 or 3, which is the list's last
        // entry; larger lists keep the main destination address set just above.
        for (int i = 0; i < trip.getListDestino().size() - 1; ++i) {
            int d = trip.getListDestino().size();
            Log.e("conteo:", String.valueOf(d));
            if ( d == 2) {
                viewHolder.destinationText.setText(StringUtils.toTitleCase(trip.getListDestino().get(1).getDirDestino()));
            } else if ( d== 3) {
                viewHolder.destinationText.setText(StringUtils.toTitleCase(trip.getListDestino().get(2).getDirDestino()));
            } else if (d == 4) {
                viewHolder.destinationText.setText(StringUtils.toTitleCase(trip.getListDestino().get(3).getDirDestino()));
            }
        }
        // The extra icon marks trips with more than one destination entry. INVISIBLE keeps the
        // icon's space in the layout.
        if ( trip.getListDestino().size() > 1) {
            viewHolder.extraIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.extraIcon.setVisibility(View.INVISIBLE);
        }

        // </editor-fold>

        viewHolder.trip = trip;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detalle_viajes, parent, false);

        return new TripViewHolder(view);
    }


    // <editor-fold defaultstate="collapsed" desc="TripViewHolder class">

    private class TripViewHolder extends BaseViewHolder {

        public TextView serviceTypeText;
        public TextView dateText;
        public TextView vehicleText;
        public TextView originalTotalText;
        public TextView totalText;
        public TextView originText;
        public TextView destinationText;
        public View moreButton;

        private final ImageView extraIcon;

        public BeanHistorialCarreraDet trip;

        /**
         * Views are looked up once here; extraIcon is final and is used by bind to flag
         * multi-destination trips.
         */
        public TripViewHolder(View view) {

            super(view);

            serviceTypeText = view.findViewById(R.id.frg_mis_viajes_txv_tipoServicio);
            dateText = view.findViewById(R.id.frg_mis_viajes_txv_fechaServicio);
            vehicleText = view.findViewById(R.id.frg_mis_viajes_txv_tipoVehiculo);
            originalTotalText = view.findViewById(R.id.frg_mis_viajes_txv_totalServicio_original);
            totalText = view.findViewById(R.id.frg_mis_viajes_txv_totalServicio);
            originText = view.findViewById(R.id.frg_mis_viajes_txv_origen);
            destinationText = view.findViewById(R.id.frg_mis_viajes_txv_destino);
            moreButton = view.findViewById(R.id.frg_mis_viajes_btn_verMas);
            extraIcon = view.findViewById(R.id.img_plusreserva_viajes_anteriores);

            // Same flow as the in-progress list: record the position, report the bound trip, then
            // rebind every row.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TripHistoryAdapter.this.selectedPosition = getAdapterPosition();
                    clickListener.onItemSelected(trip);
                    notifyDataSetChanged();
                }
            });

        }
    }

    // </editor-fold>

}
