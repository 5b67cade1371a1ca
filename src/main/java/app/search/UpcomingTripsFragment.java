/*
 * Shows the signed-in client's scheduled upcoming trips, with two actions per row. setupControls
 * sets the layout manager and starts a ReservationsTask using okState as the request code.
 * onMessageShown sends every success or error status to handleTripsResponse, which unwraps the
 * BeanHistorialCarrera, toggles the list against the empty view and installs a new
 * UpcomingTripsAdapter. onSelected opens the reservation detail with cancelling enabled, while
 * onItemSelected rebuilds the trip as a BeanServicioDet and opens the driver search screen. Both
 * start activities with request code 4, and a RESULT_OK reply reloads the list.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.ActReservasDetalle;
import com.fenlero.client.activity.v2.ActBuscandoConductor;
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import app.adapters.UpcomingTripsAdapter;
import app.base.BaseFragment;
import inject.BindView;
import listeners.SelectionListener;
import app.model.AppConstants;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanDestinoServicio;
import pe.com.renlerel.bean.BeanHistorialCarrera;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;
import pe.com.renlerel.bean.BeanServicioDet;
import tasks.ReservationsTask;

public class UpcomingTripsFragment extends BaseFragment implements SelectionListener, SwipeRefreshLayout.OnRefreshListener, UpcomingTripsAdapter.TripCallback {
	// <editor-fold defaultstate="collapsed" desc="VARIABLES">
	@BindView(R.id.frg_viajes_proximos_rv_listHistorial) RecyclerView recyclerView;
	@BindView(R.id.frg_viajes_proximos_lyt_cargandoAnteriores) LinearLayout loadingLayout;
	@BindView(R.id.frg_viajes_proximos_lyt_recycler) LinearLayout contentLayout;
	@BindView(R.id.frg_viajes_proximos_srl_Container) SwipeRefreshLayout swipeRefresh;
	@BindView(R.id.frg_viajes_proximos_lyt_vacio) LinearLayout emptyLayout;

	/**
	 * Passed to ReservationsTask as its request code; responses are not filtered by it here.
	 */
	private int okState = 1;

	/**
	 * Shared by both activities started from a row, so onActivityResult cannot tell them apart and
	 * reloads after either returns RESULT_OK.
	 */
	private final int requestCode = 4;
	private UpcomingTripsAdapter adapter;

	// </editor-fold>
	public UpcomingTripsFragment() {}

	private static void refreshDelayed(UpcomingTripsFragment fragment) {fragment.refreshList();}

	private void showTrips(ArrayList<BeanHistorialCarreraDet> listHistCarrera) {
		// The fragment fills all three arguments after the list; it implements both
		// SelectionListener and UpcomingTripsAdapter.TripCallback.
		adapter = new UpcomingTripsAdapter(listHistCarrera, this, this, this);

		recyclerView.setAdapter(adapter);
	}

	private void toggleEmptyState(boolean modalHasItems) {
		if (modalHasItems) {
			this.contentLayout.setVisibility(View.VISIBLE);
			this.emptyLayout.setVisibility(View.GONE);
		} else {
			this.contentLayout.setVisibility(View.GONE);
			this.emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The spinner stops at once, while the loading row stays until handleTripsResponse hides it.
	 */
	private void refreshList() {
		loadingLayout.setVisibility(View.VISIBLE);

		loadTrips();

		swipeRefresh.setRefreshing(false);
	}

	/**
	 *? Método para llamar al WS que cargara la lista de servicios programados (prox. servicios)
	 */
	private void loadTrips() {
		int idCliente = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
		getContext();
		try {
			ReservationsTask task = new ReservationsTask(this.getFragment(), idCliente, AppConstants.ActivityKind.SD_FRAGMENT, okState);
			task.executeTask();
			Log.i(this.getClass().getSimpleName(), "MANDANDOOO ID" + idCliente);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("ActHistorialServicios", "Error <subHistorialCarreras>: " + ex.getMessage());
		}

	}

	private void handleTripsResponse(long key) {
		// Begins empty so that a null, empty or uncastable result still leaves the adapter with no
		// rows.
		ArrayList<BeanHistorialCarreraDet> listHistCarreras = new ArrayList<>();
		boolean modalHasItems = false;

		try {
			BeanHistorialCarrera beanHistorialCarrera = (BeanHistorialCarrera) this.getModel(key).getResult();

			// A null bean, a null list and a zero-size list all lead to the empty view.
			if (beanHistorialCarrera != null && beanHistorialCarrera.getListHistorialCarrera() != null &&
					beanHistorialCarrera.getListHistorialCarrera().size() != 0) {
				listHistCarreras = beanHistorialCarrera.getListHistorialCarrera();
				modalHasItems = true;

			}

			toggleEmptyState(modalHasItems);
			this.loadingLayout.setVisibility(View.GONE);
		} catch (Exception ex) {
			Log.e(this.getClass().getSimpleName(), "error <subLlenarAdapterHistCarreras>: " + ex.getMessage());
		}

		showTrips(listHistCarreras);
	}

	// <editor-fold defaultstate="collapsed" desc="METODOS SOBREESCRITOS">

	@Override
	public void onRefresh() {
		new Handler().postDelayed(() -> refreshDelayed(UpcomingTripsFragment.this), 1000);
	}

	@Override
	protected void onMessageShown(long msgKey) {
		super.onMessageShown(msgKey);

		switch (getStatusOrError(msgKey)) {
			case OK_MSG:
			case OK_NOMSG:
			case ERROR_MSG:
			case ERROR_NOMSG:
				handleTripsResponse(msgKey);
				break;
			default:
				break;
		}


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode) {
			// Any other result, such as RESULT_CANCELED when the user backs out, leaves the
			// current list unchanged.
			if (resultCode == Activity.RESULT_OK) {
				loadTrips();
			}
		}
	}

	@Override
	protected void setupControls() {
		super.setupControls();
		// No adapter is set here; the list has none until the first response reaches showTrips.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		loadTrips();

		this.swipeRefresh.setOnRefreshListener(this);
	}

	// </editor-fold>

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutResId(R.layout.fragment_viajes_proximos);
	}

	@Override
	public void onSelected(Object selectedObject) {
		BeanHistorialCarreraDet bean = (BeanHistorialCarreraDet) selectedObject;
		Intent intent = new Intent(getContext(), ActReservasDetalle.class);

		String ioBeanHistorialCarreraDetJson =
				BeanMapper.toJson(bean);
		intent.putExtra("EXTRA_KEY_ENVIO_DETALLE", ioBeanHistorialCarreraDetJson);
		// Unlike the past-trips list, this tells the detail screen that cancelling is allowed.
		intent.putExtra("EXTRA_CANCELAR_SERVICIO", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onItemSelected(Object selectedObject) {
		BeanHistorialCarreraDet beanSelected = (BeanHistorialCarreraDet) selectedObject;

		// The selected trip is copied field by field into the bean that the driver search screen
		// receives as JSON.
		BeanServicioDet beanServicioDet = new BeanServicioDet();
		beanServicioDet.setIdServicio(beanSelected.getIdServicio());
		beanServicioDet.setDirOrigen(beanSelected.getDirOrigen());
		beanServicioDet.setDirDestino(beanSelected.getDirDestino());
		// Assumes the trip has at least one destination; the origin coordinates come from the
		// first entry, and an empty list would throw here.
		beanServicioDet.setOrigenLatitud(((BeanDestinoServicio) beanSelected.getListDestino().get(0)).getOrigenLat());
		beanServicioDet.setOrigenLongitud(((BeanDestinoServicio) beanSelected.getListDestino().get(0)).getOrigenLong());
		beanServicioDet.setIdTipoPago(beanSelected.getTipoPago());
		beanServicioDet.setTotalTarifa(beanSelected.getTotalServicio());
		beanServicioDet.setTotalServicioDolares(beanSelected.getTotalServicioDolares());
		beanServicioDet.setDescuento(beanSelected.getDescuento());
		beanServicioDet.setDtfechaServicio(beanSelected.getDtfechaServicio());
		beanServicioDet.setAnticipada(beanSelected.isAnticipadoalmomento());

		Log.d(tag, "DETALLES DEL SERVICIO POR HORA:" + BeanMapper.toJson(beanServicioDet));

		Intent iSolicitar = new Intent(getContext(), ActBuscandoConductor.class);
		iSolicitar.putExtra("bean", BeanMapper.toJson(beanServicioDet));
		// The service id is also sent separately as a string, e.g. 1234 becomes "1234".
		iSolicitar.putExtra("idServicio", String.valueOf(beanSelected.getIdServicio()));
		startActivityForResult(iSolicitar, requestCode);
		onPageReady();
	}
}
