/*
 * Binds a list of in-progress service beans into item_detalle_viajes rows for a RecyclerView.
 * onCreateViewHolder inflates a row and builds a holder that looks up its views once.
 * onBindViewHolder then fills those views from the bean at the position and stores the bean on the
 * holder. Pricing depends on two app-wide switches read at bind time: whether totals are shown in
 * dollars, and whether the remote airport discount is enabled. The row's more button reports the
 * bound bean to the SelectionListener passed to the constructor.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import app.config.AppHelper;
import app.config.DateFormatter;
import app.config.RemoteConfig;
import app.config.StringUtils;
import listeners.SelectionListener;
import app.model.TextUtils2;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import ui.BaseViewHolder;

public class CurrentServiceAdapter extends RecyclerView.Adapter {

    private List<BeanServicioEnCurso> servicios;
    private Context context;
    private SelectionListener clickListener;

    /**
     * selectedPosition is written by the more button's click handler; neither field is read inside
     * this adapter.
     */
    public int expandedPosition = 0;
    public int selectedPosition = 0;

    public CurrentServiceAdapter(List<BeanServicioEnCurso> servicios, Context context, SelectionListener clickListener) {
        this.servicios = servicios;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return servicios.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CurrentServiceViewHolder viewHolder = (CurrentServiceViewHolder) holder;

        // The bean is fetched by position from the list the constructor stored, so that list must
        // not change size without notifying the adapter.
        BeanServicioEnCurso servicio = servicios.get(position);

        String moneyLabel = ApplicationClass.getApp().getMoneyLabel();

        viewHolder.vehicleText.setText(AppHelper.getServiceTypeDescription(context, servicio.getTipoServicio()));

        if (servicio.isPorTiempo()) {
            viewHolder.serviceTypeText.setText("Servicio por hora");
        } else {
            viewHolder.serviceTypeText.setText(StringUtils.toTitleCase(servicio.getGrupo()));
        }

        // A status flag of 14 hides the more button and every other value shows it, so a recycled
        // row is reset either way.
        if (servicio.getFlagEstado() == 14) {
            viewHolder.moreButton.setVisibility(View.GONE);
        } else {
            viewHolder.moreButton.setVisibility(View.VISIBLE);
        }

        viewHolder.dateText.setText(DateFormatter.toSpanishLongDate(servicio.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));

        // The discount starts at zero and takes the bean's airport discount only when the remote
        // config switch is on, so with the switch off the discount path never shows a
        // struck-through price.
        Double discount = Double.parseDouble("0");
        if (RemoteConfig.isAirportDiscount(context)) {
            discount = servicio.getDsctoAeropuerto();
        }
        // The original price appears when not in dollar mode and either the amount exceeds the
        // charged total or an airport discount applies.
        if (!ApplicationClass.getApp().refreshUsesDollars() && (servicio.getMonto() > servicio.getTotalServicio() || discount != 0)) {
            viewHolder.originalTotalText.setVisibility(View.VISIBLE);
            // The struck price adds the discount back onto the amount: an amount of 50 with a
            // discount of 5 shows the money label followed by the formatted 55.
            viewHolder.originalTotalText.setText(String.format("%s%s", moneyLabel, TextUtils2.formatDouble(servicio.getMonto() + discount, 2)));
            // The strike flag is OR-ed into the existing paint flags, and the else branch only
            // hides the view.
            viewHolder.originalTotalText.setPaintFlags(viewHolder.originalTotalText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.totalText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorAzulDirecto));
        } else {
            viewHolder.originalTotalText.setVisibility(View.GONE);
            viewHolder.totalText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color707070));
        }

        // The charged total comes from the dollar field in dollar mode and from the regular total
        // otherwise, and both are prefixed with the app's money label.
        if (ApplicationClass.getApp().refreshUsesDollars()) {
            viewHolder.totalText.setText(String.format("%s%s", moneyLabel, TextUtils2.formatDouble(servicio.getTotalServicioDolares(), 2)));
        } else {
            viewHolder.totalText.setText(String.format("%s%s", moneyLabel, TextUtils2.formatDouble(servicio.getTotalServicio(), 2)));
        }

        viewHolder.originText.setText(StringUtils.toTitleCase(servicio.getDirOrigen()));

        viewHolder.destinationText.setText(StringUtils.toTitleCase(servicio.getDirDestino()));

        // The bean is stored last so the more button's click handler reports whichever bean this
        // holder currently shows.
        viewHolder.servicio = servicio;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detalle_viajes, parent, false);
        return new CurrentServiceViewHolder(view);
    }

    // <editor-fold defaultstate="collapsed" desc="CurrentServiceViewHolder class">

    private class CurrentServiceViewHolder extends BaseViewHolder {

        public TextView serviceTypeText;
        public TextView dateText;
        public TextView vehicleText;
        public TextView originalTotalText;
        public TextView totalText;
        public TextView originText;
        public TextView destinationText;
        public View moreButton;

        private final ImageView extraIcon;
        public BeanServicioEnCurso servicio;

        public CurrentServiceViewHolder(@NonNull View view) {
            super(view);

            serviceTypeText = view.findViewById(R.id.frg_mis_viajes_txv_tipoServicio);
            dateText = view.findViewById(R.id.frg_mis_viajes_txv_fechaServicio);
            vehicleText = view.findViewById(R.id.frg_mis_viajes_txv_tipoVehiculo);
            originalTotalText = view.findViewById(R.id.frg_mis_viajes_txv_totalServicio_original);
            totalText = view.findViewById(R.id.frg_mis_viajes_txv_totalServicio);
            originText = view.findViewById(R.id.frg_mis_viajes_txv_origen);
            destinationText = view.findViewById(R.id.frg_mis_viajes_txv_destino);
            extraIcon = view.findViewById(R.id.img_plusreserva_viajes_anteriores);
            moreButton = (TextView) view.findViewById(R.id.frg_mis_viajes_btn_verMas);

            // The click records the adapter position, hands the bound bean to the listener, then
            // rebinds every row through notifyDataSetChanged.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CurrentServiceAdapter.this.selectedPosition = getAdapterPosition();
                    clickListener.onItemSelected(servicio);
                    notifyDataSetChanged();
                }
            });

        }
    }

    // </editor-fold>
}
