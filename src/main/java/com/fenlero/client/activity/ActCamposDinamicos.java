/*
 * Shows a form of extra fields (free texts and searchable pick lists) read through AppDao, plus a
 * cost-center box, and on save writes the entered values back through AppDao and packs them into a
 * small XML string. setupControls loads the lists, inflates one label and one input per field into
 * lytCampos, then reads the launch extras that set accion and the cost-center mode;
 * mostrarInfoEmpresa, confirmarSalida and cancelar all switch on accion, so it must be read first.
 * Saving runs validarCampos, then cargarDatos reloads all three lists, armarXmlCampos fills
 * camposActualizados and enviarActualizacion either hands it straight back to the caller or posts
 * it to the server. Server and cost-center replies arrive in onMessageShown and are told apart by
 * request codes 3 and 10. The cost-center id and code kept in fields are returned together with
 * the XML.
 */
package com.fenlero.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.adapters.CostCenterAdapter;
import app.adapters.FilteredItemAdapter;
import app.base.BaseActivity;
import app.config.ClientChecks;
import app.config.RemoteConfig;
import app.dialog.DialogUtils;
import app.model.AppConstants;
import app.model.UiUtils;
import app.taxi.map.CostCenterPrefs;
import tasks.CostCenterTask;

import java.util.ArrayList;

import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanCamposXMLActualizados;
import pe.com.renlerel.bean.BeanCamposXMLCombo;
import pe.com.renlerel.bean.BeanCamposXMLComboItems;
import pe.com.renlerel.bean.BeanCamposXMLFiltroCombo;
import pe.com.renlerel.bean.BeanCamposXMLFiltroComboItems;
import pe.com.renlerel.bean.BeanCamposXMLTexto;
import pe.com.renlerel.bean.BeanCentroCosto;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.Beangetcentrocosto;
import pe.com.renlerel.http.TaxiServiceHttp;

import inject.BindView;

import si.AppDao;

@SuppressWarnings({"SameParameterValue", "SpellCheckingInspection"})
public class ActCamposDinamicos extends BaseActivity {
    @BindView(R.id.campos_dinamicos_btn_guardar) Button btnGuardar;
    @BindView(R.id.btnbackcamposdinamicos) ImageButton btnBack;
    @BindView(R.id.campos_dinamicos_btn_omitir) Button btnOmitir;
    // Receives a label view followed by an input view for each field; validarCampos later walks
    // its children and tells the inputs apart only by their view class.
    @BindView(R.id.campos_dinamicos_lyt_campos) LinearLayout lytCampos;
    @BindView(R.id.campos_dinamicos_txv_mensaje) TextView txvMensaje;
    // Editable only when the "editcc" extra is 1; otherwise configurarCentroCosto disables it and
    // fills it from the client profile.
    @BindView(R.id.actxv_centrodecosto) AutoCompleteTextView txvCentroCosto;
    @BindView(R.id.layoutcentrocostocampodinamico) LinearLayout lytCentroCosto;
    @BindView(R.id.txv_titlecamp_dinamic_two) TextView txvTitleCampDinamic;
    private ArrayList<BeanCamposXMLCombo> combos;
    // Items of the filter combo loaded most recently; cargarFiltroItemsPorCodigo overwrites this
    // and filtroAdapter for each code, so both describe only the last code loaded.
    private ArrayList<BeanCamposXMLFiltroComboItems> filtroComboItems;
    private ArrayList<BeanCamposXMLFiltroCombo> filtroCombos;
    private ArrayList<BeanCamposXMLTexto> textos;
    // Mode taken from the "CamposDinamicos" extra; the code handles "guardarServicio",
    // "solicitarServicio" and "registrarUsuario".
    private String accion;
    // Boxed from getInt, so it is never null; a value of 1 makes the cost center editable,
    // anything else makes it read-only.
    private Integer editCentroCosto;
    private String noCampoDinamico;

    // Set by configurarCentroCosto, replaced when the user picks a result from the dropdown, and
    // returned to the caller by devolverResultado.
    private int centroCostoId;
    private String codigoCentroCosto;

    // Select the branch in agregarEtiqueta; the shown code passes only tipoTexto and
    // tipoFiltroCombo.
    private final int tipoTexto = 2;
    private final int tipoFiltroCombo = 3;
    private final int tipoCombo = 1;
    // Holds the same value as tipoFiltroCombo, so passing it to agregarEtiqueta would build a
    // filter-combo label.
    private final int tipoEtiqueta = 3;

