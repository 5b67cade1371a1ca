/*
 * Lets a company user search passengers by name and pick one to return to the calling screen. The
 * search button, or the keyboard's search action, builds a query bean and runs BuscarPasajeroTask
 * with request code 1. Its outcome comes back through onMessageShown, which loads the result into
 * the list or the empty state. Choosing a row stores it in selectedPasajero and asks for
 * confirmation in a bottom sheet; confirming returns the passenger's data as result extras and
 * finishes.
 */
package com.fenlero.client.activity.pasajero;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.model.AppConstants;

import listeners.SelectionListener;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogUtils;

import pe.com.renlerel.bean.BeanPasajero;

import app.adapters.PassengerAdapter;

import inject.BindView;

import task.BuscarPasajeroTask;

public class ActPasajeroEmpresa extends BaseActivity implements View.OnClickListener, SelectionListener {
    @BindView(R.id.ahc_layout_empty)
    View emptyLayout;

    @BindView(R.id.ve_img)
    ImageView emptyImage;

    @BindView(R.id.ve_title)
    TextView emptyTitle;

    @BindView(R.id.acp_rcvPasajero)
    RecyclerView recycler;

    @BindView(R.id.acp_btnBuscarPasajero)
    View searchButton;

    @BindView(R.id.acp_edtBusquedaPasajero)
    EditText searchEdit;

    /**
     * Set by onItemSelected and read by setResultAndFinish, so it must be set before the confirm
     * action runs.
     */
    private BeanPasajero selectedPasajero;
    private PassengerAdapter adapter;

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_pasajero_empresa);
        setupToolbar(R.id.ahc_toolbar, true);

        recycler.setLayoutManager(new LinearLayoutManager(this));

        // A missing extras bundle throws inside this block and is only logged, leaving the toolbar
        // title unchanged.
        try {
            String name = "" + getIntent().getExtras().getString("KEY_PASAJERO");
            if(!name.trim().isEmpty() ) {
                setActionBarTitle(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Routes the keyboard search key to the button's handler. Returning true marks
                    // the action as consumed, and any other action is left to the default
                    // handling.
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });

        // Only sets the empty-state image and message. Whether the list or the empty layout is
        // visible is decided later by showPasajeros.
        showEmptyState();
    }

    @Override
    public void onMessageShown(long IdTransaction) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        switch (getStatusForId(IdTransaction)) {
            // Both OK statuses are handled the same way. Results load only for the search (request
            // code 1); any other request leaves the list untouched.
            case OK_MSG:
            case OK_NOMSG: {
                if (getModel(IdTransaction).getRequestCode() == 1) {
                    loadPasajeros(IdTransaction);
                }
            }
            break;
            case ERROR_NOMSG:
            case ERROR_MSG: {
                getModel(IdTransaction).getRequestCode();
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            searchPasajeros(searchEdit.getText().toString());
        }
    }

    private void searchPasajeros(String value) {
        BeanPasajero pasajero = new BeanPasajero();

        // The current user's client and company IDs go along with the typed name, which is sent
        // untrimmed.
        pasajero.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        pasajero.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());
        pasajero.setApellidoNombre(value);

        // Request code 1 here is what onMessageShown checks before loading results.
        new BuscarPasajeroTask(this, pasajero, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1).execute();

    }

    private void loadPasajeros(long IdTransaction) {
        BeanPasajero model;
        // Starts empty so that a null result or a failed cast still reaches showPasajeros and
        // shows the empty state instead of the list.
        ArrayList<BeanPasajero> lista = new ArrayList<>();
        try {
            model = (BeanPasajero) getModel(IdTransaction).getResult();
            if (model != null) {
                lista = model.getListaPasajero();
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterHistCarreras>: " + ex.getMessage());
        }

        showPasajeros(lista);
    }


    private void showPasajeros(List<BeanPasajero> pasajeros) {
        // A fresh adapter is built for each non-empty result. An empty list hides the recycler and
        // shows the empty layout, leaving the previous adapter attached but hidden.
        if (pasajeros.size() > 0) {
            recycler.setAdapter(adapter = new PassengerAdapter(pasajeros, this, this));
            recycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyState() {
        emptyImage.setImageResource(R.drawable.ic_view_search_person);
        emptyTitle.setText(getString(R.string.mp_no_se_encontraron_resultados));
    }

    @Override
    public void onItemSelected(Object pasajero) {
        selectedPasajero = (BeanPasajero) pasajero;

        confirmPasajero(selectedPasajero);
    }

    public void confirmPasajero(final BeanPasajero pasajero) {
        // Only the sheet's action ends the screen, passing -1, the value of Activity.RESULT_OK.
        DialogUtils.showBottomSheetWithSingleAction(context, "\u00bfDeseas asignar a " + pasajero.getNombreCompleto() + " como pasajero?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish(-1);
            }
        });
    }

    private void setResultAndFinish(int result) {
        Intent intent = new Intent();

        String Id="";
        String CentroCosto="";
        String I040="";

        // Numeric IDs are sent as strings under the same extra keys ActPasajeroVisita fills, so
        // the caller reads either screen's result the same way. The flag "2" and the empty email
        // are fixed here.
        Id = Integer.toString(selectedPasajero.getIdPasajero());
        CentroCosto = Integer.toString(selectedPasajero.getIdCentroCosto());
        I040 = Integer.toString(selectedPasajero.getI040_Visita());

        intent.putExtra("ExtraKeyPasajero", selectedPasajero.getNombreCompleto());
        intent.putExtra("ExtraKeyIdPasajero", Id);
        intent.putExtra("ExtraKeyCcPasajero", selectedPasajero.getCentroCosto());
        intent.putExtra("ExtraKeyIdCcPasajero", CentroCosto);
        intent.putExtra("ExtraKeyTelfPasajero", selectedPasajero.getTelefono());
        intent.putExtra("ExtraKeyI040Pasajero", I040);
        intent.putExtra("ExtraKeyFlagPasajero", "2");
        intent.putExtra("EXTRA_KEY_PASAJERO_CORREO", "");
        setResult(result, intent);

        finish();
    }

}
