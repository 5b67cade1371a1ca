/*
 * Searches flights through a dialog and lists the results with incremental paging. setupControls
 * opens the search dialog. Its search button builds a BeanVuelosFiltro from the direction, the
 * origin checkboxes, destination, flight number and today's date, shows the loading layout and
 * runs AirportInformacionTask. onMessageShown parses the reply into BeanVueloDet rows. showResults
 * keeps the full list in allResults and hands the adapter 50 more rows each time the user scrolls
 * to the end. The toolbar search item clears the fields and reopens the same dialog; its back
 * button closes the screen only while allResults is empty.
 */
package com.fenlero.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FlightsAdapter;
import app.base.BaseActivity;
import app.config.ClientChecks;
import app.config.PageUtils;
import app.dialog.AlertBuilder;
import app.model.AppConstants;

import com.fenlero.client.taxidirectocliente.R;

import listener.LoadMoreListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanVuelo;
import pe.com.renlerel.bean.BeanVueloDet;
import pe.com.renlerel.bean.BeanVuelosFiltro;
import pe.com.renlerel.http.AirportInformacionTask;

import inject.BindView;

public class ActVuelos extends BaseActivity {

	@BindView(R.id.av_layout_loading)
	View loadingLayout;

	@BindView(R.id.av_layout_main)
	View mainLayout;

	@BindView(R.id.av_layout_empty)
	View emptyLayout;
	
	@BindView(R.id.av_listHistorial)
	RecyclerView historyList;

	/**
	 * Built once in showSearchDialog and reused; closeSearchDialog and resetAndShowDialog both
	 * need it already created.
	 */
	private AlertDialog searchDialog;

	// Vuelos filter fields:
	private RadioGroup typeGroup;
	private AppCompatCheckBox nationalCheck;
	private AppCompatCheckBox internationalCheck;
	private EditText destinationEdit;
	private EditText flightEdit;
	private FlightsAdapter adapter;

	/**
	 * Rows added per page; allResults is the full server list, pagedList the growing subset shown
	 * by the adapter.
	 */
	private final int pageSize = 50;
	/**
	 * Passed to AirportInformacionTask as its page argument; no code here changes it.
	 */
	private int currentPage = 1;
	private BeanVuelosFiltro filter = new BeanVuelosFiltro();
	private ArrayList<BeanVueloDet> allResults = new ArrayList<>();
	private ArrayList<BeanVueloDet> pagedList;

	// Internal aux methods ----------------------------------------------------

	private void updateVisibility(boolean isLoading, int resultsCount) {

		// Three states: loading shows only the loading view, loaded with rows shows the main view,
		// loaded with none shows the empty view; the early return keeps the empty view visible,
		// while the last line hides it in the other two cases.
		if (isLoading) {
			loadingLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
		}
		else {
			loadingLayout.setVisibility(View.GONE);
			if (resultsCount > 0) {
				mainLayout.setVisibility(View.VISIBLE);
			}
			else {
				mainLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				return;
			}
		}

		emptyLayout.setVisibility(View.GONE);
	}

