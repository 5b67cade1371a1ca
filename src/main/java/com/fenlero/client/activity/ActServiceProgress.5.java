package com.fenlero.client.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.activity.v2.ActBuscarDireccion;
import com.fenlero.client.taxidirectocliente.R;

import api.ApiUrls;
import app.base.BaseActivity;
import app.config.AppConfig;
import app.config.AppHelper;
import app.config.FavoriteStore;
import app.config.TrackingList;
import si.AppDao;
import destination.AddDestinationPresenter;
import app.dialog.AlertBuilder;
import app.dialog.BottomSheetAlert;
import geo.GeoUtils;
import inject.BindView;
import listeners.SelectionListener;
import listeners.StatusListener;
import maps.MapController;
import maps.MapReadyListener;
import markers.MapMarker;
import app.model.PrefsUtils;
import app.ride.CourtesyTimerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanAlertaAgregarDestino;
import pe.com.renlerel.bean.BeanGuardarFactura;
import pe.com.renlerel.bean.BeanMaestro;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.bean.zona.BeanZona;
import pe.com.renlerel.bean.zona.BeanZonaPunto;
import pe.com.renlerel.http.DirectionCallback;

/**
 * Screen for the service in progress. The current service is always re-read from the
 * "ServicioCurso" preference, and this screen builds the cancel, add-destination, safety, message
 * and connection dialogs it shows.
 */
