/*
 * Shows the signed-in client's past trips in a pull-to-refresh list and opens a detail screen on
 * tap. setupControls starts a ClientHistoryTask for the current client id. onMessageShown passes
 * every success or error status to handleTripsResponse. That method unwraps the
 * BeanHistorialCarrera result, toggles between the list and the empty view and installs a new
 * TripHistoryAdapter. A swipe reloads the same data after one second, and selecting a row opens
 * the reservation detail activity marked as a past trip with cancelling off.
 */
package app.search;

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
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import app.adapters.TripHistoryAdapter;
import app.base.BaseFragment;
import inject.BindView;
import listeners.SelectionListener;
import app.model.AppConstants;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanHistorialCarrera;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;
import tasks.ClientHistoryTask;

public class PastTripsFragment extends BaseFragment implements SelectionListener, SwipeRefreshLayout.OnRefreshListener {
	// <editor-fold defaultstate="collapsed" desc="VARIABLES">
	@BindView(R.id.frg_viajes_anteriores_rv_listHistorial) RecyclerView         recyclerView;
	@BindView(R.id.frg_viajes_anteriores_lyt_cargandoAnteriores) LinearLayout cargando;
	@BindView(R.id.frg_viajes_anteriores_srl_Container) SwipeRefreshLayout     srlContainer;
	@BindView(R.id.frg_viajes_anteriores_lyt_recycler) LinearLayout layoutRecycler;
	@BindView(R.id.frg_viajes_anteriores_lyt_vacio) LinearLayout layoutVacio;

	/**
	 * Not compared anywhere here; onMessageShown handles responses without checking their request
	 * code.
	 */
	private final int okState = 1;

	/**
	 * Request code for the detail activity started in onItemSelected.
	 */
	private final int respuesta = 4;
	private TripHistoryAdapter adapter;

	// </editor-fold>
	public PastTripsFragment() {}

	private static void refreshDelayed(PastTripsFragment fragment) {fragment.refreshList();}

	private void showTrips(ArrayList<BeanHistorialCarreraDet> listHistCarrera) {
		// <editor-fold defaultstate="collapsed" desc="CÓDIGO CREADO PARA LLENAR EL RECYCLER">

		adapter = new TripHistoryAdapter(listHistCarrera, this, this);

		recyclerView.setAdapter(adapter);

		// </editor-fold>
	}

	/**
	 * Keeps the two layouts mutually exclusive, so exactly one of the list and the empty view is
	 * visible.
	 */
	private void toggleEmptyState(boolean modalHasItems) {
		if (modalHasItems) {
			this.layoutRecycler.setVisibility(View.VISIBLE);
			this.layoutVacio.setVisibility(View.GONE);
		} else {
			this.layoutRecycler.setVisibility(View.GONE);
			this.layoutVacio.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The spinner is cleared as soon as the request is sent; handleTripsResponse hides the loading
	 * row later.
	 */
	private void refreshList() {
		cargando.setVisibility(View.VISIBLE);

		loadTrips();

		srlContainer.setRefreshing(false);

	}

	/**
	 *? Método para llamar al WS que cargará la lista de viajes anteriores
	 */
	private void loadTrips() {
		int ioClientIdType = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
		getContext();
		try {
			// The task receives the numeric client id directly, together with request code 1.
			ClientHistoryTask task = new ClientHistoryTask(this.getFragment(), ioClientIdType,
					AppConstants.ActivityKind.SD_FRAGMENT, 1);
			task.executeTask();
			Log.i(this.getClass().getSimpleName(), "MANDANDOOO ID" + ioClientIdType);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("ActHistorialServicios", "Error <subHistorialCarreras>: " + ex.getMessage());
		}

	}

	private void handleTripsResponse(long key) {
		// Starts empty so that a missing, null or failing result still leaves the adapter with an
		// empty list.
		ArrayList<BeanHistorialCarreraDet> listHistCarreras = new ArrayList<>();
		boolean modalHasItems = false;

		try {
			BeanHistorialCarrera beanHistorialCarrera = (BeanHistorialCarrera) this.getModel(key).getResult();

			// A null result, a null list and a zero-size list all count as no trips and lead to
			// the empty view.
			if (beanHistorialCarrera != null && beanHistorialCarrera.getListHistorialCarrera() != null &&
					beanHistorialCarrera.getListHistorialCarrera().size() != 0) {
				listHistCarreras = beanHistorialCarrera.getListHistorialCarrera();
				modalHasItems = true;
			}

			toggleEmptyState(modalHasItems);
			this.cargando.setVisibility(View.GONE);
		} catch (Exception ex) {
			Log.e(this.getClass().getSimpleName(), "error <subLlenarAdapterHistCarreras>: " + ex.getMessage());
		}

		showTrips(listHistCarreras);
	}

	// <editor-fold defaultstate="collapsed" desc="METODOS SOBREESCRITOS">

	@Override
	public void onRefresh() {
		new Handler().postDelayed(() -> refreshDelayed(PastTripsFragment.this), 1000);
	}

	@Override
	protected void onMessageShown(long msgKey) {
		switch (getStatusOrError(msgKey)) {
			case OK_MSG:
			case OK_NOMSG:
				handleTripsResponse(msgKey);
				Log.i(this.getClass().getSimpleName(), "LLEGOooooooooooooo");
				break;
			case ERROR_MSG:
			case ERROR_NOMSG:
				// Error statuses run the same handler, so their result is checked the same way and
				// a missing one shows the empty view.
				handleTripsResponse(msgKey);
				break;
			default:
				break;
		}
	}

	@Override
	protected void setupControls() {
		super.setupControls();

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);

		loadTrips();

		this.srlContainer.setOnRefreshListener(this);
	}

	// </editor-fold>

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutResId(R.layout.fragment_viajes_anteriores);
	}

	@Override
	public void onItemSelected(Object selectedObject) {
		BeanHistorialCarreraDet bean = (BeanHistorialCarreraDet) selectedObject;
		Intent intent = new Intent(getContext(), ActReservasDetalle.class);

		String ioBeanHistorialCarreraDetJson =
				BeanMapper.toJson(bean);
		// These extras tell the detail screen that the trip came from the past-trips list and that
		// cancelling is not offered.
		intent.putExtra("IS_FRAG_VIAJE_ANTERIOR", true);
		intent.putExtra("EXTRA_KEY_ENVIO_DETALLE", ioBeanHistorialCarreraDetJson);
		intent.putExtra("EXTRA_CANCELAR_SERVICIO", false);
		startActivityForResult(intent, respuesta);
	}
}
