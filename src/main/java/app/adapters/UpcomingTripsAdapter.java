/*
 * Binds a list of upcoming trip beans into item_detalle_viajes_proximos rows. The bean's
 * isAnticipadoalmomento flag switches each row between a progress-bar layout and an approval card.
 * Binding a flagged row points the shared progressBar field at that row's bar and restarts a
 * single looping CountDownTimer. That timer keeps animating the bar until the host fragment is no
 * longer added or the adapter is detached from its RecyclerView. Holders capture the approval
 * card's default color and text when created so a recycled row can be reset. The more button
 * forwards the trip to TripCallback, while the details button reports it to the SelectionListener
 * and records the expanded position.
 */
package app.adapters;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import app.base.BaseFragment;
import app.config.DateFormatter;
import app.config.RemoteConfig;
import app.config.StringUtils;
import listeners.SelectionListener;
import app.model.TextUtils2;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;
import ui.BaseViewHolder;

public class UpcomingTripsAdapter extends RecyclerView.Adapter {

    private List<BeanHistorialCarreraDet> trips;
    private BaseFragment host;
    private SelectionListener clickListener;
    private TripCallback callback;

    public int expandedPosition = 0;
    public int selectedPosition = 0;

    /**
     * Each holder constructor overwrites this field, and binding an in-advance row points it at
     * that row's bar.
     */
    public MaterialProgressBar progressBar;
    /**
     * progress counts timer ticks in the current cycle. timer keeps a reference to the last
     * CountDownTimer started so a restart can cancel it.
     */
    private int progress = 0;
    private CountDownTimer timer;

    public UpcomingTripsAdapter(List<BeanHistorialCarreraDet> trips, BaseFragment host, SelectionListener clickListener, TripCallback callback) {
        this.trips = trips;
        this.host = host;
        this.clickListener = clickListener;
        this.callback = callback;
    }

    public void setExpandedPosition(int pos) {
        expandedPosition = pos;
    }