    // Request code matched in onMessageShown against the 10 that consultarCentroCosto passes to
    // CostCenterTask.
    private final int tipoCentroCosto = 10;
    // Carries the XML built by armarXmlCampos and the client id; the same object is posted, resent
    // on retry, and read by devolverResultado.
    private BeanCamposXMLActualizados camposActualizados =
            new BeanCamposXMLActualizados();
    // Holds RemoteConfig.getComboFilterMaxResults, not a measured width; it is passed as the last
    // argument to both list adapters.
    private int screenWidth;
    private FilteredItemAdapter filtroAdapter;
    private CostCenterAdapter centroCostoAdapter;

    // Text fields are added to lytCampos before filter combos, so they show first; plain combos
    // are neither loaded nor shown here and are read only later in cargarDatos.
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_campos_dinamicos);
        setLightStatusBar(ClientChecks.useLightStatusBar(this));
        setupToolbar(R.id.campos_dinamicos_tlb_toolbar,false);
        // Only the row is hidden; configurarCentroCosto still runs, so the id and code are still
        // filled and returned.
        if (!RemoteConfig.isCostCenterDynamicFieldShown(context)) {
            lytCentroCosto.setVisibility(View.GONE);
        }

        // Saving validates and stores every field before anything is sent or returned.
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarCampos();
            }
        });
        // Skip and back both leave without a result, since the hardware back key is swallowed by
        // onBackPressed.
        btnOmitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelar();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelar();
            }
        });

        screenWidth = RemoteConfig.getComboFilterMaxResults(context);
        // The lists must be loaded before they are shown, because mostrarTextos and
        // mostrarFiltroCombos iterate them directly.
        cargarTextos();
        cargarFiltroCombos();
        mostrarTextos();
        mostrarFiltroCombos();


        // Must come before mostrarInfoEmpresa, which switches on the accion read here.
        leerExtras();
        mostrarInfoEmpresa();
    }

    // Reads the items for one combo code and wraps them in a new adapter, replacing both shared
    // fields; on failure it logs, and the fields keep whatever the previous call left.
    private void cargarFiltroItemsPorCodigo(String codigo) {
        try {
            AppDao myDao = new AppDao(context);
            filtroComboItems = myDao.getCamposXMLFiltroComboItems(codigo);
            filtroAdapter = new FilteredItemAdapter(ActCamposDinamicos.this,
                    R.layout.item_campo_dinamico, filtroComboItems, screenWidth);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subCargarCamposDinamicosFiltroComboItem>: " + e.getMessage());
        }
    }

    // For each filter combo, adds its label and an autocomplete input wired to that combo's own
    // adapter, preselects the stored item, and tags the row with the combo bean for validarCampos.
    private void mostrarFiltroCombos() {
        int cantidad = filtroCombos.size();

        for (int i = 0; i < cantidad; i++) {
            agregarEtiqueta(i, tipoFiltroCombo);
            final BeanCamposXMLFiltroCombo beanCamposXMLFiltroCombo = filtroCombos.get(i);
            LayoutInflater inflater = getLayoutInflater();
            final View v = inflater.inflate(R.layout.item_campo_dinamico_filtrocombo, null);
            final AutoCompleteTextView filtroInput = (AutoCompleteTextView) v.findViewById(R.id.item_campo_dinamico_filtrocombo_txvc);

            // Runs per combo, so filtroAdapter now belongs to this combo's code when it is set on
            // the input below.
            cargarFiltroItemsPorCodigo(beanCamposXMLFiltroCombo.getCodigoCombo());

            filtroInput.setAdapter(filtroAdapter);
            // A threshold of 0 lets the dropdown open with no text typed, which the focus and
            // click listeners rely on.
            filtroInput.setThreshold(0);

            filtroInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        filtroInput.showDropDown();
                    }
                }
            });
            filtroInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filtroInput.showDropDown();
                }
            });

            filtroInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // When the user clears the input, a fresh list and adapter are built for this
                // combo, so suggestions narrowed by earlier typing return to the full list.
                @Override
                public void afterTextChanged(Editable s) {
                    //si esta vacio al borrar todo
                    String campovalor = s.toString();
                    if(campovalor.isEmpty()){
                        //llenar el array nuevamente con todos los items
                        cargarFiltroItemsPorCodigo(beanCamposXMLFiltroCombo.getCodigoCombo());
                        filtroInput.setAdapter(filtroAdapter);
                        filtroAdapter.notifyDataSetChanged();
                    }

                }
            });

            Log.i(getClass().getSimpleName(), "INFO beanCamposXMLFiltroCombo.getItemSelected() :" + beanCamposXMLFiltroCombo.getItemSelected());
            // Puts the name of the stored item in the input; if several items share that id the
            // last one wins, and if none match the input stays empty.
            int comboSelected = beanCamposXMLFiltroCombo.getItemSelected();

            for (BeanCamposXMLFiltroComboItems beanCamposXMLFiltroComboItems : filtroComboItems) {
                if (beanCamposXMLFiltroComboItems.getIdCombo() == comboSelected) {
                    filtroInput.setText(beanCamposXMLFiltroComboItems.getNombre());
                }
            }

            beanCamposXMLFiltroCombo.TAG = 1;


            // validarCampos casts this tag back to BeanCamposXMLFiltroCombo.
            v.setTag(beanCamposXMLFiltroCombo);
            lytCampos.addView(v);
            lytCampos.invalidate();
        }
    }

    // Adds a label and an edit box per text field, prefilled with the stored value and tagged with
    // the field's bean for validarCampos.
    private void mostrarTextos() {
        int cantidad = textos.size();
        for (int i = 0; i < cantidad; i++) {
            agregarEtiqueta(i, tipoTexto);
            BeanCamposXMLTexto beanCamposXMLTexto = textos.get(i);
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.item_campo_dinamico_texto, null);
            EditText edt = (EditText) v.findViewById(R.id.item_campo_dinamico_texto_edt);
            if (beanCamposXMLTexto.getValorTexto().equals("")) {
                edt.setText("");
            } else {
                edt.setText(beanCamposXMLTexto.getValorTexto());
            }


            v.setTag(beanCamposXMLTexto);
            lytCampos.addView(v);
            lytCampos.invalidate();
        }
    }

    // Queries only when the trimmed text is longer than 2 characters; the caller fires only at
    // exactly 3, so "abc" searches, "ab " trims to 2 and does not, and a fourth character triggers
    // no new search.
    private void buscarCentrosCosto (String s){
        Log.e(tag, "initSearch s: " + s + " size:  " + s.trim().length());
        if (s.trim().length() > 2) {
            consultarCentroCosto(s);
            Log.e(tag, "inicio busqueda");
        }
    }

    private void leerExtras() {
        Bundle bundle = getIntent().getExtras();
        // "CamposDinamicos" must be present: it is later used in a switch, and a missing one
        // throws. Registration passes no "nocampodinamico". A missing "editcc" reads as 0, which
        // selects the read-only cost-center mode.
        accion = bundle.getString("CamposDinamicos");

        editCentroCosto = bundle.getInt("editcc");

        noCampoDinamico = bundle.getString("nocampodinamico");

        // Needs editCentroCosto and noCampoDinamico, so it runs after both are read.
        configurarCentroCosto();

        Log.i(getClass().getSimpleName(), "obtenerPutExtras : " + accion);
        Log.i(getClass().getSimpleName(), "obtenercentrodecosto : " + editCentroCosto);
    }

    // Left empty without calling super, so the system back key does nothing and the screen is left
    // only through the skip and back buttons.
    @Override
    public void onBackPressed() {

    }

    // Shows the field name followed by the required symbol, with the symbol drawn black at 80% of
    // the text size.
    private void setEtiquetaRequerida(String asterisco, String nombre, TextView textRequired) {
        SpannableStringBuilder spannable_string_for_noti_prom =
                new SpannableStringBuilder();

        String requiredSimbol = asterisco;

        // The size span starts at asterisco.length() minus requiredSimbol.length(), which is 0
        // because both are the same string, so it covers the whole symbol; for a one-character
        // symbol that is range 0 to 1.
        SpannableString SpannableRequiredSimbol = new SpannableString(requiredSimbol);

        // asterisco
        SpannableRequiredSimbol.setSpan(new ForegroundColorSpan(Color.BLACK), 0, asterisco.length(), 0);

        // tamaño reducido
        SpannableRequiredSimbol.setSpan(new RelativeSizeSpan(0.80f), asterisco.length() - requiredSimbol.length(), asterisco.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable_string_for_noti_prom.append(nombre);
        spannable_string_for_noti_prom.append(SpannableRequiredSimbol);
        textRequired.setText(spannable_string_for_noti_prom, TextView.BufferType.SPANNABLE);
    }

    // Rounds half up: 4 dp at density 2.625 is 10.5, plus 0.5 gives 11 px; 16 dp at 2.0 gives
    // 32.5, truncated to 32.
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }


    // Read only from cargarDatos, so combos stays null until the first save; on failure the
    // previous list is kept.
    private void cargarCombos() {
        try {
            AppDao myDao = new AppDao(context);
            combos = myDao.getCamposXMLCombo();
            Log.i(getClass().getSimpleName(), "Info <subCargarCamposDinamicosCombo>: JSON: " + BeanMapper.toJson(combos));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subCargarCamposDinamicosCombo>: " + e.getMessage());
        }
    }

    // On failure filtroCombos keeps its previous value, which is null before the first successful
    // load.
    private void cargarFiltroCombos() {
        try {
            AppDao myDao = new AppDao(context);
            filtroCombos = myDao.getCamposXMLFiltroCombo();
            Log.i(getClass().getSimpleName(), "Info <subCargarCamposDinamicosFiltroCombo>: JSON: " + BeanMapper.toJson(filtroCombos));

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subCargarCamposDinamicosFiltroCombo>: " + e.getMessage());
        }
    }

    private void cargarTextos() {
        try {
            AppDao myDao = new AppDao(context);
            textos = myDao.getCamposXMLTexto();
            Log.i(getClass().getSimpleName(), "Info <subCargarCamposDinamicosTexto>: JSON: " + BeanMapper.toJson(textos));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subCargarCamposDinamicosTexto>: " + e.getMessage());
        }
    }

    // Inflates a label for the field at pos in the list chosen by tipo and adds it to lytCampos
    // ahead of that field's input; an unknown tipo adds nothing.
    private void agregarEtiqueta(int pos, int tipo) {
        View v;
        TextView textView;
        String tag = "";

        switch (tipo) {
            case tipoCombo:
                BeanCamposXMLCombo beanCamposXMLCombo = combos.get(pos);
                LayoutInflater inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.item_campo_dinamico_label, null);
                textView = (TextView) v.findViewById(R.id.item_campo_dinamico_label_edt);
                if (beanCamposXMLCombo.isRequerido()) {
                    setEtiquetaRequerida(getString(R.string.mp_calificar_conductor_required_simbol), beanCamposXMLCombo.getNombre(), textView);
                } else {
                    textView.setText(beanCamposXMLCombo.getNombre());
                }
                textView.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(4));
                textView.setTextSize(14);
                tag = beanCamposXMLCombo.getNombre();
                break;
            // Text labels keep the layout's text size, while combo and filter-combo labels are set
            // to 14.
            case tipoTexto:
                BeanCamposXMLTexto beanCamposXMLTexto = textos.get(pos);
                inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.item_campo_dinamico_label, null);
                textView = (TextView) v.findViewById(R.id.item_campo_dinamico_label_edt);
                if (beanCamposXMLTexto.isRequerido()) {
                    setEtiquetaRequerida(getString(R.string.mp_calificar_conductor_required_simbol), beanCamposXMLTexto.getNombre(), textView);
                } else {
                    textView.setText(beanCamposXMLTexto.getNombre());
                }
                textView.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(4));

                tag = beanCamposXMLTexto.getNombre();
                break;
            case tipoFiltroCombo:
                BeanCamposXMLFiltroCombo beanCamposXMLFiltroCombo = filtroCombos.get(pos);
                inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.item_campo_dinamico_label, null);
                textView = (TextView) v.findViewById(R.id.item_campo_dinamico_label_edt);
                if (beanCamposXMLFiltroCombo.isRequerido()) {
                    setEtiquetaRequerida(getString(R.string.mp_calificar_conductor_required_simbol), beanCamposXMLFiltroCombo.getNombre(), textView);
                } else {
                    textView.setText(beanCamposXMLFiltroCombo.getNombre());
                }
                textView.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(4));
                textView.setTextSize(14);
                tag = beanCamposXMLFiltroCombo.getNombre();
                break;
            default:
                return;
        }
        // The label's tag is the field name, a String, unlike the bean tags on the input rows.
        v.setTag(tag);
        lytCampos.addView(v);
        lytCampos.invalidate();
    }

    // Any view attached to the window gives a usable token; txvMensaje is simply one that always
    // exists.
    private void ocultarTeclado() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txvMensaje.getWindowToken(), 0);
    }

    // Builds one element per field, filter combos first, then combos, then texts, as d with e set
    // to the code minus its first three characters and t set to the stored value.
    private void armarXmlCampos() {
        try {
            StringBuffer xml = new StringBuffer();
            AppDao myDao = new AppDao(this);
            xml.append("<r>");
            for (BeanCamposXMLFiltroCombo beanCamposXMLFiltroCombo : filtroCombos) {
                // substring(3, length) drops the first three characters, so a code "abc7" becomes
                // "7"; a code shorter than 3 throws, and the catch below skips the update.
                int separa = beanCamposXMLFiltroCombo.getCodigoCombo().length();
                xml.append("<d e=\"");
                xml.append(beanCamposXMLFiltroCombo.getCodigoCombo().substring(3, separa));
                xml.append("\" ");
                xml.append("t=\"");
                // The t value for combos comes from the DAO and goes through htmlEncode, like the
                // free text below.
                xml.append(TextUtils.htmlEncode(String.valueOf(myDao.getDetalleCamposXMLFiltroComboItems(beanCamposXMLFiltroCombo.getCodigoCombo(), beanCamposXMLFiltroCombo.getItemSelected()))));
                xml.append("\" ");
                xml.append("/>");
            }

            // The t value is the item detail the DAO returns for the code and the selected id,
            // HTML-escaped in the same way.
            for (BeanCamposXMLCombo beanCamposXMLCombo : combos) {
                int separa = beanCamposXMLCombo.getCodigoCombo().length();
                xml.append("<d e=\"");
                xml.append(beanCamposXMLCombo.getCodigoCombo().substring(3, separa));
                xml.append("\" ");
                xml.append("t=\"");
                xml.append(TextUtils.htmlEncode(String.valueOf(myDao.getDetalleCamposXMLComboItems(beanCamposXMLCombo.getCodigoCombo(), beanCamposXMLCombo.getItemSelected()))));
                xml.append("\" ");
                xml.append("/>");
            }
            // htmlEncode escapes characters such as quotes and ampersands, so a value A&B is
            // written as A&amp;B and cannot close the attribute early.
            for (BeanCamposXMLTexto beanCamposXMLTexto : textos) {
                int separa = beanCamposXMLTexto.getCodigoTexto().length();
                xml.append("<d e=\"");
                xml.append(beanCamposXMLTexto.getCodigoTexto().substring(3, separa));
                xml.append("\" ");
                xml.append("t=\"");
                // el texto lo escribe el usuario: se escapa para no romper el xml
                String valorTexto = beanCamposXMLTexto.getValorTexto();
                xml.append(valorTexto != null ? TextUtils.htmlEncode(valorTexto) : valorTexto);
                xml.append("\" ");
                xml.append("/>");
            }
            xml.append("</r>");
            Log.i(getClass().getSimpleName(), "<subConcatenarParaCampoXml>: xml " + xml.toString());
            // Only a fully built string is stored; any exception before this line leaves the
            // previous XML in camposActualizados.
            camposActualizados.setCampoXml(xml.toString());
        } catch (Exception e) {
            // The failure is only logged, and cargarDatos still calls enviarActualizacion
            // afterwards.
            Log.e(getClass().getSimpleName(), "Error xml <subConcatenarParaCampoXml>: " + e.getMessage());
        }
    }

    // In "guardarServicio" mode nothing is sent and the XML goes straight back to the caller;
    // other modes post it, and the reply with request code 3 leads to confirmarSalida in
    // onMessageShown.
    private void enviarActualizacion() {
        try {
            if (accion.equals("guardarServicio")) {
                confirmarSalida();
            } else {
                // The client id is refreshed on every send, including retries from the error
                // dialog.
                camposActualizados.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                String json = BeanMapper.toJson(camposActualizados);
                new TaxiServiceHttp(this, 3).actualizarCampoXml(json , AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarXml>: " + e.getMessage());
        }
    }

    // Builds a search request from the current client's company and client ids plus the typed
    // text; results come back in onMessageShown under request code 10.
    private void consultarCentroCosto(String query) {
        try {

            Log.i(getClass().getSimpleName(), "INFO <subHttpGetCentrocosto> centrotext:" + query);

            BeanClienteUsuario cliente = ApplicationClass.getApp().refreshClienteUsuario();
            Beangetcentrocosto getcentrocosto = new Beangetcentrocosto();
            getcentrocosto.setIsEmpresa(1);
            getcentrocosto.setIdEmpresa(cliente.getIdEmpresa());
            getcentrocosto.setIdCliente(cliente.getIdCliente());
            getcentrocosto.setQuery(query);
            Log.e("IOBEANCENTROCOSTO","IOBEANCENTROCOSTO "+ BeanMapper.toJson(getcentrocosto));
            // The literal 10 must stay equal to tipoCentroCosto, or the results are never shown.
            new CostCenterTask(context, getcentrocosto, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 10).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subHttpGetPlaces>: " + e.getMessage());
        }
    }

    // Sets the header message for the current mode; "guardarServicio" also relabels the skip
    // button, and any other mode leaves the layout's text.
    private void mostrarInfoEmpresa() {
        BeanClienteUsuario cliente = ApplicationClass.getApp().refreshClienteUsuario();
        // Falls back to the default company name string when the client has none.
        String empresa = cliente.getNomEmpresa() != null ? cliente.getNomEmpresa() : getString(R.string.mg_company_name);
        switch (accion) {
            case "guardarServicio":
                txvMensaje.setText(getResources().getString(R.string.mp_calificar_conductor_info_campos_obligatorio));
                btnOmitir.setText(getString(R.string.mp_dlg_button_regresar));
                break;
            case "solicitarServicio":
                txvMensaje.setText(empresa + " " + getResources().getString(R.string.mp_calificar_conductor_info_campos));
                break;
        }
    }

    // Copies each input's value back through AppDao; the first required field left empty shows a
    // toast naming it and stops, and so does a failed write, with nothing sent in either case.
    private void validarCampos() {
        ocultarTeclado();
        try {
            //RECORREMOS LOS CAMPOS DINAMICOS
            int totalCampos = lytCampos.getChildCount();
            Log.i(getClass().getSimpleName(), "lytCamposDinamicos.getChildCount()=" + lytCampos.getChildCount());
            // The count is taken once; the loop does not add or remove children.
            for (int i = 0; i < totalCampos; i++) {
                //AQUI SE PUEDE OBTENER LA VISTA DE CADA ELEMENTO
                View v = lytCampos.getChildAt(i);
                Log.i("VIEW", "POSICION: " + i+"VIEW ACTUAL: "+v);
                Log.v(getClass().getSimpleName(), "tag=" + v.getTag());
                Log.v(getClass().getSimpleName(), "class=" + v.getClass().getSimpleName());
                AppDao myDao = new AppDao(this);
                // AutoCompleteTextView extends EditText, so this check must come before the
                // EditText one or filter combos would be handled as free text.
                if (v instanceof AutoCompleteTextView) {
                    AutoCompleteTextView autocomplete = ((AutoCompleteTextView) v);
                    BeanCamposXMLFiltroCombo beanCamposXMLFiltroCombo = (BeanCamposXMLFiltroCombo) v.getTag();
                    AppDao appDao = new AppDao(context);
                    // The items are read again from storage to compare against, instead of using
                    // filtroComboItems, which holds only the last combo loaded.
                    ArrayList<BeanCamposXMLFiltroComboItems>  itemXMLendb =  appDao.getCamposXMLFiltroComboItems(beanCamposXMLFiltroCombo.getCodigoCombo());
                    String valorTexto = autocomplete.getText().toString().trim();
                    BeanCamposXMLFiltroComboItems selected = null;
                    for (BeanCamposXMLFiltroComboItems itemsXmlEnBd: itemXMLendb) {
                        // Only an exact match on the trimmed text counts, so a partial entry is
                        // treated as no selection; if two items share a name the last one wins.
                        if(itemsXmlEnBd.getNombre().equals(valorTexto)){
                            selected=itemsXmlEnBd;
                        }
                    }

                    if(selected==null){
                        if (beanCamposXMLFiltroCombo.isRequerido()) {
                            ToastUtils.show(this, getString(R.string.mp_calificar_conductor_campo_requerido).replace(getString(R.string.mp_calificar_conductor_campo_remplazar), beanCamposXMLFiltroCombo.getNombre()));
                            return;
                        } else {
                            // An optional combo left unmatched is stored as an empty name with id
                            // 0.
                            if(!myDao.actualizarCampoFiltroCombo("", beanCamposXMLFiltroCombo.getCodigoCombo(),0)){
                                ToastUtils.show(this, getString(R.string.mg_inconveniente));
                                return;
                            }
                        }

                    }else{
                        if(!myDao.actualizarCampoFiltroCombo(selected.getNombre(), beanCamposXMLFiltroCombo.getCodigoCombo(), selected.getIdCombo())){
                            ToastUtils.show(this, getString(R.string.mg_inconveniente));
                            return;
                        }
                    }
                } else if (v instanceof EditText) {
                    Log.i("1111","resultado "+((EditText) v).getText());
                    BeanCamposXMLTexto beanCamposXMLTexto = (BeanCamposXMLTexto) v.getTag();

                    // Not trimmed, so a value of only spaces counts as filled and is stored as
                    // typed.
                    String valorTexto = ((EditText) v).getText().toString();

                    if (valorTexto.isEmpty()) {
                        if (beanCamposXMLTexto.isRequerido()) {
                            ToastUtils.show(this, getString(R.string.mp_calificar_conductor_campo_requerido).replace(getString(R.string.mp_calificar_conductor_campo_remplazar), beanCamposXMLTexto.getNombre()));
                            return;
                        } else {
                            if(!myDao.actualizarCampoTexto("", beanCamposXMLTexto.getCodigoTexto())){
                                ToastUtils.show(this, getString(R.string.mg_inconveniente));
                                return;
                            }
                        }

                    } else {
                        if(!myDao.actualizarCampoTexto(valorTexto, beanCamposXMLTexto.getCodigoTexto())){
                            ToastUtils.show(this, getString(R.string.mg_inconveniente));
                            return;
                        }
                    }
                } else if (v instanceof Spinner) {
                    Spinner spinner = (Spinner) v;
                    BeanCamposXMLCombo beanCamposXMLCombo = (BeanCamposXMLCombo) v.getTag();
                    BeanCamposXMLComboItems beanCamposXMLComboItems = (BeanCamposXMLComboItems) spinner.getSelectedItem();
                    // Position 0 is treated as nothing chosen.
                    if (spinner.getSelectedItemPosition() == 0) {
                        if (beanCamposXMLCombo.isRequerido()) {
                            ToastUtils.show(this, getString(R.string.mp_calificar_conductor_campo_requerido).replace(getString(R.string.mp_calificar_conductor_campo_remplazar), beanCamposXMLCombo.getNombre()));
                            return;
                        } else {
                            // The empty name is stored with the id of the item at position 0.
                            if(!myDao.actualizarCampoComboDinamico("", beanCamposXMLCombo.getCodigoCombo(), beanCamposXMLComboItems.getIdCombo())){
                                ToastUtils.show(this, getString(R.string.mg_inconveniente));
                                return;
                            }
                        }
                    } else{
                        if(!myDao.actualizarCampoComboDinamico(beanCamposXMLComboItems.getNombre(),beanCamposXMLCombo.getCodigoCombo(),beanCamposXMLComboItems.getIdCombo())){
                            ToastUtils.show(this, getString(R.string.mg_inconveniente));
                            return;
                        }
                    }
                }
            }// FIN RECORRIDO DE TODOS LOS CAMPOS DINAMICOS
        } catch (Exception e) {
            // An exception is only logged and the method goes on to cargarDatos, while the returns
            // above leave before it.
            Log.e(getClass().getSimpleName(), "ERROR [subMostrarResultadosCamposDinamicos]: " + e.getMessage());
        }
        // Runs only when every field passed and every write succeeded, or when an exception cut
        // the loop short.
        cargarDatos();
    }

    // The lists are reloaded after the writes so the XML carries the values just saved; combos is
    // read here for the first time.
    private void cargarDatos() {
        cargarTextos();
        cargarCombos();
        cargarFiltroCombos();
        // Needs all three lists non-null, so it must follow the three loads.
        armarXmlCampos();
        enviarActualizacion();
    }

    // Returns the XML and the current cost-center id and code under fixed extra keys, then closes.
    private void devolverResultado() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("EXTRA_KEY_CAMPOS_DINAMICOS_DATA", camposActualizados.getCampoXml());

        //centro de costo
        returnIntent.putExtra("EXTRA_KEY_CENTROCOSTOEDITABLE", centroCostoId);
        returnIntent.putExtra("EXTRA_KEY_CODIGOCENTROCOSTOEDITABLE", codigoCentroCosto);


        setResult(RESULT_OK, returnIntent);
        finish();
    }

    // Closes without setResult.
    private void cerrar() {
        finish();
    }

    // Handles finished requests: an OK status with code 3 means the update was saved, code 10
    // carries cost-center search results, and ERROR_NOMSG shows a retry dialog.
    @Override
    public void onMessageShown(long msgId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        if (getStatusForId(msgId) == AppConstants.ResultCode.OK_MSG || getStatusForId(msgId) == AppConstants.ResultCode.OK_NOMSG) {
            // Both checks run for the same message, but only one request code can match.
            if (getModel(msgId).getRequestCode() == 3) {
                confirmarSalida();
            }
            if (getModel(msgId).getRequestCode() == this.tipoCentroCosto) {
                ArrayList<BeanCentroCosto> iobeancentrocosto = (ArrayList<BeanCentroCosto>) getModel(msgId).getResult();

                Log.i(getClass().getSimpleName(), "iobeancentrocosto [" + BeanMapper.toJson(iobeancentrocosto) + "]");

                // A new adapter is built for each result list and the dropdown is opened right
                // away.
                centroCostoAdapter = new CostCenterAdapter(ActCamposDinamicos.this, R.layout.item_campo_dinamico, iobeancentrocosto, screenWidth);
                txvCentroCosto.setAdapter(centroCostoAdapter);

                txvCentroCosto.showDropDown();

                centroCostoAdapter.notifyDataSetChanged();

                // The listener is set again on every result; each set replaces the previous one.
                txvCentroCosto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        BeanCentroCosto item = (BeanCentroCosto) parent.getItemAtPosition(position);

                        // Saving the pick lets configurarCentroCosto prefill it the next time the
                        // screen opens in editable mode.
                        CostCenterPrefs.saveCostCenter(getApplicationContext(), item);

                        // These are the values devolverResultado sends back.
                        centroCostoId = item.getIdCentroCosto();
                        codigoCentroCosto = item.getCodigo();

                        Log.e(getClass().getSimpleName(), "beancentrocostoseleccionado[" + BeanMapper.toJson(item) + "]");

                    }
                });
            }
        } else if (getStatusForId(msgId) == AppConstants.ResultCode.ERROR_NOMSG) {
            // Reached for a failed update, whose result is read as a BeanCamposXMLActualizados
            // carrying the server's message.
            mostrarErrorActualizacion(msgId);
        }
    }

    // Shows the server's message in a dialog whose single action resends the same
    // camposActualizados without validating or rebuilding the XML.
    private void mostrarErrorActualizacion(final long msgId) {
        BeanCamposXMLActualizados iobeancampocanal = (BeanCamposXMLActualizados) getModel(msgId).getResult();
        DialogUtils.showAlertWithSingleAction(context, iobeancampocanal.getResultado(),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enviarActualizacion();
                }
            });
    }

    // Hides the title when requested, then sets up the cost-center box as either an editable
    // search or a disabled field, and fills centroCostoId and codigoCentroCosto.
    @SuppressWarnings("deprecation")
    private void configurarCentroCosto() {
        // Relative order is start, top, end, bottom, so indexes 1 and 3 keep the current top and
        // bottom icons below.
        Drawable[] arrayDrawable = txvCentroCosto.getCompoundDrawablesRelative();

        Drawable changeAReplace = getResources().getDrawable(R.drawable.ic_arrowbottom_off);
        Drawable searchAfter = getResources().getDrawable(R.drawable.vector_ic_lupa_off);


        changeAReplace.setBounds(0, 0, changeAReplace.getIntrinsicWidth(), changeAReplace.getIntrinsicHeight());

        //OCULTAR EL TITULO SI NO HAY CAMPOS DINAMICOS
        if ("true".equals(noCampoDinamico)) {
            // A missing extra is null and leaves the title visible.
            txvTitleCampDinamic.setVisibility(View.GONE);
        }

        try {
            // editCentroCosto is unboxed here; it is never null because getInt returns 0 for a
            // missing key.
            if (editCentroCosto == 1) {

                // The stored pick takes priority over the profile's own cost center.
                BeanCentroCosto beanCentroCosto = CostCenterPrefs.getCostCenter(getApplicationContext());

                if (beanCentroCosto != null) {
                    // The text is set before the watcher is added, so prefilling does not start a
                    // search.
                    txvCentroCosto.setText(beanCentroCosto.getCodigo());
                    centroCostoId = beanCentroCosto.getIdCentroCosto();
                    codigoCentroCosto = beanCentroCosto.getCodigo();

                } else {
                    txvCentroCosto.setText(ApplicationClass.getApp().refreshClienteUsuario().getCodCentroCosto());
                    centroCostoId = ApplicationClass.getApp().refreshClienteUsuario().getIdCentroCosto();
                    codigoCentroCosto = ApplicationClass.getApp().refreshClienteUsuario().getCodCentroCosto();
                }

                txvCentroCosto.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Searching starts only when the text reaches exactly 3 characters;
                        // buscarCentrosCosto then also requires more than 2 after trimming.
                        if (s.length() == 3) {
                            String s1 = s.toString();
                            buscarCentrosCosto(s1);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            } else {
                // Read-only mode: off background, search icon at start, arrow at end, and input
                // disabled.
                txvCentroCosto.setBackground(UiUtils.getDrawable(context, R.drawable.bg_edit_profile_off));
                txvCentroCosto.setCompoundDrawablesRelativeWithIntrinsicBounds(searchAfter, arrayDrawable[1], changeAReplace, arrayDrawable[3]);
                txvCentroCosto.setEnabled(false);
                // Read-only mode always shows the profile's cost center, ignoring any stored pick.
                txvCentroCosto.setText(ApplicationClass.getApp().refreshClienteUsuario().getCodCentroCosto());
                centroCostoId = ApplicationClass.getApp().refreshClienteUsuario().getIdCentroCosto();
                codigoCentroCosto = ApplicationClass.getApp().refreshClienteUsuario().getCodCentroCosto();
            }

        } catch (Exception e) {
            // Any failure only prints the stack trace, leaving the box and fields as they were.
            e.printStackTrace();
        }
    }

    // Only "guardarServicio" returns data to the caller; "solicitarServicio" and registration
    // ("registrarUsuario") just close, since the data was already sent.
    private void confirmarSalida() {
        // Any other accion value does nothing and the screen stays open.
        switch (accion) {
            case "guardarServicio":
                devolverResultado();
                break;
            case "registrarUsuario":
            case "solicitarServicio":
                cerrar();
                break;
        }
    }

    // These actions finish without setResult, so the caller receives RESULT_CANCELED.
    private void cancelar() {
        // The keyboard is hidden first so it does not remain on screen after the activity closes.
        ocultarTeclado();
        // Any other accion value does nothing, so the screen cannot be left.
        switch (accion) {
            case "guardarServicio":
            case "registrarUsuario":
            case "solicitarServicio":
                cerrar();
                break;
        }
    }

}
