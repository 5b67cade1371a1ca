/*
 * Lists the client's services in progress and lets the user pick one. The list comes from the
 * KEY_SERVICIOS_EN_CURSO extra when it is non-empty; otherwise a ServicesTask is started and its
 * result arrives through onMessageShown. The estado field links the two: it is sent with the task,
 * and only results whose request code matches it are shown. Choosing an item saves it as JSON in
 * preferences and closes with RESULT_OK.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CurrentServiceAdapter2;
import api.ApiUrls;
import app.base.BaseActivity;
import inject.BindView;
import app.config.AppConfig;
import app.config.AppHelper;
import app.config.ClientChecks;
import app.config.PageUtils;
import listeners.SelectionListener;
import app.model.AppConstants;
import app.model.PrefsUtils;
import tasks.ServicesTask;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanServicioEnLinea;

public class ActServicios extends BaseActivity implements SelectionListener {

    @BindView(R.id.ar_listReserva)
    RecyclerView listReserva;
    @BindView(R.id.ar_layout_empty)
    View layoutEmpty;
    @BindView(R.id.ar_layout_loading)
    View layoutLoading;
    @BindView(R.id.ar_layout_main)
    View layoutMain;

    private CurrentServiceAdapter2 adapter;
    /**
     * Sent to ServicesTask and compared with each result's request code, so responses for another
     * state are ignored.
     */
    private int estado = 1;
    private BeanServicioEnCurso servicioCurso;

    /**
     * Has three outcomes. While loading, the loading view shows and the main and empty views hide.
     * When loaded with items, the main view shows and the empty view hides. When loaded with a
     * count of 0, the main view hides, the empty view shows, and the early return skips the final
     * hide.
     */
    private void showLoadingState(boolean loading, int itemCount) {
        if (loading) {
            layoutLoading.setVisibility(View.VISIBLE);
            layoutMain.setVisibility(View.GONE);
        } else {
            layoutLoading.setVisibility(View.GONE);
            if (itemCount <= 0) {
                layoutMain.setVisibility(View.GONE);
                layoutEmpty.setVisibility(View.VISIBLE);
                return;
            } else {
                layoutMain.setVisibility(View.VISIBLE);
            }
        }
        layoutEmpty.setVisibility(View.GONE);
    }

    private void showServices(List<BeanServicioEnCurso> services) {
        // Builds the driver photo download URL from the configured server, which the adapter
        // receives together with the list.
        String baseUrl = AppHelper.getServerUrlByKey(this, AppConfig.SERVER);
        String imgUrl = ApiUrls.buildUrl(ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR, baseUrl);
        int count = services.size();

        // Each call builds a new adapter that replaces any earlier one.
        adapter = new CurrentServiceAdapter2(services, this, imgUrl);
        listReserva.setAdapter(adapter);
        showLoadingState(false, count);
    }

    private void loadServices() {
        String idCliente = String.valueOf(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        // The task runs asynchronously; its result comes back through onMessageShown, keyed by
        // message id.
        ServicesTask task = new ServicesTask(context, idCliente, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, estado);
        task.executeTask(new Void[0]);
    }

    private void showServicesFromMessage(long msgId) {
        List<BeanServicioEnCurso> list = PageUtils.castList(getModel(msgId).getResult(), BeanServicioEnCurso.class);
        showServices(list);
    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_servicios_en_curso);
        setLightStatusBar(ClientChecks.useLightStatusBar(this));
        setupToolbar(R.id.ar_toolbar, true);
        listReserva.setLayoutManager(new LinearLayoutManager(this));

        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            String json = extras.getString("KEY_SERVICIOS_EN_CURSO");
            // A usable list in the extras avoids the network call; the return keeps loadServices
            // from running as well.
            if (json != null && !json.isEmpty()) {
                BeanServicioEnLinea linea = BeanMapper.fromJson(json, BeanServicioEnLinea.class);
                showServices(linea.getLstServiciosEnCurso());
                return;
            }
        }
        loadServices();
    }

    @Override
    public void onItemSelected(Object serviceObj) {
        servicioCurso = (BeanServicioEnCurso) serviceObj;
        String json = BeanMapper.toJson(servicioCurso);
        // The selection is handed back through preferences under "ServicioCurso", because the
        // result intent carries no data.
        PrefsUtils.setPreference(context, "ServicioCurso", json);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onMessageShown(long msgId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // The OK statuses and ERROR_NOMSG all render the result list when the request code matches
        // estado; any other status does nothing.
        switch (getStatusForId(msgId)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getModel(msgId).getRequestCode() == estado) {
                    showServicesFromMessage(msgId);
                    break;
                }
                break;
            case ERROR_NOMSG:
                if (getModel(msgId).getRequestCode() == estado) {
                    showServicesFromMessage(msgId);
                    break;
                }
                break;
        }
    }
}
