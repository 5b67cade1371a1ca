/*
 * Shows the signed-in client's promotions, lets them activate a new promotion code, and shows a
 * chosen promotion's terms. When the user picks a promotion, the screen closes and hands it back
 * to the caller as JSON. setupControls wires the views and starts background tasks tagged with the
 * request codes in optionOne, optionTwo and optionThree. Their results come back through
 * onMessageShown, which branches on status and request code to fill the list or show the
 * activation outcome. Three bottom sheets (add code, add denied, terms) share sheetOpenView, which
 * is shown while the denied or terms sheet is open and hidden again by each sheet's own close
 * button.
 */
package com.fenlero.client.activity.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.adapters.PromotionAdapter;
import app.adapters.PromotionAdapter2;
import inject.BindView;
import app.config.ClientChecks;
import app.config.MessageStrings;
import app.config.StringUtils;
import app.dialog.AlertBuilder;
import app.model.AppConstants;
import ui.ToastUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import listener.ListItemClickListener;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.promocion.BeanPromocion;
import pe.com.renlerel.bean.promocion.BeanPromocionSend;
import pe.com.renlerel.bean.bean.BeanServerError;

import promotion.PromotionClientFetchTask;
import promotion.PromotionPrecargoCheckTask;
import promotion.PromotionRegisterTask;

public class ActPromociones extends BaseActivity implements View.OnClickListener {


    /**
     * The activity itself, kept so that listeners written as anonymous classes, where this is the
     * listener, can still look up colors and strings.
     */
    final Context context = this;
    @BindView(R.id.btn_anadir_codigo)
    Button addCodeButton;
    @BindView(R.id.btn_cerrar_notificacion)
    AppCompatImageButton closeNotificationButton;
    @BindView(R.id.toolbar_anade_promocion)
    ImageButton toolbarAddPromoButton;
    @BindView(R.id.btn_confirmar_promocion)
    Button confirmButton;
    @BindView(R.id.ap_listPromociones)
    RecyclerView promoList;
    @BindView(R.id.dp_code_msg)
    TextInputLayout codeInputLayout;
    @BindView(R.id.dp_code)
    AppCompatEditText codeEditText;
    @BindView(R.id.btn_limpiar_codigo)
    AppCompatImageButton clearCodeButton;
    @BindView(R.id.dp_mensaje)
    TextView messageText;
    @BindView(R.id.dp_mensajev2)
    TextView messageV2Text;
    @BindView(R.id.card_notificacion)
    View cardNotification;
    @BindView(R.id.card)
    MaterialCardView card;
    @BindView(R.id.view_anadir_promocion)
    MaterialCardView addPromoCard;
    @BindView(R.id.view_anadir_promocion_negada)
    MaterialCardView addPromoDeniedCard;
    @BindView(R.id.ap_layout_empty)
    View emptyLayout;
    @BindView(R.id.ve_img)
    ImageView emptyImage;
    @BindView(R.id.ve_message)
    TextView emptyMessage;
    @BindView(R.id.ve_title)
    TextView emptyTitle;
    @BindView(R.id.ap_layout_loading)
    View loadingLayout;
    @BindView(R.id.vl_message)
    TextView loadingMessage;
    @BindView(R.id.ap_layout_main)
    View mainLayout;
    //BOTON DENEGADA
    @BindView(R.id.btn_promocion_cancel_acept)
    Button cancelPromoButton;
    @BindView(R.id.viewSheetOpen)
    View sheetOpenView;
    @BindView(R.id.ap_toolbar)
    AppCompatImageButton toolbarBackButton;
    //BOTON TERMINOS Y CONDICIONES
    @BindView(R.id.btn_tc_promocion_entendido)
    View termsAcceptButton;

    @BindView(R.id.view_terminos_condiciones_promocion)
    MaterialCardView termsCard;
    @BindView(R.id.tc_listPromociones)
    RecyclerView termsList;

    @BindView(R.id.item_tc_promociones_codigo)
    TextView codeText;

    @BindView(R.id.item_tcp_textovigencia)
    TextView vigenciaText;

    /**
     * Stays null until a non-empty list arrives, so onClick treats null as "no promotions yet"
     * when it checks the limit.
     */
    private PromotionAdapter promoAdapter;

    private PromotionAdapter2 detallesAdapter;


    /**
     * Built in setupConfirmDialog; the dialog's own button listener reads this field, so it must
     * be assigned before that button can be pressed.
     */
    private AlertDialog confirmDialog;

    private BottomSheetBehavior addPromoSheet;

    private BottomSheetBehavior deniedSheet;

    private BottomSheetBehavior termsSheet;

