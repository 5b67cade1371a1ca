/*
 * Collects the courier details for an already chosen trip and hands them back to the caller as
 * JSON: pickup and drop-off specifications, the contact at each end, the package description and
 * extra instructions. setupControls builds the CourierDetailForm panel and registers this activity
 * as its listener, reads the trip from the intent, and only then selects the "me" tab on both
 * sides and fills the address labels. A click opens the form in one of six modes, and the form
 * reports back through onSaved with the same number. Tab changes and saves re-run
 * updateConfirmState, which decides whether the order button is enabled. The order button returns
 * the form's detail and the reservation flag with RESULT_OK.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import inject.BindView;
import app.config.StringUtils;
import app.dialog2.CourierDetailForm;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanTarifa;
import pe.com.renlerel.bean.courier.BeanCourierContacto;
import pe.com.renlerel.bean.courier.BeanCourierDetalle;

public class ActDetailCourier extends BaseActivity implements View.OnClickListener, CourierDetailForm.DetailListener {

    @BindView(R.id.act_detail_courier_btn_alguien_destino)
    MaterialButton btnAlguienDestino;

    @BindView(R.id.act_detail_courier_btn_alguien_origen)
    MaterialButton btnAlguienOrigen;

    @BindView(R.id.act_detail_courier_btn_ami_destino)
    MaterialButton btnAmiDestino;

    @BindView(R.id.act_detail_courier_btn_ami_origen)
    MaterialButton btnAmiOrigen;

    @BindView(R.id.act_detail_curier_btn_pedir)
    MaterialButton btnPedir;

    @BindView(R.id.act_det_courier_imb_back)
    AppCompatImageButton imbBack;

    @BindView(R.id.act_detail_courier_lyt_contacto_destino)
    View lytContactoDestino;

    @BindView(R.id.act_detail_courier_lyt_contacto_origen)
    View lytContactoOrigen;

    @BindView(R.id.act_detail_courier_btn_envio)
    View btnEnvio;

    @BindView(R.id.act_detail_courier_btn_especif_destino)
    View btnEspecifDestino;

    @BindView(R.id.act_detail_courier_btn_especif_origen)
    View btnEspecifOrigen;

    @BindView(R.id.act_detail_courier_btn_indicaciones)
    View btnIndicaciones;

    @BindView(R.id.act_detail_courier_txv_envio)
    TextView txvEnvio;

    @BindView(R.id.act_detail_courier_txv_especif_destino)
    TextView txvEspecifDestino;

    @BindView(R.id.act_detail_courier_txv_especif_origen)
    TextView txvEspecifOrigen;

    @BindView(R.id.act_detail_courier_txv_dir_origen)
    TextView txvDirOrigen;

    @BindView(R.id.act_detail_courier_txv_dir_destino)
    TextView txvDirDestino;

    @BindView(R.id.act_detail_courier_txv_indicacions_adicional)
    TextView txvIndicacionesAdicional;

    @BindView(R.id.act_detail_courier_txv_nombre_contacto_destino)
    TextView txvNombreContactoDestino;

    @BindView(R.id.act_detail_courier_txv_nombre_contacto_origen)
    TextView txvNombreContactoOrigen;

    @BindView(R.id.act_detail_courier_txv_telefono_destino)
    TextView txvTelefonoDestino;

    @BindView(R.id.act_detail_courier_txv_telefono_origen)
    TextView txvTelefonoOrigen;

    @BindView(R.id.dialog_courier)
    LinearLayout lytDialogCourier;
    private Typeface fontMedium; private Typeface fontRegular;

    private CourierDetailForm courierForm;
    /**
     * Replaced by the parsed intent extra in loadExtras when extras are present; otherwise this
     * empty instance stays.
     */
    public BeanTarifa tarifa = new BeanTarifa();
    public BeanServicioDet servicioDet = new BeanServicioDet();
    public int opcionDestino = 0; // 1 = a mí, 2 = alguien
    public int opcionOrigen = 0; // 1 = a mí, 2 = alguien
    public BeanGeneric beanGeneric = new BeanGeneric();
    /**
     * Read from the "isReserva" extra, keeping false when the key is absent, and passed back
     * unchanged in the result intent.
     */
    private boolean isReserva = false;

    /**
     * Each call goes through ApplicationClass.refreshClienteUsuario, so fillContactoUsuario, which
     * calls it twice, does two refreshes.
     */
    private BeanClienteUsuario getUsuarioCliente() {
        BeanClienteUsuario beanUsuarioCliente = ApplicationClass.getApp().refreshClienteUsuario();
        return beanUsuarioCliente;
    }

    /**
     * Both states load the same font resource; only the background tint, the text color and the
     * weight differ: selected is a blue fill with white bold text, unselected is a light fill with
     * blue normal text.
     */
    private void styleOptionButton(MaterialButton button, boolean selected) {
        Typeface typeface;
        int style;
        if (selected) {
            ViewCompat.setBackgroundTintList(button, ContextCompat.getColorStateList(context, R.color.colorAzulDirecto));
            button.setTextColor(ContextCompat.getColor(context, R.color.md_white_1000));
            typeface = ResourcesCompat.getFont(context, R.font.font);
            style = Typeface.BOLD;
        } else {
            ViewCompat.setBackgroundTintList(button, ContextCompat.getColorStateList(context, R.color.colorF8F8F8));
            button.setTextColor(ContextCompat.getColor(context, R.color.colorAzulDirecto));
            typeface = ResourcesCompat.getFont(context, R.font.font);
            style = Typeface.NORMAL;
        }
        button.setTypeface(typeface, style);
    }

    /**
     * The contact is cleared only when leaving "someone" (option 2). Unlike the origin side, the
     * destination is not refilled with the user's own data. On the first call from setupControls
     * the option is still 0, so nothing is cleared.
     */
    private void selectDestinoTab() {
        styleOptionButton(btnAmiDestino, true);
        styleOptionButton(btnAlguienDestino, false);
        if (opcionDestino == 2) {
            courierForm.clearDestinationContact();
            txvNombreContactoDestino.setText("");
            txvTelefonoDestino.setText("");
        }
        opcionDestino = 1;
        updateConfirmState();
    }

    /**
     * Same rule as the destination tab. The form's origin contact and its two labels are
     * cleared, then the user's own data is filled back in.
     */
    private void selectOrigenTab() {
        styleOptionButton(btnAmiOrigen, true);
        styleOptionButton(btnAlguienOrigen, false);
        if (opcionOrigen == 2) {
            courierForm.clearOriginContact();
            txvNombreContactoOrigen.setText("");
            txvTelefonoOrigen.setText("");
            fillContactoUsuario();
        }
        opcionOrigen = 1;
        updateConfirmState();
    }

    /**
     * Seeds the origin contact from the signed-in user: the names in title case and the mobile
     * number. It writes the contact into the form, so the detail returned by the order button
     * carries it, and mirrors it in the two origin labels.
     */
    private void fillContactoUsuario() {
        BeanCourierContacto contactoOrigen = new BeanCourierContacto();
        contactoOrigen.setNombre(StringUtils.toTitleCase(getUsuarioCliente().getNombres()));
        contactoOrigen.setTelefono(getUsuarioCliente().getCelular());

        courierForm.setOriginContact(contactoOrigen);

        txvNombreContactoOrigen.setText(contactoOrigen.getNombre());
        txvTelefonoOrigen.setText(contactoOrigen.getTelefono());
    }
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_detail_courier);

        // The form is built on lytDialogCourier from the layout just set, and it must exist before
        // loadExtras and the tab selectors run, because those call into courierForm.
        courierForm = new CourierDetailForm(context, lytDialogCourier);
        courierForm.setListener(this);

        // The boolean result is ignored; without extras the address labels below show the default
        // empty BeanServicioDet.
        loadExtras();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fontMedium = ResourcesCompat.getFont(this, R.font.font_medium__);
        fontRegular = ResourcesCompat.getFont(this, R.font.font_regular);

        btnEspecifOrigen.setOnClickListener(this);
        btnAlguienOrigen.setOnClickListener(this);
        btnAmiOrigen.setOnClickListener(this);
        btnAlguienDestino.setOnClickListener(this);
        btnAmiDestino.setOnClickListener(this);
        lytContactoOrigen.setOnClickListener(this);
        lytContactoDestino.setOnClickListener(this);
        btnEspecifDestino.setOnClickListener(this);
        btnIndicaciones.setOnClickListener(this);
        btnEnvio.setOnClickListener(this);
        btnPedir.setOnClickListener(this);
        imbBack.setOnClickListener(this);

        // Both options start at 0, so these calls only style the buttons, set both sides to 1 and
        // evaluate the confirm button, which ends up enabled.
        selectOrigenTab();
        selectDestinoTab();

        txvEspecifOrigen.setText(servicioDet.getDirOrigenEspecificacion());
        txvEspecifDestino.setText(servicioDet.getDirDestinoEspecificacion());
        txvDirOrigen.setText(servicioDet.getDirOrigen());
        txvDirDestino.setText(servicioDet.getDirDestino());

        // Needed here because selectOrigenTab refills the user's data only when it leaves option
        // 2, which never happens on this first call.
        fillContactoUsuario();
    }

    // type: 1-2 especificación, 3-4 contacto, 5 envío, 6 indicaciones
    @Override
    public void onSaved(int type, BeanCourierDetalle pDetail) {
        // For contacts (3 and 4), a null contact leaves the current labels as they are rather than
        // blanking them.
        switch (type) {
            case 1 ->
                    txvEspecifOrigen.setText(pDetail.getEspecificacionOrigen());
            case 2 ->
                    txvEspecifDestino.setText(pDetail.getEspecificacionDestino());
            case 3 -> {
                BeanCourierContacto contacto = pDetail.getContactoOrigen();
                if (contacto != null) {
                    txvNombreContactoOrigen.setText(contacto.getNombre());
                    txvTelefonoOrigen.setText(contacto.getTelefono());
                }
            }
            case 4 -> {
                BeanCourierContacto contacto = pDetail.getContactoDestino();
                if (contacto != null) {
                    txvNombreContactoDestino.setText(contacto.getNombre());
                    txvTelefonoDestino.setText(contacto.getTelefono());
                }
            }
            case 5 ->
                    txvEnvio.setText(pDetail.getDetalleEnvio());
            case 6 ->
                    txvIndicacionesAdicional.setText(pDetail.getIndicacionesEnvio());
            default -> {
            }
        }
        // Run after every save because a saved contact can change whether a "someone" side counts
        // as complete.
        updateConfirmState();
    }

    /**
     * Besides enabling or disabling the button, this swaps its tint between blue and grey, because
     * the tint does not follow the enabled state on its own.
     */
    public void setConfirmEnabled(boolean enabled) {
        btnPedir.setEnabled(enabled);
        // Aplicar color según el estado
        if (enabled) {
            ViewCompat.setBackgroundTintList(btnPedir, ContextCompat.getColorStateList(context, R.color.colorAzulDirecto));
        } else {
            ViewCompat.setBackgroundTintList(btnPedir, ContextCompat.getColorStateList(context, R.color.colorB7B7B7));
        }
    }

    public void cancelCourierForm(){
        courierForm.hidePanel();
    }
    //Obtener la data del intent
    public boolean loadExtras(){
        boolean result = false;
        Bundle extra = getIntent().getExtras();
        if( extra != null ){
            String tSerrvicio = extra.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE");
            String tTarifa = extra.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA");
            isReserva = extra.getBoolean("isReserva",isReserva);
            servicioDet = BeanMapper.fromJson(tSerrvicio, BeanServicioDet.class);
            tarifa = BeanMapper.fromJson(tTarifa, BeanTarifa.class);
            result = servicioDet != null;
        }
        return result;
    }

    public void updateConfirmState() {
        // Example: origin set to "someone" with no saved origin contact and destination on "me"
        // gives origenOk false and destinoOk true, so the order button is disabled. An option
        // still at 0 also counts as incomplete.
        BeanCourierDetalle detail = courierForm.getDetail();

        // Origen: válido si es 1 (a mí) o 2 (alguien) con contacto no nulo
        boolean origenOk = false;
        if (opcionOrigen == 2) {
            origenOk = (detail.getContactoOrigen() != null);
        } else if (opcionOrigen == 1) {
            origenOk = true;
        } else {
            origenOk = false;
        }

        // Destino: válido si es 1 (a mí) o 2 (alguien) con contacto no nulo
        boolean destinoOk = false;
        if (opcionDestino == 2) {
            destinoOk = (detail.getContactoDestino() != null);
        } else if (opcionDestino == 1) {
            destinoOk = true;
        } else {
            destinoOk = false;
        }
        if (origenOk && destinoOk) {
            setConfirmEnabled(true);
        } else {
            setConfirmEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // While the form panel is open, back only hides it and keeps the activity.
        if(courierForm.isShowing()){
            cancelCourierForm();
        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The number passed to open is the mode the form reports back as the type in onSaved.
        if ( view == btnEspecifOrigen ) {
            courierForm.open(1);
        } else if ( view == btnEspecifDestino ) {
            courierForm.open(2);
        } else if ( view == lytContactoOrigen ) {
            courierForm.open(3);
        } else if ( view == lytContactoDestino ) {
            courierForm.open(4);
        } else if ( view == btnEnvio ) {
            courierForm.open(5);
        } else if ( view == btnIndicaciones ) {
            courierForm.open(6);
        } else if (view == btnAlguienOrigen){
            // Switching to "someone" keeps whatever contact the form already holds and shows the
            // contact row; updateConfirmState then decides from that contact.
            styleOptionButton(btnAmiOrigen, false);
            styleOptionButton(btnAlguienOrigen, true);

            // Alguien
            opcionOrigen = 2;
            lytContactoOrigen.setVisibility(View.VISIBLE);
            updateConfirmState();
        } else if (view == btnAmiOrigen){
            selectOrigenTab();
        } else if (view == btnAlguienDestino){
            styleOptionButton(btnAmiDestino, false);
            styleOptionButton(btnAlguienDestino, true);

            // Alguien
            opcionDestino = 2;
            lytContactoDestino.setVisibility(View.VISIBLE);
            updateConfirmState();
        } else if (view == btnAmiDestino){
            selectDestinoTab();
        } else if (view == btnPedir){
            // The caller reads the form detail as JSON under "result" and the reservation flag
            // under "isReserva".
            Intent result = new Intent();
            result.putExtra("result", BeanMapper.toJson(courierForm.getDetail()));
            result.putExtra("isReserva",isReserva);
            setResult(RESULT_OK, result);
            finish();
        }else if(view == imbBack){
            finish();
        } else {
            startActivity(null);
        }
    }
}
