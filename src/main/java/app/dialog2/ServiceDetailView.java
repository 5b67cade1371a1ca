/*
 * Fills a service-detail panel with route addresses, title, icon and a fare breakdown.
 * setDescuentosYRecargo copies the discount, airport discount and both surcharges from the service
 * bean into fields. It then either shows a dollar total directly, or calls setTarifaBase and
 * updateTotal, which combine those fields into the labels. setCarseat changes the same state but
 * does not recompute the total, so its amount reaches the total only at the next updateTotal.
 * dismiss only hides the root view and keeps every stored amount.
 */
package app.dialog2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.config.AppHelper;
import app.config.RemoteConfig;
import app.model.TextUtils2;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicioInformacion;

import mapper.ServiceIconMapper;

/**
 * Vista que contiene la información del detalle del tipo de servicio.
 * */
public class ServiceDetailView {
    private Context context; // Contexto de la app.
    private View rootView; // Referencia a la vista principal.
    private View closeButton; // Referencia al boton cerrar.
    private TextView descriptionText; // Referencia a la descripcion.
    private TextView dirDestinoText; // Referencia a direccion de destino.
    private TextView titleText; // Referencia al titulo.
    private TextView dirOrigenText; // Referencia a la direccion de origen.
    private TextView promoCodeInfoText; // Referencia al titulo del codigo promocional.
    private AppCompatImageView imageView; // Referencia al imageview.
    private TextView tarifaBaseText; // Referencia al texto de tarifa base.
    private TextView carseatText; // Referencia al texto del precio de carseat.
    private TextView aeropuertoText; // Referencia al precio de descuento por aeropuerto.
    private TextView codPromocionalText; // Referencia al texto de descuento por codigo promo.
    private TextView horarioEspecialText; // Referencia al texto de recargo de horario especial.
    private TextView tarifaTotalText; // Referencia al texto de tarifa total.
    private TextView textoText;// Referencia al texto informativo.
    private LinearLayout codPromocionalLayout;
    private LinearLayout horarioEspecialLayout;
    private LinearLayout carseatLayout;
    private LinearLayout aeropuertoLayout;
    private LinearLayout detalleTarifasLayout;
    /**
     * Last computed total, kept even when negative; only the displayed label is clamped.
     */
    private double totalTarifa = 0.0D;
    private double carseatCost = 0.0D;
    private double descuento = 0.00;
    /**
     * Holds the parsed airport discount; setTarifaBase adds it back into tarifaBase and
     * updateTotal subtracts it.
     */
    private double airportDiscount;
    private double tarifaBase = 0.0D;
    private double recargoHorario = 0.0D;
    private double recargoReserva = 0.0D;

    /**
     * Caches every child view once, so all listed IDs must exist under rootView.
     */
    public ServiceDetailView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        this.closeButton = rootView.findViewById(R.id.asdsi_btnCerrar);
        this.titleText = rootView.findViewById(R.id.asdsi_txvTitulo);
        this.descriptionText = rootView.findViewById(R.id.asdsi_txvDescripcion);
        this.imageView = rootView.findViewById(R.id.asdsi_img);
        this.dirOrigenText = rootView.findViewById(R.id.asdsi_txvDirOrigen);
        this.dirDestinoText = rootView.findViewById(R.id.asdsi_txvDirDestino);
        this.promoCodeInfoText = rootView.findViewById(R.id.codigopromocionalinfo);
        this.tarifaBaseText = rootView.findViewById(R.id.asdsi_txvTarifaBase);
        this.carseatText = rootView.findViewById(R.id.asdsi_txvTarifa_carseat);
        this.aeropuertoText = rootView.findViewById(R.id.asdsi_txvDsctoAeropuerto);
        this.codPromocionalText = rootView.findViewById(R.id.asdsi_txvCodPromocional);
        this.horarioEspecialText = rootView.findViewById(R.id.asdsi_txvHorarioEspecial);
        this.tarifaTotalText = rootView.findViewById(R.id.asdsi_txvTarifaTotal);
        this.textoText = rootView.findViewById(R.id.asdsi_txv_texto);
        this.codPromocionalLayout = rootView.findViewById(R.id.asdsi_lyt_cod_promocional);
        this.horarioEspecialLayout = rootView.findViewById(R.id.asdsi_lyt_horario_especial);
        this.carseatLayout = rootView.findViewById(R.id.asdsi_lyt_carseat);
        this.aeropuertoLayout = rootView.findViewById(R.id.asdsi_lyt_dscto_aeropuerto);
        this.detalleTarifasLayout = rootView.findViewById(R.id.asdsi_lyt_detalle_tarifas);

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Esconde la vista.
     */
    public void dismiss() {
        // Only changes visibility; texts and amounts stay as they were.
        this.rootView.setVisibility(View.GONE);
    }

