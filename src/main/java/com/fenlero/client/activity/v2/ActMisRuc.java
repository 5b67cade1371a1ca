/*
 * Shows the signed-in client's RUC entries in a list and lets the user add, edit, delete or mark
 * one as default, or pick one to hand back to the calling screen. Every server call is a task
 * started with a request code (1 list or update, 2 register from the helper form, 3 delete, 5 add,
 * 99 default voucher setting). Results come back through onMessageShown, which routes them by code
 * to bindRucList, the default-choice dialog or a finishing result. The last loaded list is kept in
 * misRuc and is what the add and edit forms check for duplicate RUCs. Adding and editing happen in
 * two bottom sheets set up in setupControls, and the adapter's click handler expands the edit
 * sheet, so both sheets must exist before the list can be tapped.
 */
package com.fenlero.client.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import app.adapter.FacturaAdapter;
import app.base.BaseActivity;
import inject.BindView;
import app.config.ClientChecks;
import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;
import app.dialog2.RucHelper;
import listener.ListItemClickListener;
import app.model.AppConstants;
import app.model.PrefsUtils;
import app.ruc.task.RucDeleteTask;
import app.ruc.task.RucListTask;
import app.ruc.task.RucRegisterTask;
import app.ruc.task.RucUpdateTask;
import app.ruc.task.SaveVoucherDefaultTask;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.contacto.BeanMisRuc;
import pe.com.renlerel.bean.push.BeanGuardarcomprobante;

/**
 * Implements RucHelper.RucListener so the helper form built over addRucPanel can report a cancel
 * or a chosen entry back to this activity.
 */
public class ActMisRuc extends BaseActivity implements RucHelper.RucListener {


    @BindView(R.id.imag_salir)
    ImageView   imgExit;

    @BindView(R.id.aco_btnRucAñadir) Button btnAddRuc;

    @BindView(R.id.amr_btnAñadirRuc) MaterialButton btnAddRucMaterial;

    /**
     * Layout the add sheet behavior (addRucSheet) is built from in setupAddSheet.
     */
    @BindView(R.id.dialog_add_mi_ruc)
    View addRucDialog;

    /**
     * Layout the edit/delete sheet behavior (editRucSheet) is built from in setupEditSheet.
     */
    @BindView(R.id.dialog_editodelete_ruc)
    View editDeleteRucDialog;

    @BindView(R.id.amr_rcvMisRuc)
    RecyclerView   rucRecyclerView;

    private FacturaAdapter rucAdapter;
    /**
     * RUC field of the add sheet; setupControls caps it at 11 characters with a length filter.
     */
    @BindView(R.id.amr_txvRuc)
    AppCompatEditText rucInput;
    @BindView(R.id.amr_txvRazonSocial)  AppCompatEditText businessNameInput;
    /**
     * RUC field of the edit sheet; unlike rucInput it has no length filter, so the save handler
     * has to enforce the 11-character rule itself.
     */
    @BindView(R.id.amr_txvruceditar)                                                 EditText rucEditInput;
    @BindView(R.id.amr_txvRazonSocialeditar)                                         EditText businessNameEditInput;
    /**
     * Holds the opened entry's id as text; it is locked when the sheet opens and parsed back with
     * Integer.parseInt when an edit is saved.
     */
    @BindView(R.id.amr_txvRucunico)                                                  EditText uniqueRucInput;
    /**
     * Holds the opened entry's default flag as text, locked like the id field and parsed back the
     * same way on save.
     */
    @BindView(R.id.amr_txvpredeterminado)                                            EditText defaultInput;
    /**
     * Panel handed to RucHelper; whether it is visible decides, when request code 2 finishes, if
     * the activity returns the selected entry or just rebinds the list.
     */
    @BindView(R.id.view_anadir_ruc)                                              View     addRucPanel;
    @BindView(R.id.txv_descripcioncomprobante)                                       TextView descriptionText;
    @BindView(R.id.viewlinea)                                                        View     viewLinea;
    @BindView(R.id.aco_viewMain)                                                     View     mainView;
    @BindView(R.id.aco_viewMessage)                                                  View     messageView;
    @BindView(R.id.view_anadirrucv2)                                                 View     addRucView;
    @BindView(R.id.btn_añadirRUCv2) MaterialButton  btnAddRucV2;
    @BindView(R.id.aco_btneliminarrucv2) MaterialButton  btnDeleteRuc;
    @BindView(R.id.aco_btneditarucv2)                                                MaterialButton btnEditRuc;
    @BindView(R.id.numero_ruc) MaterialCardView rucCard;
    @BindView(R.id.razon_social) MaterialCardView businessNameCard;
    @BindView(R.id.btn_back_new_ruc) ImageButton btnBackNewRuc;
    @BindView(R.id.btn_back_new_ruc_editordelete)
    ImageButton btnBackNewRucEditorDelete;
    @BindView(R.id.av_toolbar) Toolbar toolbar;