public class ActServiceProgress extends BaseActivity implements View.OnClickListener, DirectionCallback, SelectionListener,
        StatusListener, MapReadyListener, CourtesyTimerTask.TimeListener, AddDestinationPresenter.DestinationListener {

    @BindView(R.id.serv_c_txv_tiemp_estimado)
    TextView estimatedTimeText;
    private RecyclerView detailRecycler;
    private TextView alertMessageText;
    @BindView(R.id.serv_c_img_metodoPago)
    ImageView paymentMethodIcon;
    @BindView(R.id.aspd_viewSheetDetalle)
    MaterialCardView detailSheetCard;
    @BindView(R.id.aspdf_txvmaletas)
    TextView luggageText;
    @BindView(R.id.aspd_txvVehiculoModelo)
    TextView vehicleModelText;
    @BindView(R.id.aspdf_txvVehiculoModelo)
    TextView txvVehicleModel2;
    private int connectionType;
    @BindView(R.id.aspdf_lyt_cantidad_pasajeros)
    View passengerCountLayout;
    private int activeStatusCode;
    private BottomSheetAlert alertDialog;
    private String lastSearchText;
    private BottomSheetAlert dialogDriver;
    @BindView(R.id.serv_curso_imb_share_inicio)
    View btnShare2;
    @BindView(R.id.serv_c_imb_llamada_inicio)
    View btnCallStart;
    private View alertAcceptButton;
    @BindView(R.id.serv_c_imb_compartir_inicio)
    View btnShareStartAlt;
    private View btnNewService;
    public String statusMessage;
    @BindView(R.id.aspdf_viewCabinaAislada)
    View isolatedCabinView;
    private View btnCancelAlt;
    public int currentStatus;
    @BindView(R.id.aspdf_viewPrevencionContagio)
    View contagionPreventionView;
    private double currentLatitude;
    @BindView(R.id.serv_c_imb_mensaje)
    View btnMessage;
    @BindView(R.id.viewButtonsFullInicio)
    View fullStartButtons;
    private double currentLongitude;
    @BindView(R.id.viewButtonsFullCurso)
    View fullCourseButtons;
    private BottomSheetAlert cancelDialog;
    @BindView(R.id.serv_c_imb_mensaje2_curso)
    View btnMessage2Trip;
    private BottomSheetAlert contactDialog;
    @BindView(R.id.serv_curso_lyt_panic_servicio)
    LinearLayout layoutPanic;
    @BindView(R.id.serv_c_imb_llamada2_curso)
    View btnCall2Trip;
    private BottomSheetAlert cancelDialog2;
    @BindView(R.id.serv_curso_imb_share_curso)
    View btnShareTrip;
    private View secondaryView;
    private BottomSheetDialog dialogoSheet;
    @BindView(R.id.card_txtboletaprogress)
    CardView cardBoleta;
    private View shareButtonView;
    private BottomSheetDialog addDestinoDialog;
    private EditText cancelReasonEdit;
    private AlertDialog alertDialog2;
    @BindView(R.id.serv_c_dialog_agregar_destino)
    View addDestinationView;
    private AddDestinationPresenter addDestinationPresenter;
    @BindView(R.id.item_agregar_destino_btn_cerrar)
    View addDestinationCloseButton;
    @BindView(R.id.item_agregar_destino_imgView)
    ImageView addDestinationImage;
    @BindView(R.id.item_agregar_destino_txv_subtitle)
    TextView addDestinationSubtitle;
    @BindView(R.id.serv_c_imb_add_destino)
    Button addDestinationButton;
    private RecyclerView addressRecycler;
    private EditText destinationEdit;
    private LinearLayout cancelOtherLayout;
    private View cancelTripButton;
    private MapController mapController;
    private BeanFactura invoice;
    private RecyclerView extrasRecycler;
    private MapMarker driverMarker;
    private RecyclerView destinationListView;
    private int currentTypeCode;
    private BottomSheetDialog cancelDialogSheet;
    private final int empalmeTickLimit;
    private boolean cancelAllowed;
    private int empalmeTickCount;
    private int calificableState;
    private boolean isTimerRunning;
    private Timer pollTimer;
    private boolean addDestinationPending;
    private int estadoServicio;
    private Runnable pollRunnable;
    private int destinationCount;
    private boolean destinationAdded;
    private boolean invoiceVisible;
    private final BeanGuardarFactura facturaBean;
    private final Handler uiHandler;
    private int retryCount;

    /**
     * The flag is cleared before the notice is shown, so each stored flag produces the notice only
     * once, even if the screen is recreated.
     */
    private void checkPendingDestinationPref() {
        String aux = PrefsUtils.getPreference(this, "PREF_KEY_ALERTA_AGREGAR_DESTINO_ESPERAR_CONFIRMACION");
        if (!aux.isEmpty()) {
            PrefsUtils.setPreference(this, "PREF_KEY_ALERTA_AGREGAR_DESTINO_ESPERAR_CONFIRMACION", "");
            Log.i(TAG, "getExtras destino_agregado: isDestinoAgregado" + aux);
            showDestinationConfirmation(null);
        }
    }

    /**
     * A null bean means the request is still waiting for the driver. For a non-null bean, an
     * isAccepted value of 1 means accepted and any other value means rejected. If the JSON fails
     * to map, the exception is caught and the notice is not shown.
     */
    private void showDestinationConfirmation(BeanNotificationOS bean) {
        try {
            String aux1 = "<b>Esperemos la confirmación </b>";
            String aux2 = "del conductor.";
            if (bean != null) {
                BeanAlertaAgregarDestino beanAlert = BeanMapper.fromJson(bean.getValue(), BeanAlertaAgregarDestino.class);
                if (beanAlert.getIsAccepted() == 1) {
                    addDestinationImage.setImageDrawable(getDrawableCompat(context, R.drawable.vector_ic_reloj_acep));
                    aux1 = "<b>El conductor confirmó </b>";
                    aux2 = "el punto adicional agregado.";
                } else {
                    addDestinationImage.setImageDrawable(getDrawableCompat(context, R.drawable.vector_ic_reloj_rechazo));
                    aux1 = "Lo sentimos, el conductor ";
                    aux2 = "<b> ha rechazado la solicitud.</b>";
                }
            } else {
                addDestinationImage.setImageDrawable(getDrawableCompat(context, R.drawable.vector_ic_reloj_alerta));
            }
            addDestinationSubtitle.setText(Html.fromHtml(aux1 + aux2));

            addDestinationView.setVisibility(View.VISIBLE);
            addDestinationCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDestinationView.setVisibility(View.GONE);
                }
            });
            // Oculta el aviso a los 5 segundos
            CountDownTimer timer5 = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    addDestinationView.setVisibility(View.GONE);
                }
            };
            timer5.start();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "subCreateDialogTardanza: ERROR " + e.getMessage());
        }
    }

    /**
     * Returns true for the first zone whose polygon contains the point, and false when there are
     * no zones. A zone with no stored points produces an empty polygon.
     */
    private boolean isInsideZone(double latitud, double longitud) {

        final LatLng userLatLng = new LatLng(latitud, longitud);

        boolean containsLocation;
        ArrayList<BeanZona> zonaArrayList = new AppDao(context).getZonas();
        for (BeanZona z : zonaArrayList) {
            final ArrayList<BeanZonaPunto> beanZonaPunto = new AppDao(context).getZonaPuntos(z.getIdZona());
            List<LatLng> zonaPoints = new ArrayList<>();

            for (BeanZonaPunto zb : beanZonaPunto) {
                zonaPoints.add(new LatLng(zb.getLatitud(), zb.getLongitud()));
            }

            containsLocation = GeoUtils.containsLocation(userLatLng, zonaPoints, true);

            if (containsLocation) {
                return true;
            }
        }
        return false;
    }

    static LinearLayout getCancelOtherLayout(ActServiceProgress progress) {
        return progress.cancelOtherLayout;
    }

    private String buildShareMessage() {
        AppDao appDao = new AppDao(getContext());
        String aux1 = appDao.getParameterString("URL_DOMAIN");
        String aux2 = appDao.getParameterString("COMPARTIR_SERVICIO_DESCRIPCION");

        final BeanServicioEnCurso beanServicioEnCurso = getCurrentService();

        // The configured text is used when either parameter is non-empty, even if the other one is
        // empty. The built-in fallback message applies only when both are empty. For example, a
        // description "Track me:" with a domain "d/" and service id 42 gives "Track me: d/42".
        if (!aux1.equals("") || !aux2.equals("")) {
            return aux2 + " " + aux1 + beanServicioEnCurso.getIdServicio();
        } else
            return "Voy en camino, puedes ver mi viaje ingresando en el siguiente enlace: http://203.0.113.10/intranet/servicioruta.aspx?idservicio=" + beanServicioEnCurso.getIdServicio();
    }

    private void setupDestinationList() {

        alertDialog = new BottomSheetAlert(this, R.layout.dialog_cancelado_operador, getString(mx.openpay.android.R.string.app_name));

        alertDialog.hideNegativeButton();
        alertDialog.hidePositiveButton();
        // The dialog cannot be dismissed by back or an outside tap. The only way out is the accept
        // button, whose click goes to this activity's onClick.
        alertDialog.setCancelable(false);
        btnNewService = alertDialog.findViewById(R.id.dco_btnAceptar);
        btnNewService.setOnClickListener(this);

    }

    static Runnable getPollRunnable(ActServiceProgress progress) {
        return progress.pollRunnable;
    }

    /**
     * Parses the stored service and, as a side effect, sets destinationCount, which is 0 when the
     * destination list is null. If parsing fails, destinationCount keeps its previous value.
     */
    private BeanServicioEnCurso getCurrentService() {
        String jsonServicio = PrefsUtils.getPreference(context, "ServicioCurso");
        Log.i(getClass().getSimpleName(), "<onCreate> jsonServicio = " + jsonServicio);
        BeanServicioEnCurso beanServicioEnCurso = null;
        try {
            beanServicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
            if (beanServicioEnCurso.getBeanDestinoList() != null)
                destinationCount = beanServicioEnCurso.getBeanDestinoList().size();
            else destinationCount = 0;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subCargaValidaPreferencia>: " + e.getMessage());
        }

        // A missing or unparsable service makes this method clear the course data, hide the sheets
        // and navigate to a new service, and the caller receives null. setDefaults runs only on a
        // bean that parsed.
        if (beanServicioEnCurso == null) {
            clearCourseData();
            hideOtherSheets();
            irAServicioNuevo();
        } else {
            beanServicioEnCurso.setDefaults();
        }

        return beanServicioEnCurso;
    }

    private void setupBottomSheet() {
        cancelDialog = new BottomSheetAlert(getContext(), R.layout.dialog_alerta);
        cancelDialog.setCancelable(true);
        alertMessageText = (TextView) cancelDialog.findViewById(R.id.dlg_alerta_mensaje);
        alertAcceptButton = cancelDialog.findViewById(R.id.dlg_alerta_aceptar);
        alertAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWarningDialogOf(ActServiceProgress.this).dismiss();
            }
        });
    }

    static MapController getMapController(ActServiceProgress progress) {
        return progress.mapController;
    }

    private void setupActionButtons() {
        String mTitle = "Mensajes de emergencia";
        contactDialog = new BottomSheetAlert(getContext(), R.layout.dialog_mensaje_predeterminado, mTitle);
        contactDialog.setCancelable(true);
        contactDialog.setWrapContent(false);
        detailRecycler = (RecyclerView) contactDialog.findViewById(R.id.dlg_tipo_pago_rlist);
        detailRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactDialog.findViewById(R.id.dlg_tipo_pago_btnEnviarSMS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<BeanMaestro> maestros = FavoriteStore.getMaestros(getContext());
                int selectedIndex = getMessageAdapter(ActServiceProgress.this).selectedPosition;
                // A negative selectedPosition means nothing was chosen, so the dialog closes
                // without sending. The index is used directly in the FavoriteStore list, so the
                // adapter must list the same items in the same order.
                if (selectedIndex >= 0) {
                    BeanMaestro maestro = maestros.get(selectedIndex);
                    processMessage(ActServiceProgress.this, maestro.getDescription());
                    setCurrentStepOf(ActServiceProgress.this, maestro.getId());
                }

                getContactDialog(ActServiceProgress.this).dismiss();
            }
        });
        loadServiceTypes();
    }

    static BottomSheetDialog getCancelSheet(ActServiceProgress progress) {
        return progress.cancelDialogSheet;
    }

    private void restartLauncher(Intent intentBuscaActividad) {
        // NEW_TASK with CLEAR_TOP, together with the launcher category, brings the target up as a
        // fresh entry point. finish() removes this screen so back does not return to it.
        intentBuscaActividad.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentBuscaActividad.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intentBuscaActividad);
        finish();
    }

    private void showCancelReasonDialog() {
        cancelDialog2 = new BottomSheetAlert(context, R.layout.dialog_det_servicio_cancel_v2);
        // With ADJUST_RESIZE, the dialog shrinks when the keyboard opens for the free-text reason,
        // so the keyboard does not cover that field.
        cancelDialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        cancelDialog2.hideNegativeButton();
        addressRecycler = (RecyclerView) cancelDialog2.findViewById(R.id.dlg_dts_cancel_list);
        addressRecycler.setLayoutManager(new LinearLayoutManager(this));
        cancelReasonEdit = (EditText) cancelDialog2.findViewById(R.id.dialog_motivo_cancelacion_txv_otro);
        cancelOtherLayout = (LinearLayout) cancelDialog2.findViewById(R.id.dialog_motivo_cancelacion_lty_otro);
        cancelTripButton = cancelDialog2.findViewById(R.id.dlg_btn_cacel_viaje);
        // "volver" undoes what opening the cancel flow changed. It shows the detail card again and
        // hides the other-reason field and the loading view.
        cancelDialog2.setPositiveButtonAction("volver", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDestinationDialog(ActServiceProgress.this).dismiss();
                detailSheetCard.setVisibility(View.VISIBLE);
                getCancelOtherLayout(ActServiceProgress.this).setVisibility(View.GONE);
                getLoadingView(ActServiceProgress.this).setVisibility(View.GONE);

            }
        });
        cancelTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartPollingOf(ActServiceProgress.this);
            }
        });
        loadCancelReasons();
    }

    static boolean isTimerRunningOf(ActServiceProgress progress) {
        return progress.isTimerRunning;
    }

    private void setupEmergencyButton() {
        cancelDialogSheet = new BottomSheetDialog(getContext());
        cancelDialogSheet.setContentView(R.layout.dialog_esperando_conductor);
        // The waiting sheet is not cancelable, so the cancel button is the only way to close it,
        // and that button also sends the user back to searching for a driver.
        cancelDialogSheet.setCancelable(false);
        View view2 = cancelDialogSheet.findViewById(R.id.serv_curso_dlg_btn_cancel);
        TextView txvServicioCurso = (TextView) cancelDialogSheet.findViewById(R.id.txv_dlg_esperando_conductor);

        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCancelSheet(ActServiceProgress.this).dismiss();
                hideOtherSheets();
                volverABuscarConductor();
            }
        });
    }

    static BottomSheetDialog getAddDestinoDialog(ActServiceProgress progress) {
        return progress.addDestinoDialog;
    }

    private void openAddDestination() {
        Intent intent = new Intent(this, ActBuscarDireccion.class);
        // Request code 1 tags the result that comes back from the address search.
        startActivityForResult(intent, 1);
    }

    private void showSecurityOptions() {
        dialogDriver = new BottomSheetAlert(getContext(), R.layout.dialog_enviar_sms, "Opciones de seguridad");
        dialogDriver.setCancelable(true);
        secondaryView = dialogDriver.findViewById(R.id.dlgES_btnSMS);
        shareButtonView = dialogDriver.findViewById(R.id.dlgES_btnCompartir);
        // In both branches this button closes the driver dialog first. When the sheet is expanded,
        // the permission dialog is refreshed instead of the contact dialog being opened.
        secondaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDriverDialog(ActServiceProgress.this).dismiss();
                if (isSheetExpandedOf(ActServiceProgress.this)) {
                    refreshPermissionDialogOf(ActServiceProgress.this);
                } else {
                    getContactDialog(ActServiceProgress.this).show();
                }
            }
        });
        // Unlike the SMS button, this button closes the driver dialog only on the share path. When
        // the sheet is expanded, the driver dialog stays open while the permission dialog is
        // refreshed.
        shareButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSheetExpandedOf(ActServiceProgress.this)) {
                    refreshPermissionDialogOf(ActServiceProgress.this);
                } else {
                    getDriverDialog(ActServiceProgress.this).dismiss();
                    processMessage(ActServiceProgress.this, getServiceState(ActServiceProgress.this));
                    showAlertOf(ActServiceProgress.this, "Enviamos a tus contactos de confianza un link donde podrán ver el recorrido de tu viaje.");
                }
            }
        });

    }

    static String getLastSearchText(ActServiceProgress progress) {
        return progress.lastSearchText;
    }

    private void dismissCancelledDialog() {
        // Dismiss is called only when the dialog is showing, so this method can be called at any
        // time.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void showConnectionDialog() {
        AlertBuilder alertBuilder = new AlertBuilder(context, R.layout.dialog_buildernuevoconexion);
        alertBuilder.setUseEmptyMessage(true);
        MaterialButton button = (MaterialButton) alertBuilder.findCustomView(R.id.btn_aceptarconexion);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAppDialog(ActServiceProgress.this).dismiss();
            }
        });
        alertDialog2 = alertBuilder.createDialog();
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));

    }

    static Timer getPollTimer(ActServiceProgress progress) {
        return progress.pollTimer;
    }

    private void dismissWaitingDialog() {
        // Same guard for the waiting sheet, so calling this method when the sheet is hidden does
        // nothing.
        if (cancelDialogSheet.isShowing()) {
            cancelDialogSheet.dismiss();
        }
    }

    private void sendSmsToDriver() {
        BeanServicioEnCurso beanServicioEnCurso = getCurrentService();
        Log.e(getClass().getSimpleName(), "ENVIAR SMS AL CONDUCTOR CON NUMERO:[" + beanServicioEnCurso.getCelular().trim() + "]");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The number is trimmed so that stray spaces do not end up in the sms: URI. ACTION_VIEW
        // lets the user choose the messaging app, with the body prefilled through "sms_body".
        intent.setData(Uri.parse("sms:" + beanServicioEnCurso.getCelular().trim()));
        intent.putExtra("sms_body", "Buen día, ");
        startActivity(intent);
    }

    static void setAddDestinationPending(ActServiceProgress progress, boolean pending) {
        progress.addDestinationPending = pending;
    }

    // Refresca al conductor cada 3 segundos mientras el contador de reintentos sea menor que 2
    private void startPolling() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getRetryCountdown(ActServiceProgress.this) < 2) {
                    refreshDriverOf(ActServiceProgress.this);

                    // The counter is incremented before the next run is posted, so the check at
                    // the top of the next run sees the new value.
                    setRetryCountdown(ActServiceProgress.this, getRetryCountdown(ActServiceProgress.this) + 1);
                    getTimerHandler(ActServiceProgress.this).postDelayed(this, 3000L);
                }
            }
        }, 3000);
    }

    // Detecta si la última posición registrada del conductor coincide con la actual
    private boolean isSamePosition(TrackingList<BeanTracking> listTrackingGps, BeanTracking currentTracking) {
        BeanTracking lastTracking;

        int position = listTrackingGps.size() - 1;
        lastTracking = listTrackingGps.get(position);
        if ((lastTracking.getLatitud() == currentTracking.getLatitud()) && (lastTracking.getLongitud() == currentTracking.getLongitud())) {
            Log.i(getClass().getSimpleName(), "POSICION IGUAL EN EL CONDUCTOR :[" + listTrackingGps.label + "]");
            return true;
        } else {
            Log.i(getClass().getSimpleName(), "POSICION DISTINTA EN EL CONDUCTOR :[" + listTrackingGps.label + "]");
            return false;
        }
    }

    static void setRetryCountdown(ActServiceProgress progress, int count) {
        progress.retryCount = count;
    }

    private void searchDestinations(String searchText) {
        // The query must have at least 3 characters after trimming. For example, "ab " trims to 2
        // characters and falls back to the unfiltered favorites list.
        if (searchText.trim().length() > 2) {
            setLayoutVisible(true);
            showFavorites(searchText);
            Log.e(TAG, "inicio busqueda");
        } else {
            showFavorites("");
        }
    }

    private void openSecurityActivity() {
        final Intent in = new Intent(getContext(), ActSeguridad.class);
        startActivity(in);
    }

    static void setCancelAllowed(ActServiceProgress progress, boolean allowed) {
        progress.cancelAllowed = allowed;
    }

    private void searchPlaces(String searchText) {
        // The same 3-character minimum applies here. Shorter input clears the results with an
        // empty list instead of searching.
        if (searchText.trim().length() > 2) {
            setLayoutVisible(true);
            searchPlaces2(searchText);
            Log.e(TAG, "inicio busqueda");
        } else {
            showRecentPlaces(new ArrayList<>());
        }
    }

    static void setDestinoChanged(ActServiceProgress progress, boolean changed) {
        progress.destinoChanged = changed;
    }

    private void loadDriverPhoto(ImageView targetImageView, String numeroPlaca) {
        String aux = AppHelper.getServerUrlByKey(context, AppConfig.SERVER);
        // The photo URL is the download endpoint for the configured server followed by the plate
        // and ".jpg". For example, plate "ABC123" ends in "ABC123.jpg".
        String urlFoto = ApiUrls.buildUrl(ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR, aux) + numeroPlaca + ".jpg";
        Log.e("URL-FOTO", urlFoto);
        ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(urlFoto)
                .h(R.drawable.vector_driver_holder))
                .d0(R.drawable.vector_driver_holder))
                .into(targetImageView);
    }
}