    /**
     * The whole fill runs inside one try block, so an exception at any step is logged and the
     * remaining steps are skipped, leaving the panel partly updated. The fields are assigned
     * before setTarifaBase and updateTotal read them, and that order is required for a correct
     * total.
     */
    public void setDescuentosYRecargo(BeanDetalleTipoServicio beanInformacion, boolean isEmpresa) {
        try{
            // Se verifica que haya descuentos y horario especial del servicio.
            this.detalleTarifasLayout.setVisibility(View.VISIBLE);
            this.codPromocionalLayout.setVisibility(View.GONE);
            this.aeropuertoLayout.setVisibility(View.GONE);
            // Company requests and service type 5 hide the whole fare detail block, though the
            // amounts below are still computed.
            if(isEmpresa || beanInformacion.getIdTipoServicio()==5){
                this.detalleTarifasLayout.setVisibility(View.GONE);
            }
            // An empty discount string is treated as "0" before parsing.
            String descuentoStr = !"".equals(beanInformacion.getDescuento()) ? beanInformacion.getDescuento() : "0";
            this.descuento = Double.parseDouble(descuentoStr);
            // An empty or null airport discount counts as 0.00.
            String aeropuertoStr = beanInformacion.getDsctoAeropuerto() != null && !"".equals(beanInformacion.getDsctoAeropuerto()) ? beanInformacion.getDsctoAeropuerto() : "0.00";
            this.airportDiscount = Double.parseDouble(aeropuertoStr);
            if (!beanInformacion.getDescuento().equals("") && beanInformacion.getDescuento() != null && !beanInformacion.getDescuento().equals("0.00")) {
                if (beanInformacion.getPromoUsada() != null && !beanInformacion.getPromoUsada().isEmpty()) {
                    String discountPrice = "-" + getMoneda() + TextUtils2.formatDouble(this.descuento, 2);
                    this.codPromocionalLayout.setVisibility(View.VISIBLE);
                    this.promoCodeInfoText.setText(beanInformacion.getPromoUsada());
                    this.codPromocionalText.setText(discountPrice);
                } else {
                    this.codPromocionalLayout.setVisibility(View.GONE);
                }
            }
            // The airport row appears only when RemoteConfig enables it and the raw text is not
            // "0.00"; it is hidden at the start of each call otherwise.
            if(RemoteConfig.isAirportDiscount(this.context) && (!aeropuertoStr.equals("0.00"))){
                String discountPrice = "-" + getMoneda() + TextUtils2.formatDouble(this.airportDiscount, 2);
                this.aeropuertoText.setText(discountPrice);
                this.aeropuertoLayout.setVisibility(View.VISIBLE);
            }
            // A missing surcharge object means a schedule surcharge of zero.
            if (beanInformacion.getRecargo() == null) {
                this.recargoHorario = Double.parseDouble("0.00");
            }else {
                this.recargoHorario = Double.parseDouble(beanInformacion.getRecargo().getRecargoHorario());
            }

            // The reservation amount is read from the reservation surcharge bean's
            // getRecargoHorario value, defaulting to zero when that bean is null.
            this.recargoReserva = Double.parseDouble(beanInformacion.getRecargoReserva() != null ? beanInformacion.getRecargoReserva().getRecargoHorario() : "0.00");

            String recargoHorarioLabel = "+" + getMoneda() + TextUtils2.formatDouble(this.recargoHorario, 2);
            this.horarioEspecialText.setText(recargoHorarioLabel);
            // In dollar mode, the optional rows are hidden and both the base and total labels show
            // the bean's dollar total text as is, without calling updateTotal.
            if(ApplicationClass.getApp().refreshUsesDollars()) {
                hideOptionalRows();
                this.tarifaTotalText.setText(getMoneda() + beanInformacion.getTotalServicioDolares());
                this.tarifaBaseText.setText(getMoneda() + beanInformacion.getTotalServicioDolares());
            }else {
                // Must run before updateTotal, because updateTotal reads the tarifaBase this call
                // sets.
                setTarifaBase(beanInformacion.getTarifa());
                updateTotal();
            }
        } catch (Exception e){
            Log.e(this.getClass().getSimpleName(), "Error <setDescuentosYRecargo>: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The icon is picked from the service type ID, not from the information bean.
     */
    public void setInformacion(BeanDetalleTipoServicioInformacion beanInformacion, int idTipoServicio){
        this.titleText.setText(beanInformacion.getTitulo());
        this.descriptionText.setText(beanInformacion.getDescripcion());
        this.imageView.setImageResource(ServiceIconMapper.getTipoServicioIcon(idTipoServicio));
    }

    public String getMoneda(){
        return ApplicationClass.getApp().getMoneyLabel();
    }

    public void setDirecciones(String dirOrigen, String dirDestino){
        this.dirOrigenText.setText(dirOrigen);
        this.dirDestinoText.setText(dirDestino);
    }

    /**
     * Worked case: tarifa "20.00", airport discount 3, schedule surcharge 2, reservation surcharge
     * 1 give tarifaBase 23 and a label of 23 − 2 − 1 = 20.00.
     */
    public void setTarifaBase(String tarifa) {
        this.tarifaBase = Double.parseDouble(tarifa) + this.airportDiscount;
        // A non-numeric tarifa is shown verbatim instead of a formatted amount.
        String tarifaBaseLabel = AppHelper.isNumeric(tarifa) ? getMoneda() + TextUtils2.formatDouble(this.tarifaBase - this.recargoHorario - this.recargoReserva, 2) : tarifa;
        this.tarifaBaseText.setText(tarifaBaseLabel);
    }

    /**
     * The row is hidden first and re-shown only for a non-null amount. A null amount keeps the
     * previous carseatCost in the total.
     */
    public void setCarseat(String totalCarseat) {
        this.carseatLayout.setVisibility(View.GONE);
        if (totalCarseat != null) {
            this.carseatCost = Double.parseDouble(totalCarseat);
            this.carseatLayout.setVisibility(View.VISIBLE);
            String carseatLabel = "+" + getMoneda() + TextUtils2.formatDouble(Double.parseDouble(totalCarseat), 2);
            this.carseatText.setText(carseatLabel);
        }
    }

    /**
     * Continuing the setTarifaBase example with no car seat and no discount: 0 + 23 − (0 + 3 + 1)
     * = 19.00.
     */
    public void updateTotal() {
        this.totalTarifa = carseatCost + tarifaBase - (descuento + airportDiscount + recargoReserva);
        double total = this.totalTarifa;
        // When deductions exceed car seat plus base, the label shows 0.00 while totalTarifa keeps
        // the negative value.
        if (((this.descuento + this.airportDiscount + this.recargoReserva) > (this.carseatCost + this.tarifaBase))) {
            total = 0.00;
        }
        String tarifaLabel = getMoneda() + TextUtils2.formatDouble(total, 2);
        this.tarifaTotalText.setText(tarifaLabel);
    }

    /**
     * Leaves the fare detail block and the base and total rows visible.
     */
    public void hideOptionalRows() {
        this.carseatLayout.setVisibility(View.GONE);
        this.aeropuertoLayout.setVisibility(View.GONE);
        this.codPromocionalLayout.setVisibility(View.GONE);
        this.horarioEspecialLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the informational text independently of the fare rows.
     */
    public void setTexto(String txtTexto) {
        this.textoText.setText(txtTexto);
    }
}