    /**
     * Replaces allResults and restarts pagedList with page 1; the adapter is only rebuilt for a
     * non-empty list, so an empty result leaves any earlier adapter attached but hidden behind the
     * empty view.
     */
    private void showResults(ArrayList<BeanVueloDet> resultList) {
        int resultsCount = resultList.size();
        ArrayList<BeanVueloDet> resultados = new ArrayList<>();
        allResults = resultList;
        pagedList = new ArrayList<>();
        resultados.addAll(PageUtils.paginate(allResults, 1, pageSize));

        pagedList.addAll(resultados);
        if(resultsCount > 0){
            adapter = new FlightsAdapter(pagedList, historyList);
            adapter.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Every row is already shown, so there is nothing more to load.
                    if (pagedList.size() == allResults.size()) return;
                    // elemento nulo como indicador de carga mientras se agrega la siguiente pagina
                    pagedList.add(null);
                    adapter.notifyItemInserted(pagedList.size() - 1);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 1000 ms the placeholder is removed and the next page is
                            // derived from the rows shown: with 50 rows, current = 50 / 50 = 1,
                            // page 2 is requested and insertion is announced from index 50;
                            // resetLoading lets the adapter trigger this listener again.
                            pagedList.remove(pagedList.size() - 1);
                            adapter.notifyItemRemoved(pagedList.size());
                            int current = pagedList.size() / pageSize;
                            int start = pagedList.size();
                            pagedList.addAll(PageUtils.paginate(allResults, current + 1, pageSize));
                            adapter.notifyItemRangeInserted(start, pagedList.size() - start);
                            adapter.resetLoading();
                        }
                    }, 1000);
                    System.out.println("load");
                }
            });
            historyList.setAdapter(adapter);
        }
            // Runs for empty and non-empty lists alike, ending the loading state.
            updateVisibility(false, resultsCount);
        }

	/**
	 * The keyboard is hidden before dismissing, since the dialog holds text fields.
	 */
	private void closeSearchDialog() {
		hideKeyboard();
		searchDialog.dismiss();
	}

	// Lifecycle methods -------------------------------------------------------

	@Override
	protected void setupControls() {
		this.setContentView(R.layout.activity_vuelos);

		boolean lightStatusBarColor = ClientChecks.useLightStatusBar(this);
		setLightStatusBar(lightStatusBarColor);

		setupToolbar(R.id.av_toolbar, true);

		historyList.setLayoutManager(new LinearLayoutManager(this));
		
		// No search runs until the user confirms the dialog.
		showSearchDialog();
		searchDialog.show();
	}

	// Custom dialogs ----------------------------------------------------------

	private void showSearchDialog() {
		AlertBuilder dialogBuidler = new AlertBuilder(this,
				R.layout.dialog_vuelos, R.string.mp_vuelos_title_vuelo);

		dialogBuidler.setPositiveButtonListener(
			getString(R.string.mp_vuelos_buscar),
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeSearchDialog();
					// The loading view goes up before the request; the result arrives later
					// through onMessageShown.
					updateVisibility(true, 0);
					runSearch();
				}
			}
		);

		dialogBuidler.setNegativeButtonListener(
			getString(R.string.mp_vuelos_volver),
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no results yet the activity closes with the dialog; once results exist,
					// only the dialog closes.
					if(allResults.isEmpty()){
						closeSearchDialog();
						finish();
					}else{
						closeSearchDialog();
					}
				}
			}
		);

		searchDialog = dialogBuidler.createDialog();

		// Dialog fields are looked up once after createDialog; runSearch and resetAndShowDialog
		// reuse these references.
		typeGroup = (RadioGroup) dialogBuidler.findCustomView(R.id.dlg_vuelos_rgp_tipo_vuelo);
		nationalCheck = (AppCompatCheckBox) dialogBuidler.findCustomView(R.id.dlg_vuelos_chb_nacional);
		internationalCheck = (AppCompatCheckBox) dialogBuidler.findCustomView(R.id.dlg_vuelos_chb_internacional);
		destinationEdit = (EditText) dialogBuidler.findCustomView(R.id.dlg_vuelos_edt_destino_procedencia);
		flightEdit = (EditText) dialogBuidler.findCustomView(R.id.dlg_vuelos_edt_vuelo);

		// The filter starts with direction "S" and the departure hint until the radio group
		// changes it.
		filter.setOperacion("S");
		destinationEdit.setHint(getString(R.string.mp_vuelos_salida));

		typeGroup.setOnCheckedChangeListener(
			new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The departures radio sets "S" and the arrivals radio sets "L", each
					// switching the destination hint to match.
					if(checkedId == R.id.dlg_vuelos_rbt_salidas){
						filter.setOperacion("S");
						destinationEdit.setHint(getString(R.string.mp_vuelos_salida));
					}
					else if(checkedId == R.id.dlg_vuelos_rbt_llegadas){
						filter.setOperacion("L");
						destinationEdit.setHint(getString(R.string.mp_vuelos_procedencia));
					}
				}
			}
		);
	}

	// Custom actions ----------------------------------------------------------

	@Override
	public void finish() {
		// Hides the keyboard on every finish, including the dialog's cancel path.
		hideKeyboard();
		super.finish();
	}

	private void runSearch() {
		try {
			//::para el origen
			if(nationalCheck.isChecked() || internationalCheck.isChecked()){
				if(internationalCheck.isChecked() && nationalCheck.isChecked()){
					filter.setOrigen("");
				}
				else{
					if(internationalCheck.isChecked()){
						filter.setOrigen("I");
					}
					else if(nationalCheck.isChecked()){
						filter.setOrigen("N");
					}
				}
			}
			else{
				filter.setOrigen("");
			}

			filter.setDestino(destinationEdit.getText().toString());
			filter.setVuelo(flightEdit.getText().toString());
			
			// Builds today's date as yyyy-MM-dd; the "dd" and "MM" patterns already give two
			// digits, so the fifth day of the third month gives day "05" and month "03".
			Date date = new Date();
			DateFormat dateFormat = new SimpleDateFormat("dd");
			DateFormat monthFormat = new SimpleDateFormat("MM");
			DateFormat yearFormat = new SimpleDateFormat("yyyy");
			String day= String.valueOf (dateFormat.format(date));
			String month= String.valueOf(monthFormat.format(date));
			String year= String.valueOf(yearFormat.format(date));
			
			if(day.length() != 2){
				if(day.length() == 1){
					day = "0" + day;
				}
			}
			if(month.length() != 2){
				if(month.length() == 1){
					month = "0" + month;
				}
			}
			
			filter.setFecha(year+"-"+month+"-"+day);
			
			String jsonBeanVuelosFiltro = BeanMapper.toJson(filter);
			Log.v(getClass().getSimpleName(), "<subHttpConsultarVuelos> jsonBeanVuelosFiltro : " + jsonBeanVuelosFiltro);
			// The filter JSON and currentPage go to the task, whose outcome is reported through
			// onMessageShown; an exception here is only logged and the loading view stays up.
			AirportInformacionTask task = new AirportInformacionTask(this, jsonBeanVuelosFiltro, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, currentPage);
			task.execute();
			
		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
		}
	}

	// Menu (dropdown) esta en res/menu/menu_vuelos.xml
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_vuelos, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_vuelos_search:
			resetAndShowDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Clears the text fields and checkboxes, but not the direction radio or filter.operacion, so
	 * the direction carries over to the next search.
	 */
	private void resetAndShowDialog(){
		destinationEdit.setText("");
		flightEdit.setText("");
		nationalCheck.setChecked(false);
		internationalCheck.setChecked(false);

		searchDialog.show();
	}

	/**
	 * The result is a JSON string; a parse exception or a null bean leaves the list empty, so
	 * showResults shows the empty view.
	 */
	private void fillAdapter(long idProcess) {

		ArrayList<BeanVueloDet> list = new ArrayList<BeanVueloDet>();
		try {
			String jsonBeanVuelo = (String) getModel(idProcess).getResult();

			BeanVuelo beanVuelo = BeanMapper.fromJson(jsonBeanVuelo, BeanVuelo.class);
			if (beanVuelo != null) {
				list = beanVuelo.getResultados();
			}

		} catch (Exception ex) {
			Log.e(getClass().getSimpleName(), "error <subLlenarAdapterVuelos>: " + ex.getMessage());
		}

		showResults(list);
	}

	@Override
	public void onMessageShown(long idProcess) {
		Log.v(getClass().getSimpleName(), "subAccDesMensaje");

		if (getStatusForId(idProcess) == AppConstants.ResultCode.OK_MSG ||
				getStatusForId(idProcess) == AppConstants.ResultCode.OK_NOMSG) {
			Log.e(getClass().getSimpleName(), " <entro>");
			fillAdapter(idProcess);

		}
		else {
			// A failed request ends loading and shows the empty view.
			updateVisibility(false, 0);
		}
	}
}