    private BottomSheetBehavior addRucSheet;
    private BottomSheetBehavior editRucSheet;

    private BottomSheetDialog defaultRucDialog;

    /**
     * Read from the intent; in the empty-list state it chooses between the helper panel (true) and
     * the plain add prompt (false). Opening an entry for editing sets it back to false.
     */
    private boolean showAddRuc;

    private MaterialButton cancelButton;

    private MaterialButton confirmButton;

    private TextView defaultDescriptionText;

    /**
     * Latest error dialog; the OK button listener dismisses whatever dialog this field holds when
     * it is clicked.
     */
    private AlertDialog alertDialog;

    private final int defaultMode = 1;

    /**
     * When true, tapping a list row (button id 1) ends the activity with that entry as the result;
     * when false such taps do nothing.
     */
    private Boolean isFacturaServices = false;

    /**
     * Taken from the intent and written back into every result intent, so the caller gets back the
     * mode it sent.
     */
    private String  facturaMode = "";

    public ActMisRuc() {
    }

    /**
     * Entry chosen through RucHelper; returned to the caller once request code 2 succeeds while
     * the helper panel is showing.
     */
    private BeanFactura selectedFactura = new BeanFactura();

    /**
     * Entry currently open in the edit sheet; the save handler compares the edited fields against
     * it to decide what changed.
     */
    private BeanFactura currentFactura = new BeanFactura();


    /**
     * Last list returned by request code 1; the add and edit forms scan its entries to reject a
     * RUC that already exists.
     */
    private BeanMisRuc  misRuc = new BeanMisRuc();