    // Códigos de solicitud de las tareas
    private final int optionOne = 1;
    /**
     * Request codes: optionOne fetches the list, optionTwo registers a code, optionThree runs the
     * pre-charge check. onMessageShown branches on them. The list adapter's callback also reuses
     * optionOne and optionTwo as action selectors.
     */
    private final int optionTwo = 2;
    private final int optionThree = 3;
    /**
     * Filled from the "ExtraKeyIsServicioDetail" extra and stays false when the caller sends no
     * extras.
     */
    private Boolean isServicioDetail = false;

    private boolean isActive = true;


    /**
     * Fills the fixed texts and image of the empty and loading views. It touches bound views, so
     * it runs only after setContentView in setupControls.
     */
    private void setupEmptyState() {
        // Setup static text for empty and loading views
        emptyTitle.setText(getString(R.string.mp_promociones_anade));
        emptyTitle.setLineSpacing(20f, 1f);
        emptyTitle.setTextSize(16f);
        emptyMessage.setText(getString(R.string.mp_promociones_empty_message));
        emptyImage.setImageResource(R.drawable.vector_ic_box);
        loadingMessage.setText(getString(R.string.mp_promociones_loading_message));
    }

    /**
     * Chooses one of three states. When loading, the spinner shows and both the main and empty
     * views hide. When not loading and count is 0, the main view hides, the empty view shows, and
     * the early return keeps the last line from hiding it again. When count is, say, 2, the main
     * view shows and the empty view hides.
     */
    private void updateVisibility(boolean isLoading, int count) {
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (count > 0) {
                mainLayout.setVisibility(View.VISIBLE);
            } else {
                mainLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Ends the screen with the given result code. A promotion is serialized with BeanMapper into
     * the "ExtraKeyPromocionBean" extra. A null promotion, as goBack passes with RESULT_CANCELED,
     * yields an intent with no extra.
     */
    private void returnResult(int result, BeanPromocion beanPromocion) {
        Intent returnIntent = new Intent();
        if (beanPromocion != null) {
            returnIntent.putExtra("ExtraKeyPromocionBean", BeanMapper.toJson(beanPromocion));
        }
        setResult(result, returnIntent);
        finish();
    }


    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isServicioDetail = extras.getBoolean("ExtraKeyIsServicioDetail", false);
        }
    }


