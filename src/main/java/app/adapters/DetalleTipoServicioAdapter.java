/*
 * Shows the service types offered for a trip as cards with a vehicle icon, passenger and luggage
 * counts, and a price derived from each item's fare. Binding parses the item's discount, its
 * surcharge and reservation surcharge, and an optional airport discount. From these it computes
 * the shown price and a struck-through pre-discount total, then writes the extra charge and
 * airport discount onto both the item and the shared BeanServicioDet. Tapping an available card
 * selects it, highlights it and notifies the SelectionListener. Tapping an unavailable card only
 * notifies the ServiceSelectionListener, and "Más información" goes to the UnavailableListener.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;
import java.util.List;

import app.config.RemoteConfig;
import si.AppDao;
import panel.ServiceTypeSelector.ServiceSelectionListener;
import panel.ServiceTypeSelector.UnavailableListener;
import listeners.SelectionListener;
import mapper.ServiceIconMapper;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;
import app.model.TextUtils2;

public class DetalleTipoServicioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts at 0, so the first card is highlighted before any tap, unless that item is
     * unavailable.
     */
    public int selectedPosition = 0;
    /**
     * This and the following price fields are overwritten on every bind. They describe only the
     * row bound most recently and are not per-item state.
     */
    private double totalPrice = 0;
    private List<BeanDetalleTipoServicio> items = new ArrayList<>();
    private SelectionListener listener;
    private ServiceSelectionListener selectionListener;
    private UnavailableListener unavailableListener;
    private boolean showExtras;
    private double surcharge;
    private double discount;
    private double discountAirport;
    private double reservationSurcharge;
    private double discountSurcharge;
    private String tarifa;
    private Context context;
    private BeanServicioDet serviceDetail;

    public DetalleTipoServicioAdapter(Context context, boolean showExtras, BeanServicioDet beanServicioDet) {
        // Both fields are still null here, so the listeners take effect only once the setters are
        // called after construction.
        setListener(listener);
        setSelectionListener(selectionListener);
        this.context = context;
        this.showExtras = showExtras;
        this.serviceDetail = beanServicioDet;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * When selectedPosition is outside the list, for example before replaceItems has loaded
     * anything, the caller gets an empty bean instead of an exception. The result is logged as
     * JSON either way.
     */
    public BeanDetalleTipoServicio getSelectedItem() {
        BeanDetalleTipoServicio tipo = new BeanDetalleTipoServicio();
        try {
            tipo = items.get(getSelectedPosition());
        } catch (IndexOutOfBoundsException e) {
            Log.e(getClass().getSimpleName(), "<getData>: " + e.getMessage());
        }
        Log.e(getClass().getSimpleName(), "beanDetalleTipoServicio: " + BeanMapper.toJson(tipo));
        return tipo;
    }

    public void setSelectionListener(ServiceSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setUnavailableListener(UnavailableListener unavailableListener) {
        this.unavailableListener = unavailableListener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Refills the same list in place and leaves selectedPosition unchanged.
     */
    public void replaceItems(List<BeanDetalleTipoServicio> detalleTipoServicios) {
        items.clear();
        items.addAll(detalleTipoServicios);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detalle_tipo_servicio, parent, false);

        return new DetalleTipoServicioViewHolder(view);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DetalleTipoServicioViewHolder vh = (DetalleTipoServicioViewHolder) holder;
        final BeanDetalleTipoServicio detalle = items.get(position);

        // A missing or empty discount counts as 0. A non-numeric string makes parseDouble throw
        // NumberFormatException, which the NullPointerException handler below does not catch.
        discount = Double.parseDouble(detalle.getDescuento() == null || detalle.getDescuento().isEmpty()
                ? "0"
                : detalle.getDescuento());
        // The reservation surcharge and the general surcharge each come from getRecargoHorario on
        // their own object, and each defaults to 0 when that object is absent.
        reservationSurcharge = Double.parseDouble(
                detalle.getRecargoReserva() == null
                        ? "0"
                        : detalle.getRecargoReserva().getRecargoHorario()
        );
        tarifa = detalle.getTarifa();
        surcharge = Double.parseDouble(
                detalle.getRecargo() == null
                        ? "0"
                        : detalle.getRecargo().getRecargoHorario()
        );
        // The airport discount stays 0 unless the remote configuration enables it.
        discountAirport = Double.parseDouble("0");
        if (RemoteConfig.isAirportDiscount(context)) {
            discountAirport = Double.parseDouble(detalle.getDsctoAeropuerto() == null ? "0" : detalle.getDsctoAeropuerto());
        }

        vh.miniAuto.setImageResource(ServiceIconMapper.getTipoServicioIcon(detalle.getIdTipoServicio()));
        vh.modeloAuto.setText(detalle.getNomServicio());
        vh.cantPasajeros.setText(detalle.getNumPasajeros() + "");
        vh.cantMaletas.setText(detalle.getNumMaletas() + "");
        String moneyLabel = ApplicationClass.getApp().getMoneyLabel();
        // Unavailable services are drawn at half opacity but are still bound and clickable.
        vh.itemView.setAlpha(detalle.isNoDisponible() ? 0.5f : 1f);

        try {
            // Rows without a fare, and service type 5, skip the price calculation and hide the
            // struck-through total.
            if (tarifa != null && detalle.getIdTipoServicio() != 5) {
                // Commas are stripped before parsing, then the reservation surcharge is taken out.
                // For example, a fare of "1,250.00" with a reservation surcharge of 50 gives a
                // base of 1200.
                discountSurcharge = Double.parseDouble(tarifa.replace(",", "")) - reservationSurcharge;
                // The extra charge is chosen from this reduced base, not from the raw fare.
                double totalSurcharge = calculateSurcharge(discountSurcharge);
                // Worked example: a base of 30, an airport discount of 5 and an extra charge of 15
                // give a totalPrice of 50. With a discount of 4, the price is 50 - 9 = 41, so the
                // airport discount is added and then removed again.
                totalPrice = discountSurcharge + discountAirport + totalSurcharge;
                double price = totalPrice - (discount + discountAirport);
                vh.totalSinDescuento.setText(moneyLabel + TextUtils2.formatDouble(totalPrice, 2));
                // When the discounts exceed the total, the shown price is floored at 0 instead of
                // going negative.
                String totalLabel = moneyLabel + TextUtils2.formatDouble((discount + discountAirport > totalPrice) ? 0.0 : price, 2);
                // When dollars are in use, the item's precomputed dollar total is shown instead of
                // the computed price.
                if (ApplicationClass.getApp().refreshUsesDollars()) vh.totalServicio.setText(moneyLabel + detalle.getTotalServicioDolares());
                else vh.totalServicio.setText(totalLabel);
                // In every branch, the struck-through total is shown only when the airport or
                // regular discount is non-zero, whatever the surcharge values are.
                if ((totalSurcharge != 0) & (surcharge != 0))
                    if (discountAirport != 0 || discount != 0) {
                        vh.totalSinDescuento.setVisibility(View.VISIBLE);
                    } else {
                        vh.totalSinDescuento.setVisibility(View.GONE);
                    }
                else if (discountAirport != 0 || discount != 0) {
                    vh.totalSinDescuento.setVisibility(View.VISIBLE);
                } else {
                    vh.totalSinDescuento.setVisibility(View.GONE);
                }
                vh.totalSinDescuento.setPaintFlags(vh.totalSinDescuento.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Time-based services replace the price with a per-hour label and set the "Más
                // información" text.
                if (serviceDetail.isPorTiempo()) {
                    vh.totalServicio.setText("Tarifa\npor hora");
                    vh.totalServicio.setTextSize(10);
                    vh.masInfo.setText("Más información");
                }
                // Every bound row writes these values, so the shared trip detail ends up with the
                // values of the last row bound, which is not necessarily the selected one.
                detalle.setTotalCarSeat(totalSurcharge);
                serviceDetail.setTotalCarSeat(totalSurcharge);
                serviceDetail.setDsctoAeropuerto(discountAirport);
            } else {
                vh.totalSinDescuento.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            Log.e(getClass().getSimpleName(), "<controlando>:  " + e.getMessage());
        }
        vh.descCorta.setText(detalle.getDetalle());

        // Unavailable items never get the highlighted border, even when they sit at
        // selectedPosition.
        if (position == this.selectedPosition && !detalle.isNoDisponible()) {
            vh.borde.setStrokeColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            vh.borde.setStrokeColor(ContextCompat.getColor(context, R.color.md_white_1000));
        }
        // Each card shows either its short description or its seat and luggage counts, never both.
        if (detalle.isShowDetalle()) {
            vh.descCortaContainer.setVisibility(View.VISIBLE);
            vh.asientosContainer.setVisibility(View.GONE);
        } else {
            vh.descCortaContainer.setVisibility(View.GONE);
            vh.asientosContainer.setVisibility(View.VISIBLE);
        }
        // Dollar pricing hides the struck-through total, overriding the visibility set in the
        // price block.
        if (ApplicationClass.getApp().refreshUsesDollars()) vh.totalSinDescuento.setVisibility(View.GONE);
        int min = (int) context.getResources().getDimension(R.dimen.cardTipoServicioMin);
        int max = (int) context.getResources().getDimension(R.dimen.cardTipoServicioMax);
        // A lone card gets the larger height from the dimension resources. With several cards,
        // each gets the smaller one.
        if (items.size() == 1) {
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, max);
            vh.borde.setLayoutParams(params);
        } else {
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, min);
            vh.borde.setLayoutParams(params);
        }
        vh.servicio = detalle;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class DetalleTipoServicioViewHolder extends RecyclerView.ViewHolder {

        public TextView modeloAuto;
        public TextView cantPasajeros;
        public TextView cantMaletas;
        public TextView totalServicio;
        public TextView totalSinDescuento;
        public TextView descCorta;
        public TextView promoText;
        public SDImageViewCompat miniAuto;
        public BeanDetalleTipoServicio servicio;
        public MaterialCardView borde;
        public View asientosContainer, descCortaContainer;
        public TextView masInfo;

        DetalleTipoServicioViewHolder(View itemView) {
            super(itemView);
            this.modeloAuto = itemView.findViewById(R.id.act_new_det_serv_txvModeloAuto);
            this.cantPasajeros = itemView.findViewById(R.id.act_new_det_serv_txvCantPasajeros);
            this.cantMaletas = itemView.findViewById(R.id.act_new_det_serv_txvCantMaletas);
            this.totalServicio = itemView.findViewById(R.id.act_new_det_serv_txvTotalServicio);
            this.totalSinDescuento = itemView.findViewById(R.id.act_new_det_serv_txvTotalServicioSinDescuento);
            this.masInfo = itemView.findViewById(R.id.act_new_det_serv_txvMasInfo);
            this.miniAuto = itemView.findViewById(R.id.act_new_det_serv_imgMiniAuto);
            this.borde = itemView.findViewById(R.id.item_dte_srv_mv_borde);
            this.asientosContainer = itemView.findViewById(R.id.act_new_det_serv_lytNumAsiMal);
            this.descCortaContainer = itemView.findViewById(R.id.act_new_det_serv_lytDescCorta);
            this.descCorta = itemView.findViewById(R.id.act_new_det_serv_txvDesCorta);
            this.promoText = itemView.findViewById(R.id.materialcardtipodepromo);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an unavailable card leaves the selection unchanged and only notifies
                    // the ServiceSelectionListener, if one is set.
                    if (servicio.isNoDisponible()) {
                        if (selectionListener != null) {
                            selectionListener.onSelected();
                        }
                    } else {
                        getOuter().selectedPosition = getAdapterPosition();
                        if (listener != null) {
                            listener.onItemSelected(servicio);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            this.masInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On an available card, this also selects the card and requests a rebind, then
                    // hands the item to the UnavailableListener. On an unavailable card it does
                    // nothing.
                    if (!servicio.isNoDisponible()) {
                        getOuter().selectedPosition = getAdapterPosition();
                        if (unavailableListener != null) {
                            unavailableListener.onMoreInfo(servicio);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }

        final DetalleTipoServicioAdapter getOuter() {
            return DetalleTipoServicioAdapter.this;
        }

    }

    // Extra charge added to the fare when extras apply: none for airport trips,
    // 5 from a known stop, otherwise 10 or 15 depending on the base cost.
    private double calculateSurcharge(double costServiceWithOutSurcharge) {
        double otherSurcharge = 0;
        // The threshold is compared with the base cost passed in. A base of 45 gives 10, while a
        // base of 40 or 30 gives 15.
        double limit_kilometers = 40;
        // When showExtras is false, the charge is always 0.
        if (showExtras) {
            if (serviceDetail.isAeropuerto()) {
                otherSurcharge = 0;
            } else if (new AppDao(context).existsParaderoNombre(serviceDetail.getDirOrigen())) {
                otherSurcharge = 5;
            } else if (costServiceWithOutSurcharge > limit_kilometers) {
                otherSurcharge = 10;
            } else {
                otherSurcharge = 15;
            }
        }

        return otherSurcharge;
    }

}