    /**
     * Created on the thread that builds the activity, so its delayed runnables run on the UI
     * thread and can touch the sheets.
     */
    private Handler  handler4 = new Handler();
    /**
     * Takes the window token from the focused view; if nothing has focus the keyboard is left as
     * it is. Only the edit sheet's hidden state uses this overload, and the other call sites use
     * the inherited no-argument hideKeyboard.
     */
    private void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the description text and its divider; showDescription is the reverse.
     */
    private void hideDescription() {
        descriptionText.setVisibility(View.GONE);
        viewLinea.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while the add sheet is expanded, and super is not called, so
        // back never closes the sheet; otherwise it finishes with RESULT_CANCELED.
        if (addRucSheet.getState() != BottomSheetBehavior.STATE_EXPANDED)
            setResultAndFinish(RESULT_CANCELED,null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow cancels the same way back does.
        if (item.getItemId() == android.R.id.home) {
            setResultAndFinish(RESULT_CANCELED, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCancel() {
        // RucHelper cancel callback: the whole screen closes with RESULT_CANCELED.
        setResultAndFinish(RESULT_CANCELED,null);
    }

     @Override
    public void onRucSelected(final BeanFactura factura) {
        // Stores the pick first, because the register task started next (request code 2) leads to
        // onMessageShown, which returns selectedFactura.
        selectedFactura = factura;
        executeUpdateFactura(factura);
    }

    /**
     * Builds the result intent; the entry is added as JSON only when it is non-null, while the
     * mode extra is always added, then the result is set and the activity finishes.
     */
    private void setResultAndFinish(int result, BeanFactura factura) {

        final Intent intent = new Intent();

        if (factura != null) {

            intent.putExtra( "EXTRA_KEY_IS_FACTURA_DATA", BeanMapper.toJson(factura) );

        }

        intent.putExtra( "EXTRA_KEY_IS_FACTURA_MODO", facturaMode );

        this.setResult( result, intent);

        this.finish();
    }

    /**
     * With no extras the fields keep their defaults: not in services mode, empty mode, and
     * showAddRuc false.
     */
    private void readIntentExtras() {

        final Bundle extras = this.getIntent().getExtras();

        if (extras != null) {

            isFacturaServices = extras.getBoolean( "EXTRA_KEY_IS_FACTURA_SERVICES", false);

            facturaMode = extras.getString( "EXTRA_KEY_IS_FACTURA_MODO", "");

            showAddRuc = extras.getBoolean("EXTRA_KEY_MOSTRAR_ANADIR_RUC", false);
        }
    }

    /**
     * Reads the finished task's result for idfun and fills defaults, then shows either the list or
     * the empty state. The adapter is created only on the first non-empty bind; after that only
     * its items are replaced, so the click listener below is the one from the first bind and reads
     * the activity fields when clicked.
     */
    private void bindRucList(final long idfun) {
        final BeanMisRuc beanMisRuc = (BeanMisRuc) getModel( idfun ).getResult();
        beanMisRuc.setDefaults();

        Log.i("FACTURASSSSDELCLIENTE", BeanMapper.toJson(beanMisRuc.getLstRucFactura()));



        // Any exception in binding, for example a missing result, is caught and only logged, so
        // the screen keeps its previous view state.
        try {
            if (beanMisRuc.getLstRucFactura() != null && !beanMisRuc.getLstRucFactura().isEmpty())

                {

                messageView.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
                rucRecyclerView.setVisibility(View.VISIBLE);

                if (rucAdapter == null) {
                    rucAdapter = new FacturaAdapter(beanMisRuc.getLstRucFactura(), new ListItemClickListener() {
                        @Override
                        public void onItemClick(int btnId, Object parameter) {



                            // Button ids sent by the adapter: 1 picks the row (only in services
                            // mode), 0 opens the edit sheet for it, 3 toggles whether it is the
                            // default; any other id is ignored.
                            switch (btnId) {
                                case 1:
                                    if (isFacturaServices) {

                                        BeanFactura factura = (BeanFactura) parameter;

                                        setResultAndFinish(RESULT_OK, factura);
                                    }
                                    break;

                                case 0:

                                    // Editing an entry leaves the helper-panel flow, so a later
                                    // empty-list bind shows the plain add prompt again.
                                    showAddRuc = false;

                                    editRucSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

                                    BeanFactura factura = (BeanFactura) parameter;

                                    currentFactura = factura;

                                    Log.i("FACTURAELEGIDA",BeanMapper.toJson(factura));

                                    rucEditInput.setText(factura.getRuc());
                                    rucEditInput.requestFocus();
                                    businessNameEditInput.setText(factura.getRazonSocial());
                                    // The id and default flag are shown but locked so the edit
                                    // save reads back exactly the values the entry had.
                                    uniqueRucInput.setText(String.valueOf(factura.getIdRucCliente()));
                                    uniqueRucInput.setEnabled(false);
                                    uniqueRucInput.setFocusable(false);
                                    uniqueRucInput.setClickable(false);
                                    defaultInput.setText(String.valueOf(factura.getIsPredeterminado()));
                                    defaultInput.setEnabled(false);
                                    defaultInput.setFocusable(false);
                                    defaultInput.setClickable(false);

                                    // The delete listener is set again each time a row is opened,
                                    // so it always acts on the entry last opened in the sheet.
                                    btnDeleteRuc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Deleting the default entry also brings back the
                                            // description, since after the delete no default
                                            // remains.
                                            if (factura.getIsPredeterminado() == 1) {
                                                showDescription();
                                            }
                                            showDeleteDialog(factura);
                                        }
                                    });

                                    break;
                                    case 3:
                                    // Toggle: a default entry (flag 1) is switched off with
                                    // voucher setting 0 and flag 0, which shows the description;
                                    // any other entry is switched on with setting 1 and flag 1,
                                    // which hides it. A copy carrying the new flag is then saved.
                                    final BeanFactura facturapre;
                                    final BeanFactura finalFactura = (BeanFactura) parameter;

                                    Log.i("FACTURAPREDETERMINADA",BeanMapper.toJson(finalFactura));
                                    if (  finalFactura.getIsPredeterminado() == 1 ){

                                        // Both toggle branches overwrite this preference with a
                                        // single space before telling the server.
                                        PrefsUtils.setPreference(context,"PREF_BOLETAPREDETERMINADA"," ");

                                        BeanGuardarcomprobante beanGuardarcomprobante = new BeanGuardarcomprobante();
                                        beanGuardarcomprobante.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                                        beanGuardarcomprobante.setIsConfiguracionPredeterminada(0);

                                        Log.i("GUARDARCOMPROBANTE", BeanMapper.toJson(beanGuardarcomprobante));

                                        executeSaveComprobante(beanGuardarcomprobante);

                                        facturapre = new BeanFactura();
                                        facturapre.setRazonSocial(finalFactura.getRazonSocial());
                                        facturapre.setRuc(finalFactura.getRuc());
                                        // The id is turned into its string form and parsed back to
                                        // an int; a value whose text is not an integer would throw
                                        // here.
                                        facturapre.setIdRucCliente(Integer.parseInt(String.valueOf(finalFactura.getIdRucCliente())));
                                        facturapre.setIsPredeterminado(0);

                                        showDescription();

                                    }else{

                                        PrefsUtils.setPreference(context,"PREF_BOLETAPREDETERMINADA"," ");

                                        BeanGuardarcomprobante beanGuardarcomprobante = new BeanGuardarcomprobante();
                                        beanGuardarcomprobante.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                                        beanGuardarcomprobante.setIsConfiguracionPredeterminada(1);

                                        Log.i("GUARDARCOMPROBANTE", BeanMapper.toJson(beanGuardarcomprobante));

                                        executeSaveComprobante(beanGuardarcomprobante);

                                        facturapre = new BeanFactura();
                                        facturapre.setRazonSocial(finalFactura.getRazonSocial());
                                        facturapre.setRuc(finalFactura.getRuc());
                                        facturapre.setIdRucCliente(Integer.parseInt(String.valueOf(finalFactura.getIdRucCliente())));
                                        facturapre.setIsPredeterminado(1);

                                        hideDescription();

                                    }

                                    // The update task uses request code 1, so its completion is
                                    // handled like a list load in onMessageShown.
                                    executeSaveFactura(facturapre);


                                    break;

                                    default:break;
                            }


                        }
                    });
                    rucRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                    rucRecyclerView.setAdapter(rucAdapter);



                    // Marks the list as non-empty; this only runs when the adapter is first
                    // created, while the empty branch below marks it "si".
                    if (rucAdapter.getItemCount()>=1){
                        PrefsUtils.setPreference(context,"PREF_ADAPTERVACIO","no");
                    }

                } else {
                    rucAdapter.setItems(beanMisRuc.getLstRucFactura());
                }

            } else {
                // Empty or missing list: the list and main view are hidden and an add prompt is
                // offered instead.
                PrefsUtils.setPreference(context,"PREF_ADAPTERVACIO","si");
                messageView.setVisibility(View.GONE);
                rucRecyclerView.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);

                if (!showAddRuc){

                    addRucView.setVisibility(View.VISIBLE);
                }


                // Same as btnAddRucMaterial's handler, but it also hides the empty-state prompt so
                // only the add sheet is visible.
                btnAddRucV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rucInput.setText("");
                        businessNameInput.setText("");
                        rucInput.setEnabled(true);
                        rucInput.setClickable(true);
                        businessNameInput.setEnabled(true);
                        businessNameInput.setClickable(true);
                        addRucSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                        setLightStatusBar(true);
                        rucInput.requestFocus();
                        mainView.setVisibility(View.GONE);
                        addRucView.setVisibility(View.GONE);
                    }
                });

