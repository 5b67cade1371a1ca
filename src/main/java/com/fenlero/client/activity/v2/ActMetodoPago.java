/*
 * Card management screen whose work is split between asynchronous tasks and two result callbacks.
 * Listing, registering and revoking go out as tasks tagged with requestCodeListar,
 * requestCodeRegistrar and requestCodeEliminar, and each answer comes back through onMessageShown,
 * which dispatches on that code. Adding a card first goes through the VisaNet tokenization screen,
 * whose answer reaches onActivityResult and is then registered as a task. The fields tarjetaNueva
 * and tarjetaEliminada carry a card across each asynchronous step, and the tarjetas list is shared
 * in place with the adapter. The default card lives only in the PREF_KEY_PREDETERMINADO preference
 * as JSON.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapters.PaymentCardAdapter;
import app.base.BaseActivity;
import app.config.AppHelper;
import app.config.RemoteConfig;
import app.dialog.DialogUtils;
import app.model.AppConstants;
import app.model.PrefsUtils;
import inject.BindView;
import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.util.ValidationType;
import listener.ListItemClickListener;
import payment.GetPaymentTask;
import payment.PaymentTypeFormatter;
import payment.RegisterCardTask;
import payment.RevokePaymentTask;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanPagoPredeterminado;
import pe.com.renlerel.bean.payu.BeanCardPaymentInfo;
import pe.com.selnelia.bean.BeanMapper;
import ui.ToastUtils;

/**
 * The client's cards: lists them (api/payment/wmGetPaymentInfo), adds one through VisaNet
 * tokenization and registers its token (api/payu/wmRegistrarTarjeta), removes one
 * (api/payment/wmRevokePaymentInfo) and marks the default card (PREF_KEY_PREDETERMINADO, payment
 * type 7). Opened with "ExtraKeyIsPayment" = true it is a card picker: a tapped or newly added card
 * becomes the default and the screen closes with RESULT_OK, "ExtraKeyTokenId" (the card token) and
 * "ExtraKeyTokenDNI" (the client's DNI). Leaving otherwise gives RESULT_CANCELED.
 */
public class ActMetodoPago extends BaseActivity {
    @BindView(R.id.amp_imb_back)
    AppCompatImageButton backButton;
    @BindView(R.id.amp_txv_editar)
    TextView editarText;
    @BindView(R.id.amp_rlist_tarjetas)
    RecyclerView tarjetasList;
    @BindView(R.id.amp_txv_sin_tarjetas)
    TextView sinTarjetasText;
    @BindView(R.id.amp_btn_agregar)
    Button agregarButton;

    /**
     * Request codes for the three tasks. They are final with constant initializers, so they are
     * compile-time constants, which lets onMessageShown use them as case labels.
     */
    private final int requestCodeListar = 1;
    private final int requestCodeRegistrar = 2;
    private final int requestCodeEliminar = 3;
    /**
     * Payment type written into every default set here; the fare request in ActServiceBeforeCreate
     * attaches the stored card token only when the default has this type.
     */
    private final int idTipoPagoCredito = 7;

