/*
 * Shows the locally stored favorite addresses in a list and keeps them in step with the server.
 * Each tap arrives through the adapter callbacks, which build or update currentFavorite and start
 * an add or update task tagged with a request code. onMessageShown reads that code back, applies
 * the same change to the local AppDao store, reloads the list where needed and shows a toast.
 * currentFavorite is shared between the callbacks and the result handler, so a result is applied
 * to whichever favorite was chosen last. Back navigation either returns RESULT_OK to the caller in
 * add-favorite mode or opens the profile screen.
 */
package com.fenlero.client.activity.v2;

import tasks.FavoriteAddTask;
import tasks.FavoriteUpdateTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.model.AppConstants;

import listeners.AdapterCallback;
import listeners.SelectionListener;

import java.util.ArrayList;

import ui.ToastUtils;

import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanPlaces;

import app.adapters.FavoritePlacesAdapter;

import si.AppDao;

import app.base.BaseActivity;

import inject.BindView;

public class ActDireccionesFavoritas
		extends BaseActivity
		implements SelectionListener, AdapterCallback {

	/**
	 * Request codes passed to the tasks and read back in onMessageShown; they must stay distinct
	 * compile-time constants because they are used as switch case labels there.
	 */
	private final int favoriteAddCode = 2;
	private final int favoriteSetCode = 3;
	private final int favoriteUpdateCode = 6;
	private final int favoriteDeleteCode = 5;
	private final int favoriteUnsetCode = 4;

	/**
	 * Passed to every new adapter; no shown code changes it from false.
	 */
	private boolean selectionEnabled = false;
	/**
	 * When true, back returns a result to the caller instead of opening the profile screen.
	 */
	private boolean addFavoriteProcess = false;
	private ArrayList<BeanFavorito> favorites;
	private BeanFavorito currentFavorite;
	private FavoritePlacesAdapter adapter;
	private int position;
	private AppDao favoriteStore;

	@BindView(R.id.act_direc_favo_rcv_lista_favoritos)
	RecyclerView favoritesList;

	@BindView(R.id.act_direc_favo_ly_anadir)
	LinearLayout addLayout;

	@BindView(R.id.actpla_imb_back)
	ImageButton backButton;

	@Override
	protected void setupControls() {
		super.setupControls();
		setContentView(R.layout.activity_direcciones_favoritas);
		favoritesList.setLayoutManager(new LinearLayoutManager(context));
		// The list is filled from local storage right away, before any server call.
		reloadFavorites();

		// Created after the first reload because reloadFavorites opens its own AppDao; this
		// instance is used only by onMessageShown to write results.
		favoriteStore = new AppDao(context);
		backButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Makes the same choice as onBackPressed; the flag is not cleared because
						// the activity finishes either way.
						if (addFavoriteProcess) finishWithResult();
						else openEditProfile();
					}
				});
		addLayout.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mainIntent = new Intent(ActDireccionesFavoritas.this, ActAnadirDireccion.class);
						// CLEAR_TOP together with finish replaces this screen with the add-address
						// screen instead of stacking it.
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);
						finish();
					}
				});
		loadAddFavoriteFlag();
	}

	private void loadAddFavoriteFlag() {
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Missing extras or a missing key leave the flag false.
			addFavoriteProcess = extras.getBoolean("KEY_PROCESS_ADD_FAVORITE", false);
		}
	}

	@Override
	public void onPlaceSelected(Object place, boolean isCheck) {
		// The place must be a BeanPlaces; any other type throws ClassCastException here.
		BeanPlaces beanPlaces = (BeanPlaces) place;
		currentFavorite = createFavoriteFromPlace(beanPlaces);
		// Checked sends a new favorite under the add code; unchecked marks it inactive and sends
		// an update under the unset code, whose success deletes it locally.
		if (isCheck) {
			new FavoriteAddTask(ActDireccionesFavoritas.this, currentFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, favoriteAddCode).execute();
		} else {
			currentFavorite.setEstado(false);
			new FavoriteUpdateTask(ActDireccionesFavoritas.this, currentFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, favoriteUnsetCode).execute();
		}
	}

	public BeanFavorito createFavoriteFromPlace(BeanPlaces beanPlaces) {
		// getNombre must be non-null; the stored name is upper case, so a place named Home is
		// saved as HOME.
		String nombre = beanPlaces.getNombre().toUpperCase();
		String descripcion = beanPlaces.getDescripcion();
		BeanFavorito beanFavorito = new BeanFavorito();

		beanFavorito.setNombreOrigen(nombre);
		beanFavorito.setDescripcionOrigen(descripcion);
		beanFavorito.setLatitudOrigen(beanPlaces.getLatitud());
		beanFavorito.setLongitudOrigen(beanPlaces.getLongitud());
		beanFavorito.setRuta(false);
		beanFavorito.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
		// A zero id leaves the favorite id unset; after a successful add, onMessageShown fills it
		// from the server answer.
		if (beanPlaces.getIdPlace() != 0) {
			beanFavorito.setIdClienteFavorito(beanPlaces.getIdPlace());
		}

		return beanFavorito;
	}

	@Override
	public void onFavoriteAction(Object place, boolean isCheck, int position, boolean isModify) {
		this.position = position;
		currentFavorite = (BeanFavorito) place;

		// A checked item is re-added with the current user's id under the set code, isModify marks
		// it active and updates it, and anything else marks it inactive and updates it under the
		// delete code.
		if (isCheck) {
			int userId = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();

			currentFavorite.setIdCliente(userId);
			new FavoriteAddTask(ActDireccionesFavoritas.this, currentFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, favoriteSetCode).execute();
		} else if (isModify) {
			((BeanFavorito) place).setEstado(true);
			new FavoriteUpdateTask(ActDireccionesFavoritas.this, currentFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, favoriteUpdateCode).execute();
		} else {
			((BeanFavorito) place).setEstado(false);
			new FavoriteUpdateTask(ActDireccionesFavoritas.this, currentFavorite, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, favoriteDeleteCode).execute();
		}
	}

	@Override
	public void onItemSelected(Object place) {
	}

	@Override
	protected void onMessageShown(long objectId) {
		super.onMessageShown(objectId);
		String message = null;
		// The request code stored with the task picks the local change; statuses other than the
		// four listed leave message null, so no toast is shown.
		int action = getModel(objectId).getRequestCode();
		switch (getStatusForId(objectId)) {

			case OK_MSG:
			case OK_NOMSG:
				switch (action) {

					case favoriteAddCode:
						BeanGeneric favoriteAddAnswer = (BeanGeneric) getModel(objectId).getResult();
						// The answer's value carries the new favorite id as text; a non-numeric
						// value throws NumberFormatException here.
						currentFavorite.setIdClienteFavorito(Integer.parseInt(favoriteAddAnswer.getValue()));
						currentFavorite.setFavorito(true);
						favoriteStore.grabarFavoritoFav(currentFavorite);
						message = getString(R.string.mp_act_search_place_fav, currentFavorite.getNombreOrigen());
						break;

					case favoriteSetCode:
						BeanGeneric favoriteAnswer = (BeanGeneric) getModel(objectId).getResult();
						currentFavorite.setIdClienteFavorito(Integer.parseInt(favoriteAnswer.getValue()));
						currentFavorite.setFavorito(true);
						// The existing local row is removed before the favorite with the server id
						// is saved again.
						favoriteStore.deleteFavorite(currentFavorite);
						favoriteStore.grabarFavoritoFav(currentFavorite);
						message = getString(R.string.mp_act_search_place_fav, currentFavorite.getNombreOrigen());
						break;
					case favoriteUpdateCode:
						favoriteStore.updateFavorite(currentFavorite);
						// The message is shown before the list is reloaded
						showMessage(getString(R.string.mp_act_search_place_update));
						reloadFavorites();
						break;
					case favoriteUnsetCode:
					case favoriteDeleteCode:
						favoriteStore.deleteFavorite(currentFavorite);
						reloadFavorites();
						// currentFavorite still holds the removed item after the reload, so its
						// name goes into the toast.
						message = getString(R.string.mp_act_search_place_delete, currentFavorite.getNombreOrigen());
						break;
				}
				break;
			case ERROR_MSG:
			case ERROR_NOMSG:
				switch (action) {
					case favoriteAddCode:
					case favoriteSetCode:
					case favoriteUnsetCode:
					case favoriteDeleteCode:
					case favoriteUpdateCode:
						// Every request code gets the same save-failure message.
						message = getString(R.string.msg_problema_guardar_favorito);
						break;
				}
				break;
		}
		if (message != null) showMessage(message);
	}

	private void reloadFavorites() {
		// Reads favorites fresh from storage each time; the add and set results are written
		// without a reload, so they appear on the next one.
		favorites = new AppDao(context).getFavoritos();

		// The adapter is replaced on every reload, so an empty list is shown as well.
		adapter = new FavoritePlacesAdapter(favorites, this, this, selectionEnabled, this);
		favoritesList.setAdapter(adapter);
	}

	private void showMessage(String message) {
		ToastUtils.show(context, message);
	}

	private void openEditProfile() {
		Intent mainIntent = new Intent(this, ActEditarPerfil.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * The caller receives RESULT_OK with an empty intent.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		int result = RESULT_OK;

		setResult(result, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The flag is cleared before finishing, as in add-favorite mode back returns to the
		// caller.
		if (addFavoriteProcess) {
			addFavoriteProcess = false;
			finishWithResult();
		} else {
			openEditProfile();
		}
	}
}
