/*
 * Shows the signed-in client's trip history as a list that reveals five trips at a time. A loading
 * view shows while the request runs, and an empty view shows when nothing comes back.
 * setupControls starts the request, and the result arrives through onMessageShown. That result
 * goes to setupList, which keeps the full list and copies pages into the list the adapter
 * displays. A selected trip either opens the detail screen or fills a dialog built for that trip,
 * depending on a remote config flag; a rating from the detail screen is copied into the adapter in
 * onActivityResult.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TripHistoryAdapter2;
import api.ApiUrls;
import app.base.BaseActivity;
import app.config.AppConfig;
import app.config.AppHelper;
import app.config.ClientChecks;
import app.config.DateFormatter;
import app.config.PageUtils;
import app.config.RemoteConfig;
import app.dialog.AlertBuilder;
import inject.BindView;
import listener.LoadMoreListener;
import listeners.SelectionListener;
import app.model.AppConstants;
import app.model.TextUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanHistorialCarrera;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;
import pe.com.renlerel.http.TaxiServiceHttp;

public class ActHistorialServicios extends BaseActivity implements SelectionListener {

	/**
	 * Created only when the fetched list has at least one trip; until then the recycler has no
	 * adapter.
	 */
	private TripHistoryAdapter2 adapter; 
	/**
	 * Every trip returned by the server; shownTrips is the leading part of it that the adapter
	 * displays, grown by one page per load-more.
	 */
	private ArrayList<BeanHistorialCarreraDet> allTrips;
	/**
	 * The adapter is given this same list, so every change to it is followed by the matching
	 * notify call.
	 */
	private ArrayList<BeanHistorialCarreraDet> shownTrips;
	/**
	 * Photo endpoint to which a driver id and .jpg are appended; it must be set before setupList
	 * builds the adapter with it.
	 */
	private String driverPhotoBaseUrl;

	@BindView(R.id.ahc_layout_loading)
	View viewLoading;

	@BindView(R.id.ahc_layout_empty)
	View viewEmpty;

	@BindView(R.id.ahc_layout_main)
	View viewMain;

	@BindView(R.id.ahc_listHistorial)
	RecyclerView recyclerHistorial;

	private final String kindCode = "3";

	// Constantes y variables PARA LA PAGINACION de 5 servicios por carga.
	private final int pageSize = 5;

	private final int startPage = 0;

	// Elementos del dialog historial carrera
	private CircleImageView driverPhoto;
	private View viewPromocion;
	private TextView promocionText;
	private TextView numServicio;
	private TextView dirOrigen;
	private TextView dirDestino;
	private TextView fechaServicio;
	private TextView conductor;
	private TextView numeroMovil;
	private TextView tipoServicio;
	private TextView totals;
	private TextView tarifaPactada;
	private View viewRecargo;
	private TextView recargoHorario;
	private TextView tarifaBase;
	private AlertDialog dialog;

	private String moneyLabel() {
		return ApplicationClass.getApp().getMoneyLabel();
	}

	/**
	 * Only one of the loading, empty and main views is visible. Loading hides main and empty; a
	 * finished load with count 0 or less shows empty and returns early; otherwise main shows and
	 * empty is hidden.
	 */
	private void showState(boolean loading, int count) {
		if (loading) {
			viewLoading.setVisibility(View.VISIBLE);
			viewMain.setVisibility(View.GONE);
		} else {
			viewLoading.setVisibility(View.GONE);

			if (count <= 0) {
				viewMain.setVisibility(View.GONE);
				viewEmpty.setVisibility(View.VISIBLE);
				return;
			}
			viewMain.setVisibility(View.VISIBLE);
		}
		viewEmpty.setVisibility(View.GONE);
	}

	/**
	 * Replaces both lists from scratch, so a repeated load resets the display to the first page. A
	 * null list is treated as empty and ends in the empty view.
	 */
	private void setupList(ArrayList<BeanHistorialCarreraDet> list) {
		if (list == null) {
			list =new ArrayList<>();
		}
		int count = list.size();
		try {
			String str_beanHistorialServicio = BeanMapper.toJson(list);
			Log.e(getClass().getSimpleName(), "BeanHistorialServicio  - " + str_beanHistorialServicio);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "BeanHistorialServicio  - " + e.getMessage());
		}
		ArrayList<BeanHistorialCarreraDet> currentItems = new ArrayList<>();
		allTrips = list;
		shownTrips = new ArrayList<>();
		// Page numbers start at 1 here: with 12 trips this copies trips 1 to 5.
		shownTrips.addAll(PageUtils.paginate(allTrips, 1, pageSize));
		if (count > 0) {
			adapter = new TripHistoryAdapter2(shownTrips, this, driverPhotoBaseUrl, recyclerHistorial);
			adapter.setLoadMoreListener(new LoadMoreListener() {
				@Override
				public void onLoadMore() {
					// Stops once every trip is shown, for example 12 of 12.
					if (shownTrips.size() == allTrips.size()) {
						return;
					}else {
						// Elemento nulo como indicador de carga al final de la lista
						shownTrips.add(null);
						adapter.notifyItemInserted(shownTrips.size() - 1);
						// After 2 seconds the placeholder is removed before the next page is
						// appended, so the null never stays in the list.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								shownTrips.remove(shownTrips.size() - 1);
								// After removal the size equals the placeholder's former position,
								// so that index is the one reported as removed.
								adapter.notifyItemRemoved(shownTrips.size());
								int start = shownTrips.size();
								// Next page number is the shown count divided by the page size,
								// plus one: with 10 of 12 shown, 10 / 5 + 1 = 3, which copies
								// trips 11 and 12.
								shownTrips.addAll(PageUtils.paginate(allTrips, shownTrips.size() / pageSize + 1, pageSize));
								adapter.notifyItemRangeInserted(start, shownTrips.size() - start);
								// Lets the adapter ask for another page again.
								adapter.resetLoading();
							}
						}, 2000);
						System.out.println("load");
					}
				}
			});
			recyclerHistorial.setAdapter(adapter);
		}

		showState(false, count);
	}

	/**
	 * Called for each trip opened in the dialog, so every tap gets a new dialog and new view
	 * references. The agreed fare, mobile number and driver rows stay hidden in this dialog.
	 */
	private void initDialog() {
        AlertBuilder builder_alt = new AlertBuilder(this, R.layout.dialog_historial_carreras);
        builder_alt.setCancelable(true);
        dialog = builder_alt.create();
        dialog.setCanceledOnTouchOutside(true);

        driverPhoto = (CircleImageView) builder_alt.findCustomView(R.id.dlg_hist_carr_photo);
        viewPromocion = builder_alt.findCustomView(R.id.dlg_hist_carr_promocion);
        promocionText = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_txv_promocion);
        numServicio = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_num_serv);
        dirOrigen = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_dir_o);
        dirDestino = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_dir_d);
        fechaServicio = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_fserv);
        tipoServicio = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_tserv);
        totals = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_totals);
        numeroMovil = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_numero_movil);
        conductor = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_conductor);
        tarifaPactada = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_tarifa_pactada);
        viewRecargo = builder_alt.findCustomView(R.id.mp_dlg_reserva_view_recargo);
        recargoHorario = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_recargo_horario);
        tarifaBase = (TextView) builder_alt.findCustomView(R.id.dlg_hist_carr_tarifa_base);

        tarifaPactada.setVisibility(View.GONE);
		numeroMovil.setVisibility(View.GONE);
		conductor.setVisibility(View.GONE);
    }

	/**
	 * Starts the request; its outcome comes back through onMessageShown with an operation id. If
	 * starting it throws, the error is only logged and the loading view stays.
	 */
	private void loadHistory() {
		String idClient = String.valueOf(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
		try {
			TaxiServiceHttp httpObj = new TaxiServiceHttp(this);
			httpObj.listarHistCarrera(idClient, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
		} catch (Exception e) {
			Log.e("ActHistorialServicios", "Error <subHistorialCarreras>: " + e.getMessage());
		}
	}

	/**
	 * Reads the result stored under the operation id. A null result, a wrong type or any other
	 * exception leaves the list empty, so the screen moves to its empty view instead of staying on
	 * loading.
	 */
	private void loadAdapterFromModel(long operationId) {
		ArrayList<BeanHistorialCarreraDet> beanList = new ArrayList<>();
		try {
			BeanHistorialCarrera bean = (BeanHistorialCarrera) getModel(operationId).getResult();
			if (bean != null) {
				beanList = bean.getListHistorialCarrera();
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "error <subLlenarAdapterHistCarreras>: " + e.getMessage());
		}

		setupList(beanList);
	}

	private void showDetail(final BeanHistorialCarreraDet bean) {
		initDialog();
		fillDialog(bean);
	}

	private void fillDialog(final BeanHistorialCarreraDet bean) {
		// The photo URL is the endpoint plus the driver id and .jpg, with a placeholder drawable
		// while loading and on error.
		RequestBuilder<Drawable> builder = Glide.with(context).load(driverPhotoBaseUrl + bean.getIdConductor() + ".jpg");
		builder.placeholder(R.drawable.vector_driver_holder).error(R.drawable.vector_driver_holder).into(driverPhoto);
		// The promotion row is hidden when there is none; otherwise its text is formatted with the
		// promotion code.
		if (bean.getPromocion() == null) {
			viewPromocion.setVisibility(View.GONE);
		} else {
			promocionText.setText(String.format(getString(R.string.mp_historial_carreras_promocion), bean.getPromocion().getCodigo()));
		}

		numServicio.setText(String.valueOf(bean.getIdServicio()));
		dirOrigen.setText(bean.getDirOrigen());
		dirDestino.setText(bean.getDirDestino());
		fechaServicio.setText(DateFormatter.formatRelativeDateTime(this, bean.getDtfechaServicio(), "dd/MM/yyyy HH:mm:ss"));
		tipoServicio.setText(bean.getTipoServicio());
		numeroMovil.setText(bean.getIdMovil());
		// Currency label followed by the total at 2 decimals.
		totals.setText(String.format("%s%s", moneyLabel(), String.valueOf(TextUtils2.formatDouble(bean.getTotalServicio(), 2))));
		dialog.show();

		// Base fare and time surcharge rows appear only when the trip has a surcharge, each
		// prefixed with the currency label and formatted to 2 decimals.
		if (bean.isTieneRecargo()) {
			viewRecargo.setVisibility(View.VISIBLE);
			tarifaBase.setText(String.format("%s%s", moneyLabel(), TextUtils2.formatDouble(bean.getTarifaBase() ,2)));
			recargoHorario.setText(String.format("%s%s", moneyLabel(), TextUtils2.formatDouble(bean.getRecargoHorario(),2)));
		} else
			viewRecargo.setVisibility(View.GONE);
	}

	@Override
    protected void setupControls() {
        setContentView(R.layout.activity_historial_carreras);
        setLightStatusBar(ClientChecks.useLightStatusBar(this));
        setupToolbar(R.id.ahc_toolbar, true);

        recyclerHistorial.setLayoutManager(new LinearLayoutManager(this));

		// Shows the loading view before the request starts; onMessageShown later replaces it.
		showState(true, 0);
		loadHistory();

		String baseUrl = AppHelper.getServerUrlByKey(this, AppConfig.SERVER);
		driverPhotoBaseUrl = ApiUrls.buildUrl(ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR, baseUrl);
    }

	@Override
	public void onItemSelected(Object source) {
		// setDefaults runs before the trip is serialized or shown. With the history V2 flag on,
		// the trip goes as JSON to the detail screen under request code 0, which onActivityResult
		// checks; otherwise the dialog is used.
		BeanHistorialCarreraDet bean = (BeanHistorialCarreraDet) source;
		bean.setDefaults();
		if (RemoteConfig.isServiceHistoryV2(context)) {
			Intent i = new Intent(this, ActHistorialServiciosDetalle.class);
			String data = BeanMapper.toJson(bean);
			i.putExtra("EXTRA_KEY_BEAN_SERVICIO_HISTORIAL", data);
			startActivityForResult(i, 0);
		} else
			showDetail(bean);
	}

	@Override
	public void onMessageShown(long operationId) {
		Log.v(getClass().getSimpleName(), "subAccDesMensaje");
		// Each of the four listed statuses, success or error, with or without a message, leads to
		// the list being built, so the loading view ends.
		switch (getStatusForId(operationId)) {
			case OK_MSG:
			case OK_NOMSG:
			case ERROR_MSG:
			case ERROR_NOMSG:
				loadAdapterFromModel(operationId);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns RESULT_OK only after a rating was accepted; its JSON carries
		// the trip id and stars, which the adapter applies.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			BeanHistorialCarreraDet bean = BeanMapper.fromJson(
					data.getStringExtra("EXTRA_KEY_BEAN_SERVICIO_HISTORIAL"),
					BeanHistorialCarreraDet.class);
			adapter.updateRating(bean);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With the detail screen in use, the history is fetched again whenever this screen
		// resumes, and setupList then rebuilds the adapter from the first page.
		if (RemoteConfig.isServiceHistoryV2(context)) {
			loadHistory();
		}
	}
}
