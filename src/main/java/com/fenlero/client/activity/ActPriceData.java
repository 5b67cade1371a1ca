/*
 * A search-and-pick list for either cost centres ("Oficina") or client assignments ("Cliente"),
 * chosen by the tipo extra. Setup puts the extra search text in the field, queries AppDao with it
 * and builds the adapter. Typing while the field has focus runs the query again and swaps the
 * adapter's items. Tapping an item copies its text into the field without starting a new query.
 * Accept returns the selected item's id, its code and the tipo as RESULT_OK. If nothing is
 * selected, Accept shows a bottom-sheet message instead.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CostCenterAdapter2;
import inject.BindView;
import app.base.BaseActivity;
import si.AppDao;
import app.dialog.DialogUtils;
import listeners.SelectionListener;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanCentroCosto;
import pe.com.renlerel.bean.price.BeanClienteEncargo;

public class ActPriceData extends BaseActivity implements View.OnClickListener, SelectionListener {

    @BindView(R.id.dcc_edtCentroCosto) EditText searchInput;
    @BindView(R.id.dcc_rcvCentroCosto) RecyclerView listView;
    @BindView(R.id.btnAceptar) Button acceptButton;
    @BindView(R.id.btnCancelar) Button cancelButton;
    private CostCenterAdapter2 adapter;
    /**
     * The current result list. onClick indexes it with adapter.selectedPosition, so it must always
     * be replaced together with the adapter's items.
     */
    private ArrayList<?> items;
    private String tipo = "";


    private void setupAdapter() {
        String filter =searchInput.getText().toString();
        // If tipo is null, the String switch throws a NullPointerException. That exception is
        // caught by the try block in setupControls, and adapter stays null.
        switch (tipo) {
            case "Oficina":
                AppDao dao = new AppDao(getContext());
                items = dao.getCentrosCosto(filter);
                break;
            case "Cliente":
                AppDao dao2 = new AppDao(getContext());
                items = dao2.getClientesEncargo(filter);
                break;
        }
        adapter = new CostCenterAdapter2(items, this, this);
        listView.setAdapter(adapter);
    }

    private void returnResult(String valueID ,  String valueDescripcion){
        Intent intent = new Intent();
        intent.putExtra("EXTRA_KEY_DATA_ID", valueID);
        intent.putExtra("EXTRA_KEY_DATA_VALUE", valueDescripcion);
        intent.putExtra("EXTRA_KEY_PRICE_TIPO", tipo);
        setResult(RESULT_OK, intent);
        finish();
    }


    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits are re-queried only while the search field has focus, so text changes made
            // while another view holds focus are ignored.
            View currentFocus = getCurrentFocus();
            if (currentFocus == searchInput) {
                String filter = searchInput.getText().toString();
                switch (tipo) {
                    case "Cliente":
                        // The toolbar title is set again on every qualifying keystroke, matching
                        // the value that setupControls sets.
                        ActPriceData.this.setActionBarTitle("Cliente-Encargo");
                        AppDao dao1 = new AppDao(context);
                        items = dao1.getClientesEncargo(filter);
                        break;
                    case "Oficina":
                        ActPriceData.this.setActionBarTitle("Centro de costo");
                        AppDao dao = new AppDao(context);
                        items = dao.getCentrosCosto(filter);
                        break;
                }
                adapter.setItems(items);
            }

        }
    };

    private void setSearchText(String selectionStr) {
        // The watcher is detached around setText so that picking an item does not re-run the query
        // and replace the list under the selection.
        searchInput.removeTextChangedListener(searchWatcher);
        searchInput.setText(selectionStr);
        searchInput.addTextChangedListener(searchWatcher);
        // The caret is moved to the end of the text. For a 4-character selection, for example, it
        // lands at position 4.
        int position = searchInput.length();
        Editable str = searchInput.getText();
        Selection.setSelection(str, position);
    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_centro_costo);
        setupToolbar(R.id.ahc_toolbar, false);
        listView.setLayoutManager(new LinearLayoutManager(this));
        String title;
        try {
            // A missing extras bundle throws here and is caught below. In that case tipo keeps its
            // "" default and the adapter is never built.
            tipo = getIntent().getExtras().getString("EXTRA_KEY_PRICE_TIPO");
            String searchString = getIntent().getExtras().getString("EXTRA_KEY_PRICE_BUSQUEDA");
                // This text is set before the watcher is attached on the last line, so it serves
                // only as the initial filter for setupAdapter.
                searchInput.setText(searchString);
            int position = searchInput.length();
            Editable str = searchInput.getText();
            Selection.setSelection(str, position);
            setupAdapter();
        } catch (Exception iE) {
            iE.printStackTrace();
        }
        if (tipo != null) {
            switch (tipo) {
                case "Oficina":
                    title = "Centro de costo";
                    setActionBarTitle(title);
                    break;
                case "Cliente":
                    title = "Cliente-Encargo";
                    setActionBarTitle(title);
                    break;
            }
        }
        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        // The watcher is attached last, so none of the setup steps above trigger a re-query.
        searchInput.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onItemSelected(Object bean) {
        // A cost centre shows its description in the field, while a client assignment shows its
        // code.
        String selectionStr = "";
        if (bean instanceof BeanCentroCosto) {
            selectionStr = ((BeanCentroCosto) bean).getDescripcion();
        } else if (bean instanceof BeanClienteEncargo) {
            selectionStr = ((BeanClienteEncargo) bean).getCodigo();
        }
        setSearchText(selectionStr);
    }



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
        } else if (v == acceptButton) {
            // A negative selectedPosition means no row is selected. The message names the expected
            // kind of item, or just "Debe seleccionar un " for an unknown tipo.
            if (adapter == null || adapter.selectedPosition < 0) {
                String tipoDetalle = "";
                switch (tipo == null ? "" : tipo) {
                    case "Oficina":
                        tipoDetalle = "centro de costo";
                        break;
                    case "Cliente":
                        tipoDetalle = "cliente-Encargo";
                        break;
                }
                DialogUtils.showBottomSheetMessage(context, "Debe seleccionar un " + tipoDetalle);
                return;
            }
            String valueID = "";
            String valueDescripcion ="";
            // The row is read from items, which must still hold the list the adapter was showing
            // when the row was selected.
            Object bean = items.get(adapter.selectedPosition);
            if (bean instanceof BeanCentroCosto) {
                // A cost centre returns its numeric id as text and its code, not the description
                // shown in the field.
                valueID = String.valueOf(((BeanCentroCosto) bean).getIdCentroCosto());
                valueDescripcion = ((BeanCentroCosto) bean).getCodigo();
            } else if (bean instanceof BeanClienteEncargo) {
                // For a client assignment, the company value is returned as the id and the code as
                // the value.
                valueID = String.valueOf(((BeanClienteEncargo) bean).getCompania());
                valueDescripcion = ((BeanClienteEncargo) bean).getCodigo();
            }
           returnResult(valueID,valueDescripcion);
        }
    }
}
