package com.fenlero.client.activity;

import android.app.NotificationManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;

import app.base.BaseActivity;
import com.fenlero.client.taxidirectocliente.R;
import com.google.android.gms.maps.OnMapReadyCallback;
import si.AppDao;
import app.dialog.BottomSheetAlert;
import com.google.android.gms.maps.model.Polyline;
import app.config.MarkerAnimator;
import app.config.RemoteConfig;
import app.config.TrackingList;
import icons.ServiceIconMapper;
import inject.BindView;
import listeners.SelectionListener;
import listeners.StatusListener;
import mapping.MapStyleUtils;
import app.model.PrefsUtils;
import app.ride.CourtesyTimerTask;
import ui.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanMaestro;
import pe.com.renlerel.bean.BeanMapService;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.bean.conductor.BeanConductor;
import pe.com.renlerel.bean.contacto.BeanContacto;
import pe.com.renlerel.http.DirectionCallback;

// Used here, declared elsewhere in this class:
//   private void sendSms(String phones, String message)
//   private int getDriverIndex()
//   private BeanServicioEnCurso getCurrentService()
//   private void showCancelReasonDialog()
//   private void cancelService(int id, String reason)
//   private String trimAddress(String address)
//   private void sendLocationSms(String phone, String text)
//   private void requestDriverRoute(LatLng origin, LatLng destination)
//   public int getPoolFlag()
//   public boolean isLocationEnabled()
//   public String formatearMinutos(String minutes)
//   public void irAServicioNuevo()
public class ActServiceProgress extends BaseActivity implements View.OnClickListener, DirectionCallback,
        SelectionListener, StatusListener, OnMapReadyCallback, CourtesyTimerTask.TimeListener, destination.AddDestinationPresenter.DestinationListener {

    /**
     * Shared by every instance of this activity. createPolyline indexes colorInts by dashPattern
     * and the time markers index markerTints by codeOkStatus, so both lists must already hold that
     * index when those run.
     */
    static ArrayList<Integer> colorInts = new ArrayList<>();
    static ArrayList<ColorStateList> markerTints = new ArrayList<>();

    @BindView(R.id.serv_c_txv_rating2)       TextView ratingText2;
    @BindView(R.id.serv_c_txv_tiemp_estimado) TextView estimatedTimeText;
    @BindView(R.id.serv_c_txv_vehiculo)      TextView vehicleText;
    @BindView(R.id.serv_c_txv_vehiculo2)     TextView txvVehicle2;
    @BindView(R.id.serv_c_txv_nreserva)      TextView reservationText;
    @BindView(R.id.serv_c_txv_metodoPago)    TextView paymentMethodText;
    @BindView(R.id.serv_c_img_metodoPago)    ImageView paymentMethodIcon;

    // ── UI — detail bottom sheet ─────────────────────────────────────────────
    @BindView(R.id.aspd_viewSheetDetalle)   MaterialCardView detailSheetCard;
    @BindView(R.id.aspdf_txvPasajeros)      TextView passengersText;
    @BindView(R.id.aspdf_txvmaletas)        TextView luggageText;
    @BindView(R.id.aspd_txvVehiculoModelo)  TextView vehicleModelText;

    // ── Views — bottom bars ──────────────────────────────────────────────────
    @BindView(R.id.view_buttons_inicio)      View startButtonsView;
    @BindView(R.id.viewButtonsFullInicio)    View fullStartButtons;
    @BindView(R.id.viewButtonsFullCurso)     View fullCourseButtons;
    @BindView(R.id.serv_c_dialog_agregar_destino) View addDestinationView;

    // ── Service data ─────────────────────────────────────────────────────────
    private List<Polyline> routePolylines;
    private BeanPunto         originPoint;
    private BeanMotivoCancelacion selectedCancelReason;

    // ── Driver data ──────────────────────────────────────────────────────────
    private BeanConductor driver;
    private BeanStatusService serviceStatus;
    private com.google.android.gms.maps.model.Marker          driverMarker;
    private double          currentLatitude;
    private int             activeStatusCode;
    private Timer           trackingTimer;
    private int             trackingSecondsLeft;
    private long            lastTrackingMillis;
    private boolean         trackingEnabled;
    private boolean         multipleStops;
    private Boolean         cancelAllowed;

    // ── Map ──────────────────────────────────────────────────────────────────
    private com.google.android.gms.maps.GoogleMap mapView;
    private int        codeDriverArrive;
    private int        codeServiceStart;
    private int        codeServiceFinish;
    private app.adapters.MessageAdapter locationHelper;

    // ── Time / ETA ───────────────────────────────────────────────────────────
    private double  distanceKm;
    private String  destinationAddress;
    private int     currentTypeCode;
    private View anchorView;
    private TextView arrivalTimeText;
    private boolean isLocked;
    private int     codeMotivos;
    private int     codeOkStatus;
    private int     destinationCount;
    private TextView alertMessageText;

    // ── Dialogs ──────────────────────────────────────────────────────────────
    private BottomSheetAlert confirmDialog;
    private BottomSheetAlert cancelDialog2;
    private BottomSheetAlert cancelDialog;
    private BottomSheetAlert contactDialog;
    private BottomSheetAlert dialogDriver;

    // ── Bottom sheet ─────────────────────────────────────────────────────────
    private BottomSheetBehavior sheetBehavior;

    // ── Cancel-reason dialog views ────────────────────────────────────────────
    private EditText cancelReasonEdit;
    private LinearLayout cancelOtherLayout;
    private View btnCancelAlt;

    // ── Destination-add dialog ────────────────────────────────────────────────
    private com.google.android.material.bottomsheet.BottomSheetDialog addDestinoDialog;

    // ── Misc ─────────────────────────────────────────────────────────────────
    private Polyline routePolyline;
    private Polyline activePolyline;
    private Polyline empalmePolyline;
    private destination.AddDestinationPresenter addDestinationPresenter;

    // ── RecyclerViews ─────────────────────────────────────────────────────────
    private RecyclerView destinationListView;
    private RecyclerView detailRecycler;

    /**
     * Static accessors like this one let code outside the activity read its private fields; each
     * returns the live field, which may be null.
     */
    static com.google.android.material.bottomsheet.BottomSheetDialog getAddDestinoDialog(ActServiceProgress activity) {
        return activity.addDestinoDialog;
    }

    /**
     * String.valueOf turns a null argument into the text "null" instead of throwing.
     */
    private void setHtmlText(TextView textView, String s) {
        textView.setText(Html.fromHtml(String.valueOf(s)));
    }

    /**
     * The icon comes from ServiceIconMapper for the type code, and the inflated view is rendered
     * straight to a bitmap without a parent.
     */
    private Bitmap createDriverIcon(int typeCode) {
        View marker = ((LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_driver, null);
        int resId = ServiceIconMapper.getIconRes(typeCode);
        ((ImageView) marker.findViewById(R.id.cmd_imv_icon)).setImageResource(resId );
        return MapStyleUtils.viewToBitmap(getContext(), marker);
    }

    /**
     * Hiding leaves startButtonsView untouched; only the full start and in-course bars are
     * swapped.
     */
    private void setStartButtonsVisible(boolean visible) {
        if (visible) {
            startButtonsView.setVisibility(View.VISIBLE);
            fullStartButtons.setVisibility(View.VISIBLE);
            fullCourseButtons.setVisibility(View.GONE);
        } else {
            fullStartButtons.setVisibility(View.GONE);
            fullCourseButtons.setVisibility(View.VISIBLE);
        }
    }

    static app.adapters.MessageAdapter getLocationHelper(ActServiceProgress activity) {
        return activity.locationHelper;
    }

    private void vibrateAndNotifyAll() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(300L); // Vibrate for 300 milliseconds.
        for (BeanMaestro contact : new ArrayList<BeanMaestro>()) {
            try {
                sendLocationSms(contact.getValue(), contact.getDescription());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * label must not be null. An empty label leaves the status text at the visibility set in the
     * layout.
     */
    private com.google.android.gms.maps.model.Marker createIconMarker(LatLng position, int iconResId, String label) {
        View marker = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_from_xml, null);
        ImageView iconView = marker.findViewById(R.id.cmf_imv_icon);
        TextView statusText = marker.findViewById(R.id.txv_tiempo);
        if (!label.isEmpty()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(label);
        }
        iconView.setImageResource(iconResId);
        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
        options.u0(position);
        options.q0(com.google.android.gms.maps.model.BitmapDescriptorFactory.a(MapStyleUtils.viewToBitmap(this, marker)));
        return mapView.a(options);
    }

    private void showAlert(String message) {
        alertMessageText.setText(message);
        contactDialog.show();
    }

    static BeanConductor getDriverFrom(ActServiceProgress activity) {
        return activity.driver;
    }

    /**
     * A black background overrides tintColor. A null tint with useBlackBackground false keeps the
     * layout's own colours. timeLabel must not be null, and an empty one hides both the time text
     * and the arrival box.
     */
    private com.google.android.gms.maps.model.Marker createLabeledMarker(LatLng position, String timeLabel, String address, ColorStateList tintColor, boolean useBlackBackground, int stopCount) {
        View marker = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_from_multixml, null);
        View wrapper = marker.findViewById(R.id.lyt_point2);
        TextView txvTiempo1 = marker.findViewById(R.id.txv_tiempo);
        TextView txvDireccion = marker.findViewById(R.id.txv_direccion);
        View txvDistrito = marker.findViewById(R.id.lyt_time_llegada);
        ImageView imgRecogido = marker.findViewById(R.id.img_homemarker);
        txvTiempo1.setText(timeLabel);
        txvDireccion.setText(trimAddress(address));
        if (useBlackBackground) {
            wrapper.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.md_black_1000_20));
        } else if (tintColor != null) {
            wrapper.setBackgroundTintList(tintColor);
            txvDistrito.setBackgroundTintList(tintColor);
            // When not locked, the time label loses its compound drawables and gets 10px padding
            // on every side.
            if (!isLocked) {
                txvTiempo1.setCompoundDrawables(null, null, null, null);
                txvTiempo1.setPadding(10, 10, 10, 10);
            }
        }
        if (timeLabel.isEmpty()) {
            txvTiempo1.setVisibility(View.GONE);
            txvDistrito.setVisibility(View.GONE);
        }
        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
        options.u0(position);
        options.q0(com.google.android.gms.maps.model.BitmapDescriptorFactory.a(MapStyleUtils.viewToBitmap(this, marker)));
        return mapView.a(options);
    }

    /**
     * Relies on showCancelReasonDialog assigning cancelDialog2; otherwise show throws
     * NullPointerException. The detail sheet is hidden before the dialog appears.
     */
    private void showDestinationDialog() {
        if (cancelDialog2 == null) {
            // The dialog is built lazily on first use.
            showCancelReasonDialog();
        }
        detailSheetCard.setVisibility(View.GONE);
        cancelDialog2.show();
    }

    static BeanPunto getOriginPoint(ActServiceProgress activity) {
        return activity.originPoint;
    }

    /**
     * Service type 100 always gets the motorcycle icon, even when the remote-config icon flag is
     * on. The flag chooses between the other two icons only.
     */
    private com.google.android.gms.maps.model.Marker createDriverMarker(LatLng position, int serviceCode) {
        View marker = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_driver, null);
        Log.e("subAddMarkerDriver", "Configuracion.TIPO_SERVICIO = " + serviceCode);
        ImageView iconView;
        // 100 is the motorcycle service type
        if (serviceCode == 100) {
            iconView = marker.findViewById(R.id.cmd_imv_icon);
            iconView.setImageResource(R.drawable.ic_driver_moto_top);
        } else if (RemoteConfig.isDriverMapIconTypeEnabled(context)) {
            String.valueOf(RemoteConfig.isDriverMapIconTypeEnabled(context));
            iconView = marker.findViewById(R.id.cmd_imv_icon);
            iconView.setImageResource(R.drawable.ic_driver_rojiblanco);
        } else {
            iconView = marker.findViewById(R.id.cmd_imv_icon);
            iconView.setImageResource(R.drawable.ic_driver_auto_top);
        }
        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
        options.u0(position);
        options.i(0.5f, 0.5f);
        options.q0(com.google.android.gms.maps.model.BitmapDescriptorFactory.a(MapStyleUtils.viewToBitmap(this, marker)));
        return mapView.a(options);
    }

    /**
     * Both stored service keys are emptied before irAServicioNuevo runs, so the stored service
     * data is already blank when it does.
     */
    private void clearSavedService() {
        String serviceKey = "ServicioCurso";
        PrefsUtils.setPreference(context, serviceKey, "");
        PrefsUtils.setPreference(context, "ServicioCursoOriginal", "");
        irAServicioNuevo();
    }

    static BeanStatusService getServiceStatus(ActServiceProgress activity) {
        return activity.serviceStatus;
    }

    private com.google.android.gms.maps.model.Marker createEndMarker(LatLng position, boolean useBlackBackground) {
        View marker = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_pointl, null);
        View wrapper = marker.findViewById(R.id.lyt_point2);
        if (useBlackBackground) {
            wrapper.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPlomoDirecto));
        }
        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
        options.u0(position);
        options.q0(com.google.android.gms.maps.model.BitmapDescriptorFactory.a(MapStyleUtils.viewToBitmap(this, marker)));
        return mapView.a(options);
    }

    static BottomSheetAlert getConfirmDialog(ActServiceProgress activity) {
        return activity.confirmDialog;
    }

    /**
     * Builds a fresh time marker and stores both its view in anchorView and i2 in codeOkStatus;
     * updateTimeMarker later tints with markerTints.get(codeOkStatus), so it relies on this having
     * run first. destinationAddress holds the ETA text and must not be null, since equals is
     * called on it.
     */
    private com.google.android.gms.maps.model.Marker createTimeMarker(LatLng position, double distanceKm2, int i2, int o) {
        anchorView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_time, null);
        Log.e("subAddMarkerDriver", "Tiempo llegada Ahorate pongo");
        Log.i("DISTANCIA RESTANTE", "TIEMPO ESTIMADO :[" + destinationAddress + "]");
        View markerSize = anchorView.findViewById(R.id.cardv_time_llegada);
        ImageView iconView1 = anchorView.findViewById(R.id.img_homemarker);
        this.codeOkStatus = i2;
        arrivalTimeText = anchorView.findViewById(R.id.txv_time_llegada);
        ColorStateList tintColor = null;
        // A status of -1 skips every status-based rule. With 3, 6 or 14 the text is hidden only
        // when the ETA reads exactly "0 min". With 5 the text is hidden and the home icon shows on
        // a transparent card.
        if (activeStatusCode != -1) {
            if (activeStatusCode == 3 && destinationAddress.equals("0 min")) {
                arrivalTimeText.setVisibility(View.GONE);
            } else if (activeStatusCode == 5) {
                arrivalTimeText.setVisibility(View.GONE);
                iconView1.setVisibility(View.VISIBLE);
                tintColor = ColorStateList.valueOf(getResources().getColor(R.color.sd_transparent));
                markerSize.setBackgroundTintList(tintColor);
            } else if ((activeStatusCode == 6 && destinationAddress.equals("0 min")) || (activeStatusCode == 14 && destinationAddress.equals("0 min"))) {
                arrivalTimeText.setVisibility(View.GONE);
            }
        }
        if (multipleStops) {
            if (getPoolFlag() == 1) {
                if (activeStatusCode != -1) {
                    if (activeStatusCode == 3 && destinationAddress.equals("0 min")) {
                        arrivalTimeText.setVisibility(View.GONE);
                    } else if (activeStatusCode == 5) {
                        arrivalTimeText.setVisibility(View.GONE);
                        iconView1.setVisibility(View.VISIBLE);
                        tintColor = ColorStateList.valueOf(getResources().getColor(R.color.sd_transparent));
                        markerSize.setBackgroundTintList(tintColor);
                    } else if (activeStatusCode == 6 || destinationAddress.equals("0 min") || activeStatusCode == 14 || destinationAddress.equals("0 min")) {
                        arrivalTimeText.setVisibility(View.GONE);
                    }
                }
            } else if (5 != o) {
                tintColor = markerTints.get(codeOkStatus);
                markerSize.setBackgroundTintList(tintColor);
            } else {
                tintColor = ColorStateList.valueOf(getResources().getColor(R.color.sd_transparent));
                markerSize.setBackgroundTintList(tintColor);
            }
        }
        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
        if (o != 5 && getPoolFlag() == 1) {
            if (!destinationAddress.equals("") && !destinationAddress.isEmpty()) {
                String sdf = destinationAddress;
                arrivalTimeText.setText(sdf);
            } else {
                options.x0(false);
            }
        } else if (!destinationAddress.equals("") && !destinationAddress.isEmpty()) {
            String sdf = destinationAddress;
            arrivalTimeText.setText(sdf);
        } else {
            options.x0(false);
        }
        options.u0(position);
        options.l(false);
        options.i(0.5f, 2.7f);
        Bitmap icon = MapStyleUtils.viewToBitmap(this, anchorView);
        options.q0(com.google.android.gms.maps.model.BitmapDescriptorFactory.a(icon));
        return mapView.a(options);
    }

    /**
     * Only replaces originPoint with the favourite's origin fields. Nothing is stored here.
     */
    private void saveFavorite(BeanFavorito favorito) {
        originPoint = new BeanPunto();
        originPoint.setDireccion(favorito.getNombreOrigen());
        originPoint.setDistrito(favorito.getDescripcionOrigen());
        originPoint.setLongitud(favorito.getLongitudOrigen());
        originPoint.setLatitud(favorito.getLatitudOrigen());
        originPoint.setDefaults();
    }

    static BottomSheetAlert getDialogDriver(ActServiceProgress activity) {
        return activity.dialogDriver;
    }

    /**
     * Moves the driver marker from the tracking origin to its destination, timed by
     * lastTrackingMillis.
     */
    private void onTrackingResult(TrackingList<BeanTracking> trackingList) {
        MarkerAnimator.animateMarker(trackingList.driverMarker, new LatLng(trackingList.getOrigin().getLatitud(), trackingList.getOrigin().getLongitud()), new LatLng(trackingList.getDestination().getLatitud(), trackingList.getDestination().getLongitud()), lastTrackingMillis, trackingList);
    }

    /**
     * With walk set, dashPattern is an index into colorInts. Otherwise it is passed on directly as
     * the colour value. The polyline passed in is always null, so every call draws a new line.
     */
    private Polyline createPolyline(boolean walk, int dashPattern, String encodedPath) {
        Polyline polyline = null;
        polyline = MapStyleUtils.drawPolyline(this, mapView, polyline, encodedPath, walk ? colorInts.get(dashPattern) : dashPattern, false);
        return polyline;
    }

    /**
     * Same as saveFavorite but fed from a place; any earlier originPoint is dropped.
     */
    private void applyPlaces(BeanPlaces places) {
        originPoint = new BeanPunto();
        originPoint.setDireccion(places.getNombre());
        originPoint.setDistrito(places.getDescripcion());
        originPoint.setLongitud(places.getLongitud());
        originPoint.setLatitud(places.getLatitud());
        originPoint.setDefaults();
    }

    static int getCurrentTypeCode(ActServiceProgress activity) {
        return activity.currentTypeCode;
    }

    /**
     * Redraws the existing time marker rather than adding a new one. It sets the text before the
     * status rules run, so the rules can still hide it. It follows the same status and pool rules
     * as createTimeMarker, and an empty ETA passes false to g.
     */
    private void updateTimeMarker(TrackingList<BeanTracking> trackingList, double distanceKm2, int o) {
        anchorView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_time, null);
        String text = destinationAddress;
        Log.i("DISTANCIA RESTANTE", "TIEMPO ESTIMADO :[" + destinationAddress + "]");
        View markerSize1 = anchorView.findViewById(R.id.cardv_time_llegada);
        ImageView iconView2 = anchorView.findViewById(R.id.img_homemarker);
        TextView timeText2 = anchorView.findViewById(R.id.txv_time_llegada);
        timeText2.setText(text);
        if (activeStatusCode != -1) {
            if (activeStatusCode == 3 && destinationAddress.equals("0 min")) {
                timeText2.setVisibility(View.GONE);
            } else if (activeStatusCode == 5) {
                timeText2.setVisibility(View.GONE);
                iconView2.setVisibility(View.VISIBLE);
                ColorStateList tintColor = ColorStateList.valueOf(getResources().getColor(R.color.sd_transparent));
                markerSize1.setBackgroundTintList(tintColor);
                Float marginRight = 0.5f;
                Float marginBottom = 1.7f;
                trackingList.timeMarker.c(marginRight, marginBottom);
            } else if ((activeStatusCode == 6 && destinationAddress.equals("0 min")) || (activeStatusCode == 14 && destinationAddress.equals("0 min"))) {
                timeText2.setVisibility(View.GONE);
            }
        }
        if (multipleStops) {
            if (getPoolFlag() == 1) {
                if (activeStatusCode != -1) {
                    if (activeStatusCode == 3 && destinationAddress.equals("0 min")) {
                        timeText2.setVisibility(View.GONE);
                    } else if (activeStatusCode == 5) {
                        timeText2.setVisibility(View.GONE);
                        iconView2.setVisibility(View.VISIBLE);
                        ColorStateList tintColor = ColorStateList.valueOf(getResources().getColor(R.color.sd_transparent));
                        markerSize1.setBackgroundTintList(tintColor);
                        Float marginRight = 0.5f;
                        Float marginBottom = 1.7f;
                        trackingList.timeMarker.c(marginRight, marginBottom);
                    } else if (activeStatusCode == 6 || destinationAddress.equals("0 min") || activeStatusCode == 14 || destinationAddress.equals("0 min")) {
                        timeText2.setVisibility(View.GONE);
                    }
                }
            } else {
                ColorStateList color;
                if (5 == o) {
                    color = ColorStateList.valueOf(getResources().getColor(R.color.sd_transparent));
                } else {
                    color = markerTints.get(codeOkStatus);
                }
                markerSize1.setBackgroundTintList(color);
            }
        }
        Bitmap icon = MapStyleUtils.viewToBitmap(this, anchorView);
        trackingList.timeMarker.d(com.google.android.gms.maps.model.BitmapDescriptorFactory.a(icon));
        if (o != 5 && getPoolFlag() == 1) {
            if (destinationAddress.equals("")) {
                trackingList.timeMarker.g(false);
            } else {
                trackingList.timeMarker.g(true);
            }
        } else if (destinationAddress.equals("")) {
            trackingList.timeMarker.g(false);
        } else {
            trackingList.timeMarker.g(true);
        }
        LatLng from = new LatLng(trackingList.getOrigin().getLatitud(), trackingList.getOrigin().getLongitud());
        LatLng to = new LatLng(trackingList.getDestination().getLatitud(), trackingList.getDestination().getLongitud());
        // Animates from the tracking origin to its destination using lastTrackingMillis, the same
        // timing that onTrackingResult passes for the driver marker.
        MarkerAnimator.animateMarkerSimple(trackingList.timeMarker, from, to, lastTrackingMillis, trackingList);
        Log.i("DISTANCIA RESTANTE", "DISTANCIA RESTANTE :[" + distanceKm2 + "]");
    }

    /**
     * A reason must be selected. When the "other" field is showing, its trimmed text replaces the
     * reason description and must not be blank. Otherwise the reason's own description is sent.
     * Every other case ends in the "select a reason" toast, and nothing is cancelled.
     */
    private void cancelService() {
        if (selectedCancelReason != null) {
            if (cancelOtherLayout.getVisibility() != View.VISIBLE) {
                cancelService(selectedCancelReason.getIdMotivoCancel(), selectedCancelReason.getDescripcion());
                return;
            }
            String otroMotivo = cancelReasonEdit.getText().toString().trim();
            if (!otroMotivo.isEmpty()) {
                cancelService(selectedCancelReason.getIdMotivoCancel(), otroMotivo);
                return;
            }
        }
        String message = getString(R.string.mp_servicio_curso_seleccione_motivo);
        ToastUtils.showToast(ActServiceProgress.this, message);
    }

    static BottomSheetAlert getContactDialog(ActServiceProgress activity) {
        return activity.contactDialog;
    }

    /**
     * Writes the service back to preferences only when its state flag changed. An unchanged state
     * leaves both the stored JSON and serviceStatus as they were. getCurrentService must not
     * return null.
     */
    private void saveServiceStatus(BeanStatusService status) {
        String preferenceKey = "ServicioCurso";
        BeanServicioEnCurso curServicio = getCurrentService();
        if (curServicio.getFlagEstado() != status.getEstado()) {
            curServicio.setFlagEstado(status.getEstado());
            String servicioCurso = BeanMapper.toJson(curServicio);
            PrefsUtils.setPreference(context, preferenceKey, servicioCurso);
            status.setServicio(curServicio);
            serviceStatus = status;
            Log.v(getClass().getSimpleName(), "PREFERENCE_KEY_SERVICIO_EN_CURSO" + servicioCurso);
        }
    }

    private void cancelNotifications() {
        NotificationManager notificaManager;
        notificaManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        BeanServicioEnCurso servicio = getCurrentService();
        try {
            // Maps the service state to the notification id to clear: 2 gives 2, 4 gives 6 and 6
            // gives 7. Any other state cancels nothing. A failure is logged rather than thrown.
            switch (servicio.getFlagEstado()) {
                case 2:
                    notificaManager.cancel(2);
                    break;
                case 4:
                    notificaManager.cancel(6);
                    break;
                case 6:
                    notificaManager.cancel(7);
                    break;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subBorrarNotificacion>: " + e.getMessage());
        }
    }

    /**
     * With location on, the route is requested from the driver's point. Otherwise the server's
     * polyline and ETA are used, and the previous route line is cleared first so two routes never
     * stack.
     */
    private void drawRoute(LatLng driverPoint, LatLng clientPoint, BeanMapService mapService) {
        if (isLocationEnabled()) {
            requestDriverRoute(driverPoint, clientPoint);
        } else {
            String polyline = mapService.getPolyline();
            if (routePolyline != null)
                routePolyline.a();
            routePolyline = MapStyleUtils.drawPolyline(ActServiceProgress.this, mapView, routePolyline, polyline, getDriverIndex(), false);
            destinationAddress = formatearMinutos(mapService.getTiempo());
            // Takes the first space-separated token, so "3.4 km" gives 3.4. A first token that is
            // not a number throws NumberFormatException, which is not caught here.
            String strDistance = mapService.getDistancia().split(" ")[0];
            distanceKm = Double.parseDouble(strDistance);
        }
    }

    static BottomSheetAlert getWarningDialogOf(ActServiceProgress activity) {
        return activity.cancelDialog;
    }

    /**
     * Joins every trusted contact's phone with a trailing ';', so two contacts give "111;222;".
     * With no contacts an empty string is passed to sendSms.
     */
    private void sendSmsToContacts(String message) {
        Iterator contactos = new AppDao(getContext()).getContactosConfianza().iterator();
        String phones = "";
        while (contactos.hasNext())
            phones += ((BeanContacto) contactos.next()).getTelefono() + ";";
        sendSms(phones, message);
    }

    /**
     * Clears only the main service key. The "ServicioCursoOriginal" key and the screen stay as
     * they are, unlike clearSavedService.
     */
    private void clearCurrentServiceKey() {
        String servicioCursoKey = "ServicioCurso";
        PrefsUtils.setPreference(context, servicioCursoKey, "");
    }
}
