/*
 * Shows the signed-in client's ongoing services in a pull-to-refresh list. setupControls starts a
 * ServicesTask with request code 1 for the current client id. The reply comes back through
 * onMessageShown. For a success status with request code 1, it goes to handleOngoingResponse,
 * which switches between the list and the empty view and installs a fresh adapter. A swipe waits
 * one second, shows the loading row and starts the same task again. Tapping a row stores the
 * service as JSON in preferences and opens the service progress screen.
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
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.taxidirectocliente.R;

import app.adapters.CurrentServiceAdapter;
import app.base.BaseFragment;
import inject.BindView;
import app.config.PageUtils;
import listeners.SelectionListener;
import app.model.AppConstants;
import app.model.PrefsUtils;

import java.util.ArrayList;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import tasks.ServicesTask;

public class OngoingTripsFragment extends BaseFragment implements SelectionListener, SwipeRefreshLayout.OnRefreshListener {
	// <editor-fold defaultstate="collapsed" desc="VARIABLES">
	@BindView(R.id.frg_viajes_en_curso_rv_listHistorial) RecyclerView           recyclerView;
	@BindView(R.id.frg_viajes_en_curso_lyt_cargandoAnteriores) LinearLayout cargando;
	@BindView(R.id.frg_viajes_en_curso_srl_Container) SwipeRefreshLayout     srlContainer;
	@BindView(R.id.frg_viajes_en_curso_lyt_recycler) LinearLayout layoutRecycler;
	@BindView(R.id.frg_viajes_en_curso_lyt_vacio) LinearLayout layoutVacio;

	/**
	 * Matches the literal 1 that loadOngoingTrips gives ServicesTask as its request code;
	 * responses whose model carries another code are not handled.
	 */
	private final int okState = 1;

	/**
	 * Replaced by a new instance on every response, so it is null until the first one arrives and
	 * setupControls installs that null.
	 */
	private CurrentServiceAdapter adapter;

	// </editor-fold>

	public OngoingTripsFragment() {}

	private static void refreshDelayed(OngoingTripsFragment fragment) {fragment.refreshList();}

	private void showTrips(ArrayList<BeanServicioEnCurso> listServicioEnCurso) {
		adapter = new CurrentServiceAdapter(listServicioEnCurso, getApp(), this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * The swipe spinner is turned off as soon as the task starts, while the loading row stays
	 * visible until handleOngoingResponse hides it.
	 */
	private void refreshList() {
		cargando.setVisibility(View.VISIBLE);

		loadOngoingTrips();

		srlContainer.setRefreshing(false);
	}

	/**
	 *? Método para llamar al WS que cargará la lista de servicios en curso
	 */
	private void loadOngoingTrips() {
		// The client id is read fresh on each call and sent as a string, e.g. 57 becomes "57".
		int idCliente = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
		String mIdCliente = String.valueOf(idCliente);
		try {
			new ServicesTask(this, mIdCliente, AppConstants.ActivityKind.SD_FRAGMENT, 1).executeTask();
		} catch (Exception e) {
			Log.e("ActHistorialServicios", "Error <subHistorialCarreras>: " + e.getMessage());
		}
	}

	private void handleOngoingResponse(long key) {
		ArrayList<BeanServicioEnCurso> listaProxServ = PageUtils.castList(this.getModel(key).getResult(), BeanServicioEnCurso.class);

		// An empty result still reaches showTrips, so the adapter is replaced with an empty one
		// while the empty view is shown.
		if (listaProxServ.isEmpty()) {
			this.layoutRecycler.setVisibility(View.GONE);
			this.layoutVacio.setVisibility(View.VISIBLE);

		} else {
			this.layoutRecycler.setVisibility(View.VISIBLE);
			this.layoutVacio.setVisibility(View.GONE);
		}

		this.cargando.setVisibility(View.GONE);

		showTrips(listaProxServ);
	}

	// <editor-fold defaultstate="collapsed" desc="METODOS SOBREESCRITOS">

	@Override
	public void onRefresh() {
		// Posts to a Handler on the calling thread's looper, so the reload runs one second after
		// the swipe gesture.
		new Handler().postDelayed(() -> refreshDelayed(OngoingTripsFragment.this), 1000);
	}

	@Override
	protected void onMessageShown(long msgKey) {
		super.onMessageShown(msgKey);

		switch (getStatusOrError(msgKey)) {

			case OK_MSG:
			case OK_NOMSG:
				if (this.getModel(msgKey).getRequestCode() == this.okState) {
					handleOngoingResponse(msgKey);
				}
				break;
			case ERROR_MSG:
			case ERROR_NOMSG:
				break;
			default:
				return;
		}

		// Reached for both success and error statuses; only the default branch returns before this
		// check.
		if (this.getModel(msgKey).getRequestCode() == this.okState) {
			handleOngoingResponse(msgKey);
		}
	}

	@Override
	protected void setupControls() {
		super.setupControls();

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);

		loadOngoingTrips();

		this.srlContainer.setOnRefreshListener(this);

	}

	// </editor-fold>

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutResId(R.layout.fragment_viajes_en_curso);
	}

	@Override
	public void onItemSelected(Object selectedObject) {
		BeanServicioEnCurso bean = (BeanServicioEnCurso) selectedObject;

		// The selected trip reaches the next screen through the "ServicioCurso" preference rather
		// than as an intent extra.
		String ioBeanServicioEnCursoJson = BeanMapper.toJson(bean);

		PrefsUtils.setPreference(getContext(), "ServicioCurso", ioBeanServicioEnCursoJson);

		Intent intent = new Intent(getContext(), ActServiceProgress.class);
		// If the progress activity is already in the back stack, the activities above it are
		// finished instead of a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		onPageReady();
	}

}