    // Animates the progress bar in a loop, restarting every cycle
    public void startProgressTimer() {

        // Cancelling first keeps a rebind from leaving an earlier timer advancing the same
        // counter.
        if (timer != null) {
            timer.cancel();
        }
        progress = 0;
        // 3900 ms at 50 ms per tick gives roughly 78 ticks per cycle, so progress climbs from 0 to
        // about 78 before onFinish resets it.
        timer = new CountDownTimer(3900L, 50L) {

            @Override
            public void onTick(long l) {
                progress++;
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinish() {
                progress = 0;
                progressBar.setProgress(progress);
                // The reset happens even after the fragment is gone; only the restart is skipped,
                // which ends the loop.
                if (!host.isAdded()) return;
                // This start() is the CountDownTimer's own method, so the same timer object runs
                // another cycle.
                start();
            }
        };

        timer.start();
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancelling here stops the loop when the list goes away; otherwise the timer would keep
        // calling into progressBar.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UpcomingViewHolder viewHolder = (UpcomingViewHolder) holder;
        BeanHistorialCarreraDet trip = trips.get(position);
        // Both colors are resolved through the host fragment, and requireContext throws if the
        // fragment is not attached.
        int cAprobado = androidx.core.content.ContextCompat
                .getColor(this.host.requireContext(), R.color.coloraprobado);
        int cTextoAprobado = androidx.core.content.ContextCompat
                .getColor(this.host.requireContext(), R.color.colortextaprobado);
        String moneyLabel = ApplicationClass.getApp().getMoneyLabel();

        int trip_status = trip.getEstadoReserva();

        // Flagged rows show the progress bar and the clickable more button and hide the approval
        // card. Every bind of such a row restarts the shared timer from zero.
        if (trip.isAnticipadoalmomento()) {
            viewHolder.barLayout.setVisibility(View.VISIBLE);
            viewHolder.approvalCard.setVisibility(View.GONE);
            viewHolder.moreButton.setVisibility(View.VISIBLE);
            viewHolder.moreButton.setClickable(true);
            viewHolder.detailsButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            progressBar = viewHolder.itemView.findViewById(R.id.serv_c_pgb_loading);
            startProgressTimer();
        } else {
            viewHolder.moreButton.setVisibility(View.GONE);
            viewHolder.moreButton.setClickable(false);
            viewHolder.detailsButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            viewHolder.barLayout.setVisibility(View.GONE);

            // Reservation status 1 restores the defaults captured in the holder constructor, and
            // any other status shows the approved colors and text. Because both branches set the
            // card explicitly, a recycled row cannot carry over the other state.
            if (trip.getEstadoReserva() == 1) {
                viewHolder.approvalCard.setVisibility(View.VISIBLE);
                viewHolder.approvalCard.setCardBackgroundColor(viewHolder.defaultCardColor);
                viewHolder.approvalText.setText(viewHolder.defaultApprovalText);
                viewHolder.approvalText.setTextColor(viewHolder.defaultApprovalTextColor);
            } else {
                viewHolder.approvalCard.setVisibility(View.VISIBLE);
                viewHolder.approvalCard.setCardBackgroundColor(cAprobado);
                viewHolder.approvalText.setText("Viaje aprobado");
                viewHolder.approvalText.setTextColor(cTextoAprobado);
            }
        }

        if (trip.isPorTiempo()) {
            viewHolder.extraIcon.setVisibility(View.INVISIBLE);
            viewHolder.serviceTypeText.setText("Servicio por hora");
        } else {
            viewHolder.serviceTypeText.setText(StringUtils.toTitleCase(trip.getGrupo()));
        }

        viewHolder.vehicleText.setText(trip.getTipoServicio());

        viewHolder.dateText.setText(DateFormatter.toSpanishLongDate(trip.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));

        // The discount stays zero unless the remote airport-discount switch is on, in which case
        // the bean's discount is used.
        Double discount = Double.parseDouble("0");
        if (RemoteConfig.isAirportDiscount(host.requireContext())) {
            discount = trip.getDsctoAeropuerto();
        }

        // Outside dollar mode, a promotion or a non-zero discount shows the base fare struck
        // through and switches the total to the colorAzulDirecto color.
        if (!ApplicationClass.getApp().refreshUsesDollars() && (trip.getPromocion() != null || discount != 0)) {
            viewHolder.originalTotalText.setVisibility(View.VISIBLE);
            viewHolder.originalTotalText.setText(String.format("%s%s", moneyLabel, TextUtils2.formatDouble(trip.getTarifaBase(), 2)));
            viewHolder.originalTotalText.setPaintFlags(viewHolder.originalTotalText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.totalText.setTextColor(androidx.core.content.ContextCompat.getColor(host.requireContext(), R.color.colorAzulDirecto));
        } else {
            viewHolder.originalTotalText.setVisibility(View.GONE);
            viewHolder.totalText.setTextColor(androidx.core.content.ContextCompat.getColor(host.requireContext(), R.color.color707070));
        }

        // Outside dollar mode the shown total is getTotalConDescuento, not the plain service
        // total.
        if (ApplicationClass.getApp().refreshUsesDollars()) {
            viewHolder.totalText.setText(String.format("%s%s", moneyLabel, TextUtils2.formatDouble(trip.getTotalServicioDolares(), 2)));
        } else {
            viewHolder.totalText.setText(String.format("%s%s", moneyLabel, TextUtils2.formatDouble(trip.getTotalConDescuento(), 2)));
        }

        viewHolder.originText.setText(StringUtils.toTitleCase(trip.getDirOrigen()));

        viewHolder.destinationText.setText(StringUtils.toTitleCase(trip.getDirDestino()));

        // This check runs last and sets the extra icon for every row. The icon is hidden when the
        // destination is the "SIN DESTINO" text or the list has exactly one entry, and shown
        // otherwise.
        if (trip.getDirDestino().equals("SIN DESTINO") || trip.getListDestino().size() == 1) {
            viewHolder.extraIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.extraIcon.setVisibility(View.VISIBLE);
        }

        viewHolder.trip = trip;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detalle_viajes_proximos, parent, false);

        return new UpcomingViewHolder(view);
    }

    private class UpcomingViewHolder extends BaseViewHolder {

        private CardView approvalCard;

        public View barLayout;

        public TextView serviceTypeText;
        public TextView dateText;
        public TextView vehicleText;
        public TextView originalTotalText;
        public TextView totalText;
        public TextView originText;
        public TextView destinationText;
        public View moreButton;
        public View detailsButton;
        public TextView approvalText;

        private final ImageView extraIcon;

        /**
         * These values are captured from the inflated layout before any bind changes them, so
         * status 1 can put the card back to its original look.
         */
        private final ColorStateList defaultCardColor;
        private final CharSequence defaultApprovalText;
        private final ColorStateList defaultApprovalTextColor;

        public BeanHistorialCarreraDet trip;

        public UpcomingViewHolder(View view) {
            super(view);

            serviceTypeText = view.findViewById(R.id.frg_mis_viajes_txv_tipoServicio);
            dateText = view.findViewById(R.id.frg_mis_viajes_txv_fechaServicio);
            vehicleText = view.findViewById(R.id.frg_mis_viajes_txv_tipoVehiculo);
            originalTotalText = view.findViewById(R.id.frg_mis_viajes_txv_totalServicio_original);
            totalText = view.findViewById(R.id.frg_mis_viajes_txv_totalServicio);
            originText = view.findViewById(R.id.frg_mis_viajes_txv_origen);
            destinationText = view.findViewById(R.id.frg_mis_viajes_txv_destino);
            moreButton = (TextView) view.findViewById(R.id.frg_mis_viajes_btn_verMas);
            detailsButton = (TextView) view.findViewById(R.id.frg_mis_viajes_btn_detalles);
            progressBar = view.findViewById(R.id.serv_c_pgb_loading);
            barLayout = view.findViewById(R.id.frg_mis_viajes_lyt_bar);
            extraIcon = view.findViewById(R.id.img_plusreservaproximos);
            approvalCard = view.findViewById(R.id.cv_aprobacion);
            approvalText = view.findViewById(R.id.txv_descripcionaprobacion);
            defaultCardColor = approvalCard.getCardBackgroundColor();
            defaultApprovalText = approvalText.getText();
            defaultApprovalTextColor = approvalText.getTextColors();

            // The more button goes to TripCallback rather than to the SelectionListener.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onSelected(trip);
                }
            });

            // The details button reports the trip and stores its position as expandedPosition
            // without requesting a redraw.
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemSelected(trip);
                    UpcomingTripsAdapter.this.setExpandedPosition(getAdapterPosition());
                }
            });

        }
    }

    /**
     * Receives the trip behind a row's more button, typed as Object.
     */
    public interface TripCallback {
        void onSelected(Object item);
    }

}