    /**
     * Read once in setupControls; onItemClick and onMessageShown check it to decide whether a card
     * is returned to the caller.
     */
    private boolean esPago;
    /**
     * Toggled by the edit text; the adapter receives the same value through setDeleteMode.
     */
    private boolean modoEliminar;
    /**
     * The same list object is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<BeanCardPaymentInfo> tarjetas = new ArrayList<>();
    /**
     * Kept between sending RegisterCardTask and its answer, so the registered card can be chosen
     * in picker mode.
     */
    private BeanCardPaymentInfo tarjetaNueva;
    /**
     * Kept between sending RevokePaymentTask and its answer, to tell whether the removed card was
     * the default.
     */
    private BeanCardPaymentInfo tarjetaEliminada;
    private PaymentCardAdapter adapter;

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_metodo_pago);
        esPago = getIntent().getBooleanExtra("ExtraKeyIsPayment", false);

        tarjetasList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter starts with the stored default so that card is shown as such; later changes
        // reach it through setDefaultPayment.
        adapter = new PaymentCardAdapter(tarjetas, this, obtenerPredeterminado(), new ListItemClickListener() {
            @Override
            public void onItemClick(int viewId, Object item) {
                BeanCardPaymentInfo tarjeta = (BeanCardPaymentInfo) item;
                // 1: estrella, 2: eliminar, 3: la tarjeta
                switch (viewId) {
                    case 1:
                        marcarPredeterminada(tarjeta);
                        break;
                    case 2:
                        confirmarEliminar(tarjeta);
                        break;
                    // Tapping the card body in picker mode returns it and closes the screen;
                    // otherwise it only becomes the default.
                    case 3:
                        if (esPago) {
                            elegirTarjeta(tarjeta);
                        } else {
                            marcarPredeterminada(tarjeta);
                        }
                        break;
                }
            }
        });
        tarjetasList.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode and the label; notifyDataSetChanged rebinds every row so
                // the delete controls appear or disappear at once.
                modoEliminar = !modoEliminar;
                editarText.setText(modoEliminar ? R.string.amp_listo : R.string.amp_editar);
                adapter.setDeleteMode(modoEliminar);
                adapter.notifyDataSetChanged();
            }
        });
        agregarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agregarTarjeta();
            }
        });

        // The cards arrive later in onMessageShown under requestCodeListar; until then the list is
        // empty.
        listarTarjetas();
    }

    //region Tarjetas
    private void listarTarjetas() {
        String idCliente = String.valueOf(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
        new GetPaymentTask(this, idCliente, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestCodeListar, true).execute();
    }

    private void mostrarTarjetas(BeanGeneric respuesta) {
        // A null list from castJsonList leaves no cards, which shows the empty text and hides the
        // edit link.
        List<BeanCardPaymentInfo> lista = AppHelper.castJsonList(respuesta.getList(), BeanCardPaymentInfo.class);
        // Refilled in place because the adapter holds this very list object.
        tarjetas.clear();
        if (lista != null) {
            tarjetas.addAll(lista);
        }
        adapter.notifyDataSetChanged();
        sinTarjetasText.setVisibility(tarjetas.isEmpty() ? View.VISIBLE : View.GONE);
        editarText.setVisibility(tarjetas.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * VisaNet's form tokenizes the card without a charge; its answer arrives in onActivityResult
     * under VisaNet.VISANET_TOKENIZATION. The gateway address, merchant and user are settings.
     */
    private void agregarTarjeta() {
        BeanClienteUsuario cliente = ApplicationClass.getApp().refreshClienteUsuario();
        Map<String, Object> datos = new HashMap<>();
        datos.put(VisaNet.VISANET_CHANNEL, VisaNet.Channel.MOBILE);
        datos.put(VisaNet.VISANET_MERCHANT, RemoteConfig.getVisaMerchantId(context));
        datos.put(VisaNet.VISANET_USERNAME, RemoteConfig.getVisaUsername(context));
        datos.put(VisaNet.VISANET_ENDPOINT_URL, RemoteConfig.getVisaEndpointUrl(context));
        datos.put(VisaNet.VISANET_VALIDATION_TYPE, ValidationType.ZERO_AMOUNT);
        datos.put(VisaNet.VISANET_SHOW_AMOUNT, false);
        datos.put(VisaNet.VISANET_TOKENIZATION_NAME, cliente.getNombres());
        datos.put(VisaNet.VISANET_TOKENIZATION_LASTNAME, cliente.getPaterno());
        datos.put(VisaNet.VISANET_TOKENIZATION_EMAIL, cliente.getEmail());
        // The gateway keeps the cards it tokenized under this user.
        VisaNet.userTokenID = String.valueOf(cliente.getIdCliente());
        try {
            // Any exception from starting the form is shown as a toast, and no tokenization result
            // will arrive.
            VisaNet.tokenization(this, datos);
        } catch (Exception e) {
            ToastUtils.show(context, e.getMessage());
        }
    }

    /**
     * keySuccess holds the token of the new card, or only a token id when a card was removed in
     * VisaNet's own list; a new token is registered, a removed one revoked here too.
     */
    private void registrarTarjeta(String jsonToken) {
        TransactionTokenResponse respuesta;
        try {
            // A keySuccess value that is not valid JSON is not a new token, so the catch below
            // treats it as a token id.
            respuesta = BeanMapper.fromJson(jsonToken, TransactionTokenResponse.class);
        } catch (JsonSyntaxException e) {
            // Each listed card whose token equals that id is revoked; with no match nothing is
            // sent and the list stays as it is.
            for (BeanCardPaymentInfo tarjeta : tarjetas) {
                if (jsonToken.equals(tarjeta.getIdToken())) {
                    tarjetaEliminada = tarjeta;
                    new RevokePaymentTask(this, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestCodeEliminar, tarjeta).execute();
                }
            }
            return;
        }
        // An answer without a token leaves nothing to register.
        if (respuesta == null || respuesta.getToken() == null) {
            return;
        }
        BeanClienteUsuario cliente = ApplicationClass.getApp().refreshClienteUsuario();
        tarjetaNueva = new BeanCardPaymentInfo();
        tarjetaNueva.setIdCliente(cliente.getIdCliente());
        tarjetaNueva.setIdToken(respuesta.getToken().getTokenId());
        // Masked number built from the gateway's card data, e.g. bin 411111 and last digits 1234
        // give 411111******1234.
        tarjetaNueva.setNroTarjeta(respuesta.getCard().getBinNumber() + "******" + respuesta.getCard().getLast4Digits());
        // trim drops the joining space when the surname is empty, e.g. "Ana" and "" give "Ana".
        tarjetaNueva.setNombreTarjeta((cliente.getNombres() + " " + cliente.getPaterno()).trim());
        new RegisterCardTask(this, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestCodeRegistrar, tarjetaNueva).execute();
    }

    private void confirmarEliminar(final BeanCardPaymentInfo tarjeta) {
        DialogUtils.showBottomSheetWithSingleAction(context, getString(R.string.amp_eliminar_tarjeta, tarjeta.getNroTarjeta()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tarjetaEliminada = tarjeta;
                // tarjetaEliminada is set before the task starts, so onMessageShown can compare it
                // with the default.
                new RevokePaymentTask(ActMetodoPago.this, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestCodeEliminar, tarjeta).execute();
            }
        });
    }
    //endregion

    //region Predeterminada
    public BeanPagoPredeterminado obtenerPredeterminado() {
        // The default is stored as JSON under this key; marcarPredeterminada writes it, and
        // onMessageShown clears it after the default card is removed.
        String jsonPredeterminado = PrefsUtils.getPreference(context, "PREF_KEY_PREDETERMINADO");
        return BeanMapper.fromJson(jsonPredeterminado, BeanPagoPredeterminado.class);
    }

    private void marcarPredeterminada(BeanCardPaymentInfo tarjeta) {
        // A new bean replaces the whole stored default, so fields from an earlier default are not
        // carried over.
        BeanPagoPredeterminado pagoPreferido = new BeanPagoPredeterminado();
        pagoPreferido.setIdTipoPago(idTipoPagoCredito);
        pagoPreferido.setNomTipoPago(PaymentTypeFormatter.getName(context, idTipoPagoCredito));
        pagoPreferido.setIdToken(tarjeta.getIdToken());
        pagoPreferido.setNumTarjeta(tarjeta.getNroTarjeta());
        pagoPreferido.setNomUsuario(tarjeta.getNombreTarjeta());
        PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", BeanMapper.toJson(pagoPreferido));
        // The adapter is told the new default so its marker moves to this card.
        adapter.setDefaultPayment(pagoPreferido);
    }

    private void elegirTarjeta(BeanCardPaymentInfo tarjeta) {
        // The card is saved as default before returning, so a later fare request uses it too.
        marcarPredeterminada(tarjeta);
        Intent data = new Intent();
        data.putExtra("ExtraKeyTokenId", tarjeta.getIdToken());
        data.putExtra("ExtraKeyTokenDNI", ApplicationClass.getApp().refreshClienteUsuario().getDni());
        setResult(RESULT_OK, data);
        finish();
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the VisaNet tokenization result is handled here; the call to super runs first for
        // every request code.
        if (requestCode == VisaNet.VISANET_TOKENIZATION) {
            if (resultCode == RESULT_OK) {
                registrarTarjeta(data.getStringExtra(VisaNet.KEY_SUCCESS));
            } else if (data != null && data.getStringExtra(VisaNet.KEY_ERROR) != null) {
                DialogUtils.showMessage(context, data.getStringExtra(VisaNet.KEY_ERROR));
            }
        }
    }

    @Override
    public void onMessageShown(long id) {
        AppConstants.ResultCode status = getStatusForId(id);
        // Only the two OK statuses are acted on; any other status returns without changing the
        // screen.
        if (status != AppConstants.ResultCode.OK_MSG && status != AppConstants.ResultCode.OK_NOMSG) {
            return;
        }
        switch (getModel(id).getRequestCode()) {
            case requestCodeListar:
                mostrarTarjetas((BeanGeneric) getModel(id).getResult());
                break;
            case requestCodeRegistrar:
                // In picker mode the card just registered becomes the default and is returned;
                // otherwise the list is reloaded to show it.
                if (esPago) {
                    elegirTarjeta(tarjetaNueva);
                } else {
                    listarTarjetas();
                }
                break;
            case requestCodeEliminar:
                BeanPagoPredeterminado predeterminado = obtenerPredeterminado();
                // When the removed card was the stored default, the preference is cleared and the
                // adapter no longer marks any card.
                if (predeterminado != null && tarjetaEliminada != null && tarjetaEliminada.getIdToken() != null
                        && tarjetaEliminada.getIdToken().equals(predeterminado.getIdToken())) {
                    PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", null);
                    adapter.setDefaultPayment(null);
                }
                // The list is reloaded whether or not the default changed.
                listarTarjetas();
                break;
        }
    }
}
