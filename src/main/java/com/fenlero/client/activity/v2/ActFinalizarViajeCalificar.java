/*
 * Ends a trip by rating the driver, optionally with a tip and a claim, and returns to the start
 * screen once the server accepts it. setupControls wraps three sub-layouts in the rating/tip,
 * claim-category and claim-form controllers and registers this activity as their listener. It then
 * loads the in-progress service from the ServicioCurso preference, showing the tip section for
 * payment types 3 and 7. Every submit path sets tip first and then calls submitRating, which
 * builds the bean from the stored service and controller values and sends it tagged 1.
 * onMessageShown leaves only for a successful reply with that code while flow is 1.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.base.BaseActivity;
import inject.BindView;
import app.config.AppCode;
import app.dialog.DialogUtils;
import app.dialog2.ClaimCategoryView;
import app.dialog2.ClaimFormView;
import app.dialog2.RatingTipDialog;
import app.model.AppConstants;
import app.model.AppConstants.ResultCode;
import app.model.PrefsUtils;

import com.fenlero.client.taxidirectocliente.R;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.material.MaterialButton;
import pe.com.renlerel.bean.BeanReclamoRef;
import pe.com.renlerel.bean.BeanServicioCalifRef;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.http.RateDriverRefTask;

public class ActFinalizarViajeCalificar extends BaseActivity
        implements
        ClaimCategoryView.CategoryListener,
        ClaimFormView.ClaimListener,
        View.OnClickListener,
        RatingTipDialog.RatingListener {

    @BindView(R.id.lytCalificar)                       View layoutCalificar;
    @BindView(R.id.act_agregar_propina)                    View layoutAgregarPropina;
    @BindView(R.id.act_detviaj_viewReporteReclamo)         View layoutReporteReclamo;
    @BindView(R.id.btn_agregar)                    MaterialButton btnAgregar;
    @BindView(R.id.dlg_agregar_propina_back)               View dlgAgregarPropinaBack;
    @BindView(R.id.et_monto_propina)                       EditText etMontoPropina;
    @BindView(R.id.act_envio_reclamo)                      View layoutEnvioReclamo;
    @BindView(R.id.calificar_btn_Continuar)        MaterialButton btnContinuar;

    private RatingTipDialog tipController;
    private ClaimFormView claimListController;
    private ClaimCategoryView categoryController;
    /**
     * Built by submitRating and read by sendRatingRequest; null until the first submit.
     */
    private BeanServicioCalifRef ratingBean;
    /**
     * Parsed from preferences in loadCurrentService; it stays null when nothing is stored, and
     * submitRating needs it set.
     */
    private BeanServicioEnCurso servicioEnCurso;
    private final int modeOne=1;

    public float rating;
    /**
     * Set to 1 by submitRating; onMessageShown requires 1 before leaving, so a reply cannot
     * navigate before a submit.
     */
    public int flow;
    /**
     * Tip sent with the rating. Each submit path overwrites it before calling submitRating, taking
     * the controller's amount or the typed amount.
     */
    public double tip =0.0d;

    private void loadCurrentService(){
        // ¿Existe servicio en Curso en el Dispositivo?
        String jsonServicioEnCurso = PrefsUtils.getPreference(context, "ServicioCurso");
        Log.v(getClass().getSimpleName(), "<onCreate> jsonServicio = " + jsonServicioEnCurso);

        // ¿Existe un servicio registrado?
        if(jsonServicioEnCurso.isEmpty()){
                DialogUtils.showMessageWithAction(
                    context,
                    getString(R.string.mp_resumen_serv_final_no_registro_servicio),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

        }else{
            servicioEnCurso = BeanMapper.fromJson(jsonServicioEnCurso, BeanServicioEnCurso.class);
            servicioEnCurso.setDefaults();
            int tipopago=servicioEnCurso.getIdTipoPago();
            // Payment types 3 and 7 are the only ones that reveal the tip section; for other types
            // the tip controller stays as built.
            if(tipopago == 3 || tipopago == 7) {
                tipController.showTipLayout();
            }
        }
    }

    private void sendRatingRequest(){
        try {
            // Defaults are applied before both the log and the send, so both see the same
            // filled-in bean.
            ratingBean.setDefaults();
            String strJSON = BeanMapper.toJson(ratingBean);
            Log.i(getClass().getSimpleName(), "JSON:" + strJSON);
            new RateDriverRefTask(this, ratingBean, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1).executeTask(new Void[0]);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + ex.getMessage());
        }
    }

    private void goToStart(){
        Intent intent = new Intent(this ,ActServiceBeforeCreate.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void setupControls() {
        this.setContentView(R.layout.activity_calificar);

        categoryController = new ClaimCategoryView(context, layoutReporteReclamo);
        tipController = new RatingTipDialog(context, false, layoutCalificar);
        claimListController = new ClaimFormView(context, layoutEnvioReclamo);

        categoryController.setListener(this);
        claimListController.setListener(this);
        tipController.setListener(this);

        btnContinuar.setOnClickListener(this);
        dlgAgregarPropinaBack.setOnClickListener(this);
        btnAgregar.setOnClickListener(this);

        loadCurrentService();
    }

    public void submitRating(boolean reportarReclamo,BeanReclamoRef reclamo){
        // Stars are read from the controller at submit time; flow 1 marks this as the submit that
        // onMessageShown waits for.
        rating = tipController.readRating();
        flow = 1;

        ratingBean = new BeanServicioCalifRef();
        ratingBean.setFlow(flow);
        ratingBean.setIdServicio(servicioEnCurso.getIdServicio());
        ratingBean.setEstrellas(rating);
        ratingBean.setObservacion("");
        ratingBean.setNxvCodigo(AppCode.TAXIDIRECTO.getCode(context));
        ratingBean.setPropina(tip);

        // The claim is attached only on the claim-form path; the continue and add-tip buttons pass
        // false and null.
        if(reportarReclamo){
            ratingBean.setReclamo(reclamo);
        }
        sendRatingRequest();
    }

    @Override
    public void onSubmit(BeanReclamoRef reclamo) {
        // Submitting a claim also sends the tip currently chosen in the tip controller.
        tip = tipController.getTipAmount();
        submitRating(true,reclamo);
    }

    @Override
    public void onRatingSubmitted(float rating) {
    }

    @Override
    public void onCategorySelected(String motivo) {
        // Choosing a category opens the claim form with that reason set; its submit returns
        // through onSubmit.
        layoutEnvioReclamo.setVisibility(View.VISIBLE);
        claimListController.setMotivo(motivo);
    }

    @Override
    public void onOtherTipSelected() {
        // Opens the custom-amount panel, whose add button and back area are handled in onClick.
        layoutAgregarPropina.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessageShown( long process){
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");

        ResultCode status = getStatusForId(process);
        switch (status){
            case OK_MSG:
            case OK_NOMSG:
                // Request code 1 matches the value passed to RateDriverRefTask; any other status
                // falls through and keeps the screen.
                if(getModel(process).getRequestCode()== 1 && flow==1){
                    goToStart();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v == btnContinuar ){
            tip = tipController.getTipAmount();
            submitRating(false,null);
        }else if( v ==  btnAgregar){
            // The typed amount overrides the tip, so "5.50" gives 5.5. Empty or non-numeric text
            // is ignored and nothing is sent.
            try {
                tip = Double.parseDouble(etMontoPropina.getText().toString()) ;
            } catch (NumberFormatException e) {
                return;
            }
            submitRating(false,null);
        }else if(v == dlgAgregarPropinaBack){
            layoutAgregarPropina.setVisibility(View.GONE);
        }
    }
}
