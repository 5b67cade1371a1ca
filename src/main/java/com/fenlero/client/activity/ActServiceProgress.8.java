package com.fenlero.client.activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.activity.v2.ActBuscandoConductor;
import com.fenlero.client.activity.v2.ActDetalleServicioCurso;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Polyline;
import app.base.BaseActivity;
import inject.BindView;
import app.config.GeoPoint;
import app.config.LocationUtils;
import app.config.RemoteConfig;
import app.config.TrackingList;
import si.AppDao;
import app.dialog.BottomSheetAlert;
import listeners.SelectionListener;
import app.listener.StatusListener;
import app.map.MapStyleUtils;
import app.model.NumberUtils;
import app.model.PrefsUtils;
import app.ride.CourtesyTimerTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanDestinoServicio;
import pe.com.renlerel.bean.BeanDetalleServicioCurso;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.http.DirectionCallback;

public class ActServiceProgress extends BaseActivity implements View.OnClickListener, DirectionCallback, SelectionListener, StatusListener, OnMapReadyCallback, CourtesyTimerTask.TimeListener,
        destination.AddDestinationPresenter.DestinationListener {
    @BindView(R.id.serv_c_txv_nombre)
    TextView driverNameText;
    @BindView(R.id.serv_c_txv_monto)
    TextView txvAmount;
    @BindView(R.id.serv_c_ly_monto)
    LinearLayout amountLayout;
    @BindView(R.id.serv_c_txv_distancia)
    TextView distanciaText;
    @BindView(R.id.serv_c_txv_tiemp_estimado)
    TextView estimatedTimeText;
    @BindView(R.id.serv_c_txv_metodoPago)
    TextView paymentMethodText;
    @BindView(R.id.asp_txvEstadoTitulo)
    TextView txvEstadoTitulo;
    @BindView(R.id.serv_c_imb_llamada2_curso)
    View btnCall2Trip;
    @BindView(R.id.aspdf_viewPrevencionContagio)
    View contagionPreventionView;
    @BindView(R.id.viewButtonsFullCurso)
    View fullCourseButtons;
    @BindView(R.id.card_txtboletaprogress)
    CardView cardBoleta;
    @BindView(R.id.card_notificacion_cortesia1)
    CardView cardCortesia1;
    @BindView(R.id.card_notificacion_cortesia2)
    MaterialCardView cardCortesia2;
    @BindView(R.id.viewSheetOpen)
    View sheetOpenView;
    @BindView(R.id.serv_c_imb_mensaje_inicio)
    View btnMessageStart;
    @BindView(R.id.serv_c_imb_add_destino)
    Button addDestinationButton;
    @BindView(R.id.serv_c_dialog_agregar_destino)
    View addDestinationView;
    @BindView(R.id.item_agregar_destino_btn_cerrar)
    View addDestinationCloseButton;
    private app.adapters.MessageAdapter locationHelper;
    private com.google.android.gms.maps.model.Marker driverMarker, driverMarker2, destinationAdapter;
    private BottomSheetAlert cancelDialog;
    private AlertDialog alertDialog2;
    private String destinationAddress;
    private int calificableState;
    private com.google.android.material.bottomsheet.BottomSheetDialog dialogoSheet;
    private BottomSheetBehavior sheetBehavior;
    private boolean isLocked;
    private boolean isDestinationSet;
    private boolean cortesiaActiva;
    private TrackingList<BeanTracking> trackingCallback;
    private int driverTickCount;
    private boolean collectiveTrip;
    private boolean cancelAllowed;
    private BottomSheetAlert confirmDialog;
    private boolean destinoChanged;
    private com.google.android.gms.maps.GoogleMap mapController;
    private SupportMapFragment mapFragment;
    private Timer pollTimer;
    private int contadorActualizaciones;
    private int paddingMapa;
    CameraPosition cameraPosition;
    private TextView arrivalTimeText, confirmTitleText;
    private View cancelRadioView, btnCancelAlt;
    private LinearLayout cancelOptionsLayout;
    private boolean isTimerRunning;
    private boolean isFirstLoad;
    int tickCounter;
    private ArrayList<BeanMotivoCancelacion> cancelReasons;
    private BeanMotivoCancelacion cancelReason;
    private List<BeanDetalleServicioCurso> detallesServicio;
    private double distanceKm;
    private int activeStatusCode;
    private List<Polyline> polylines;
    private Polyline empalmePolyline;
    private RecyclerView destinationListView;
    private destination.AddDestinationPresenter addDestinationPresenter;
    private int retryCount;
    private final int layoutMode;

    public void animarCamaraConductor() {
        BeanServicioEnCurso servicioEnCurso = getCurrentService();
        LatLng latLng = new LatLng(servicioEnCurso.getLatitudConductor(), servicioEnCurso.getLongitudConductor());
        // Only while isTimerRunning: the same zoom-16 camera move is re-sent on each tick, roughly
        // once a second for 8 s, with 300 ms per move. When it ends, the search-running flag is
        // set to false.
        if (isTimerRunning) {
            CameraPosition position = new CameraPosition.Builder().c(latLng).e(16.0f).b();
            new CountDownTimer(8000, 1000) {
                @Override
                public void onFinish() {
                    setSearchRunning(ActServiceProgress.this, false);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    ActServiceProgress.getMapManager(ActServiceProgress.this).e(com.google.android.gms.maps.CameraUpdateFactory.a(position), 300, null);
                }
            }.start();
        }
    }

    /**
     * Returns the colorInts entry at the list position of the current destination, or colorPrimary
     * if none matches. If ids repeat, the last match wins. colorInts must hold at least as many
     * entries as that position plus one.
     */
    public int getColorDestino(BeanServicioEnCurso servicioEnCurso) {
        int indexOf = getColorCompat(this, R.color.colorPrimary);
        int idDestino = servicioEnCurso.getIdDestino();
        if (servicioEnCurso.getBeanDestinoList() != null) {
            int i2 = 0;
            for (BeanDestinoServicio next : servicioEnCurso.getBeanDestinoList()) {
                if (idDestino == next.getIdDestino()) {
                    indexOf = colorInts.get(i2).intValue();
                }
                i2++;
            }
        }
        return indexOf;
    }

    /**
     * Shared by every instance and empty until filled elsewhere.
     */
    static ArrayList<Integer> colorInts = new ArrayList<>();

    /**
     * A service is collective only with two or more destinations. A null list or a single
     * destination gives false.
     */
    public boolean isCollectiveService() {
        if (getCurrentService().getBeanDestinoList() == null || getCurrentService().getBeanDestinoList().isEmpty() || getCurrentService().getBeanDestinoList().size() < 2) {
            return false;
        }
        return true;
    }

    public int getPoolFlag() {
        return getCurrentService().getIsPool();
    }

    /**
     * cortesiaActiva is reset before the task starts. The task reports back through this
     * TimeListener.
     */
    public void startCortesiaTask(BeanServicioEnCurso servicioEnCurso) {
        cortesiaActiva = false;
        new CourtesyTimerTask(context, servicioEnCurso.getTiempoCortesia(), this).execute(new String[0]);
    }

    public boolean isLocationEnabled() {
        return RemoteConfig.isMapServiceConsumptionEnabled(this);
    }

    /**
     * Applies one tracking update. The notification must not be null: the literal text "null" and
     * "" both skip it. Distance and time labels always refresh, and the map is redrawn according
     * to the service's flagEstado.
     */
    public void actualizarUbicacion(BeanServicioEnCurso servicioEnCurso, BeanTracking beanTracking, BeanStatusService beanStatusService) {
        if (beanStatusService.getNotificacion().equals("null") || beanStatusService.getNotificacion().isEmpty()) {
            Log.e("notificacion", "es null");
        } else {
            handleNotification(beanStatusService);
        }
        LatLng latLng = new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud());
        LatLng latLng2 = new LatLng(servicioEnCurso.getOrigenLatitud(), servicioEnCurso.getOrigenLongitud());
        LatLng latLng3 = new LatLng(servicioEnCurso.getDestinoLatitud(), servicioEnCurso.getDestinoLongitud());
        distanciaText.setText(NumberUtils.formatRounded(beanTracking.getDistanciaAproximado(), 2));
        estimatedTimeText.setText(MapStyleUtils.formatTiempoEstimado(beanTracking.getDistanciaAproximado(), 0));
        if (collectiveTrip) {
            drawRoutePolylines(servicioEnCurso, beanStatusService);
        }
        // A driver position whose o and p are both 0.0 skips all state-specific drawing. The
        // tracking block below still runs.
        if (latLng.o != 0.0d || latLng.p != 0.0d) {
            int flagEstado = servicioEnCurso.getFlagEstado();
            activeStatusCode = flagEstado;
            // While isTimerRunning or destinoChanged is set, redraws are skipped so they do not
            // override the camera.
            if (isTimerRunning || destinoChanged) {
                Log.i("GESTO", "el usuario ha movido la pantalla con un gesto o a acercado el conductor");
            } else {
                // States 2 and 3 draw the route from the origin to the driver and put
                // destinationAddress in the header. destinationAddress must be non-null here.
                if (flagEstado == 2 || flagEstado == 3) {
                    destinationAddress.equals("0 min");
                    cancelAllTasks();
                    drawMapRoute(latLng2, latLng, beanStatusService.getMapService());
                    if (collectiveTrip) {
                        updateMultiDestination(beanStatusService);
                    } else {
                        ensureOriginMarker(servicioEnCurso, false);
                    }
                    String str = destinationAddress;
                    String format = String.format("<font color=\"%s\"><b> %s </b></font>", new Object[]{getColorCompat(context, R.color.colorDark), str});
                    setStyledStatusText(driverNameText, getString(R.string.mp_servicio_curso_llegadanuevo) + format, "", 0);
                    setPlainStatusText(txvEstadoTitulo, getString(R.string.mp_servicio_curso_camino) + " " + format);
                } else if (flagEstado == 4 || flagEstado == 5) {
                    clearOriginMarker();
                    cancelTracking();
                    cancelAllTasks();
                    if (!collectiveTrip) {
                        ensureOriginMarker(servicioEnCurso, true);
                    } else {
                        ensureOriginMarker(servicioEnCurso, hasPreviousDestination(servicioEnCurso));
                        updateMultiDestination(beanStatusService);
                    }
                } else if (flagEstado != 6) {
                    if (flagEstado != 14) {
                        // State 16 draws the driver's route to the servicioXTerminar point, then
                        // from that point to the origin. getServicioXTerminar() must be non-null
                        // in this state.
                        if (flagEstado == 16) {
                            LatLng latLng4 = new LatLng(servicioEnCurso.getServicioXTerminar().getLatitud(), servicioEnCurso.getServicioXTerminar().getLongitud());
                            requestEmpalmeRoute(latLng, latLng4);
                            showEndMarker(servicioEnCurso, true);
                            requestRouteToDestination(latLng4, latLng2);
                            ensureEtaMarker(servicioEnCurso, false, beanTracking);
                        }
                    } else if (collectiveTrip) {
                        updateMultiDestination(beanStatusService);
                    }
                } else {
                    cancelAllTasks();
                    if (RemoteConfig.isRouteToDestinationEnabled(context)) {
                        latLng3 = new LatLng(servicioEnCurso.getDestinoLatitud(), servicioEnCurso.getDestinoLongitud());
                        drawMapRoute(latLng3, latLng, beanStatusService.getMapService());
                    }
                    zoomToBounds(latLng3, latLng);
                    if (!collectiveTrip) {
                        drawMapRoute(latLng3, latLng, beanStatusService.getMapService());
                        if (driverMarker2 == null) {
                            driverMarker2 = createIconMarker(latLng3, R.drawable.vector_ic_marker_origen_1, "");
                        }
                    } else {
                        ensureOriginMarker(servicioEnCurso, true);
                        updateMultiDestination(beanStatusService);
                    }
                }
            }
        }
        // The first update seeds trackingCallback with three copies of the same point, places the
        // service and distance markers, and returns early. Only later calls reach the
        // add-and-animate path below.
        try {
            if (trackingCallback == null) {
                Log.i(getClass().getSimpleName(), "ioCurrentBeanTracking:[" + trackingCallback + "]");
                trackingCallback = new TrackingList<>();
                trackingCallback.addTracking(beanTracking);
                trackingCallback.addTracking(beanTracking);
                trackingCallback.addTracking(beanTracking);
                trackingCallback.idConductor = beanTracking.getIdConductor();
                // The distance marker exists only for states 2, 3, 5 and 6, and only when the
                // remote flag is on. State 6 measures from the driver to the destination, or to
                // the current stop on collective trips. Other states use the reported approximate
                // distance.
                if (RemoteConfig.isShowEstimatedArrivalTime(context) && (servicioEnCurso.getFlagEstado() == 2 || servicioEnCurso.getFlagEstado() == 3 || servicioEnCurso.getFlagEstado() == 6 || servicioEnCurso.getFlagEstado() == 5)) {
                    if (servicioEnCurso.getFlagEstado() == 6) {
                        GeoPoint geoPoint = new GeoPoint(beanTracking.getLatitud(), beanTracking.getLongitud());
                        GeoPoint geoPoint2 = new GeoPoint(servicioEnCurso.getDestinoLatitud(), servicioEnCurso.getDestinoLongitud());
                        if (collectiveTrip) {
                            geoPoint2 = getUltimoDestinoPunto(servicioEnCurso);
                        }
                        double distance = LocationUtils.distanceKm(geoPoint, geoPoint2);
                        Log.i(getClass().getSimpleName(), "DISTANCIA DESTINO [" + distance + "]");
                        com.google.android.gms.maps.model.Marker oldMarker = trackingCallback.distanceMarker;
                        if (oldMarker != null) {
                            oldMarker.b();
                            trackingCallback.distanceMarker = null;
                        }
                        trackingCallback.distanceMarker = createDistanceMarker(new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()), distance, retryCount, servicioEnCurso.getFlagEstado());
                        // Counting here matters: if seeding happened in state 6, the "< 1" check
                        // below fails and the marker is never re-created, only updated.
                        contadorActualizaciones++;
                    } else {
                        com.google.android.gms.maps.model.Marker oldMarker = trackingCallback.distanceMarker;
                        if (oldMarker != null) {
                            oldMarker.b();
                            trackingCallback.distanceMarker = null;
                        }
                        trackingCallback.distanceMarker = createDistanceMarker(new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()), beanTracking.getDistanciaAproximado(), 0, servicioEnCurso.getFlagEstado());
                    }
                }
                trackingCallback.marker = createServiceMarker(new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()), servicioEnCurso.getTipoServicio());
                trackingCallback.icon = createIconBitmap(servicioEnCurso.getTipoServicio());
                return;
            }
            // A fix equal to the last stored one is not appended, so a stationary driver does not
            // grow the list.
            if (!isSamePosition(trackingCallback, beanTracking)) {
                trackingCallback.addTracking(beanTracking);
                trackingCallback.marker.g(true);
            }
            // Animation and label updates run only while points remain after currentIndex.
            // Otherwise the update is just logged.
            if (trackingCallback.currentIndex < trackingCallback.size() - 1) {
                onTrackingResult(trackingCallback);
                if (RemoteConfig.isShowEstimatedArrivalTime(context)) {
                    if (servicioEnCurso.getFlagEstado() == 2 || servicioEnCurso.getFlagEstado() == 3 || servicioEnCurso.getFlagEstado() == 6 || servicioEnCurso.getFlagEstado() == 5) {
                        if (servicioEnCurso.getFlagEstado() == 6) {
                            GeoPoint geoPoint3 = new GeoPoint(beanTracking.getLatitud(), beanTracking.getLongitud());
                            GeoPoint geoPoint4 = new GeoPoint(servicioEnCurso.getDestinoLatitud(), servicioEnCurso.getDestinoLongitud());
                            if (collectiveTrip) {
                                geoPoint4 = getUltimoDestinoPunto(servicioEnCurso);
                            }
                            double distance = LocationUtils.distanceKm(geoPoint3, geoPoint4);
                            Log.i(getClass().getSimpleName(), "DIACTUALIZACIONSTANCIA  [" + distance + "]");
                            // In state 6 the distance marker is re-created at most once, while
                            // contadorActualizaciones is still 0. After that it is only updated in
                            // place with the new distance.
                            if (trackingCallback.distanceMarker == null) {
                                trackingCallback.distanceMarker = createDistanceMarker(new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()), distance, retryCount, servicioEnCurso.getFlagEstado());
                                contadorActualizaciones++;
                            } else if (contadorActualizaciones < 1) {
                                trackingCallback.distanceMarker.b();
                                trackingCallback.distanceMarker = null;
                                trackingCallback.distanceMarker = createDistanceMarker(new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()), distance, retryCount, servicioEnCurso.getFlagEstado());
                                contadorActualizaciones++;
                            }
                            if (trackingCallback.distanceMarker != null) {
                                updateDistanceMarker(trackingCallback, distance, servicioEnCurso.getFlagEstado());
                            }
                        } else {
                            updateDistanceMarker(trackingCallback, beanTracking.getDistanciaAproximado(), servicioEnCurso.getFlagEstado());
                        }
                    } else if (trackingCallback.distanceMarker != null) {
                        trackingCallback.distanceMarker.b();
                        trackingCallback.distanceMarker = null;
                    }
                }
            } else {
                Log.e(getClass().getSimpleName(), "ELSE");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGetDrivers.Exception:[" + e.getMessage() + "]");
        }
    }

    /**
     * Resets the three courtesy-time preferences to "", which getTiempoCortesiaFinal reads as 0.
     */
    public void hideOtherSheets() {
        PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA", "");
        PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_FINAL_CORTESIA", "");
        PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA_LONG", "");
    }

    /**
     * Shows the courtesy cards in place of the status title. A null argument throws on unboxing.
     */
    public void setNotificacionVisible(Boolean bool) {
        if (bool.booleanValue()) {
            txvEstadoTitulo.setVisibility(View.GONE);
            cardCortesia1.setVisibility(View.VISIBLE);
            cardCortesia2.setVisibility(View.VISIBLE);
            return;
        }
        txvEstadoTitulo.setVisibility(View.VISIBLE);
        cardCortesia1.setVisibility(View.GONE);
        cardCortesia2.setVisibility(View.GONE);
    }

    /**
     * Clears cancelAllowed only when the current destination is the last in the list. With 3
     * destinations and idDestino on the third, i2 reaches 3 == size. This method never sets the
     * flag back to true.
     */
    public void actualizarUltimoDestino(BeanServicioEnCurso servicioEnCurso) {
        if (servicioEnCurso.getBeanDestinoList() != null) {
            int idDestino = servicioEnCurso.getIdDestino();
            int i2 = 0;
            for (BeanDestinoServicio next : servicioEnCurso.getBeanDestinoList()) {
                i2++;
                if (i2 == servicioEnCurso.getBeanDestinoList().size() && idDestino == next.getIdDestino()) {
                    cancelAllowed = false;
                }
            }
        }
    }

    /**
     * Returns the last destination whose id matches, or null if none does. The destination list
     * must be non-null.
     */
    public GeoPoint getUltimoDestinoPunto(BeanServicioEnCurso servicioEnCurso) {
        GeoPoint geoPoint = null;
        for (BeanDestinoServicio next : servicioEnCurso.getBeanDestinoList()) {
            if (next.getIdDestino() == servicioEnCurso.getIdDestino()) {
                geoPoint = new GeoPoint(next.getDestinoLat(), next.getDestinoLong());
                Log.i(getClass().getSimpleName(), "onCompleteRequestDirectionPoints: result [" + geoPoint + "]");
            }
        }
        return geoPoint;
    }

    /**
     * Rounds the first space-separated token. For example, "12.6 min" gives "13 min" and null
     * gives "0 min". A non-numeric first token throws NumberFormatException.
     */
    public String formatearMinutos(String str) {
        int minutos;
        if (str != null) {
            minutos = Math.round(Float.parseFloat(str.split(" ")[0]));
        } else {
            minutos = 0;
        }
        return minutos + " min";
    }

    /**
     * Builds the alert and keeps it in confirmDialog but does not show it. Its only button
     * dismisses the dialog from getDialogOf.
     */
    public void mostrarCancelacionNoPermitida() {
        BottomSheetAlert dialog = new BottomSheetAlert(getContext(), "Usted no puede realizar la cancelaci\u00f3n de este servicio");
        confirmDialog = dialog;
        dialog.hideNegativeButton();
        confirmDialog.setPositiveButtonAction("Aceptar", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialogOf(ActServiceProgress.this).dismiss();
            }
        });
    }

    /**
     * Route kilometres are read by the destination's list position, so getRouteKm must have an
     * entry for each index. Only a destination matching both the current idDestino and this client
     * as passenger triggers notifyArrival.
     */
    public void actualizarDistanciaRuta(BeanStatusService beanStatusService) {
        int idDestino = beanStatusService.getServicio().getIdDestino();
        BeanClienteUsuario cliente = new AppDao(context).getCliente();
        int idCliente = cliente.getIdCliente();
        if (beanStatusService.getServicio().getBeanDestinoList() != null) {
            int i2 = 0;
            for (BeanDestinoServicio next : beanStatusService.getServicio().getBeanDestinoList()) {
                if (idDestino == next.getIdDestino() && idCliente == next.getIdPasajero()) {
                    String nombres = cliente.getNombres();
                    distanceKm = Double.parseDouble(beanStatusService.getRouteKm(i2));
                    notifyArrival(distanceKm, nombres);
                }
                i2++;
            }
        }
    }

    /**
     * Stored as text. "" (as written by hideOtherSheets) means 0, and other non-numeric text
     * throws.
     */
    public int getTiempoCortesiaFinal() {
        String preference = PrefsUtils.getPreference(context, "PREF_KEY_TIEMPO_FINAL_CORTESIA");
        if (!preference.equals("")) {
            return Integer.parseInt(preference);
        }
        return 0;
    }

    /**
     * Rebuilds a search request from the JSON kept under "ServicioCursoOriginal", then closes this
     * task's activities. That preference must hold a valid service.
     */
    public void volverABuscarConductor() {
        String preference = PrefsUtils.getPreference(context, "ServicioCursoOriginal");
        BeanServicioEnCurso servicioEnCurso = BeanMapper.fromJson(preference, BeanServicioEnCurso.class);
        Log.i("HOLIIIIIIIIII", "" + BeanMapper.toJson(preference));
        new BeanServicioEnCurso();
        BeanServicioDet beanServicioDet = new BeanServicioDet();
        beanServicioDet.setIdServicio(servicioEnCurso.getIdServicio());
        beanServicioDet.setDirOrigen(servicioEnCurso.getDirOrigen());
        beanServicioDet.setDirDestino(servicioEnCurso.getDirDestino());
        beanServicioDet.setOrigenLatitud(servicioEnCurso.getOrigenLatitud());
        beanServicioDet.setOrigenLongitud(servicioEnCurso.getOrigenLongitud());
        beanServicioDet.setIdTipoPago(servicioEnCurso.getIdTipoPago());
        beanServicioDet.setTotalTarifa(servicioEnCurso.getTotalPagar());
        beanServicioDet.setTotalServicioDolares(servicioEnCurso.getTotalServicioDolares());
        beanServicioDet.setAnticipada(servicioEnCurso.isAnticipadoalmomento());
        // The stored date string gets a ":00" seconds suffix.
        beanServicioDet.setDtfechaServicio(servicioEnCurso.getDtfechaServicio() + ":00");
        Intent intent = new Intent(getApplicationContext(), ActBuscandoConductor.class);
        intent.putExtra("bean", BeanMapper.toJson(preference));
        intent.putExtra("bean", BeanMapper.toJson(beanServicioDet));
        intent.putExtra("idServicio", String.valueOf(servicioEnCurso.getIdServicio()));
        Log.i("HOLI", "" + BeanMapper.toJson(servicioEnCurso));
        intent.setFlags(67108864);
        startActivityForResult(intent, 100);
        finishAffinity();
    }

    public void irAServicioNuevo() {
        Intent intent = new Intent(getApplicationContext(), ActServiceBeforeCreate.class);
        intent.addFlags(335544320);
        intent.addCategory("android.intent.category.LAUNCHER");
        startActivity(intent);
    }

    /**
     * false shows alertDialog2 and true dismisses it. The dialog must already exist.
     */
    @Override
    public void mostrarProgreso(boolean finished) {
        if (!finished) {
            alertDialog2.show();
        } else {
            alertDialog2.dismiss();
        }
    }

    /**
     * Labels the current stop by position: the last is "Destino final", and the others are
     * 1-based. With 3 stops and a match at index 1 the label is "Destino 2". A null list or no
     * match gives "".
     */
    public String getEtiquetaDestino(BeanServicioEnCurso servicioEnCurso) {
        List<BeanDestinoServicio> beanDestinoList = servicioEnCurso.getBeanDestinoList();
        int idDestino = servicioEnCurso.getIdDestino();
        if (beanDestinoList != null) {
            int size = beanDestinoList.size();
            for (int i2 = 0; i2 < size; i2++) {
                if (idDestino == beanDestinoList.get(i2).getIdDestino()) {
                    int i3 = size - 1;
                    return i2 == i3 ? "Destino final" : "Destino " + (i2 + 1);
                }
            }
        }
        return "";
    }

    @Override
    public void onMapReady(final com.google.android.gms.maps.GoogleMap googleMap) {
        mapController = googleMap;
        googleMap.j(MapStyleUtils.getMapStyle(getContext()));
        this.mapController.h().d(false);
        this.mapController.h().c(false);
        this.mapController.h().f(false);
        this.mapController.h().g(false);
        this.mapController.n(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                // Tapping a marker opens the trip detail only on collective trips while
                // cancelAllowed is set.
                if (ActServiceProgress.isColectivo(ActServiceProgress.this) && ActServiceProgress.isCancelAllowed(ActServiceProgress.this)) {
                    Intent intent = new Intent(ActServiceProgress.this.getContext(), ActDetalleServicioCurso.class);
                    intent.putExtra("beanServicioEnCurso", PrefsUtils.getPreference(ActServiceProgress.this.getContext(), "ServicioCurso"));
                    intent.putExtra("BEAN_TIEMPO_LLEGADA", BeanMapper.toJson(ActServiceProgress.getDetalleServicioCursos(ActServiceProgress.this)));
                    Log.i("LIST PASANDO", " LISTA: " + BeanMapper.toJson(ActServiceProgress.getDetalleServicioCursos(ActServiceProgress.this)));
                    ActServiceProgress.this.startActivity(intent);
                }
                return false;
            }
        });
        this.mapController.m(new com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (reason == 1) {
                    ActServiceProgress.setInvoiceFlag(ActServiceProgress.this, true);
                    ActServiceProgress.this.cameraPosition = googleMap.g();
                    ActServiceProgress progress = ActServiceProgress.this;
                    progress.animateCamera(progress.cameraPosition);
                }
            }
        });
        try {
            BeanServicioEnCurso currentService = getCurrentService();
            LatLng latLng = currentService.getFlagEstado() == 6 ? new LatLng(currentService.getDestinoLatitud(), currentService.getDestinoLongitud()) : new LatLng(currentService.getOrigenLatitud(), currentService.getOrigenLongitud());
            CameraPosition position = new CameraPosition.Builder().c(latLng).e(15.0f).b();
            this.mapController.i(com.google.android.gms.maps.CameraUpdateFactory.a(position));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + e.getMessage());
        }
        startPolling(paddingMapa);
    }
}
