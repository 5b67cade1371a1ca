/*
 * Builds a custom alert dialog that breaks a fare into base fare, schedule surcharge, reservation
 * surcharge, car seat charge and discount, and shows a final total. initViews inflates the layout
 * through AlertBuilder and caches every row's text and container. setFareData parses the five
 * amounts, computes the total, and picks one branch by comparing the raw strings with zero text.
 * That branch decides which amount rows get filled and which containers are hidden. The
 * high-demand card and the subtitle follow RemoteConfig: the card is checked once at build time,
 * and the subtitle each time data is set.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.config.RemoteConfig;
import app.dialog.AlertBuilder;
import app.model.TextUtils2;

public class FareDetailDialog {
    private Context context;
    public AlertDialog dialog;
    private TextView tarifaText;
    private TextView recargoHorarioText;
    private TextView recargoReservaText;
    private TextView descuentoText;
    private TextView carseatText;
    private TextView tarifaFinalText;
    public View acceptButton;

    public View highDemandCard;
    private TextView subtitleText;

    private ImageButton closeButton;
    private LinearLayout recargoHorarioLayout;
    private LinearLayout recargoReservaLayout;
    private LinearLayout descuentoLayout;
    private LinearLayout carseatLayout;

    /**
     * The dialog and all view references exist once the constructor returns, so setAcceptListener,
     * setFareData and show may be called in any order afterwards.
     */
    public FareDetailDialog(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Every findCustomView lookup below searches this builder's custom layout, so those IDs
        // must exist in dialog_recargo_horario.
        AlertBuilder builder = new AlertBuilder(context, R.layout.dialog_recargo_horario);
        builder.setUseEmptyMessage(true);
        // Registers a positive button with an empty label and a listener that does nothing; the
        // dialog's own accept view is wired separately through setAcceptListener.
        builder.setPositiveButtonListener("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog = builder.createDialog();
        // Makes the window background transparent, so only the custom layout's own drawing is
        // visible around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tarifaText = (TextView) builder.findCustomView(R.id.asdsvr_txv_tarifa);
        recargoHorarioText = (TextView) builder.findCustomView(R.id.asdsvr_txv_recargo_horario);
        recargoReservaText = (TextView) builder.findCustomView(R.id.asdsvr_txv_recargo_reserva);
        descuentoText = (TextView) builder.findCustomView(R.id.asdsvr_txv_descuento);
        carseatText = (TextView) builder.findCustomView(R.id.asdsvr_txv_carseat);
        tarifaFinalText = (TextView) builder.findCustomView(R.id.asdsvr_txv_tarifa_final);
        acceptButton = builder.findCustomView(R.id.asdsvr_btnAceptar);
        highDemandCard = builder.findCustomView(R.id.asdsvr_cardAltaDemanda);
        subtitleText = (TextView) builder.findCustomView(R.id.asdsvr_subtitulo);
        recargoHorarioLayout = (LinearLayout) builder.findCustomView(R.id.linear_recargo_horario);
        recargoReservaLayout = (LinearLayout) builder.findCustomView(R.id.linear_recargo_reserva);
        descuentoLayout = (LinearLayout) builder.findCustomView(R.id.linear_descuento);
        carseatLayout = (LinearLayout) builder.findCustomView(R.id.linear_carseat);
        closeButton = (ImageButton) builder.findCustomView(R.id.imgbtn_cerrardetalletarifa);
        // The close icon only dismisses the dialog; it does not call the accept listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Runs once at construction, so a later RemoteConfig change is not reflected on an
        // existing instance.
        updateHighDemandCard();
    }

    /**
     * Re-read on each setFareData call, so the subtitle follows the current RemoteConfig text.
     */
    private void updateSubtitle() {
        String message = RemoteConfig.getHighDemandReservationText(context);
        subtitleText.setText(message);
    }

    /**
     * Only hides the card; nothing in this class ever makes it visible again.
     */
    private void updateHighDemandCard() {
        if (!RemoteConfig.shouldShowHighDemandDialog(context)) {
            highDemandCard.setVisibility(View.GONE);
        }
    }

    public void close() {
        dialog.dismiss();
    }

    /**
     * Replaces any previous listener on the accept view; the dialog is not dismissed unless the
     * listener calls close.
     */
    public void setAcceptListener(View.OnClickListener listener) {
        acceptButton.setOnClickListener(listener);
    }

    /**
     * All five arguments must be numeric strings, since each is passed to Double.parseDouble
     * before any branch runs. Branches compare the original text, not the parsed value, so "0" or
     * "0.000" count as non-zero here. Rows are only ever hidden in this method, never shown, so a
     * row hidden by one call stays hidden for later calls on the same instance.
     */
    public void setFareData(String tarifa, String recargoHorario, String recargoReserva, String descuento, String carseat) {
        // The currency label prefixes every amount text below.
        String estado = ApplicationClass.getApp().getMoneyLabel();
        double tarifaF = Double.parseDouble(tarifa);
        double recargoResF = Double.parseDouble(recargoReserva);
        double recargoHosF = Double.parseDouble(recargoHorario);
        double descuentoF = Double.parseDouble(descuento);
        double carseatF = Double.parseDouble(carseat);
        // Surcharges and car seat are added and the discount subtracted, e.g. 10.00 + 2.50 + 0.00
        // + 0.00 − 0.00 = 12.50.
        double tarifaFinal = (tarifaF + recargoResF + recargoHosF + carseatF) - descuentoF;

        // Only the reservation surcharge is non-zero: the base and reservation rows are shown, the
        // other three rows hidden. With tarifa 10.00 and reserva 2.50, the total reads 12.50.
        if(recargoHorario.equals("0.00") && descuento.equals("0.00") && carseat.equals("0.00") && !recargoReserva.equals("0.00")){
            tarifaText.setText(estado+ TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoHorarioLayout.setVisibility(View.GONE);
            descuentoLayout.setVisibility(View.GONE);
            carseatLayout.setVisibility(View.GONE);
            recargoReservaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoReserva),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(descuento),2));
            // Clamps a negative total to zero before display, e.g. base 5.00 with discount 8.00
            // gives −3.00, shown as 0.00.
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }else if(recargoReserva.equals("0.00") && descuento.equals("0.00") && carseat.equals("0.00") && !recargoHorario.equals("0.00")){
            tarifaText.setText(estado+ TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoHorarioText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoHorario),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(descuento),2));
            recargoReservaLayout.setVisibility(View.GONE);
            descuentoLayout.setVisibility(View.GONE);
            carseatLayout.setVisibility(View.GONE);
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }else if(recargoReserva.equals("0.00") && recargoHorario.equals("0.00") && descuento.equals("0.00") && carseat.equals("0.00")){
            tarifaText.setText(estado+ TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoHorarioLayout.setVisibility(View.GONE);
            recargoReservaLayout.setVisibility(View.GONE);
            descuentoLayout.setVisibility(View.GONE);
            carseatLayout.setVisibility(View.GONE);
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }else if (recargoReserva.equals("0.00") && recargoHorario.equals("0.00")){
            tarifaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(descuento)), 2));
            carseatText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(carseat), 2));
            recargoHorarioLayout.setVisibility(View.GONE);
            recargoReservaLayout.setVisibility(View.GONE);
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }else if(descuento.equals("0.00") && carseat.equals("0.0") && !recargoHorario.equals("0.00") && !recargoReserva.equals("0.00")){
            tarifaText.setText(estado+ TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoHorarioText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoHorario),2));
            recargoReservaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoReserva),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(descuento),2));
            descuentoLayout.setVisibility(View.GONE);
            carseatLayout.setVisibility(View.GONE);
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }else if(descuento.equals("0.00") && carseat.equals("0.0") && recargoHorario.equals("0.00")){
            tarifaText.setText(estado+ TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoHorarioText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoHorario),2));
            recargoReservaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoReserva),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(descuento),2));
            recargoHorarioLayout.setVisibility(View.GONE);
            descuentoLayout.setVisibility(View.GONE);
            carseatLayout.setVisibility(View.GONE);
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }else if(descuento.equals("0.00") && carseat.equals("0.0") && recargoReserva.equals("0.00")){
            tarifaText.setText(estado+ TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoHorarioText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoHorario),2));
            recargoReservaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoReserva),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(descuento),2));
            recargoReservaLayout.setVisibility(View.GONE);
            descuentoLayout.setVisibility(View.GONE);
            carseatLayout.setVisibility(View.GONE);
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));

        }else if(descuento.equals("0.00")){
            tarifaText.setText(estado+ TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoHorarioText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoHorario),2));
            recargoReservaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoReserva),2));
            carseatText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(carseat),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(descuento),2));
            descuentoLayout.setVisibility(View.GONE);
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }else if(carseat.equals("0.0")){
            tarifaText.setText(estado+ TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoHorarioText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoHorario),2));
            recargoReservaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoReserva),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(descuento),2));
            carseatLayout.setVisibility(View.GONE);
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }else if (recargoHorario.equals("0.00")){
            tarifaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoReservaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoReserva),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(descuento),2));
            carseatText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(carseat),2));
            recargoHorarioLayout.setVisibility(View.GONE);
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }else if (recargoReserva.equals("0.00")){
            tarifaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoHorarioText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoHorario),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(descuento),2));
            carseatText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(carseat),2));
            recargoReservaLayout.setVisibility(View.GONE);
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }else{
            tarifaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(tarifa),2));
            recargoHorarioText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoHorario),2));
            recargoReservaText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(recargoReserva),2));
            carseatText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(carseat),2));
            descuentoText.setText(" - " + estado + TextUtils2.formatDouble(Double.parseDouble(descuento),2));
            if (tarifaFinal < 0) tarifaFinal = 0.0;
            tarifaFinalText.setText(estado + TextUtils2.formatDouble(Double.parseDouble(String.valueOf(tarifaFinal)), 2));
        }
        // Runs after every branch, so the subtitle is refreshed on each fill.
        updateSubtitle();
    }

    /**
     * Shows the same dialog instance each time; values set earlier remain until setFareData is
     * called again.
     */
    public void show(){
        dialog.show();
    }
}
