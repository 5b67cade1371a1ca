/*
 * Runs the rating screen shown after a ride, where the rider gives the driver stars, picks a tip
 * and can mark complaint cards. setupControls loads the current service from preferences and wires
 * the rating bar, tip chips, complaint cards and continue button, all of which write the shared
 * fields estrellas, propina and reclamos. Pressing continue with at least one star either sends
 * the rating through RateDriverTask when no complaint is marked, or passes the rating as JSON plus
 * the complaint list to ActEnvioReclamo. The task's reply comes back through onMessageShown, which
 * clears the stored service and opens the closing screen.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;

import app.config.AppHelper;

import app.model.AppConstants;
import app.model.PrefsUtils;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.http.RateDriverTask;

import ui.ToastUtils;

import inject.BindView;

public class ActCalificarV2 extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed from the "ServicioCurso" preference; its id goes into every rating this screen builds
     * or sends.
     */
    private BeanServicioEnCurso servicioEnCurso;
    /**
     * Star value as a double; 1 or more enables continue and the "Otro" chip, and is required
     * before a rating is sent or the tip screen opens.
     */
    private double estrellas;
    /**
     * Tip amount set from the checked chip's text; stays 0.0 until a chip selects another value.
     */
    private double propina;
    /**
     * Built by construirReclamo: each marked complaint wrapped in brackets, so ["Trato del
     * conductor", "Otros"] becomes "[Trato del conductor][Otros]".
     */
    private StringBuilder reclamoTexto;
    /**
     * Labels of marked complaint cards, in the order they were marked; also sent whole as the
     * RECLAMOS_REPORTADOS extra.
     */
    private ArrayList<String> reclamos;
    // indices de los tipos de reclamo
    private final int idxObjetos = 0;
    /**
     * A card's label comes from its child position in the grid, while its branch in
     * configurarReclamos is picked by view id, so the layout's card order must match these
     * indexes.
     */
    private final int idxTrato = 1;
    private final int idxTarifas =2;
    private final int idxOtros = 3;

    // reclamos
    private String reclamoTrato;
    /**
     * Each keeps the label last added for its card, so deselecting removes that same string from
     * reclamos.
     */
    private String reclamoObjetos;
    private String reclamoTarifas;
    private String reclamoOtros;

    /**
     * Request code given to RateDriverTask and checked in onMessageShown to recognise that task's
     * reply.
     */
    private int codigoExito = 1;
    /**
     * Reused and refilled by putBeanCalificarExtra; enviarCalificacion builds its own bean
     * instead.
     */
    private BeanServicioCalif beanCalif;

    @BindView(R.id.calificar_starts)
    MaterialRatingBar ratingEstrellas;

    @BindView(R.id.chipGroup_propina)
    ChipGroup chipGroupPropina;

    @BindView(R.id.chip_propina_Otro)
    Chip chipPropinaOtro;

    @BindView(R.id.calificar_btn_continuar)
    Button btnContinuar;

    @BindView(R.id.group_reporte_reclamo)
    GridLayout grupoReclamo;

    @BindView(R.id.cv_reporte_objetos_olvidado)
    MaterialCardView cvReporteObjetos;

    @BindView(R.id.cv_reporte_trato_conductor)
    MaterialCardView cvReporteTrato;

    @BindView(R.id.cv_reporte_tarifas_erradas)
    MaterialCardView cvReporteTarifas;

    @BindView(R.id.cv_reporte_otros)
    MaterialCardView cvReporteOtros;

    /**
     * Starts with no tip, no complaints and empty labels; estrellas keeps its default of 0, so
     * onClick ignores continue until a rating is given.
     */
    public ActCalificarV2() {
        beanCalif = new BeanServicioCalif();
        propina = 0.0;
        reclamos = new ArrayList<>();

        reclamoObjetos= "";
        reclamoTrato= "";
        reclamoTarifas = "";
        reclamoOtros = "";
    }


    @Override
    public void onBackPressed() {
        // Don't allow the use of the 'Back' button
    }

    @Override
    protected void onMessageShown(long processId) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(this.getClass().getSimpleName(), "process:[" + processId + "]");
        Log.v(this.getClass().getSimpleName(), "getHttpResultado():[" + getMessage(processId) + "]");

        // Only the reply tagged with codigoExito is handled, and every status, errors and default
        // included, calls finalizarCalificacion, so a failed send still ends the rating flow.
        if (getModel(processId).getRequestCode() == codigoExito)
            switch (getStatusForId(processId)) {
                case OK_MSG:
                case OK_NOMSG:
                case ERROR_MSG:
                case ERROR_NOMSG:
                    finalizarCalificacion();
                    break;

                default:
                    finalizarCalificacion();
            }

    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_calificar);
        ratingEstrellas.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar materialRatingBar, float rating) {
                ActCalificarV2.this.onRatingChanged(rating);
            }
        });
        ajustarColorRating();
        // The stored service is loaded before the chip and card listeners, which read
        // servicioEnCurso when they build the rating JSON.
        cargarServicioActual();
        configurarChips();
        configurarReclamos(grupoReclamo);
        btnContinuar.setOnClickListener(this);
    }

    /**
     * Leaves an empty string when no complaint is marked.
     */
    public void construirReclamo()
    {
        reclamoTexto = new StringBuilder();
        for(String reclamo:reclamos){
            reclamoTexto.append(!reclamos.isEmpty() ? "["+reclamo+"]" : "");
        }
    }

    public void onRatingChanged(float ratingAux) {
        // Going through Float.toString keeps the shown decimal: 3.5f gives "3.5" and so 3.5, and
        // 0.1f gives 0.1 rather than the widened 0.10000000149.
        estrellas = Double.parseDouble(Float.toString(ratingAux));
        if(estrellas>=1)
        {
            btnContinuar.setEnabled(true);
            chipPropinaOtro.setCheckable(true);
        }else {
            chipPropinaOtro.setCheckable(false);
            btnContinuar.setEnabled(false);
        }
    }

    private void ajustarColorRating() {
        // Needs the progress drawable to be a LayerDrawable with at least three layers; the layer
        // at index 2 is tinted with the primary colour.
        LayerDrawable stars =  (LayerDrawable) ratingEstrellas.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    }

    private void enviarCalificacion()
    {
        try {
            // A fresh bean with no complaint text, since this path is only taken when reclamos is
            // empty.
            BeanServicioCalif calif = new BeanServicioCalif();
            calif.setIdServicio(servicioEnCurso.getIdServicio());
            calif.setEstrellas(estrellas);
            calif.setPropina(propina);

            String json = BeanMapper.toJson(calif);
            Log.i(getClass().getSimpleName(), "JSON:" + json);
            // The request runs asynchronously; its outcome arrives later in onMessageShown under
            // codigoExito.
            RateDriverTask rateDriverTask = new RateDriverTask(this, calif, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codigoExito);
            rateDriverTask.execute();
        }
        catch (Exception e) {
            // Failures are only logged; the screen stays open and continue can be pressed again.
            Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + e.getMessage());
        }
    }

    /**
     * Carga el servicio actual
     */
    private void cargarServicioActual()
    {
        try {
            // Same key that finalizarCalificacion empties once rating is done; null or empty
            // closes the screen.
            String jsonServicio = PrefsUtils.getPreference(context, "ServicioCurso");
            Log.i(getClass().getSimpleName(), "subObtenerDatosServicio.jsonServicio:[" + jsonServicio + "]");
            if(jsonServicio == null || jsonServicio.isEmpty())
                finish();
            else {
                servicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
                if (servicioEnCurso == null)
                    finish();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception: [" + e.getMessage() + "]");
            finish();
        }
    }

    private void configurarChips()
    {
        // At first, taps on the "Otro" chip reach onClick, which reacts only to the continue
        // button.
        chipPropinaOtro.setOnClickListener(this);
        chipGroupPropina.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // When the selection is cleared no chip matches, so propina keeps its last value.
                Chip chip = group.findViewById(checkedId);
                if (chip != null) {
                    // The tip is chosen by the chip's visible text; a chip whose label matches
                    // none of these cases leaves propina unchanged.
                    switch (chip.getText().toString()) {
                        case "S/0":
                            propina = 0.0;
                            break;
                        case "S/1":
                            propina = 1.0;
                            break;
                        case "S/3":
                            propina = 3.0;
                            break;
                        case "S/5":
                            propina = 5.0;
                            break;
                        // Checking "Otro" leaves propina as it was and replaces the chip's click
                        // listener, so the tip screen opens from taps on the chip once it has been
                        // checked.
                        case "Otro":
                            chipPropinaOtro.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(estrellas>=1)
                                    {
                                        // Sends the current stars, tip and complaint text as JSON
                                        // to ActAgregarPropina, then unchecks the chips, which
                                        // fires this listener with no chip and leaves propina
                                        // alone.
                                        Intent i = new Intent(context, ActAgregarPropina.class);
                                        putBeanCalificarExtra(i);
                                        startActivity(i);
                                        chipGroupPropina.clearCheck();
                                    }
                                    else
                                    {
                                        ToastUtils.show(context,getString(R.string.msg_ingrese_cantidad_estrellas));
                                    }

                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    private void configurarReclamos(GridLayout layoutReclamos)
    {
        // Every child of the grid is cast to MaterialCardView and given the same toggle listener.
        for (int i = 0; i < layoutReclamos.getChildCount(); i++) {
            final int index = i;
            MaterialCardView reclamo = (MaterialCardView) layoutReclamos.getChildAt(i);
            reclamo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId())
                    {
                            case R.id.cv_reporte_objetos_olvidado:
                                // White means unmarked and #ECEDEF means marked; "#FFFFFF" parses
                                // to the same value as Color.WHITE, so a card toggles back and
                                // forth on each tap.
                                if(cvReporteObjetos.getCardBackgroundColor().getDefaultColor() == Color.WHITE)
                                {
                                    cvReporteObjetos.setCardBackgroundColor(Color.parseColor("#ECEDEF"));
                                    reclamoObjetos = getTextoReclamo(index);
                                    reclamos.add(reclamoObjetos);
                                }
                                else
                                {
                                    cvReporteObjetos.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                                    reclamos.remove(reclamoObjetos);
                                }

                                break;
                            case R.id.cv_reporte_trato_conductor:
                                if(cvReporteTrato.getCardBackgroundColor().getDefaultColor() == Color.WHITE)
                                {
                                    cvReporteTrato.setCardBackgroundColor(Color.parseColor("#ECEDEF"));
                                    reclamoTrato = getTextoReclamo(index);
                                    reclamos.add(reclamoTrato);
                                }
                                else
                                {
                                    cvReporteTrato.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                                    reclamos.remove(reclamoTrato);
                                }
                                break;
                            case R.id.cv_reporte_tarifas_erradas:
                                if(cvReporteTarifas.getCardBackgroundColor().getDefaultColor() == Color.WHITE)
                                {
                                    cvReporteTarifas.setCardBackgroundColor(Color.parseColor("#ECEDEF"));
                                    reclamoTarifas = getTextoReclamo(index);
                                    reclamos.add(reclamoTarifas);
                                }
                                else
                                {
                                    cvReporteTarifas.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                                    reclamos.remove(reclamoTarifas);
                                }
                                break;
                            case R.id.cv_reporte_otros:
                                if(cvReporteOtros.getCardBackgroundColor().getDefaultColor() == Color.WHITE)
                                {
                                    cvReporteOtros.setCardBackgroundColor(Color.parseColor("#ECEDEF"));
                                    reclamoOtros = getTextoReclamo(index);
                                    reclamos.add(reclamoOtros);
                                }
                                else
                                {
                                    cvReporteOtros.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                                    reclamos.remove(reclamoOtros);
                                }
                                break;
                    }
                }
            });
        }


    }

    /**
     * Indexes outside 0 to 3 give an empty label.
     */
    private String getTextoReclamo(int idxReclamo)
    {
        switch (idxReclamo)
        {
            case idxObjetos:
                return "Objetos Olvidados";
            case idxTrato:
                return "Trato del conductor";
            case idxTarifas:
                return "Tarifas erradas o incorrectas";
            case idxOtros:
                return "Otros";
            default:
                return "";
        }
    }

    private void putBeanCalificarExtra(Intent intent)
    {
        // Rebuilt on every call so the text matches the cards selected right now. The tip is the
        // one currently chosen.
        construirReclamo();
        // servicioEnCurso must already be loaded; the tip and complaint text are those chosen at
        // this moment.
        beanCalif.setIdServicio(servicioEnCurso.getIdServicio());
        beanCalif.setEstrellas(estrellas);
        beanCalif.setPropina(propina);
        beanCalif.setReclamo(reclamoTexto.toString());
        String jsonCalif = BeanMapper.toJson(beanCalif);
        intent.putExtra("BEAN_CALIF", jsonCalif);
        Log.v("JSON", "putExtraBeanCalificar: " + jsonCalif);
    }

    @Override
    public void onClick(View v) {

        // Taps on continue are ignored while the rating is below 1.
        if(v== btnContinuar && estrellas>=1)
        {
            // With no complaints the rating is sent here; otherwise ActEnvioReclamo gets the
            // rating JSON as BEAN_CALIF and the list as RECLAMOS_REPORTADOS, and this screen stays
            // open.
            if(reclamos.isEmpty())
            {
                enviarCalificacion();
            }
            else{
                Intent i = new Intent(this, ActEnvioReclamo.class);
                putBeanCalificarExtra(i);
                i.putExtra("RECLAMOS_REPORTADOS",reclamos);
                startActivity(i);
            }
        }

    }

    private void finalizarCalificacion()
    {
        // Emptying both keys means a later visit to this screen finds no service in
        // cargarServicioActual and closes.
        PrefsUtils.setPreference(context, "ServicioCurso", "");
        PrefsUtils.setPreference(context, "ServicioCursoOriginal", "");

        // Records that the driver has been rated.
        AppHelper.setRateDriveRated(this, true);


        Intent intent = new Intent(this, ActTerminarCalificacion.class);
        // CLEAR_TOP removes activities above an existing instance of the closing screen, and this
        // one finishes afterwards.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();

    }
}