                // In helper-panel mode the RucHelper form is shown instead of the plain prompt.
                if (showAddRuc){

                    addRucPanel.setVisibility(View.VISIBLE);
                }

            }
        }catch (Exception e){

            Log.i("Log","BeanMisRuc es null");
        }


    }



    /**
     * Builds, but does not show, a sheet asking whether newFactura should become the default; the
     * caller calls show(). Touching outside or pressing back cannot close it, so the user has to
     * confirm or cancel.
     */
    private void showDefaultDialog(BeanFactura newFactura) {


        defaultRucDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);

        final BeanFactura finalNewFactura = new BeanFactura();
        defaultRucDialog.setContentView(R.layout.dialog_rucpredeterminado);

        defaultRucDialog.setCanceledOnTouchOutside(false);
        defaultRucDialog.setCancelable(false);

        cancelButton = defaultRucDialog.findViewById(R.id.btn_cancelarruc);
        confirmButton = defaultRucDialog.findViewById(R.id.btn_confirmarrucpredeterminado);
        defaultDescriptionText = defaultRucDialog.findViewById(R.id.txv_descripcionrucpredeterminado);

        String text = "Elige si quieres recibir facturas a nombre de\n" + newFactura.getRazonSocial() + " por todos los viajes que hagas con Trayecta.";

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // Bolds the first match of the business name in the text; if the name also appears in the
        // fixed wording before it, the bold lands there, e.g. a name of "si" matches "Elige si" at
        // index 6.
        int start = text.indexOf(newFactura.getRazonSocial());
        int end = start + newFactura.getRazonSocial().length();
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);

        defaultDescriptionText.setText(builder);


        // Confirm tells the server to use a default voucher setting (1), saves a copy of the entry
        // with flag 1, keeps that copy as JSON in "facturapreference", then closes the sheet.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BeanGuardarcomprobante beanGuardarcomprobante = new BeanGuardarcomprobante();
                beanGuardarcomprobante.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                beanGuardarcomprobante.setIsConfiguracionPredeterminada(1);

                Log.i("GUARDARCOMPROBANTE", BeanMapper.toJson(beanGuardarcomprobante));

                executeSaveComprobante(beanGuardarcomprobante);


                finalNewFactura.setRazonSocial(newFactura.getRazonSocial());
                finalNewFactura.setRuc(newFactura.getRuc());
                finalNewFactura.setIdRucCliente(Integer.parseInt(String.valueOf(newFactura.getIdRucCliente())));
                finalNewFactura.setIsPredeterminado(1);
                // Stored under "rucPredeterminado"; the cancel button clears the whole
                // "facturapreference" file, this key included.
                getSharedPreferences("facturapreference", 0).edit().putString("rucPredeterminado", BeanMapper.toJson(finalNewFactura)).apply();

                PrefsUtils.setPreference(context,"PREF_BOLETAPREDETERMINADA"," ");

                executeSaveFactura(finalNewFactura);
                defaultRucDialog.dismiss();


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel wipes every key in "facturapreference", not only the default-entry JSON,
                // and leaves the server untouched.
                SharedPreferences settings = getSharedPreferences("facturapreference", 0);
                SharedPreferences.Editor login_prefsEditor = settings.edit();
                login_prefsEditor.clear();
                login_prefsEditor.apply();
                defaultRucDialog.dismiss();



            }
        });
    }

    /**
     * Shows a one-button error dialog with the given message; the OK handler reaches the dialog
     * through the alertDialog field, which is set before the dialog is shown.
     */
    private void showErrorDialog(String descripcion) {

        AlertBuilder builder = new AlertBuilder(context,R.layout.dialog_buildernuevo);
        builder.setUseEmptyMessage(true);
        MaterialButton okBtn = builder.findCustomView(R.id.btn_aceptarsms);
        AppCompatTextView message = builder.findCustomView(R.id.dlg_alertamensajenuevo);
        message.setText(descripcion);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });
        alertDialog = builder.createDialog();
        // A fully transparent background lets the custom layout's own shape show instead of the
        // default window frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();

    }



    /**
     * Wires the edit sheet's state changes and its save button; showDeleteDialog collapses this
     * same sheet.
     */
    private void setupEditSheet() {
        editRucSheet = BottomSheetBehavior.from(editDeleteRucDialog);

        editRucSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {


                // Dragging is forced back to expanded, so the user cannot swipe the sheet away;
                // the code closes it by making it hideable and setting STATE_HIDDEN.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    editRucSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                // While the sheet is open the list behind it is hidden; the save and back handlers
                // make it visible again.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                    setLightStatusBar(true);
                    setLightStatusBar(true);
                    mainView.setVisibility(View.GONE);
                }
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {

                    hideKeyboard();
                    setLightStatusBar(false);

                }
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {


                    hideKeyboard(ActMisRuc.this);
                    setLightStatusBar(false);


                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Checks run in order: empty RUC, empty business name, exact length 11, and then which
        // fields differ from currentFactura.
        btnEditRuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();

                final BeanFactura factura = new BeanFactura();

                //Extract data input
                final String   businessName = businessNameEditInput.getText().toString().trim();
                final String          ruc = rucEditInput.getText().toString().trim();
                final String    uniqueRuc = uniqueRucInput.getText().toString();
                final String      defaultr = defaultInput.getText().toString();

                // Both values were trimmed above, so a field holding only spaces counts as empty.
                if (ruc.isEmpty()) {
                    //Check RUC input
                    showErrorDialog("Ingresar un RUC válido.");

                } else if (businessName.isEmpty()) {
                    //Check business name input
                    showErrorDialog("Ingresar una Razón Social.");


                } else  {
                        // The trimmed RUC must be exactly 11 characters, e.g. "2010" fails here;
                        // the edit field has no input filter, so longer text also fails.
                        if (ruc.length() == 11) {

                            //Nothing changed: just close the sheet
                            if (currentFactura.getRuc().equalsIgnoreCase(ruc) && currentFactura.getRazonSocial().equalsIgnoreCase(businessName)) {

                                editRucSheet.setHideable(true);
                                editRucSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

                            } else if (currentFactura.getRuc().equalsIgnoreCase(ruc) && !currentFactura.getRazonSocial().equalsIgnoreCase(businessName)) {

                                factura.setRazonSocial(businessName);
                                factura.setRuc(ruc);
                                factura.setIdRucCliente(Integer.parseInt(uniqueRuc));
                                factura.setIsPredeterminado(Integer.parseInt(defaultr));

                                executeSaveFactura(factura);

                                businessNameEditInput.clearFocus();
                                rucEditInput.clearFocus();
                                uniqueRucInput.clearFocus();
                                defaultInput.clearFocus();

                                editRucSheet.setHideable(true);
                                editRucSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                            } else {
                                for (BeanFactura fac : misRuc.getLstRucFactura()) {

                                    if (fac.getRuc().equalsIgnoreCase(ruc)) {
                                        showErrorDialog("RUC ya existente");
                                        return;
                                    }

                                }

                                factura.setRazonSocial(businessName);
                                factura.setRuc(ruc);
                                factura.setIdRucCliente(Integer.parseInt(uniqueRuc));
                                factura.setIsPredeterminado(Integer.parseInt(defaultr));

                                executeSaveFactura(factura);

                                businessNameEditInput.clearFocus();
                                rucEditInput.clearFocus();
                                uniqueRucInput.clearFocus();
                                defaultInput.clearFocus();

                                // The sheet is hidden 120 ms later rather than at once, after
                                // focus has been cleared from the fields.
                                handler4.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        editRucSheet.setHideable(true);
                                        editRucSheet.setState( BottomSheetBehavior.STATE_HIDDEN );
                                    }
                                }, 120);

                            }

                            // Reached by every valid path except a duplicate, which returns early
                            // and leaves the list hidden with the sheet still open.
                            mainView.setVisibility(View.VISIBLE);

                        } else {
                            //message that the RUC is incorrect
                            showErrorDialog("El número de RUC debe tener 11 dígitos.");

                    }
                }

            }
        });
    }

    private void setupAddSheet() {

        PrefsUtils.getPreference(context,"PREF_ADAPTERVACIO");



        // Built from the add layout; onBackPressed reads this behavior's state, so it has to exist
        // before the user can press back.
        addRucSheet = BottomSheetBehavior.from(addRucDialog);

        addRucSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                // Same rule as the edit sheet: dragging snaps back to expanded, so closing goes
                // through setHideable and STATE_HIDDEN.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    addRucSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                // Opening the sheet re-enables the fields and hides the list behind it.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    setLightStatusBar(true);
                    rucInput.setEnabled(true);
                    rucInput.setClickable(true);
                    businessNameInput.setEnabled(true);
                    businessNameInput.setEnabled(true);
                    mainView.setVisibility(View.GONE);

                }

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideKeyboard();
                    setLightStatusBar(false);

                }
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hideKeyboard();
                    setLightStatusBar(false);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Validates the add form. The emptiness checks trim the text, but the length check and the
        // saved values use it exactly as typed, spaces included.
        btnAddRuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final BeanFactura newFactura = new BeanFactura();

                //Extract data from input
                String businessName = businessNameInput.getText().toString();
                String ruc = rucInput.getText().toString();

                if (ruc.trim().isEmpty()) {
                    //message that the RUC is empty
                    showErrorDialog("Ingresar un RUC válido.");

                }

                else if (businessName.trim().isEmpty()) {

                    showErrorDialog("Ingresar una Razón Social.");

                }

                else {
                    //Check it the RUC have the 11 numerals
                    if (ruc.length() == 11) {

                        // Rejects a RUC already in the loaded list; this compare is case-sensitive
                        // with equals, while the edit form uses equalsIgnoreCase.
                        for (BeanFactura fac : misRuc.getLstRucFactura()) {

                            if (fac.getRuc().equals(ruc)) {
                                showErrorDialog("RUC ya existente");
                                return;
                            }

                        }

                        newFactura.setRazonSocial(businessName);
                        newFactura.setRuc(ruc);

                        // The add request (code 5) and a fresh list load (code 1) start back to
                        // back without waiting on each other; each result is handled on its own in
                        // onMessageShown.
                        executeAddFactura(newFactura);

                        fetchMisRuc();

                        addRucSheet.setHideable(true);

                        businessNameInput.clearFocus();
                        rucInput.clearFocus();
                        hideKeyboard();

                        addRucSheet.setState( BottomSheetBehavior.STATE_HIDDEN );

                        mainView.setVisibility(View.VISIBLE);
                    } else {
                        //message that the RUC is incorrect
                        showErrorDialog("El número de RUC debe tener 11 dígitos.");

                    }
                }

            }
        });
    }


    /**
     * Asks for confirmation with the business name; on confirm a default entry first has the
     * voucher default setting turned off (0), then the delete task (code 3) runs and the edit
     * sheet collapses.
     */
    private void showDeleteDialog(final BeanFactura factura) {

        DialogUtils.showBottomSheetWithSingleAction(context, "\u00BFDesea eliminar este RUC '" + factura.getRazonSocial() + "'?",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if ( factura.getIsPredeterminado() == 1 ){

                            BeanGuardarcomprobante beanGuardarcomprobante = new BeanGuardarcomprobante();
                            beanGuardarcomprobante.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
                            beanGuardarcomprobante.setIsConfiguracionPredeterminada(0);

                            Log.i("ELIMINARCOMPROBANTE", BeanMapper.toJson(beanGuardarcomprobante));

                            executeSaveComprobante(beanGuardarcomprobante);
                        }
                        executeDeleteFactura(factura);

                        editRucSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                });
    }

    /**
     * Stamps the current client id on the entry and sends it with the update task under request
     * code 1.
     */
    private void executeSaveFactura(BeanFactura beanFactura) {
        beanFactura.setIdCliente( ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        new RucUpdateTask(ActMisRuc.this, beanFactura, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1).executeTask();
    }

    /**
     * The delete request sends the entry as it is, without stamping the client id; its result
     * comes back as code 3.
     */
    private void executeDeleteFactura(BeanFactura beanFactura ) {
        new RucDeleteTask(this, beanFactura, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 3).executeTask();
    }

    /**
     * Stamps the client id and registers the entry under code 5, whose result opens the
     * default-choice dialog.
     */
    private void executeAddFactura(BeanFactura beanFactura) {
        beanFactura.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        new RucRegisterTask(ActMisRuc.this, beanFactura,AppConstants.ActivityKind.SD_COMPACT_ACTIVITY,5).executeTask();
    }

    /**
     * Despite its name this sends the register task, under code 2, which is the code that returns
     * selectedFactura to the caller.
     */
    private void executeUpdateFactura(BeanFactura beanFactura) {
        beanFactura.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        new RucRegisterTask(ActMisRuc.this, beanFactura,AppConstants.ActivityKind.SD_COMPACT_ACTIVITY,2).executeTask();
    }

    /**
     * Code 99 has no case in onMessageShown, so finishing this task has no effect on this screen.
     */
    private void executeSaveComprobante(BeanGuardarcomprobante beanGuardarcomprobante) {
        new SaveVoucherDefaultTask(ActMisRuc.this,beanGuardarcomprobante,AppConstants.ActivityKind.SD_COMPACT_ACTIVITY,99).executeTask();
    }

    /**
     * Builds a request carrying only the client id; the local misRuc hides the field, which is
     * filled only when code 1 returns.
     */
    private void fetchMisRuc() {
        final BeanMisRuc misRuc = new BeanMisRuc();
        misRuc.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        new RucListTask(ActMisRuc.this, misRuc, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1).executeTask();
    }

    private void showDescription() {
        descriptionText.setVisibility(View.VISIBLE);
        viewLinea.setVisibility(View.VISIBLE);
    }

    /**
     * readIntentExtras must come before fetchMisRuc so showAddRuc and the services mode are set
     * before the first list bind. Both sheets are set up before their buttons and the list can use
     * them.
     */
    @Override
    protected void setupControls() {

        setContentView(R.layout.activity_mis_ruc);

        setLightStatusBar(ClientChecks.useLightStatusBar( this ));

        //Extract mode from intent data
        readIntentExtras();

        //Connect with the server to get the RUC list
        fetchMisRuc();

        //Prepare the RUC form to register a RUC
        new RucHelper(ActMisRuc.this, addRucPanel, this);

        setupAddSheet();

        setupEditSheet();

        // Colors the RUC card, icon and hint blue while the field has focus and back to the
        // neutral colors when it loses it.
        rucInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rucCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor( R.color.colorfondofocusregistro) ));
                    rucInput.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor( R.color.colorAzulMedioDirecto)));
                    rucCard.setStrokeColor(getResources().getColor( R.color.colorAzulMedioDirecto));
                    rucInput.setHintTextColor(getResources().getColor( R.color.colorAzulMedioDirecto));
                } else {
                    rucCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor( R.color.colorfondounfocusregistro)));
                    rucInput.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor( R.color.colordrawableleft)));
                    rucCard.setStrokeColor(getResources().getColor( R.color.colordrawableleft));
                    rucInput.setHintTextColor(getResources().getColor( R.color.colordrawableleft));
                }
            }
        });

        // Same focus coloring for the business name card; here the stroke is given as a
        // ColorStateList.
        businessNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    businessNameCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor( R.color.colorfondofocusregistro) ));
                    businessNameInput.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor( R.color.colorAzulMedioDirecto)));
                    businessNameCard.setStrokeColor(ColorStateList.valueOf(getResources().getColor( R.color.colorAzulMedioDirecto) ));
                    businessNameInput.setHintTextColor(getResources().getColor( R.color.colorAzulMedioDirecto));
                } else {
                    businessNameCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor( R.color.colorfondounfocusregistro)));
                    businessNameInput.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor( R.color.colordrawableleft)));
                    businessNameCard.setStrokeColor(ColorStateList.valueOf(getResources().getColor( R.color.colordrawableleft) ));
                    businessNameInput.setHintTextColor(getResources().getColor( R.color.colordrawableleft));
                }
            }
        });


        imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResultAndFinish(RESULT_CANCELED,null);

            }
        });


        // Tapping the toolbar leaves this screen for the service home instead of returning a
        // result.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                goToServiceHome();
            }
        });


        // Clears focus from all four form fields, then 200 ms later hides the add sheet and
        // reloads the list.
        btnBackNewRuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                rucInput.clearFocus();
                businessNameInput.clearFocus();
                rucEditInput.clearFocus();
                businessNameEditInput.clearFocus();


                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        addRucSheet.setHideable(true);
                        addRucSheet.setState( BottomSheetBehavior.STATE_HIDDEN );

                        fetchMisRuc();

                    }
                }, 200);
            }
        });


        // After a 200 ms delay the edit sheet is hidden and the list shown again; the list is not
        // reloaded here.
        btnBackNewRucEditorDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();

                rucEditInput.clearFocus();
                rucEditInput.clearFocus();

                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        editRucSheet.setHideable(true);
                        editRucSheet.setState( BottomSheetBehavior.STATE_HIDDEN );

                        mainView.setVisibility(View.VISIBLE);

                    }
                }, 200);
            }
        });


        // Resets the add form to empty, enabled fields and opens the add sheet with the RUC field
        // focused.
        btnAddRucMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rucInput.setText("");
                businessNameInput.setText("");
                rucInput.setEnabled(true);
                rucInput.setClickable(true);
                businessNameInput.setEnabled(true);
                businessNameInput.setClickable(true);
                addRucSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                setLightStatusBar(true);
                rucInput.requestFocus();
                mainView.setVisibility(View.GONE);
            }
        });








        // Typing stops at 11 characters, which matches the exact-11 check in the add handler.
        rucInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});



    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back a ActServiceBeforeCreate instance already in the back
     * stack, dropping the screens above it, instead of stacking a new copy; this activity then
     * finishes.
     */
    public void goToServiceHome() {

        Intent intent = new Intent(this, ActServiceBeforeCreate.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onMessageShown( final long idfun) {
        Log.v( getClass().getSimpleName(), "subAccDesMensaje" );
        switch (getStatusForId( idfun )) {
            case OK_MSG:
            case OK_NOMSG: {
                switch (getModel( idfun ).getRequestCode()) {
                    case 1: {
                        final BeanMisRuc beanMisRuc = (BeanMisRuc) getModel( idfun ).getResult();
                        // Both variables hold the same result object, so setDefaults below also
                        // prepares the stored misRuc used by the duplicate checks.
                        misRuc = (BeanMisRuc) getModel( idfun ).getResult();
                        beanMisRuc.setDefaults();
                        Log.i("FACTURASSSSACTMISRUC",BeanMapper.toJson(beanMisRuc.getLstRucFactura()));
                        Log.i("BEANDIOS",BeanMapper.toJson(misRuc.getLstRucFactura()));
                        // The description is hidden as soon as any entry is flagged default; with
                        // no default it keeps its current visibility.
                        for (BeanFactura fac : beanMisRuc.getLstRucFactura()) {

                            if (fac.getIsPredeterminado() == 1) {
                                hideDescription();
                                break;

                            }

                        }
                        bindRucList(idfun);

                    } break;
                    case 2: {

                        // A visible helper panel means the request came from onRucSelected, so the
                        // chosen entry is returned to the caller.
                        if (addRucPanel.getVisibility() == View.VISIBLE) {
                            Log.e(getClass().getSimpleName(),"BEANDEIDA" + BeanMapper.toJson(selectedFactura));
                            setResultAndFinish(RESULT_OK, selectedFactura);
                        } else {
                            bindRucList(idfun);
                        }
                        hideKeyboard();


                    } break;
                    case 3: {
                        bindRucList(idfun);
                    } break;
                    case 5: {

                        final BeanMisRuc beanMisRuc = (BeanMisRuc) getModel( idfun ).getResult();
                        beanMisRuc.setDefaults();

                        // Takes the last entry as the one just added, e.g. a returned list of 3
                        // gives index 2, and offers to make it the default.
                        if (!beanMisRuc.getLstRucFactura().isEmpty()) {

                            int lastFactura = beanMisRuc.getLstRucFactura().size() - 1;
                            showDefaultDialog(beanMisRuc.getLstRucFactura().get(lastFactura));
                            defaultRucDialog.show();

                        } else {
                            bindRucList(idfun);
                        }

                    } break;
                } break;
            }
            // On failure only a list load rebinds, which falls into the empty state or is caught
            // and logged; other failed requests leave the screen unchanged.
            case ERROR_NOMSG:
            case ERROR_MSG: {
                switch (getModel( idfun ).getRequestCode()) {
                    case 1: bindRucList(idfun); break;
                } break;
            }
        }
    }
}