    /**
     * The adapter is only rebuilt for a non-empty list. For an empty list, any earlier adapter
     * stays attached and only the visibility changes, to the empty state. In the click callback,
     * the first argument is compared with the request-code constants. The value 1 returns the
     * tapped promotion, and 2 opens its terms.
     */
    private void populatePromoList(ArrayList<BeanPromocion> promotions) {
        int count = promotions.size();
        if (count > 0) {
            BeanPromocion firstItem = promotions.get(0);
            promoAdapter = new PromotionAdapter(promotions, new ListItemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                    BeanPromocion promo = (BeanPromocion) object;
                    if (position == optionOne) {
                        returnResult(Activity.RESULT_OK, promo);
                    } else if (position == optionTwo) {
                        // Makes the terms sheet neither hideable nor draggable, so it cannot be
                        // swiped away and only termsAcceptButton, which restores hideable, can
                        // close it.
                        termsSheet.setHideable(false);
                        termsSheet.setDraggable(false);
                        termsSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        sheetOpenView.setVisibility(View.VISIBLE);
                        bindPromoDetails(promotions, promo);
                    }
                }
            });
            promoList.setAdapter(promoAdapter);
        }
        updateVisibility(false, count);
    }

    /**
     * Rebuilds the terms sheet for one promotion: its code, its validity period and a list of
     * condition sentences. LocalDateTime.parse throws if either date string does not match the
     * dd/MM/yyyy HH:mm:ss pattern, and nothing here catches that.
     */
    @SuppressLint("SetTextI18n")
    private void bindPromoDetails(ArrayList<BeanPromocion> promotions, BeanPromocion los) {


        ArrayList<String> alRazones = new ArrayList<>();
        String fechaInicio = los.getFechaInicio();
        String fechaFin = los.getFechaFin();
        //en la linea siguiente es la logica para convertir el formato de fecha y hora de dd/MM/yyyy HH:mm:ss a dd/MM/yy HH:mm
        //dd: es para formatear el dia, ejemplo 01 o 02
        //MM: es para formatear el mes, ejemplo 01 o 02
        //yyyy: es para formatear el año
        //HH: es para formatear las horas, ejemplo 01 o 23
        //mm: es para formatear los minutos, ejemplo 01 o 59
        //ss: es para formatear los segundos, ejemplo. 01 o 59
        DateTimeFormatter dateTimeCal = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
        DateTimeFormatter dateTimeSec = DateTimeFormatter.ofPattern("dd/MM/yy HH:mm");
        LocalDateTime tiempoTransInicio = LocalDateTime.parse(fechaInicio, dateTimeCal);
        LocalDateTime tiempoTransFin = LocalDateTime.parse(fechaFin, dateTimeCal);
        // Reformatting drops the seconds and keeps only the last two digits of the year.
        fechaInicio = tiempoTransInicio.format(dateTimeSec);
        fechaFin = tiempoTransFin.format(dateTimeSec);


        System.out.println(fechaInicio);
        // indexOf compares with equals. Only the promotion at index 0 gets the highlight color,
        // and every other one gets the dark color.
        int posicionCodigo = promotions.indexOf(los);
        if (posicionCodigo == 0) {
            codeText.setText(los.getCodigo());
            codeText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colornuevodiseño));
        } else {
            codeText.setText(los.getCodigo());
            codeText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorDark));
        }

        vigenciaText.setText(context.getString(R.string.mp_detalle_vigencia) + " " + String.valueOf(fechaInicio) + " " + "hasta el" + " " + String.valueOf(fechaFin));
        // Each rule below adds one sentence for PromotionAdapter2. Service type and payment type
        // are always added. Origin and destination are added only when their first entry is not
        // "Todas", compared without regard to case. The new-user line is added only for promotions
        // flagged for new clients.
        boolean clienteNuevo = los.isClienteNuevo();

        // Razones de indisponibilidad
        alRazones.add(joinConditions(
                los.getTipoServicio(),
                "Aplica para viajes en ",
                "Aplica para viajes en $var las categorías"));
        alRazones.add(joinConditions(
                los.getTipoPago(),
                "Aplica para el tipo de pago ",
                "Aplica para $var los métodos de pago"));
        if (!((String) los.getZonaOrigen().get(0)).equalsIgnoreCase("Todas")) {
            alRazones.add(joinConditions(
                    los.getZonaOrigen(),
                    "Aplica para viajes con origen en ",
                    ""));
        }
        if (!((String) los.getZonaDestino().get(0)).equalsIgnoreCase("Todas")) {
            alRazones.add(joinConditions(
                    los.getZonaDestino(),
                    "Aplica para viajes con destino en ",
                    ""
            ));
        }
        if (clienteNuevo) {
            alRazones.add("Aplica sólo para usuarios nuevos.");
        }

        // A new adapter replaces the previous one each time a promotion's terms are opened, so the
        // list never mixes conditions from two promotions.
        detallesAdapter = new PromotionAdapter2(alRazones);
        termsList.setAdapter(detallesAdapter);


    }

    /**
     * Any drag is turned straight back into the expanded state, so the user cannot drag the sheet
     * down. Only code paths that set STATE_COLLAPSED close it. Expanding binds the keyboard to the
     * code field and switches to a light status bar. Collapsing hides the keyboard and switches
     * the status bar back.
     */
    private void setupAddPromoSheet() {

        addPromoSheet = BottomSheetBehavior.from(addPromoCard);
        addPromoSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    addPromoSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    setLightStatusBar(true);
                    bindKeyboard(codeEditText);
                }
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideKeyboard();
                    setLightStatusBar(false);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Builds the confirmation dialog once. Its accept button closes the dialog, collapses the
     * add-code sheet and clears the colored feedback, the same reset that onBackPressed and the
     * toolbar button perform.
     */
    private void setupConfirmDialog() {
        AlertBuilder builder = new AlertBuilder(this, R.layout.dialog_promocion_confirmacion);
        builder.setUseEmptyMessage(true);
        builder.findCustomView(R.id.btnAceptar)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        addPromoSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        codeEditText.setTextColor(getColorCompat(context, R.color.primary_text));
                        messageText.setVisibility(View.GONE);
                        clearCodeButton.setVisibility(View.GONE);
                    }
                });

        confirmDialog = builder.createDialog();
    }

    /**
     * Agrupación de listas y generación de mensaje
     * @param descriptores texto a concatenar cuando la lista no contenga algún "todo/s"
     * @param mensaje texto inicial con regla de aplicación a algún descriptor
     * @param mensajeTodos texto inicial con regla de aplicación a todos los descriptores
     * @return cadena final para la razón de indisponibilidad
     */
    private String joinConditions(List<String> descriptores, String mensaje, String mensajeTodos) {
        for (int i = 0; i < descriptores.size(); i++) {
            if (descriptores.get(i).equalsIgnoreCase("todos") || descriptores.get(i).equalsIgnoreCase("todas")) {
                mensaje = mensajeTodos.replace("$var", descriptores.get(i).toLowerCase(Locale.ROOT));
                break;
            }
            mensaje = mensaje + StringUtils.toTitleCase(descriptores.get(i)) + (i < descriptores.size() - 2 ? ", " :
                    i < descriptores.size() - 1 ? " y " : "");
        }
        // The period is appended in every case, so an empty list returns mensaje followed by ".".
        mensaje += ".";
        return mensaje;
    }

    /**
     * Shows the loading state, then starts the fetch with request code optionOne. The loading
     * state is cleared only when fillPromoAdapter runs from onMessageShown.
     */
    private void loadPromotions() {
        updateVisibility(true, 0);
        int id = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
        new PromotionClientFetchTask(this, id, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, optionOne)
                .execute();
    }

    /**
     * Starts the pre-charge check with request code optionThree, using the same client id lookup
     * as loadPromotions, and also switches to the loading state.
     */
    private void loadPromoTerms() {
        updateVisibility(true, 0);
        int id = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
        new PromotionPrecargoCheckTask(this, id, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, optionThree)
                .execute();
    }

    /**
     * Sends the typed code with the client id. The outcome arrives in onMessageShown under request
     * code optionTwo.
     */
    private void activatePromoCode(String code) {

        int id = ((ApplicationClass) getApplicationContext()).refreshClienteUsuario().getIdCliente();
        BeanPromocionSend bean = new BeanPromocionSend();
        bean.setIdCliente(id);
        bean.setActivacion(code);
        new PromotionRegisterTask(this, bean, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, optionTwo).execute();
    }

    /**
     * Falls back to an empty list when the result is null or cannot be read, for example when the
     * cast fails. In that case populatePromoList shows the empty state instead of leaving the
     * loading view up.
     */
    @SuppressWarnings("unchecked")
    private void fillPromoAdapter(long idMessage) {
        ArrayList<BeanPromocion> list = new ArrayList<>();
        try {
            ArrayList<BeanPromocion> data = (ArrayList<BeanPromocion>) getModel(idMessage).getResult();
            if (data != null) {
                list = data;
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "error <subLlenarAdapterPromociones>: " + e.getMessage());
        }
        populatePromoList(list);
    }

    private void setupClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty string is rejected with a toast. Anything else, including
                // only spaces, is sent.
                String miPromo = codeEditText.getText().toString();

                if (miPromo.equals("")) {
                    ToastUtils.show(context, "Ingresa tu código");
                } else {
                    hideKeyboard();
                    activatePromoCode(miPromo);
                }

            }
        });
        // This link is only made visible for server error code 6. It opens the payment-method
        // screen and closes this one, so no result is returned to the caller.
        messageV2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent atras = new Intent(ActPromociones.this, ActMetodoPago.class);
                startActivity(atras);
                finish();
            }
        });
    }

    /**
     * Layout managers are set before any adapter is attached, and the add-code sheet behavior is
     * created before its listeners can run. Both loads start here, so the screen opens in the
     * loading state.
     */
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_promociones);
        setLightStatusBar(ClientChecks.useLightStatusBar(this));
        setupEmptyState();
        promoList.setLayoutManager(new LinearLayoutManager(this));
        termsList.setLayoutManager(new LinearLayoutManager(this));

        readIntentExtras();
        setupConfirmDialog();
        loadPromotions();
        loadPromoTerms();
        setupDeniedSheet();
        setupAddPromoSheet();
        setupTermsSheet();
        addCodeButton.setOnClickListener(this);
        toolbarAddPromoButton.setOnClickListener(this);
        toolbarBackButton.setOnClickListener(this);
        closeNotificationButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        setupClickListeners();

    }


    /**
     * The denied sheet starts hidden. The cancel button has to set hideable back to true before
     * hiding, because onClick makes the sheet non-hideable when it opens it.
     */
    public void setupDeniedSheet() {
        deniedSheet = BottomSheetBehavior.from(addPromoDeniedCard);
        deniedSheet.setHideable(true);
        deniedSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        deniedSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        cancelPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deniedSheet.setHideable(true);
                deniedSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                sheetOpenView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The terms sheet follows the same pattern: it starts hidden and its accept button restores
     * hideable before hiding, undoing the lock set by the list's click callback.
     */
    public void setupTermsSheet() {
        termsSheet = BottomSheetBehavior.from(termsCard);
        termsSheet.setHideable(true);
        termsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        termsSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        termsAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsSheet.setHideable(true);
                termsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                sheetOpenView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Leaves with RESULT_CANCELED and no promotion extra.
     */
    @Override
    protected void goBack() {
        returnResult(Activity.RESULT_CANCELED, null);
    }

    /**
     * Handles only the OK statuses and ERROR_NOMSG, and ignores any other status. On success,
     * request code optionOne fills the list, and optionTwo shows the success notification and then
     * reloads the list. On error, optionOne fills an empty list and then closes the screen, and
     * optionTwo shows the server's error message on the code field.
     */
    @Override
    public void onMessageShown(long idMessage) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        if (getStatusForId(idMessage) == AppConstants.ResultCode.OK_MSG ||
                getStatusForId(idMessage) == AppConstants.ResultCode.OK_NOMSG) {
            if (getModel(idMessage).getRequestCode() == optionOne) {
                fillPromoAdapter(idMessage);
            } else if (getModel(idMessage).getRequestCode() == optionTwo) {
                // The back button stays hidden while the success card is visible, and
                // closeNotificationButton brings it back.
                toolbarBackButton.setVisibility(View.GONE);
                cardNotification.setVisibility(View.VISIBLE);
                codeEditText.setTextColor(getColorCompat(context, R.color.greenpromociones));
                messageText.setText("Su código de promoción es válido");
                messageText.setTextColor(getColorCompat(context, R.color.greenpromociones));
                messageText.setVisibility(View.VISIBLE);
                clearCodeButton.setVisibility(View.GONE);
                messageV2Text.setVisibility(View.GONE);
                card.setStrokeColor(getColorCompat(context, R.color.greenpromociones));

                // Reloading makes the newly activated promotion appear and updates the count that
                // onClick checks against the limit of 3.
                loadPromotions();
            }
        } else if (getStatusForId(idMessage) == AppConstants.ResultCode.ERROR_NOMSG) {
            if (getModel(idMessage).getRequestCode() == optionOne) {
                fillPromoAdapter(idMessage);
            }
            if (getModel(idMessage).getRequestCode() == optionOne) {
                finish();
            } else if (getModel(idMessage).getRequestCode() == optionTwo) {
                BeanServerError serverResponse = (BeanServerError) getModel(idMessage).getResult();
                // Stays 0 when the server sends no error body, and MessageStrings then picks the
                // message for 0.
                int error = 0;
                if(serverResponse != null) {
                    error = serverResponse.getCodeError();
                }
                messageText.setText(MessageStrings.promotionErrorMessage(error));
                codeEditText.setTextColor(getColorCompat(context, R.color.md_red_900));
                messageText.setVisibility(View.VISIBLE);
                clearCodeButton.setVisibility(View.VISIBLE);
                card.setStrokeColor(getColorCompat(context, R.color.md_red_900));
                // Only error code 6 shows the link to the payment-method screen, and every other
                // code hides it.
                if (error == 6) {
                    messageV2Text.setVisibility(View.VISIBLE);
                } else {
                    messageV2Text.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Back first closes an expanded add-code sheet and resets its feedback. Only when that sheet
     * is not expanded does back leave the screen as a cancel.
     */
    @Override
    public void onBackPressed() {
        if (this.addPromoSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            addPromoSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            codeEditText.setTextColor(getColorCompat(context, R.color.primary_text));
            messageText.setVisibility(View.GONE);
            clearCodeButton.setVisibility(View.GONE);
        } else {
            goBack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addCodeButton) {
            // Adding is allowed while there is no adapter or fewer than 3 promotions are listed.
            // With 3 or more, the denied sheet opens instead, locked in place until its cancel
            // button is pressed.
            if (promoAdapter == null || promoAdapter.getItemCount() < 3) {
                codeEditText.setText("");
                codeEditText.requestFocus();
                codeInputLayout.setErrorEnabled(false);
                addPromoSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                deniedSheet.setHideable(false);
                deniedSheet.setDraggable(false);
                deniedSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                sheetOpenView.setVisibility(View.VISIBLE);
            }
        } else if (v == toolbarAddPromoButton) {
            // The toolbar button on the add-code sheet closes it and clears the colored feedback
            // on the code field.
            addPromoSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            codeEditText.setTextColor(getColorCompat(context, R.color.primary_text));
            messageText.setVisibility(View.GONE);
            clearCodeButton.setVisibility(View.GONE);
        } else if (v == toolbarBackButton) {
            finish();
        } else if (v == closeNotificationButton) {
            cardNotification.setVisibility(View.GONE);
            toolbarBackButton.setVisibility(View.VISIBLE);
        } else if (v == clearCodeButton) {
            codeEditText.setText("");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
