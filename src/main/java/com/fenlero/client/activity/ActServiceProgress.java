/*
 * Drives the screen a rider sees while a booked trip is under way, from driver assignment through
 * pickup, the ride and the hand-off to rating. The current service is stored as JSON under the
 * "ServicioCurso" preference. getCurrentService reads it, and processUltimaPosicion overwrites it
 * with each polled status before calling applyServiceState for panels and texts and
 * actualizarUbicacion for markers, routes and the animated driver icon. Dialogs for cancelling,
 * emergency SMS, sharing and adding a stop are built once in setupControls and reused. Collective
 * trips need loadColorStateLists and loadColorIds to run before any marker or polyline reads the
 * two static colour lists.
 */
package com.fenlero.client.activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.taxidirectocliente.R;
import de.hdodenhof.circleimageview.CircleImageView;
import listener.StatusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import app.dialog.BottomSheetAlert;
import inject.BindView;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import pe.com.selnelia.view.SDFloatingActionButton;
import pe.com.renlerel.bean.BeanDestinoServicio;
import pe.com.renlerel.bean.BeanDetalleServicioCurso;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGuardarFactura;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.bean.conductor.BeanConductor;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.http.DirectionCallback;
import app.adapters.CancelMotiveAdapter;
import app.adapters.FavoritePlacesAdapter;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActCalificar;
import app.model.NumberUtils;
import app.model.PrefsUtils;
import app.config.RemoteConfig;
import app.config.StringUtils;
import si.AppDao;
import payment.PaymentTypeFormatter;
import app.ride.CourtesyTimerTask;
import trip.ParseUtils;
import com.google.android.gms.maps.OnMapReadyCallback;
import listeners.SelectionListener;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.conductor.BeanVehiculo;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.LayoutInflater;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import app.config.MarkerAnimator;
import app.config.TrackingList;
import ui.ToastUtils;
import java.util.Iterator;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanMaestro;
import pe.com.renlerel.bean.BeanMapService;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.contacto.BeanContacto;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.fenlero.client.activity.v2.ActAgregarPuntoTracking;
import app.config.AppHelper;
import app.config.ClientChecks;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import pe.com.renlerel.bean.Plazas.BeanPlazaPunto;
import pe.com.renlerel.bean.Plazas.BeanPlazas;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlero.client.activity.v2.ActBuscarDireccion;
import api.ApiUrls;
import app.config.AppConfig;
import app.dialog.AlertBuilder;
import pe.com.renlerel.bean.BeanAlertaAgregarDestino;
import pe.com.renlerel.bean.zona.BeanZona;
import pe.com.renlerel.bean.zona.BeanZonaPunto;
import android.app.PendingIntent;
import android.os.Build;
import alert.PanicAlertTask;
import app.model.AppConstants.ActivityKind;
import db.RecentsDao;
import app.config.GeoPoint;
import app.places.ui.PlacesAdapter2;
import app.push.NotificationHelper;
import search.GetPlacesTask;
import app.ruc.task.SaveVoucherDefaultTask;
import java.util.HashMap;
import pe.com.renlerel.bean.BeanEstadoServicio;
import pe.com.renlerel.bean.BeanRecientes;
import pe.com.renlerel.bean.contacto.BeanBase;
import pe.com.renlerel.bean.push.BeanGuardarcomprobante;
import pe.com.renlerel.http.CancelReasonTask;
import pe.com.renlerel.http.SaveInvoiceTask;
import pe.com.renlerel.http.TaxiServiceHttp;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import androidx.core.text.HtmlCompat;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import maps.LocationHelper;
import network.ConnectivityReceiver;
import app.taxi.map.NetworkUtils;
import pe.com.renlerel.bean.direction.DirectionRequest;
import pe.com.renlerel.bean.direction.DirectionResult;
import pe.com.renlerel.http.DirectionsTask;
import com.fenlero.client.activity.v2.ActBuscandoConductor;
import com.fenlero.client.activity.v2.ActDetalleServicioCurso;
import app.config.LocationUtils;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import app.model.TextUtils2;
import mapper.ServiceIconMapper;
import app.adapters.MessageAdapter;
import app.map.MapStyleUtils;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanServicioDet;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.StrictMode;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import app.ride.LastDriverPositionTask;
import pe.com.renlerel.bean.BeanGeneric;

/**
 * Several callbacks meet here. View clicks for every button wired in setupControls go to onClick,
 * DirectionsTask results to onDirectionResult, cancel-reason picks to onItemSelected and map
 * readiness to onMapReady. Status polling arrives in onStatusUpdated, the courtesy timer ticks in
 * onTimeChanged and network changes in onConnectionChanged. They all share the fields below, so
 * the order in which these callbacks fire matters.
 */
public class ActServiceProgress extends app.base.BaseActivity implements View.OnClickListener, DirectionCallback, listeners.SelectionListener, StatusListener, OnMapReadyCallback, app.ride.CourtesyTimerTask.TimeListener, ConnectivityReceiver.Listener {
    /**
     * Static, so every instance shares it. loadColorIds refills it with packed colour ints, and
     * getColorDestino and createPolyline index it by destination position, so the index must stay
     * below its size.
     */
    static ArrayList<Integer> colorInts = new ArrayList<>();
    /**
     * Static like colorInts: shared across instances, refilled when a collective trip screen loads
     * its colours.
     */
    static ArrayList<ColorStateList> markerTints = new ArrayList<>();

    @BindView(R.id.serv_c_txv_rating)
    TextView ratingText;
    @BindView(R.id.serv_c_txv_rating2)
    TextView txvRating2;
    @BindView(R.id.serv_c_txv_tiemp_estimado)
    TextView estimatedTimeText;
    /**
     * Last status stored by processUltimaPosicion or saveServiceStatus. showDestinationsSheet
     * reads its destination list to number the next stop, and the add-stop continue button sends
     * it to ActAgregarPuntoTracking as JSON.
     */
    private BeanStatusService serviceStatus;
    @BindView(R.id.serv_c_txv_vehiculo)
    TextView vehicleText;
    private TextView alertMessageText;
    @BindView(R.id.serv_c_txv_vehiculo2)
    TextView txvVehicle2;
    private View destinationContainer;
    @BindView(R.id.serv_c_txv_nreserva)
    TextView reservationText;
    private RecyclerView destinationListView;
    @BindView(R.id.serv_c_txv_metodoPago)
    TextView paymentMethodText;
    private TextView destinationCountText;
    @BindView(R.id.serv_c_img_metodoPago)
    ImageView paymentMethodIcon;
    private BeanConductor beaneConductor2;
    @BindView(R.id.aspd_viewSheetDetalle)
    MaterialCardView detailSheetCard;
    @BindView(R.id.aspdf_txvPasajeros)
    TextView passengersText;
    @BindView(R.id.aspdf_viewAireAcondicionado)
    View airConditionerView;
    @BindView(R.id.aspdf_txvmaletas)
    TextView luggageText;
    @BindView(R.id.aspdf_viewcharginspot)
    View chargingSpotView;
    @BindView(R.id.aspd_txvVehiculoModelo)
    TextView vehicleModelText;
    @BindView(R.id.aspdf_viewlunapolarizada)
    View tintedGlassView;
    @BindView(R.id.aspdf_txvVehiculoModelo)
    TextView txvVehicleModel2;
    /**
     * Polling interval in milliseconds. setupControls stores the remote GPS interval in seconds
     * times 1000, so 5 becomes 5000, and onMapReady passes it to startPolling.
     */
    private int paddingMapa;
    @BindView(R.id.aspdf_viewmallaprotectora)
    View protectiveMeshView;
    @BindView(R.id.aspdf_lyt_cantidad_pasajeros)
    View passengerCountLayout;
    private int destinationNavigationIndex;
    @BindView(R.id.aspdf_viewBack)
    View backView;
    @BindView(R.id.aspdf_viewDetalle)
    View detailView;
    private app.adapters.MessageAdapter locationHelper;
    @BindView(R.id.serv_curso_btn_cancel)
    View btnCancel;
    @BindView(R.id.aspdf_viewDetalleFull)
    View detailFullView;
    private CancelMotiveAdapter addressAdapter;
    @BindView(R.id.serv_curso_btn_seguridad_icon)
    SDFloatingActionButton btnSecurity;
    @BindView(R.id.serv_c_eliminar_servicio)
    View cancelServiceView;
    private BottomSheetAlert alertDialog;
    private String lastSearchText;
    @BindView(R.id.btn_ubicar_conductor)
    View btnLocateDriver;
    @BindView(R.id.viewSheetOpen)
    View sheetOpenView;
    private BottomSheetAlert cancelAlert;
    /**
     * True for a while after the rider drags the map. actualizarUbicacion skips every camera,
     * route and marker redraw while this or isTimerRunning is set, and animateCamera clears it 8
     * seconds after the gesture starts.
     */
    private boolean destinoChanged;
    @BindView(R.id.serv_curso_imb_share_inicio)
    View btnShareInicio;
    @BindView(R.id.view_buttons_inicio)
    View startButtonsView;
    private BottomSheetAlert destinationAlert;
    @BindView(R.id.serv_curso_imb_share2)
    View btnShare2;
    @BindView(R.id.serv_c_imb_mensaje_inicio)
    View btnMessageStart;
    private BottomSheetBehavior sheetBehavior;
    @BindView(R.id.serv_c_imb_llamada)
    View btnCall;
    @BindView(R.id.serv_c_imb_llamada_inicio)
    View btnCallStart;
    private View destinationLabel;
    @BindView(R.id.serv_c_imb_llamada2_inicio)
    View btnCall2Start;
    @BindView(R.id.serv_c_imb_compartir_inicio)
    View btnShareStartAlt;
    private View alertAcceptButton;
    public String statusMessage;
    @BindView(R.id.edtrp_imv_foto)
    CircleImageView driverPhoto;
    @BindView(R.id.aspdf_viewCabinaAislada)
    View isolatedCabinView;
    private View cancelTripButton;
    public int currentType;
    @BindView(R.id.edtrp_imv_foto2)
    CircleImageView driverPhotoAlt;
    @BindView(R.id.aspdf_viewPrevencionContagio)
    View contagionPreventionView;
    private double currentLatitude;
    @BindView(R.id.serv_c_imb_mensaje)
    View btnMessage;
    @BindView(R.id.viewButtonsFullInicio)
    View fullStartButtons;
    private double currentLongitude;
    @BindView(R.id.serv_c_imb_mensaje2_inicio)
    View btnMessage2Start;
    @BindView(R.id.viewButtonsFullCurso)
    View fullCourseButtons;
    private BottomSheetAlert invoiceAlert;
    @BindView(R.id.serv_c_ly_monto)
    LinearLayout amountLayout;
    @BindView(R.id.serv_c_imb_mensaje2_curso)
    View btnMessage2Trip;
    private BottomSheetAlert courtesyAlert;
    @BindView(R.id.serv_curso_lyt_panic_servicio)
    LinearLayout layoutPanic;
    @BindView(R.id.serv_c_imb_llamada2_curso)
    View btnCall2Trip;
    private BottomSheetAlert callAlert;
    @BindView(R.id.serv_curso_lyt_seguridad_icon)
    LinearLayout layoutSecurity;
    @BindView(R.id.serv_curso_imb_share_curso)
    View btnShareTrip;
    private View sheetContentView;
    /**
     * Add-stop sheet built once by setupAddStopDialog and shown by showDestinationsSheet. The
     * continue button of the new-destination pre-step and the address search result both lead back
     * to it.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog addDestinoDialog;
    CameraPosition cameraPosition;
    @BindView(R.id.card_txtboletaprogress)
    CardView cardTxtBoletaProgress;
    private View dialogContentView;
    private com.google.android.material.bottomsheet.BottomSheetDialog dialogoSheet;
    @BindView(R.id.aspdf_mrbEstrellasConductor)
    MaterialRatingBar driverRatingBar;
    @BindView(R.id.txv_boletaofacturaprogress)
    TextView txvBoletaOFactura;
    private EditText cancelReasonEdit;
    private AlertDialog mAlertDialogEditText;
    @BindView(R.id.serv_curso_space)
    Space courseSpace;
    @BindView(R.id.serv_c_dialog_agregar_destino)
    View addDestinationView;
    @BindView(R.id.serv_curso_txt_time)
    TextView txvTripTime;
    @BindView(R.id.item_agregar_destino_btn_cerrar)
    View addDestinationCloseButton;
    @BindView(R.id.serv_c_txv_color)
    TextView txvColor;
    @BindView(R.id.item_agregar_destino_imgView)
    ImageView addDestinationImage;
    /**
     * Holds the driver's recent positions together with the driver marker, its bitmap and the ETA
     * bubble marker. actualizarUbicacion creates it on the first tracking sample and reuses it on
     * every later poll, so it lives as long as the screen.
     */
    private app.config.TrackingList<BeanTracking> trackingCallback;
    @BindView(R.id.serv_c_txv_color2)
    TextView txvColor2;
    @BindView(R.id.item_agregar_destino_txv_subtitle)
    TextView addDestinationSubtitle;
    private BeanMotivoCancelacion cancelReason;
    @BindView(R.id.serv_c_txv_nombre)
    TextView txvName;
    @BindView(R.id.serv_c_imb_add_destino)
    Button addDestinationButton;
    private ArrayList<BeanMotivoCancelacion> cancelReasons;
    @BindView(R.id.serv_c_txv_nombre2)
    TextView txvName2;
    private BeanPunto selectedPoint;
    private RecyclerView cancelReasonRecycler;
    @BindView(R.id.serv_c_txv_apellido)
    TextView txvLastName;
    private EditText destinationEdit;
    private LinearLayout cancelReasonLayout;
    @BindView(R.id.serv_c_txv_distancia)
    TextView distanciaText;
    private TextView destinationTitleText;
    private View cancelOtherView;
    @BindView(R.id.asp_txvEstadoSubtitulo)
    TextView txvStatusSubtitle;
    private View favoritesView;
    @BindView(R.id.asp_txvEstadoTitulo)
    TextView txvEstadoTitulo;
    private ArrayList<BeanFavorito> favorites;
    @BindView(R.id.asp_txvEsperaCortesia1)
    TextView txvWaitCourtesy1;
    private FavoritePlacesAdapter favoritesAdapter;
    /**
     * Null until onMapReady. Every method that adds markers or polylines goes through it, and
     * onResume restarts polling only once it is set.
     */
    private com.google.android.gms.maps.GoogleMap mapController;
    @BindView(R.id.asp_txvEsperaCortesia1_5)
    TextView txvWaitCourtesy15;
    private app.places.ui.PlacesAdapter2 directionsClient;
    private SupportMapFragment mapFragment;
    @BindView(R.id.asp_txvEsperaCortesia2)
    TextView txvWaitCourtesy2;
    private BeanFactura invoice;
    /**
     * Holds the pickup marker made by ensureOriginMarker, not the moving vehicle, which lives in
     * trackingCallback.marker. removeOriginMarker removes it and resets it to null so the next
     * ensureOriginMarker call draws it again with a new label style.
     */
    private com.google.android.gms.maps.model.Marker          driverMarker;
    @BindView(R.id.asp_imgCortesia1)
    ImageView cortesiaIconFirst;
    /**
     * Destination icon for a single-rider trip in status 6. It is created only while null and
     * never removed here, so it is drawn once per screen.
     */
    private com.google.android.gms.maps.model.Marker driverMarker2;
    @BindView(R.id.asp_imgCortesia2)
    ImageView cortesiaIconSecond;
    private RecyclerView addressRecycler;
    /**
     * Removed and nulled by cancelAllTasks together with the other status 16 overlays.
     */
    private Marker destinationMarker;
    @BindView(R.id.card_notificacion_cortesia1)
    CardView courtesyNotificationCard1;
    private RecyclerView detailRecycler;
    /**
     * Pickup marker whose label carries the combined ETA in status 16, built by ensureEtaMarker.
     * cancelAllTasks removes it and nulls it so a later status 16 poll can build it again.
     */
    private Marker etaMarker;
    @BindView(R.id.card_notificacion_cortesia2)
    MaterialCardView courtesyNotificationCard2;
    @BindView(R.id.card_imagenmallastracking)
    AppCompatImageView imgTrackingMap;
    @BindView(R.id.serv_c_txv_monto_original)
    TextView txvOriginalAmount;
    @BindView(R.id.serv_c_txv_monto)
    TextView txvAmount;
    @BindView(R.id.serv_c_txv_placa)
    TextView txvPlate;
    private int destinationCount;
    private com.google.android.material.bottomsheet.BottomSheetDialog cancelDialogSheet;
    @BindView(R.id.serv_c_txv_placa2)
    TextView txvPlate2;
    /**
     * Base unit of one second in milliseconds; lastUpdateTime is four of these, 4000 ms, and is
     * handed to MarkerAnimator with every driver move.
     */
    private final long createdAt = 1000;
    /**
     * Set by createTimeMarker from its third argument, the retry count or 0. Both time-marker
     * methods use it as the index into markerTints when they tint the ETA bubble for collective
     * trips.
     */
    private int     codeOkStatus;
    private int codeEnCurso;

    /**
     * Status values the code compares with directly are written as literals in applyServiceState
     * and actualizarUbicacion; these constants name some of them.
     */
    private final int codeCancelled = 8;
    private final int codeNotFound = 404;
    private final int codeEnRuta = 2;
    private final int codeError = 99;
    private boolean invoiceVisible;
    private int currentState;
    /**
     * Starts at 10 so the first requestEmpalmeRoute call is already over the limit of 1 and
     * fetches a route at once. After that the counter goes 0, then 1, so a route is fetched on
     * every second call.
     */
    private int empalmeTickCount = 10;
    private int empalmeTickLimit = 1;
    /**
     * 4 × 1000 = 4000 ms, passed with each driver and ETA marker move.
     */
    private long lastUpdateTime = createdAt * 4;
    private boolean isTimerRunning;
    private boolean destinationAdded = true;
    private boolean isExpanded;
    private Timer pollTimer;
    private int retryCount;
    /**
     * Set near the end of setupControls from isCollectiveService, two or more destinations.
     * applyServiceState runs earlier in setupControls while this is still false, so the very first
     * render always takes the single-rider branches; later polls see the real value.
     */
    private boolean collectiveTrip;
    /**
     * Set after the first status 14 pass with reservation mode 2, so later polls in that status do
     * not send the receipt request again. createLabeledMarker also reads it to decide whether the
     * time label drops its icon.
     */
    private boolean isLocked;
    private int lastStatusCode;
    private int lastStatusCode2 = 1;
    /**
     * Copied from the service status in actualizarUbicacion before any time marker is built.
     * createTimeMarker and updateTimeMarker pick the bubble's layout from it: hidden text for 3, 6
     * and 14 at "0 min", and a home icon on a transparent card for 5.
     */
    private int activeStatusCode;
    /**
     * Set when a sheet for rejection, cancellation or rating is shown, so statuses 0 and 1 do not
     * show it again on the next poll. Statuses 2 and 3 clear it, which lets a later rejection or
     * cancellation show its sheet once more.
     */
    private boolean isBlocking;
    private final int cancelWindow = 1;
    private int currentTypeCode;

    /**
     * Handler created with the activity on the main thread. It holds the delayed panic runnable:
     * the panic area posts it on press and removes it on move or release, and clearPendingUpdates
     * removes it on pause and resume.
     */
    private Handler mainHandler = new Handler();
    /**
     * Counts ETA bubbles created for status 6. Once it reaches 1, the update branch in
     * actualizarUbicacion stops recreating the bubble and only redraws it with updateTimeMarker.
     */
    private int contadorActualizaciones;

    private Boolean cachedFlag = Boolean.FALSE;

    /**
     * Runs only after the panic area has been held for the configured number of seconds.
     * reloadService then vibrates the phone and texts the alert with location to every trusted
     * contact.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            reloadService(ActServiceProgress.this);
        }
    };

    /**
     * Destination markers for collective trips. updateMultiDestination removes every one of them
     * from the map and rebuilds the list on each call, so no marker is kept across polls.
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * Per-stop rows rebuilt by buildRouteDetails or buildFinalDetails. The marker click handler
     * serializes this list into the extra for ActDetalleServicioCurso.
     */
    private List<BeanDetalleServicioCurso> detallesServicio = new ArrayList<>();
    private BeanStatusService lastStatus;
    private boolean manualRetry;
    private Polyline activePolyline;
    /**
     * Holds the ETA text such as "7 min", not an address. drawRoute and onDirectionResult write
     * it; the status texts and both time-marker methods show it, and an empty string makes the ETA
     * bubble invisible.
     */
    private String destinationAddress = "";
    /**
     * Remaining route distance in km from the last route result or route leg. notifyArrival
     * compares it with the remote arrival value.
     */
    private double distanceKm;

    /**
     * One route line per destination leg for collective trips. drawRoutePolylines removes them all
     * from the map and draws them again on every call.
     */
    private List<Polyline> polylines = new ArrayList<>();
    /**
     * Line drawn from type 2 direction results, which only requestRouteToDestination asks for, in
     * status 16. cancelAllTasks removes it from the map.
     */
    private Polyline empalmePolyline;

    // ── Misc ─────────────────────────────────────────────────────────────────
    private Polyline routePolyline;
    /**
     * Copied from the status on each poll. When the service reaches status 7 the rating screen
     * opens unless this is 2, in which case irAServicioNuevo opens a new booking instead.
     */
    private int calificableState;
    /**
     * Raw status of the latest poll. When a poll carries no service body, a value of 7 together
     * with pool flag 1 opens the rating screen.
     */
    private int estadoServicio;
    /**
     * Remote tracking count read in onCreate. onResume copies it into driverTickCount before
     * polling restarts, so the route throttle begins from that value.
     */
    private int connectionType = 1;

    /**
     * Starts true. actualizarUltimoDestino and updatePassengerStops clear it once the current stop
     * is the rider's own or the last one, which changes the wording for collective trips and stops
     * marker taps from opening the detail screen.
     */
    private boolean cancelAllowed = true;
    /**
     * Latched by showPushNotification so each screen instance posts at most one local push.
     * Nothing in this class sets it back to false.
     */
    private boolean isDestinationSet;
    /**
     * Final means the reference is fixed; the list contents can still change.
     */
    // Obtiene los motivos de cancelación.
    private final ArrayList<BeanMotivoCancelacion> cancelOptions = new ArrayList<BeanMotivoCancelacion>();
    /**
     * Receipt preference sent in setupControls: 1 when a default invoice exists, 2 when a default
     * plain receipt is set, and 0 otherwise.
     */
    int contadorEspera;
    private boolean courtesyDialogShown;

    /**
     * Single request body reused by saveService. Status 14 fills it with the service id, email and
     * invoice or receipt data before the request goes out.
     */
    private final BeanGuardarFactura facturaBean = new BeanGuardarFactura();
    /**
     * Drives the three-second loop in startPolling.
     */
    private final Handler uiHandler = new Handler();
    private int estadoFactura;

    /**
     * Decides whether adding a stop is allowed. It is false with no status or no current
     * destination id. Otherwise it finds the current destination's index i and allows it when
     * fewer than three stops, counting the current one, remain and the route has started. With 4
     * destinations and the current one at index 2, remaining is 2, so the route flag decides; at
     * index 0 remaining is 4, so the result is false.
     */
    private boolean isNearDestination(BeanStatusService status) {
        if (status == null) return false;
        if (status.getServicio().getIdDestino() == 0) return false;

        int total = status.getServicio().getBeanDestinoList().size();
        for (int i = 0; i < total; i++) {
            if (status.getServicio().getIdDestino() == ((BeanDestinoServicio) status.getServicio().getBeanDestinoList().get(i)).getIdDestino()) {
                // destinations left, counting the current one
                int remaining = total - i;
                return remaining < 3 && status.isFlagRutaIniciada();
            }
        }
        // current destination not in the list: counts as none left
        return status.isFlagRutaIniciada();
    }
    @BindView(R.id.serv_c_txv_rating2) TextView ratingText2;
    /**
     * Same view as txvName. setStyledStatusText and onTimeChanged write the driver sentence here.
     */
    @BindView(R.id.serv_c_txv_nombre) TextView driverNameText;

    private TextView infoText;
    private View bottomView;
    private BottomSheetAlert cancelDialog2;
    /**
     * Set from the service's driver in applyServiceState. setStyledStatusText reads its name, and
     * statuses 4, 5, 6, 14 and 16 expect it to be set already.
     */
    private BeanConductor driver;
    private int selectedPosition;

    /**
     * Renders one service and its status. With a service it fills the driver, vehicle, fare and
     * payment views; then the switch on preStatus picks panels, sheets and texts for that trip
     * phase. setupControls calls it once with a null status, and processUltimaPosicion calls it on
     * every poll, passing a null service only when the poll had no service body.
     */
    private void applyServiceState(BeanServicioEnCurso course, int preStatus, BeanStatusService statusService) {
        if (course != null) {
            String idConductor = course.getIdConductor();
            currentLatitude = course.getOrigenLatitud();
            currentLongitude = course.getOrigenLongitud();
            this.loadDriverPhoto(this.driverPhoto, idConductor);
            this.loadDriverPhoto(this.driverPhotoAlt, idConductor);
            distanciaText.setText(String.valueOf(course.getDistancia()));
            estimatedTimeText.setText(String.valueOf(course.getTiempo()));
            reservationText.setText("Reserva N°" + course.getIdServicio());
            // The add-stop button exists only while the remote multi-point flag is on.
            // isNearDestination then decides whether it is active in blue or disabled in grey with
            // white text and icon.
            if (!RemoteConfig.isMultiPointRouteStarted(context)) {
                addDestinationButton.setVisibility(View.GONE);
            } else {
                addDestinationButton.setVisibility(View.VISIBLE);
            }
            if (isNearDestination(statusService)) {
                addDestinationButton.setEnabled(true);
                addDestinationButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorAzulMedioDirecto));
            } else {
                addDestinationButton.setTextColor(getColor(R.color.md_text_white));
                addDestinationButton.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.background_white)));
                addDestinationButton.setEnabled(false);
                addDestinationButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorB7B7B7new));
            }

            // Payment type 26 gets a 100 by 100 pixel icon; every other type keeps the size from
            // the layout.
            if (course.getIdTipoPago() == 26) {
                paymentMethodIcon.getLayoutParams().width = 100;
                paymentMethodIcon.getLayoutParams().height = 100;
            }

            paymentMethodText.setText(
                    StringUtils.toTitleCase(PaymentTypeFormatter.getName(context, course.getIdTipoPago())));
            paymentMethodIcon.setImageResource(
                    PaymentTypeFormatter.getIcon(course.getIdTipoPago()));

            String sMoneyLabel;
            sMoneyLabel = ApplicationClass.getApp().getMoneyLabel();

            // The airport discount is added back only when the remote flag is on, so the
            // struck-through price is the amount plus that discount. With an amount of 40.00 and a
            // discount of 5.00 the crossed-out text reads 45.00 after the money label.
            double airportDiscount = Double.parseDouble("0");
            if(RemoteConfig.isAirportDiscount(context)) {
                airportDiscount = course.getDsctoAeropuerto();
            }

            // The original price shows, struck through, only when the amount exceeds the total and
            // the app is not in dollar mode. Otherwise the view keeps the visibility it already
            // had.
            if (course.getMonto() > course.getTotalServicio() && !ApplicationClass.getApp().refreshUsesDollars()) {
                txvOriginalAmount.setVisibility(View.VISIBLE);
                txvOriginalAmount.setText(String.format("%s%s", sMoneyLabel, TextUtils2.formatDouble(course.getMonto() + airportDiscount, 2)));
                txvOriginalAmount.setPaintFlags(txvOriginalAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Dollar mode shows the dollar total, otherwise the local total, both rounded to two
            // decimals after the app's money label.
            if(ApplicationClass.getApp().refreshUsesDollars()) {
                txvAmount.setText(String.format("%s%s", sMoneyLabel, TextUtils2.formatDouble(course.getTotalServicioDolares(), 2)));
            } else {
                txvAmount.setText(String.format("%s%s", sMoneyLabel, TextUtils2.formatDouble(course.getTotalServicio(), 2)));
            }

            BeanConductor driverBean = course.getConductor();
            if(driverBean != null) {
                driverBean.setDefaults();
                driver = driverBean;

                txvName2.setText(capitalizeWord(driverBean.getNombre(), ""));
                // capitalizeWord puts its prefix in front, so the second surname arrives as "
                // Lopez" and the two join with one space: "PEREZ" and "lopez" become "Perez
                // Lopez".
                txvLastName.setText(String.format("%s%s", capitalizeWord(driverBean.getaPaterno(), ""), capitalizeWord(driverBean.getaMaterno(), " ")));

                driverRatingBar.setRating((float) driverBean.getRating());
                String sRating;
                sRating = NumberUtils.formatRounded(driverBean.getRating(), 2);
                // When the rounded rating is one character, such as "5", ".0" is appended so it
                // reads "5.0"; longer strings are shown as they come.
                if(sRating.length() == 1) {
                    sRating += ".0";
                }
                ratingText.setText(sRating);
                ratingText2.setText(sRating);

                BeanVehiculo vehicleBean = driverBean.getVehiculo();
                if(vehicleBean != null) {
                    vehicleBean.setDefaults();

                    vehicleText.setText(capitalizeWord(vehicleBean.getMarca(), ""));
                    txvVehicle2.setText(capitalizeWord(vehicleBean.getMarca(), ""));

                    vehicleModelText.setText(capitalizeWord(vehicleBean.getModelo(), ""));
                    txvVehicleModel2.setText(capitalizeWord(vehicleBean.getModelo(), ""));

                    txvColor.setText(capitalizeWord(vehicleBean.getColor(), ""));
                    txvColor2.setText(capitalizeWord(vehicleBean.getColor(), ""));

                    placaText.setText(vehicleBean.getPlaca());
                    txvPlate2.setText(vehicleBean.getPlaca());

                    passengersText.setText(vehicleBean.getPasajeros() + " pasajeros");
                    luggageText.setText(vehicleBean.getMaletas() + " maletas");
                    if(vehicleBean.isAireAcondicionado()) {
                        airConditionerView.setVisibility(View.VISIBLE);
                    } else {
                        airConditionerView.setVisibility(View.GONE);
                    }
                    // Each vehicle flag goes through its string form and is parsed with 0 as the
                    // default, so only a value that parses to 1 shows the icon; anything else,
                    // including a value that does not parse, hides it.
                    int iChargingSpot = ParseUtils.toInt(String.valueOf(vehicleBean.getChargingSpot()), 0);
                    if (iChargingSpot == 1) {
                        chargingSpotView.setVisibility(View.VISIBLE);
                    } else {
                        chargingSpotView.setVisibility(View.GONE);
                    }

                    int iLunasPolarizadas = ParseUtils.toInt(String.valueOf(vehicleBean.getLunasPolarizadas()), 0);
                    if (iLunasPolarizadas == 1) {
                        tintedGlassView.setVisibility(View.VISIBLE);
                    } else {
                        tintedGlassView.setVisibility(View.GONE);
                    }

                    int iMalla = ParseUtils.toInt(String.valueOf(vehicleBean.getMalla()), 0);
                    if (iMalla == 1) {
                        protectiveMeshView.setVisibility(View.VISIBLE);
                    } else {
                        protectiveMeshView.setVisibility(View.GONE);
                    }

                    if(vehicleBean.isCabinaAislada()) {
                        isolatedCabinView.setVisibility(View.VISIBLE);
                    } else {
                        isolatedCabinView.setVisibility(View.GONE);
                    }

                    // Courier services carry no passengers, so the passenger count row is hidden;
                    // nothing in this class makes it visible again.
                    if (course.getGrupo().equalsIgnoreCase("COURIER")) {
                        passengerCountLayout.setVisibility(View.GONE);
                    }

                } else {
                    Log.d("ActServiceProgress", "No se obtuvo los datos del vehiculo");
                }

            } else {
                Log.d("ActServiceProgress", "No se obtuvo los datos del conductor");
            }
            if(RemoteConfig.isHideContagionPrevention(context)) {
                contagionPreventionView.setVisibility(View.GONE);
            }

            // Runs with every service so cancelAllowed turns false as soon as the current
            // destination is the last one in the list.
            actualizarUltimoDestino(course);
        } else if(!invoiceVisible) {
            if(estadoServicio == 7) {
                if(getPoolFlag() == 1) {
                    invoiceVisible = true;
                    this.restartLauncher(new Intent(this, ActCalificar.class));
                }
            }
        }
        // preStatus is the service's flag, or the raw status when there is no service. The texts
        // under each case tell the phase: 2 and 3 the driver on the way, 4 and 5 the driver
        // waiting, 6 the ride, 14 arrival at the destination, 16 a driver finishing another trip.
        switch (preStatus) {
            // Status 0 looks at the raw status: 7 opens rating, 1 posts the rejected push and
            // shows the waiting sheet, and 8 shows the cancelled dialog. isBlocking makes each of
            // these happen once until statuses 2 or 3 clear it.
            case 0:
                if(!isBlocking && statusService != null) {
                    if (statusService.getEstado() == 7) {
                        isBlocking = true;
                        hideOtherSheets();
                        this.restartLauncher(new Intent(this, ActCalificar.class));
                    } else if(statusService.getEstado() == 1) {
                        isBlocking = true;
                        if(mapController!=null) mapController.clear();
                        hideOtherSheets();
                        showPushNotification(
                                getString(R.string.mp_push_title_rechazado),
                                getString(R.string.mp_push_body_rechazado));
                        showCancelSheet();
                    } else if(statusService.getEstado() == 8) {
                        isBlocking = true;
                        if (mapController != null) mapController.clear();
                        hideOtherSheets();
                        layoutSecurity.setVisibility(View.GONE);
                        showWarningDialog();
                    }
                }
                break;
            case 1: {
                if(!isBlocking) {
                    hideOtherSheets();
                    layoutSecurity.setVisibility(View.GONE);
                    if (mapController != null) mapController.clear();
                    // The waiting sheet shows either way. findPlazaAt runs only when the zone
                    // check fails, and the rejected push is posted only when the pickup lies in no
                    // stored zone and no stored plaza polygon.
                    if (!isInsideZone(currentLatitude, currentLongitude)
                            && !findPlazaAt(currentLatitude, currentLongitude)) {
                        showPushNotification(
                                getString(R.string.mp_push_title_rechazado),
                                getString(R.string.mp_push_body_rechazado));
                        showCancelSheet();
                    } else {
                        showCancelSheet();
                    }
                }
            }
            break;
            case 2:
            // Statuses 2 and 3 show the driver on the way with the ETA in bold. isBlocking is
            // cleared here so a later rejection or cancellation can show its sheet again.
            case 3: {
                isBlocking = false;
                hideOtherSheets();

                // Companies configured to hide the cancel button
                AppDao dao = new AppDao(this);
                // The parameter holds company ids separated by "|" (escaped in the regex because a
                // bare pipe means alternation). When the rider's company id equals any entry the
                // cancel button is hidden: for "12|40" a rider of company 40 loses it.
                String operacionesHidePanic = dao.getParameterString("CLIENTE_ID_EMPRESA_TELEPERFORMANCE");
                String[] providerIds = operacionesHidePanic.split("\\|");
                int idEmpresa = ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa();
                for (int i = 0; i < providerIds.length; i++) {
                    if (String.valueOf(idEmpresa).equals(providerIds[i])) {
                        btnCancel.setVisibility(View.GONE);
                    }
                }

                Log.d("PRUEBASCLIENTE", "empresa: " + operacionesHidePanic + "-------- codigo del cliente " + providerIds);

                layoutSecurity.setVisibility(View.GONE);
                if(!course.getHoraLlegada().isEmpty()) {
                    course.getHoraLlegada();
                }
                // destinationAddress holds the ETA text here; it is wrapped in a bold font tag
                // coloured with colorDark so setStatusText renders it as HTML.
                String destino = destinationAddress;
                getColorCompat(context, R.color.colorDark);
                String text = "<font color=\"" + getColorCompat(context, R.color.colorDark) + "\"><b> "
                        + destino + " </b></font>";
                if (driver != null)
                setStyledStatusText(
                        driverNameText,
                        getString(R.string.mp_servicio_curso_llegadanuevo) + text, "",
                        0);
                setStatusText(
                        txvEstadoTitulo,
                        getString(R.string.mp_servicio_curso_camino) + " " + text);
                setStatusText(
                        txvStatusSubtitle,
                        getString(R.string.mp_servicio_curso_camino_sub));
                BeanVehiculo vData = driver != null ? driver.getVehiculo() : null;
                // A vehicle with the mesh flag shows the tracking-mesh image; otherwise the image
                // is hidden and the cancel-service view gets the dimenmarginbottom bottom margin.
                if(vData != null) {
                    int iMalla = ParseUtils.toInt(String.valueOf(vData.getMalla()), 0);
                    if (iMalla == 1) {
                        imgTrackingMap.setVisibility(View.VISIBLE);
                    } else {
                        imgTrackingMap.setVisibility(View.GONE);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cancelServiceView.getLayoutParams();
                        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimenmarginbottom);
                        cancelServiceView.setLayoutParams(params);
                    }
                }
                // The start buttons show for this phase, and any cancelled or waiting sheet left
                // from an earlier status is closed.
                setStartButtonsVisible(true);
                dismissCancelledDialog();
                dismissWaitingDialog();
            }
            break;
            case 4:
            // Statuses 4 and 5 mean the driver has arrived. The cancel button and its spacer are
            // hidden, and the courtesy wait below may replace the sentence with a running timer.
            case 5: {
                layoutSecurity.setVisibility(View.GONE);
                BeanVehiculo vData = driver.getVehiculo();
                if(vData != null) {
                    int iMalla = ParseUtils.toInt(String.valueOf(vData.getMalla()), 0);
                    // Here the mesh image is hidden whatever the mesh flag says, and the
                    // cancel-service view goes back to the dimenmarginbottomrestore margin.
                    imgTrackingMap.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cancelServiceView.getLayoutParams();
                    params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimenmarginbottomrestore);

                    cancelServiceView.setLayoutParams(params);
                }
                
                // Collective trips word the sentence by pool flag 1, 2 or 3, naming the passenger
                // being picked up or carried, and only while there is no courtesy time; with
                // courtesy time onTimeChanged writes the sentence instead.
                if(collectiveTrip) {
                    updatePassengerStops(course, preStatus);
                    lastSearchText = "tu conductor ha llegado, te está esperando";
                    if(getPoolFlag() == 1) {
                        if(course.getTiempoCortesia() == 0) {
                            setStyledStatusText(
                                    driverNameText,
                                    "ha llegado,",
                                    " ",
                                    0);
                        }
                    } else if(getPoolFlag() == 2) {
                        if(course.getTiempoCortesia() == 0) {
                            setStyledStatusText(driverNameText, "está recogiendo a ", getDestinoPasajero(course), getColorDestino(course));
                        }
                    } else if(getPoolFlag() == 3) {
                        if(course.getTiempoCortesia() == 0) {
                            setStyledStatusText(driverNameText, "está llevando a ", getDestinoPasajero(course), getColorDestino(course));
                        }
                    }
                    setNotificacionVisible(false);

                } else {
                    setStartButtonsVisible(true);
                    if(course.getTiempoCortesia() == 0) {
                        setStyledStatusText(
                                driverNameText,
                                "ha llegado,",
                                "",
                                0);
                    }
                }
                // A nonzero courtesy time stores the service date as the courtesy base time first.
                // Then the expiry check and state update run, and the timer task starts only if
                // cortesiaActiva is still false.
                if(course.getTiempoCortesia() != 0) {
                    PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA", String.valueOf(course.getDtfechaServicio()));
                    checkCortesiaExpired();
                    updateCortesiaState(course.getTiempoCortesia());
                    if(!cortesiaActiva) {
                        startCortesiaTask(course);
                    }
                }
                setStatusText(txvEstadoTitulo, getString(R.string.mp_servicio_curso_llegada));
                setStatusText(txvStatusSubtitle, getString(R.string.mp_servicio_curso_llegada_sub));
                btnCancel.setVisibility(View.GONE);
                courseSpace.setVisibility(View.GONE);

                dismissCancelledDialog();
                dismissWaitingDialog();
            }
            break;
            // Status 6 is the ride to the destination. The panic area shows when the remote flag
            // allows it, and the courtesy cards are hidden again.
            case 6: {
                hideOtherSheets();
                BeanVehiculo vData6 = driver.getVehiculo();
                if(vData6 != null) {
                    int iMalla6 = ParseUtils.toInt(String.valueOf(vData6.getMalla()), 0);
                    if (iMalla6 == 1) {
                        imgTrackingMap.setVisibility(View.VISIBLE);
                    } else {
                        imgTrackingMap.setVisibility(View.GONE);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cancelServiceView.getLayoutParams();
                        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimenmarginbottom);
                        cancelServiceView.setLayoutParams(params);
                    }
                }
                if(collectiveTrip) {
                    updatePassengerStops(course, preStatus);
                    lastSearchText = "te está llevando a tu destino";
                    if(getPoolFlag() == 3) {
                        actualizarDistanciaRuta(statusService);
                        setStyledStatusText(driverNameText, "está llevando a ", getDestinoPasajero(course), getColorDestino(course));
                    } else  if(getPoolFlag() == 1) {
                        String destino = getEtiquetaDestino(course);
                        String text = "<font color=\"" + getColorCompat(context, R.color.coloColectivo1)
                                        + "\"><b> " + destino + " </b></font>";

                        setStyledStatusText(
                                driverNameText,
                                "te esta llevando al", "" + text,
                                getColorDestino(course));

                    } else {
                        // For collective trips other than pools 1 and 3, cancelAllowed true means
                        // the current stop belongs to someone else, so the sentence names who is
                        // in the car; false means the rider's own stop, so the last waypoint's km
                        // is checked for the arrival push.
                        if(cancelAllowed) {
                            setStyledStatusText(driverNameText, "está en el auto con ", getDestinoPasajero(course), getColorDestino(course));

                        } else {
                            // The km string is parsed as a double; a value that does not parse
                            // throws, which ends this render and is caught in
                            // processUltimaPosicion.
                            distanceKm = Double.parseDouble(statusService.getRouteKm(statusService.getWayPoints().size() -1));
                            notifyArrival(distanceKm, "");

                            setStyledStatusText(
                                    driverNameText,
                                    "te está llevando a tu destino", "",
                                    0);
                        }
                    }
                } else {
                    setStartButtonsVisible(false);
                    String destino = "destino";

                    String text = "<font color=\"" + getColorCompat(context, R.color.coloColectivo1) + "\"><b> " + destino + " </b></font>";
                    setStyledStatusText(
                            driverNameText,
                            "te está llevando hacia tu " + text, "",
                            0);

                    // For single-rider trips distanceKm comes from the last route result, and
                    // notifyArrival fires only on an exact match with the remote value.
                    notifyArrival(distanceKm, "");
                }
                setStatusText(txvEstadoTitulo, "Vamos en camino a tu destino");
                setStatusText(txvStatusSubtitle, getString(R.string.mp_servicio_curso_curso_sub));

                dismissCancelledDialog();
                dismissWaitingDialog();
                if(RemoteConfig.isPanicButtonEnabled(context)) {
                    layoutSecurity.setVisibility(View.VISIBLE);
                }
                setNotificacionVisible(Boolean.FALSE);
            }
            break;
            // Status 7 leaves the screen: to rating unless calificableState is 2, when a new
            // booking screen opens instead.
            case 7:
                layoutSecurity.setVisibility(View.GONE);
                Log.d("ActServiceProgess", "---> ESTADO_CALIFICABLE: " + calificableState + " " + course.getFlagEstado());
                if(calificableState != 2) {
                    this.restartLauncher(new Intent(this, ActCalificar.class));
                } else {
                    irAServicioNuevo();
                }
                break;
            // Status 8 shows the cancelled-by-operator dialog, whose accept button leads to a new
            // booking through onClick.
            case 8:
                hideOtherSheets();
                layoutSecurity.setVisibility(View.GONE);
                showWarningDialog();
                break;
            // Status 14 is arrival at the destination. On the first pass with reservation mode 2
            // it sends a receipt request: invoice data when a default invoice exists, else a plain
            // receipt when PREF_BOLETAPREDETERMINADA is "si".
            case 14: {
                String pagoGlobal = PrefsUtils.getPreference(context, "PREF_BOLETAPREDETERMINADA");
                int iModoReserva = course.getI007_modoReserva();

                BeanVehiculo vData14 = driver.getVehiculo();
                if(vData14 != null) {
                    int iMalla14 = ParseUtils.toInt(String.valueOf(vData14.getMalla()), 0);
                    if (iMalla14 == 1) {
                        imgTrackingMap.setVisibility(View.VISIBLE);
                    } else {
                        imgTrackingMap.setVisibility(View.GONE);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cancelServiceView.getLayoutParams();
                        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimenmarginbottom);
                        cancelServiceView.setLayoutParams(params);
                    }
                }
                if(collectiveTrip) {
                    updatePassengerStops(course, preStatus);
                    lastSearchText = "te está llevando a tu destino";
                    if(getPoolFlag() == 3) {
                        setStyledStatusText(driverNameText, lastSearchText, "", 0);
                    } else if(getPoolFlag() == 1) {
                        String destino = getEtiquetaDestino(course);
                        String text = "<font color=\"" + getColorCompat(context, R.color.coloColectivo1) + "\"><b> " + destino + " </b></font>";

                        setStyledStatusText(
                                driverNameText,
                                "ha llegado a tu", "" + text,
                                getColorDestino(course));

                    } else {
                        if (cancelAllowed) {
                            lastSearchText = "te está llevando a tu destino";
                            setStyledStatusText(driverNameText, "está en el auto con ", getDestinoPasajero(course), getColorDestino(course));

                        } else {
                            setStyledStatusText(
                                    driverNameText,
                                    "ha llegado a tu destino", "",
                                    0);
                        }
                    }
                } else {
                    setStartButtonsVisible(false);
                    setStyledStatusText(
                            driverNameText,
                            "ha llegado a tu destino", "",
                            0);
                }
                setStatusText(txvEstadoTitulo, "Llegamos a su destino");
                setStatusText(txvStatusSubtitle, getString(R.string.mp_servicio_curso_final_sub));
                dismissCancelledDialog();
                dismissWaitingDialog();
                if(RemoteConfig.isPanicButtonEnabled(context)) {
                    layoutSecurity.setVisibility(View.VISIBLE);
                }

                // isLocked is set after the first mode 2 pass even when neither branch sent
                // anything, so no request goes out later in this status.
                if(!isLocked) {
                    if (iModoReserva == 2) {
                        if(invoice != null) {
                            // PREF_KEY_FACTURAENVIADA is marked "si" only on the invoice path; the
                            // plain receipt path leaves it as it was.
                            PrefsUtils.setPreference(getApplicationContext(), "PREF_KEY_FACTURAENVIADA", "si");
                            facturaBean.setIdServicio(course.getIdServicio());
                            facturaBean.setEmail(StringUtils.toTitleCase(ApplicationClass.getApp().refreshClienteUsuario().getEmail()));
                            facturaBean.setFactura(true);
                            facturaBean.setRuc(invoice.getRuc());
                            facturaBean.setRazonSocial(invoice.getRazonSocial());
                            saveService();
                        }else if(pagoGlobal.equals("si")){
                            facturaBean.setIdServicio(course.getIdServicio());
                            facturaBean.setEmail(StringUtils.toTitleCase(ApplicationClass.getApp().refreshClienteUsuario().getEmail()));
                            facturaBean.setFactura(false);
                            facturaBean.setRuc("");
                            facturaBean.setRazonSocial("");
                            saveService();
                        }
                        isLocked = true;
                    }
                }
            }
            break;
            // Status 16: the driver is finishing another trip nearby. Only the name is bolded
            // through the HTML font tag.
            case 16: {
                String nombre = driver.getNombre();
                String text = "<font color=\"" + getColorCompat(context, R.color.background_black) + "\"><b> " + nombre + " </b></font>";
                this.driverNameText.setText(Html.fromHtml(text + " está terminando un viaje cerca tuyo, luego te recogerá."));
                this.setStatusText(txvEstadoTitulo, getString(R.string.mp_servicio_curso_preasignado));
            }
            break;
            // Any other status shows its number as both title and subtitle and closes both sheets.
            default:
                layoutSecurity.setVisibility(View.GONE);
                setStatusText(txvEstadoTitulo, ""+ preStatus);

                setStatusText(txvStatusSubtitle, ""+ preStatus);
                dismissCancelledDialog();
                dismissWaitingDialog();
                break;
        }
    }

    // ── Service data ─────────────────────────────────────────────────────────
    private List<Polyline> routePolylines;
    private BeanPunto         originPoint;
    private Timer           trackingTimer;
    private int             trackingSecondsLeft;
    private boolean         trackingEnabled;
    private boolean         multipleStops;

    // ── Map ──────────────────────────────────────────────────────────────────
    private int        codeDriverArrive;
    private int        codeServiceStart;
    private int        codeServiceFinish;
    private View anchorView;
    private TextView arrivalTimeText;
    private int     codeMotivos;

    // ── Dialogs ──────────────────────────────────────────────────────────────
    private BottomSheetAlert confirmDialog;
    private BottomSheetAlert cancelDialog;
    private BottomSheetAlert contactDialog;
    private BottomSheetAlert dialogDriver;
    private LinearLayout cancelOtherLayout;
    private View btnCancelAlt;

    static com.google.android.material.bottomsheet.BottomSheetDialog getAddDestinoDialog(ActServiceProgress activity) {
        return activity.addDestinoDialog;
    }

    /**
     * Parses the text as HTML so the <b> and <font> tags callers build take effect; String.valueOf
     * turns a null argument into "null".
     */
    private void setStatusText(TextView textView, String s) {
        textView.setText(Html.fromHtml(String.valueOf(s)));
    }

    /**
     * Renders the driver layout with the icon for the service type into a bitmap;
     * actualizarUbicacion stores it in trackingCallback.icon next to the marker.
     */
    private Bitmap createDriverIcon(int typeCode) {
        View marker = ((LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_driver, null);
        int resId = ServiceIconMapper.getTipoServicioIcon(typeCode);
        ((ImageView) marker.findViewById(R.id.cmd_imv_icon)).setImageResource(resId );
        return MapStyleUtils.renderView(getContext(), marker);
    }

    /**
     * Swaps between the start-phase and in-ride button rows. Passing false leaves startButtonsView
     * as it is and only swaps the two full rows.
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

    /**
     * Panic action: vibrates for 300 ms, then sends the alert SMS with location to each trusted
     * contact. A failure for one contact is logged and the loop moves on to the next.
     */
    private void vibrateAndNotifyAll() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(300L); // Vibrate for 300 milliseconds.
        for (BeanContacto contact : new AppDao(getContext()).obtenerContactosConfianza()) {
            try {
                sendEmergencySms(contact.getTelefono(), getString(R.string.mp_alerta_mensaje));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Inflates the icon marker layout, shows the label only when it is not empty, renders the view
     * to a bitmap and adds it to the map; mapController must already be set.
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
        options.position(position);
        options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapStyleUtils.renderView(this, marker)));
        return mapController.addMarker(options);
    }

    /**
     * Uses the generic alert built in setupBottomSheet, so that method must have run first.
     */
    private void showAlert(String message) {
        alertMessageText.setText(message);
        cancelDialog.show();
    }

    static BeanConductor getDriverFrom(ActServiceProgress activity) {
        return activity.driver;
    }

    /**
     * Builds a stop marker showing a time and a short address on a coloured pill, rendered to a
     * bitmap and added to the map.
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
        // useBlackBackground greys the pill for a stop already passed and wins over tintColor.
        // With a tint and isLocked still false, the time label loses its icon and gets 10 px
        // padding.
        if (useBlackBackground) {
            wrapper.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.md_black_1000_20));
        } else if (tintColor != null) {
            wrapper.setBackgroundTintList(tintColor);
            txvDistrito.setBackgroundTintList(tintColor);
            if (!isLocked) {
                txvTiempo1.setCompoundDrawables(null, null, null, null);
                txvTiempo1.setPadding(10, 10, 10, 10);
            }
        }
        // An empty time label hides both the time text and its container, leaving only the
        // address.
        if (timeLabel.isEmpty()) {
            txvTiempo1.setVisibility(View.GONE);
            txvDistrito.setVisibility(View.GONE);
        }
        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
        options.position(position);
        options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapStyleUtils.renderView(this, marker)));
        return mapController.addMarker(options);
    }

    /**
     * Opens the cancel-reason sheet, building it on first use, and hides the detail card until the
     * sheet's back button shows it again.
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
     * Picks the top-down vehicle image: the motorcycle for type 100, the alternate image when the
     * remote flag is on, and the car otherwise.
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
        options.position(position);
        // Anchored at the bitmap centre, so the vehicle image sits on the tracked point rather
        // than above it.
        options.anchor(0.5f, 0.5f);
        options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapStyleUtils.renderView(this, marker)));
        return mapController.addMarker(options);
    }

    /**
     * Runs after a successful cancellation: empties both stored copies of the service and opens
     * the new-booking screen.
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

    /**
     * Marks the drop-off of the trip the driver is finishing in status 16; useBlackBackground
     * tints it grey.
     */
    private com.google.android.gms.maps.model.Marker createEndMarker(LatLng position, boolean useBlackBackground) {
        View marker = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_pointl, null);
        View wrapper = marker.findViewById(R.id.lyt_point2);
        if (useBlackBackground) {
            wrapper.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPlomoDirecto));
        }
        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
        options.position(position);
        options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapStyleUtils.renderView(this, marker)));
        return mapController.addMarker(options);
    }

    static BottomSheetAlert getConfirmDialog(ActServiceProgress activity) {
        return activity.confirmDialog;
    }

    /**
     * Builds the ETA bubble that follows the driver. It stores i2 in codeOkStatus, hides the text
     * for status 5 in favour of a home icon on a transparent card, and hides it for 3, 6 and 14
     * once the ETA reads "0 min". With multiple stops outside pool 1 it tints the card from
     * markerTints[i2], or transparent in status 5.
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
                    } else if ((activeStatusCode == 6 && destinationAddress.equals("0 min")) || (activeStatusCode == 14 && destinationAddress.equals("0 min"))) {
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
        // An empty ETA makes the marker invisible in both branches, so the bubble only appears
        // once a route result has set destinationAddress.
        if (o != 5 && getPoolFlag() == 1) {
            if (!destinationAddress.equals("") && !destinationAddress.isEmpty()) {
                String sdf = destinationAddress;
                arrivalTimeText.setText(sdf);
            } else {
                options.visible(false);
            }
        } else if (!destinationAddress.equals("") && !destinationAddress.isEmpty()) {
            String sdf = destinationAddress;
            arrivalTimeText.setText(sdf);
        } else {
            options.visible(false);
        }
        options.position(position);
        options.flat(false);
        // A vertical anchor of 2.7 puts the anchor point 2.7 heights below the bitmap's top, so
        // the bubble floats about 1.7 of its own heights above the driver.
        options.anchor(0.5f, 2.7f);
        Bitmap icon = MapStyleUtils.renderView(this, anchorView);
        options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(icon));
        return mapController.addMarker(options);
    }

    /**
     * Turns a picked favourite into originPoint, the extra stop that the add-stop continue button
     * sends on.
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
     * Animates the driver marker from the list's current sample to its next one over
     * lastUpdateTime ms; MarkerAnimator also receives the list.
     */
    private void onTrackingResult(TrackingList<BeanTracking> trackingList) {
        MarkerAnimator.animateMarker(trackingList.marker, new LatLng(trackingList.getCurrent().getLatitud(), trackingList.getCurrent().getLongitud()), new LatLng(trackingList.getNext().getLatitud(), trackingList.getNext().getLongitud()), lastUpdateTime, trackingList);
    }

    /**
     * With walk true, dashPattern is an index into colorInts, so 1 picks the second colour; with
     * walk false it is already a colour int.
     */
    private Polyline createPolyline(boolean walk, int dashPattern, String encodedPath) {
        Polyline polyline = null;
        polyline = MapStyleUtils.addMarker(this, mapController, polyline, encodedPath, walk ? colorInts.get(dashPattern) : dashPattern, false);
        return polyline;
    }

    /**
     * Same as saveFavorite for a search result: the picked place becomes originPoint.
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
     * Redraws the existing ETA bubble in place rather than adding a marker: same text and
     * visibility rules as createTimeMarker, then the bubble slides between the list's current and
     * next samples like the driver icon.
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
                // In status 5 the anchor drops to 1.7, so the icon-only bubble sits lower, about
                // 0.7 heights above the point.
                trackingList.distanceMarker.setAnchor(marginRight, marginBottom);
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
                        trackingList.distanceMarker.setAnchor(marginRight, marginBottom);
                    } else if ((activeStatusCode == 6 && destinationAddress.equals("0 min")) || (activeStatusCode == 14 && destinationAddress.equals("0 min"))) {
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
        Bitmap icon = MapStyleUtils.renderView(this, anchorView);
        trackingList.distanceMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(icon));
        if (o != 5 && getPoolFlag() == 1) {
            if (destinationAddress.equals("")) {
                trackingList.distanceMarker.setVisible(false);
            } else {
                trackingList.distanceMarker.setVisible(true);
            }
        } else if (destinationAddress.equals("")) {
            trackingList.distanceMarker.setVisible(false);
        } else {
            trackingList.distanceMarker.setVisible(true);
        }
        LatLng from = new LatLng(trackingList.getCurrent().getLatitud(), trackingList.getCurrent().getLongitud());
        LatLng to = new LatLng(trackingList.getNext().getLatitud(), trackingList.getNext().getLongitud());
        MarkerAnimator.animateMarkerSimple(trackingList.distanceMarker, from, to, lastUpdateTime, trackingList);
        Log.i("DISTANCIA RESTANTE", "DISTANCIA RESTANTE :[" + distanceKm2 + "]");
    }

    /**
     * Cancels with the picked reason. When the "other" field is open, the typed text replaces the
     * description and must not be blank; with no reason or a blank text only a toast asks the
     * rider to pick one.
     */
    private void cancelService() {
        if (cancelReason != null) {
            if (cancelOtherLayout.getVisibility() != View.VISIBLE) {
                cancelService(cancelReason.getIdMotivoCancel(), cancelReason.getDescripcion());
                return;
            }
            String otroMotivo = cancelReasonEdit.getText().toString().trim();
            if (!otroMotivo.isEmpty()) {
                cancelService(cancelReason.getIdMotivoCancel(), otroMotivo);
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
     * Used when a poll has no service body: the new status goes into the stored service and is
     * written back only if it changed, so an unchanged status costs no write.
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

    /**
     * Clears the notification matching the stored status: id 2 for status 2, 6 for status 4 and 7
     * for status 6; other statuses clear nothing.
     */
    private void cancelNotifications() {
        NotificationManager notificaManager;
        notificaManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        BeanServicioEnCurso servicio = getCurrentService();
        try {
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
     * With the remote map-service flag on it asks DirectionsTask for a fresh route. Otherwise it
     * draws the polyline the status already carries and takes ETA and distance from it: "6.6 mins"
     * becomes "7 min" and "3.2 km" gives 3.2.
     */
    private void drawRoute(LatLng driverPoint, LatLng clientPoint, BeanMapService mapService) {
        if (isLocationEnabled()) {
            requestRouteToOrigin(driverPoint, clientPoint);
        } else {
            String polyline = mapService.getPolyline();
            if (routePolyline != null)
                routePolyline.remove();
            routePolyline = MapStyleUtils.addMarker(ActServiceProgress.this, mapController, routePolyline, polyline, getRouteColor(), false);
            destinationAddress = formatearMinutos(mapService.getTiempo());
            // Only the text before the first space is parsed, so the distance must start with a
            // number.
            String strDistance = mapService.getDistancia().split(" ")[0];
            distanceKm = Double.parseDouble(strDistance);
        }
    }

    /**
     * Returns the generic alert from setupBottomSheet, which its accept button dismisses.
     */
    static BottomSheetAlert getWarningDialogOf(ActServiceProgress activity) {
        return activity.cancelDialog;
    }

    /**
     * Joins every trusted contact's phone with a ";" after each, giving "999;888;", and hands the
     * list to the SMS app through sendSms; nothing is sent directly from here.
     */
    private void sendSmsToContacts(String message) {
        Iterator contactos = new AppDao(getContext()).obtenerContactosConfianza().iterator();
        String phones = "";
        while (contactos.hasNext())
            phones += ((BeanContacto) contactos.next()).getTelefono() + ";";
        sendSms(phones, message);
    }

    /**
     * Empties only the working copy; the original copy stays for volverABuscarConductor.
     */
    private void clearCurrentServiceKey() {
        String servicioCursoKey = "ServicioCurso";
        PrefsUtils.setPreference(context, servicioCursoKey, "");
    }
    /**
     * Emergency message adapter; its selectedPosition picks the message that the send button uses.
     */
    private MessageAdapter serviceTypeAdapter;
    private CancelMotiveAdapter cancelMotiveAdapter;

    private boolean addDestinationPending = true;
    @BindView(R.id.serv_curso_imb_share_inicio) View btnShareStart;
    public String plazaName;
    private View btnCancelAlt2;
    public int plazaId;
    private BottomSheetDialog newDestinationDialog;
    private View loadingView;
    private Marker mapMarker;
    private RecyclerView extrasRecycler;
    @BindView(R.id.card_notificacion_cortesia2) MaterialCardView cardCortesia2;

    /**
     * Starts at 10 so the first route request fires at once; onResume then overwrites it with
     * connectionType.
     */
    private int driverTickCount = 10;

    /**
     * Reads the courtesy base time stored as dd/MM/yyyy HH:mm. Once now is after it the courtesy
     * cards replace the status title; before it they stay hidden. An empty value does nothing and
     * an unparsable one is only logged.
     */
    private void checkCortesiaExpired() {
        try {
            String fechaCadena = PrefsUtils.getPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA");

            if (fechaCadena.isEmpty()) {
                return;
            }

            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            Date fechaBD = formato.parse(fechaCadena);
            Date fechaActual = new Date(); // fecha y hora actuales

            if (fechaActual.after(fechaBD)) {
                setNotificacionVisible(true);
            } else {
                setNotificacionVisible(false);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the default SMS app with recipients and text filled in; when no app handles smsto,
     * nothing happens.
     */
    private void sendSms(String phone, String text) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:" + phone));
        smsIntent.putExtra("sms_body", text);

        if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(smsIntent);
        }
    }

    static AlertDialog getAppDialog(ActServiceProgress progress) {
        return progress.alertDialog2;
    }

    /**
     * Binds the reasons list to cancelOptions, which the reasons response in onMessageShown fills.
     * With the feature flag the last locally stored reason is preselected; an empty local list
     * throws there and is only logged.
     */
    private void loadCancelReasons() {
        try {
            this.cancelReasons = new AppDao(this).getMotivosCancelacion();
            cancelMotiveAdapter = new CancelMotiveAdapter(cancelOptions, this, this);
            addressRecycler.setAdapter(cancelMotiveAdapter);
            // The preselected reason comes from the local list, while the adapter shows the server
            // list in cancelOptions.
            if (ClientChecks.hasFeatureFlag(this)) {
                // por defecto se selecciona el último motivo
                ArrayList<BeanMotivoCancelacion> reasons = this.cancelReasons;
                cancelReason = reasons.get(reasons.size() - 1);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + e.getMessage());
        }
    }

    /**
     * Builds the non-cancellable add-stop sheet with favourites, recents, a search box and
     * continue, map and back buttons.
     */
    private void setupAddStopDialog() {

        addDestinoDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);

        addDestinoDialog.setContentView(R.layout.dialog_flujoaddmultipuntotracking);

        addDestinoDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Together with the show listener below, this keeps the sheet fully expanded: it cannot be
        // dragged, collapsed or dismissed by tapping outside.
        addDestinoDialog.setCancelable(false);

        addDestinoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialog)
                        .findViewById(lib.visanet.com.pe.visanetlib.R.id.design_bottom_sheet));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(false);
                behavior.setHideable(false);
                behavior.setDraggable(false);
            }
        });

        destinationListView = (RecyclerView) addDestinoDialog.findViewById(R.id.act_tv_lst_direccion_favoritas_multipuntostracking);
        extrasRecycler = (RecyclerView) addDestinoDialog.findViewById(R.id.act_tv_lst_direccion_recientes_multipuntostracking);
        destinationEdit = (EditText) addDestinoDialog.findViewById(R.id.act_adddestino_edt_destino_direccion);
        destinationCountText = (TextView) addDestinoDialog.findViewById(R.id.act_detviaj_txv_numeroDestino2);
        loadingView = addDestinoDialog.findViewById(R.id.place_imb_loadingmulti);
        View continueBtn = addDestinoDialog.findViewById(R.id.cv_dialog_continuarmultipuntos);
        View exchangeView = addDestinoDialog.findViewById(R.id.dialogBusquesaMapa);
        View exitView = addDestinoDialog.findViewById(R.id.dialogmultipuntosback);


        continueBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Continue needs a chosen stop in originPoint. It then hands the status and the
                // stop to ActAgregarPuntoTracking, and restartLauncher finishes this screen.
                BeanPunto punto = getOriginPoint(ActServiceProgress.this);

                if (punto == null || punto.isEmpty()) {
                    return;
                }

                if (getAddDestinoDialog(ActServiceProgress.this).isShowing()) {
                    getAddDestinoDialog(ActServiceProgress.this).dismiss();
                }

                Intent intent = new Intent(context, ActAgregarPuntoTracking.class);
                intent.putExtra("KEY_EXTRA_BEAN_STATUS_SERVICE", BeanMapper.toJson(getServiceStatus(ActServiceProgress.this)));
                intent.putExtra("KEY_EXTRA_PUNTO_ADICIONAL", BeanMapper.toJson(punto));
                handleIntent(ActServiceProgress.this, intent);
            }
        });

        // Opens the address search with request code 1; onActivityResult reopens this sheet with
        // the picked place.
        exchangeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshPanel(ActServiceProgress.this);
            }
        });

        exitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getAddDestinoDialog(ActServiceProgress.this).dismiss();
            }
        });

        destinationListView.setLayoutManager(new LinearLayoutManager(context));
        extrasRecycler.setLayoutManager(new LinearLayoutManager(context));

        // Fills both lists on build: recents from the local store and favourites unfiltered.
        showRecentPlaces(new ArrayList<>());

        showFavorites("");

        setupDestinationInput();
    }

    static EditText getDestinationEdit(ActServiceProgress progress) {
        return progress.destinationEdit;
    }

    /**
     * Shows the add-stop answer banner for type 23 notifications once per notification id: the id
     * is stored in PREF_KEY_ALERTA_AGREGAR_DESTINO, and a repeat with the same id is ignored.
     */
    private void handleNotification(BeanStatusService status) {
        String json = status.getNotificacion();
        if (json == null || json.isEmpty() || json.equals("null")) {
            return;
        }
        BeanNotificationOS notification = BeanMapper.fromJson(status.getNotificacion(), BeanNotificationOS.class);
        String localPreference = PrefsUtils.getPreference(this, "PREF_KEY_ALERTA_AGREGAR_DESTINO");
        Log.i(tag, "getAlertaAgregarDestino prefIdNotificacion : " + localPreference);
        if (notification.getType() == 23) {
            if (!String.valueOf(notification.getIdNotification()).equals(localPreference)) {
                PrefsUtils.setPreference(this, "PREF_KEY_ALERTA_AGREGAR_DESTINO", String.valueOf(notification.getIdNotification()));
                showDestinationConfirmation(notification);
            }
        }
    }

    /**
     * Loads the predefined emergency messages into the message list. The empty listener leaves
     * selection to the adapter's selectedPosition, which the send button reads.
     */
    private void loadServiceTypes() {
        try {
            ArrayList<BeanMaestro> serviceTypes = new AppDao(getContext()).obtenerMaestros("MENSAJE_PREDETERMINADO");
            serviceTypeAdapter = new MessageAdapter(serviceTypes, this.context);
            serviceTypeAdapter.setListener(new SelectionListener() {
                @Override
                public void onItemSelected(Object item) {

                }
            });
            detailRecycler.setAdapter(serviceTypeAdapter);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarListaTipoServicio>: " + e.getMessage());
        }
    }

    /**
     * Pre-step sheet for adding a stop: it states the two conditions in coloured text, and its
     * continue button opens the add-stop sheet.
     */
    private void setupNewDestinationDialog() {

        newDestinationDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);

        newDestinationDialog.setContentView(R.layout.dialog_flujoaddnuevodestino);

        newDestinationDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        newDestinationDialog.setCancelable(false);

        newDestinationDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialog)
                        .findViewById(lib.visanet.com.pe.visanetlib.R.id.design_bottom_sheet));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(true);
                behavior.setHideable(true);
                behavior.setDraggable(true);
            }
        });

        View continueBtn = (MaterialButton) newDestinationDialog.findViewById(R.id.btncontinuaraddmultipunto);
        TextView firstTitle = (AppCompatTextView) newDestinationDialog.findViewById(R.id.txvtitleprimero);
        TextView secondTitle = (AppCompatTextView) newDestinationDialog.findViewById(R.id.txvsegundotitle);

        continueBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshMapView(ActServiceProgress.this);
                getNewDestinationDialog(ActServiceProgress.this).dismiss();
            }
        });

        SpannableString firstStep = new SpannableString("Primer paso: Aseg\u00farate de hablar primero con el conductor para confirmar que agregar\u00e1s un destino adicional.");
        SpannableString secondStep = new SpannableString("Segundo paso: Toma en cuenta que habr\u00e1 un costo adicional por el destino que sea agregado.");

        // el rótulo del paso va resaltado, el resto en negro
        firstStep.setSpan(new ForegroundColorSpan(Color.parseColor("#072895")), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span bounds are fixed character counts of these literal texts: 11 covers "Primer paso"
        // and 12 covers "Segundo paso". An end past the text length makes setSpan throw, so
        // editing either text means recounting.
        firstStep.setSpan(new ForegroundColorSpan(Color.BLACK), 11, 108, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstTitle.setText(firstStep);

        secondStep.setSpan(new ForegroundColorSpan(Color.parseColor("#072895")), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondStep.setSpan(new ForegroundColorSpan(Color.BLACK), 12, 90, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondTitle.setText(secondStep);
    }

    static Handler getMainHandler(ActServiceProgress progress) {
        return progress.mainHandler;
    }

    /**
     * Labels the next stop: 1 and 2 give "Destino 1" and "Destino 2", 3 or more give "Último
     * destino". showDestinationsSheet passes the current count plus one.
     */
    private String formatStopsLabel(int number) {
        return number < 3 ? "Destino " + number : "Último destino";
    }

    /**
     * Loads the default invoice data saved as JSON under rucPredeterminado. When present, status
     * 14 sends an invoice instead of a receipt, and setupControls shows the invoice banner.
     */
    private void loadRucPreference() {

        SharedPreferences prefs = getSharedPreferences("facturapreference", Context.MODE_PRIVATE);
        String rucPredeterminado = prefs.getString("rucPredeterminado", null);

        if (rucPredeterminado != null) {
            Gson gson = new Gson();
            invoice = gson.fromJson(rucPredeterminado, BeanFactura.class);

            Log.i("trackingruc", BeanMapper.toJson(invoice));
        }
    }

    static Handler getUiHandler(ActServiceProgress progress) {
        return progress.uiHandler;
    }

    /**
     * "aNA" becomes "Ana". Null or empty input throws inside the try, so the result is "" and the
     * prefix is dropped too.
     */
    private String capitalizeWord(String input, String prefix) {
        try {
            String capitalized = prefix + input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase();
            return capitalized;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Builds the share text from the URL_DOMAIN and description parameters plus the service id;
     * only when both are empty is the fixed fallback text used.
     */
    private void shareTrip() {

        try {

            String titulo = "COMPARTIR MI VIAJE";

            AppDao appDao = new AppDao(this);
            String url = appDao.getParameterString("URL_DOMAIN");
            String descripcion = appDao.getParameterString("COMPARTIR_SERVICIO_DESCRIPCION");

            ApplicationClass.logEvent("Compartir servicio");

            BeanServicioEnCurso beanServicioEnCurso = getCurrentService();

            String sharingText = "";

            if (url.equals("") && descripcion.equals("")) {
                sharingText = "Voy en camino, puedes ver mi viaje ingresando en el siguiente enlace: https://portal.ridesharing.example/intranet/compartir-servicio/" + beanServicioEnCurso.getIdServicio();
            } else {
                sharingText = descripcion + " " + url + beanServicioEnCurso.getIdServicio();
            }

            AppHelper.shareText(this, sharingText, titulo);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION:[" + ex.getMessage() + "]");
        }
    }

    /**
     * Tests the point against each stored plaza polygon with geodesic edges and records the first
     * matching plaza's id and name; returns false when none contains it.
     */
    private boolean findPlazaAt(double lat, double lon) {
        LatLng currenLatLng = new LatLng(lat, lon);

        List<BeanPlazas> plazas = new AppDao(context).getPlazas();

        for (BeanPlazas plaza : plazas) {
            List<BeanPlazaPunto> plazasPuntos = new AppDao(context).getPlazasPuntos(plaza.getIdPlaza());

            List<LatLng> puntos = new ArrayList<>();

            for (BeanPlazaPunto puntoPlaza : plazasPuntos) {
                LatLng latLng = new LatLng(puntoPlaza.getLatitud(), puntoPlaza.getLongitud());
                puntos.add(latLng);
            }

            // Each plaza reloads its points from the store, so the cost grows with the number of
            // plazas.
            boolean checkPointPlazas = PolyUtil.containsLocation(currenLatLng, puntos, true);

            if (checkPointPlazas) {
                plazaId = plaza.getIdPlaza();
                plazaName = plaza.getNombre();
                return true;
            }
        }

        return false;
    }

    static boolean isCollectiveTrip(ActServiceProgress progress) {
        return progress.collectiveTrip;
    }

    /**
     * Collective trips draw routes in the first collective colour, single trips in the primary
     * colour.
     */
    private int getRouteColor() {
        return getColorCompat(this, collectiveTrip ? R.color.coloColectivo1 : R.color.colorPrimary);
    }

    /**
     * Pressing the search key runs both searches with the typed text: favourites filtered locally
     * and places from the server. Typing goes to OrigenTextWatcher.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupDestinationInput() {
        destinationEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    applyText(ActServiceProgress.this, getDestinationEdit(ActServiceProgress.this).getText().toString());
                    applyDriverText(ActServiceProgress.this, getDestinationEdit(ActServiceProgress.this).getText().toString());
                    return true;
                }
                return false;
            }
        });

        // Before the box gains focus, select-all-on-focus is turned off so a tap keeps the caret
        // instead of selecting the text; returning false lets the box handle the touch normally.
        destinationEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isFocus = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!getDestinationEdit(ActServiceProgress.this).hasFocus())
                        getDestinationEdit(ActServiceProgress.this).setSelectAllOnFocus(isFocus);
                }
                return false;
            }
        });

        destinationEdit.addTextChangedListener(new OrigenTextWatcher(this));

    }

    private boolean hasNoTrustedContacts() {
        return new AppDao(getContext()).obtenerContactosConfianza().isEmpty();
    }

    static boolean isDestinationAdded(ActServiceProgress progress) {
        return progress.destinationAdded;
    }

    private int getGrayColor() {
        return getColorCompat(this, R.color.colorPlomoDirecto);
    }

    /**
     * Once the stored final courtesy time is at least tiempo, the cards warn of waiting charges;
     * otherwise they show the courtesy minutes. With no stored final time the value is 0, so any
     * positive tiempo shows the minutes.
     */
    private void updateCortesiaState(int tiempo) {

        if (getTiempoCortesiaFinal() >= tiempo) {
            txvWaitCourtesy15.setVisibility(View.GONE);
            txvWaitCourtesy1.setText("Habrán cobros por tiempo de espera");
            txvWaitCourtesy2.setText("Habrán cobros por tiempo de espera");
            txvWaitCourtesy2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            cardCortesia2.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorButtonPrimaryText));
            txvWaitCourtesy2.setTextColor(getColorCompat(this, R.color.colorTextDark));
            cortesiaIconFirst.setColorFilter(getColorCompat(context, R.color.colorTextDark));
            cortesiaIconSecond.setColorFilter(getColorCompat(context, R.color.colorTextDark));
            cardCortesia2.setCardElevation(0.0F);
        } else {
            setStatusText(txvWaitCourtesy1, String.format(getString(R.string.mp_servicio_curso), String.valueOf(tiempo)));
            setStatusText(txvWaitCourtesy2, String.format(getString(R.string.mp_servicio_curso) + " espera", String.valueOf(tiempo)));
            cardCortesia2.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.azulopacidad20));
            cortesiaIconFirst.setColorFilter(getColorCompat(context, R.color.colorTextWhite));
            cortesiaIconSecond.setColorFilter(getColorCompat(context, R.color.icononuevomalla));
            cardCortesia2.setCardElevation(1.0F);
        }
    }

    /**
     * Posts the arrival push only when the distance equals the remote arrival value exactly. The
     * greeting uses fallback, or the stored rider's title-cased names when fallback is empty;
     * showPushNotification still lets only the first push per screen through.
     */
    private void notifyArrival(double arrivedMeters, String fallback) {
        if (arrivedMeters == RemoteConfig.getArrivalKm(context)) {
            String name = StringUtils.toTitleCase(new AppDao(context).getCliente().getNombres());
            String firstWord = fallback.isEmpty() ? name : fallback;
            String title = getString(R.string.mp_push_title_llegada);
            String message = String.format(getString(R.string.mp_push_body_llegada), firstWord);
            showPushNotification(title, message);
        }
    }

    static List getDetallesServicio(ActServiceProgress progress) {
        return progress.detallesServicio;
    }

    static View getCancelTripButton(ActServiceProgress progress) {
        return progress.cancelTripButton;
    }
    private View btnNewService;
    public int currentStatus;
    private View secondaryView;
    @BindView(R.id.card_txtboletaprogress)
    CardView cardBoleta;
    private View shareButtonView;
    private AlertDialog alertDialog2;

    /**
     * A non-empty waiting flag shows the waiting-for-driver banner once; it is cleared first so it
     * is not shown again on the next start.
     */
    private void checkPendingDestinationPref() {
        String aux = PrefsUtils.getPreference(this, "PREF_KEY_ALERTA_AGREGAR_DESTINO_ESPERAR_CONFIRMACION");
        if (!aux.isEmpty()) {
            PrefsUtils.setPreference(this, "PREF_KEY_ALERTA_AGREGAR_DESTINO_ESPERAR_CONFIRMACION", "");
            Log.i(tag, "getExtras destino_agregado: isDestinoAgregado" + aux);
            showDestinationConfirmation(null);
        }
    }

    /**
     * Without a notification it shows the waiting-for-driver banner. With one, the JSON in its
     * value decides: isAccepted 1 shows the accepted text and icon, any other value the rejected
     * ones. The banner hides on close or after 5 seconds.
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
     * Same test as findPlazaAt against stored zones: true as soon as one zone polygon contains the
     * point, with nothing recorded.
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

            containsLocation = PolyUtil.containsLocation(userLatLng, zonaPoints, true);

            if (containsLocation) {
                return true;
            }
        }
        return false;
    }

    static LinearLayout getCancelOtherLayout(ActServiceProgress progress) {
        return progress.cancelOtherLayout;
    }

    /**
     * Reads the same parameters as shareTrip. When either one is set it joins the description, a
     * space, the domain and the service id; only when both are empty does it use the fixed
     * fallback text.
     */
    private String buildShareMessage() {
        AppDao appDao = new AppDao(getContext());
        String aux1 = appDao.getParameterString("URL_DOMAIN");
        String aux2 = appDao.getParameterString("COMPARTIR_SERVICIO_DESCRIPCION");

        final BeanServicioEnCurso beanServicioEnCurso = getCurrentService();

        if (!aux1.equals("") || !aux2.equals("")) {
            return aux2 + " " + aux1 + beanServicioEnCurso.getIdServicio();
        } else
            return "Voy en camino, puedes ver mi viaje ingresando en el siguiente enlace: http://203.0.113.10/intranet/servicioruta.aspx?idservicio=" + beanServicioEnCurso.getIdServicio();
    }

    /**
     * Builds the cancelled-by-operator dialog; its accept button is handled in onClick as
     * btnNewService. It must run before dismissCancelledDialog or showWarningDialog touch
     * alertDialog.
     */
    private void setupDestinationList() {

        alertDialog = new BottomSheetAlert(this, R.layout.dialog_cancelado_operador, getString(mx.openpay.android.R.string.app_name));

        alertDialog.hideNegativeButton();
        alertDialog.hidePositiveButton();
        alertDialog.setCancelable(false);
        btnNewService = alertDialog.findViewById(R.id.dco_btnAceptar);
        btnNewService.setOnClickListener(this);

    }

    static Runnable getPollRunnable(ActServiceProgress progress) {
        return progress.pollRunnable;
    }

    /**
     * Parses the stored service on every call and refreshes destinationCount. On a missing or bad
     * value it clears the key and the courtesy preferences, opens the new-booking screen and
     * returns null.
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

        if (beanServicioEnCurso == null) {
            clearCurrentServiceKey();
            hideOtherSheets();
            irAServicioNuevo();
        } else {
            beanServicioEnCurso.setDefaults();
        }

        return beanServicioEnCurso;
    }

    /**
     * Generic alert whose text showAlert sets; its accept button only dismisses it.
     */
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

    static GoogleMap getMapController(ActServiceProgress progress) {
        return progress.mapController;
    }

    /**
     * Emergency message sheet. Send uses the selected message to text the contacts through the SMS
     * app and sends a panic alert with that message's id, then closes; with no selection it only
     * closes.
     */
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

                // The list is read again from the store so selectedPosition indexes the same order
                // the adapter was built with.
                ArrayList<BeanMaestro> maestros = new AppDao(getContext()).obtenerMaestros("MENSAJE_PREDETERMINADO");
                int selectedIndex = getMessageAdapter(ActServiceProgress.this).selectedPosition;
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

    /**
     * Starts the target with NEW_TASK and CLEAR_TOP plus the launcher category, then finishes this
     * screen.
     */
    private void restartLauncher(Intent intentBuscaActividad) {
        intentBuscaActividad.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentBuscaActividad.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intentBuscaActividad);
        finish();
    }

    /**
     * Builds the cancel sheet: back ("volver") closes it, restores the detail card and hides the
     * other-reason field and spinner, and the cancel button submits the typed reason.
     * loadCancelReasons then binds the list.
     */
    private void showCancelReasonDialog() {
        cancelDialog2 = new BottomSheetAlert(context, R.layout.dialog_det_servicio_cancel_v2);
        cancelDialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        cancelDialog2.hideNegativeButton();
        addressRecycler = (RecyclerView) cancelDialog2.findViewById(R.id.dlg_dts_cancel_list);
        addressRecycler.setLayoutManager(new LinearLayoutManager(this));
        cancelReasonEdit = (EditText) cancelDialog2.findViewById(R.id.dialog_motivo_cancelacion_txv_otro);
        cancelOtherLayout = (LinearLayout) cancelDialog2.findViewById(R.id.dialog_motivo_cancelacion_lty_otro);
        cancelTripButton = cancelDialog2.findViewById(R.id.dlg_btn_cacel_viaje);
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

    /**
     * Builds the waiting-for-driver sheet shown in statuses 0 and 1. Its button clears the
     * courtesy preferences and sends the rider back to the driver search with the original
     * service.
     */
    private void setupEmergencyButton() {
        cancelDialogSheet = new BottomSheetDialog(getContext());
        cancelDialogSheet.setContentView(R.layout.dialog_esperando_conductor);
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

    /**
     * Request code 1 is handled in onActivityResult.
     */
    private void openAddDestination() {
        Intent intent = new Intent(this, ActBuscarDireccion.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Safety sheet. Both buttons send the rider to the trusted-contacts screen when there are
     * none. Otherwise SMS opens the message list, and share texts the trip link to the contacts
     * and shows a confirmation alert.
     */
    private void showSecurityOptions() {
        dialogDriver = new BottomSheetAlert(getContext(), R.layout.dialog_enviar_sms, "Opciones de seguridad");
        dialogDriver.setCancelable(true);
        secondaryView = dialogDriver.findViewById(R.id.dlgES_btnSMS);
        shareButtonView = dialogDriver.findViewById(R.id.dlgES_btnCompartir);
        secondaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialogDriver(ActServiceProgress.this).dismiss();
                if (isSheetExpandedOf(ActServiceProgress.this)) {
                    refreshPermissionDialogOf(ActServiceProgress.this);
                } else {
                    getContactDialog(ActServiceProgress.this).show();
                }
            }
        });
        shareButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSheetExpandedOf(ActServiceProgress.this)) {
                    refreshPermissionDialogOf(ActServiceProgress.this);
                } else {
                    getDialogDriver(ActServiceProgress.this).dismiss();
                    processMessage(ActServiceProgress.this, getServiceState(ActServiceProgress.this));
                    showAlertOf(ActServiceProgress.this, "Enviamos a tus contactos de confianza un link donde podrán ver el recorrido de tu viaje.");
                }
            }
        });

    }

    static String getLastSearchText(ActServiceProgress progress) {
        return progress.lastSearchText;
    }

    /**
     * Needs setupDestinationList to have built alertDialog.
     */
    private void dismissCancelledDialog() {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Builds the no-connection dialog with a transparent window. setupControls shows it at once
     * when offline and the remote flag is on, and onConnectionChanged shows or hides it later.
     */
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
        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));

    }

    static Timer getPollTimer(ActServiceProgress progress) {
        return progress.pollTimer;
    }

    /**
     * Needs setupEmergencyButton to have built the sheet.
     */
    private void dismissWaitingDialog() {
        if (cancelDialogSheet.isShowing()) {
            cancelDialogSheet.dismiss();
        }
    }

    /**
     * Opens the SMS app to the driver's trimmed number with a greeting prefilled; the rider still
     * sends it.
     */
    private void sendSmsToDriver() {
        BeanServicioEnCurso beanServicioEnCurso = getCurrentService();
        Log.e(getClass().getSimpleName(), "ENVIAR SMS AL CONDUCTOR CON NUMERO:[" + beanServicioEnCurso.getCelular().trim() + "]");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:" + beanServicioEnCurso.getCelular().trim()));
        intent.putExtra("sms_body", "Buen día, ");
        startActivity(intent);
    }

    static void setAddDestinationPending(ActServiceProgress progress, boolean pending) {
        progress.addDestinationPending = pending;
    }

    // Refresca al conductor cada 3 segundos mientras el contador de reintentos sea menor que 2
    private void startPolling() {
        // Each tick calls refreshCurrentService, which requests the cancel reasons, and
        // reschedules while retryCount is below 2. Requests go out at 3 s and 6 s; at 9 s the
        // count is 2 and the loop stops.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getRetryCountdown(ActServiceProgress.this) < 2) {
                    refreshCurrentServiceOf(ActServiceProgress.this);

                    setRetryCountdown(ActServiceProgress.this, getRetryCountdown(ActServiceProgress.this) + 1);
                    getUiHandler(ActServiceProgress.this).postDelayed(this, 3000L);
                }
            }
        }, 3000);
    }

    // Detecta si la última posición registrada del conductor coincide con la actual
    private boolean isSamePosition(TrackingList<BeanTracking> listTrackingGps, BeanTracking currentTracking) {
        BeanTracking lastTracking;

        int position = listTrackingGps.size() - 1;
        lastTracking = listTrackingGps.get(position);
        // Compares exact doubles of the newest stored sample with the incoming one, so only a
        // changed position is appended and a stopped driver adds nothing.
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

    /**
     * Filters favourites only when the trimmed text has more than two characters: "av " trims to
     * two and lists all favourites, while "ave" filters them.
     */
    private void searchDestinations(String searchText) {
        if (searchText.trim().length() > 2) {
            setLayoutVisible(true);
            showFavorites(searchText);
            Log.e(tag, "inicio busqueda");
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

    /**
     * Same three-character threshold for the server place search; shorter text shows the recents
     * again.
     */
    private void searchPlaces(String searchText) {
        if (searchText.trim().length() > 2) {
            setLayoutVisible(true);
            searchPlaces2(searchText);
            Log.e(tag, "inicio busqueda");
        } else {
            showRecentPlaces(new ArrayList<>());
        }
    }

    static void setDestinoChanged(ActServiceProgress progress, boolean changed) {
        progress.destinoChanged = changed;
    }

    /**
     * Builds the photo URL from the server setting, the photo endpoint and the id plus ".jpg"; the
     * caller passes the driver id. Glide shows the placeholder while loading and on failure.
     */
    private void loadDriverPhoto(ImageView targetImageView, String numeroPlaca) {
        String aux = AppHelper.getServerUrlByKey(context, AppConfig.SERVER);
        String urlFoto = ApiUrls.buildUrl(ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR, aux) + numeroPlaca + ".jpg";
        Log.e("URL-FOTO", urlFoto);
        ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(urlFoto)
                .placeholder(R.drawable.vector_driver_holder))
                .error(R.drawable.vector_driver_holder))
                .into(targetImageView);
    }

    static ArrayList<Integer> markerColors = new ArrayList<>();
    private View sheetView;
    private View overlayView;
    private EditText etRc;
    private com.google.android.gms.maps.model.Marker originMarker;
    private int maxRetries;
    private int retryDelay;
    private int attemptCount;
    private boolean isReturning;
    private int codeCourtesy;
    private boolean routesDrawn;
    private Polyline currentPolyline;
    private int currentStopIndex;

    /**
     * Sends the cancellation as status 10, notifying the driver but not the rider. The response
     * with request code statusOkCode, 1, reaches onMessageShown, which closes the sheet and clears
     * the stored service.
     */
    private void cancelService(int idMotivo, String motivo) {
        try {
            BeanServicioEnCurso beanServicioEnCurso = getCurrentService();

            BeanEstadoServicio body = new BeanEstadoServicio();
            body.setIdServicio(beanServicioEnCurso.getIdServicio());
            body.setIdConductor(beanServicioEnCurso.getIdConductor());
            body.setEstado(10);
            body.setMotivoCancelacion(motivo);
            body.setIdMotivoCancelacion(idMotivo);
            body.setNotificarConductor(true);
            body.setNotificarCliente(false);
            body.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());

            String jsonCancel = BeanMapper.toJson(body);
            Log.d("subHttpAnularServicio", jsonCancel);
            new TaxiServiceHttp(this, statusOkCode).anularServicio(jsonCancel, ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpAnularServicio>: " + ex.getMessage());
        }
    }

    static void setTimer(ActServiceProgress activity, Timer timer) {
        activity.pollTimer = timer;
    }

    /**
     * Shows or hides the add-stop sheet's spinner.
     */
    private void setLayoutVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops pollTimer, then asks for places near the current location. The response arrives in
     * onMessageShown under request code 13 and refreshes the recents list.
     */
    private void searchPlaces2(String place) {
        try {
            pollTimer.cancel();
            ApplicationClass.logEvent("Búsqueda de Direccion Destino");
            Log.i(getClass().getSimpleName(), "INFO <subHttpGetPlaces> isPlace:" + place);

            HashMap<String, String> postObj = new HashMap<>();
            postObj.put("q", place);
            postObj.put("latitud", String.valueOf(app.model.LocationUtils.getCurrentLocation().getLatitude()));
            postObj.put("longitud", String.valueOf(app.model.LocationUtils.getCurrentLocation().getLongitude()));
            new GetPlacesTask(context, postObj, ActivityKind.SD_COMPACT_ACTIVITY, 13, false).execute(new Void[0]);
        }
        catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subHttpGetPlaces>: " + ex.getMessage());
        }
    }

    static void reloadService(ActServiceProgress activity) {
        activity.vibrateAndNotifyAll();
    }

    private void sendReceipt(BeanGuardarcomprobante body) {
        new SaveVoucherDefaultTask(this, body, ActivityKind.SD_COMPACT_ACTIVITY, 99).execute(new Void[0]);
    }

    static void processMessage(ActServiceProgress activity, String message) {
        activity.sendSmsToContacts(message);
    }

    /**
     * Sends facturaBean as request 10.
     */
    private void saveService() {
        try {
            String jsonFactura = BeanMapper.toJson(facturaBean);
            Log.e(tag, "JSON:" + jsonFactura);
            new SaveInvoiceTask(this, facturaBean, ActivityKind.SD_COMPACT_ACTIVITY, 10).execute(new Void[0]);

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpGuardarServicio_Ex2>: " + ex.getMessage());
        }
    }

    static String resolveText(ActServiceProgress activity, String first, String second) {
        return activity.capitalizeWord(first, second);
    }

    /**
     * For each stop that belongs to the rider, cancelAllowed turns false in status 6 when the
     * current destination id is at or past that stop, and true otherwise; the rider's last stop in
     * the list decides. Rider stop 3 with current id 4 in status 6 gives false.
     */
    private void updatePassengerStops(BeanServicioEnCurso beanServicioEnCurso, int iDestino) {
        List<BeanDestinoServicio> currentList = beanServicioEnCurso.getBeanDestinoList();
        int idCliente = new AppDao(context).getCliente().getIdCliente();

        for (BeanDestinoServicio item : currentList) {

            int intDestino = beanServicioEnCurso.getIdDestino();
            if (idCliente == item.getIdPasajero()) {

                // && binds tighter than ||, so this reads (current after stop and status 6) or
                // (current equals stop and status 6).
                if (intDestino > item.getIdDestino() && iDestino == 6 || intDestino == item.getIdDestino() && iDestino == 6) {
                    setCancelAllowed(this, false);
                } else {
                    setCancelAllowed(this, true);
                }
            }

        }
    }

    /**
     * Sends a panic alert with the message id and the service, driver and vehicle ids as request
     * 8; onMessageShown shows the trusted-contacts alert whether it succeeds or fails.
     */
    private void sendPanicAlert(int iAlerta) {
        try {
            BeanServicioEnCurso servicioEnCurso = getCurrentService();

            BeanBase body = new BeanBase();
            body.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            body.setIdMensaje(iAlerta);
            body.setIdServicio(servicioEnCurso.getIdServicio());
            body.setIdConductor(servicioEnCurso.getIdConductor());
            body.setIdMovil(servicioEnCurso.getIdMovil());

            ApplicationClass.logEvent("Boton de Panico - Base");
            new PanicAlertTask(getContext(), body, ActivityKind.SD_COMPACT_ACTIVITY, 8).execute(new Void[0]);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + ex.getMessage());
        }
    }

    static String getServiceState(ActServiceProgress activity) {
        return activity.buildShareMessage();
    }

    /**
     * Requests the cancel reasons for this service; the response under reasonsCode, 3, refills
     * cancelOptions in onMessageShown.
     */
    private void refreshCurrentService() {
        try {
            BeanServicioEnCurso beanServicioEnCurso = getCurrentService();

            BeanEstadoServicio body = new BeanEstadoServicio();
            body.setIdServicio(beanServicioEnCurso.getIdServicio());
            body.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());

            String jsonCancel = BeanMapper.toJson(body);
            Log.i(tag, "subHttpMotivoCancelacionTipoReserva: " + jsonCancel);

            new CancelReasonTask(context, body, ActivityKind.SD_COMPACT_ACTIVITY, reasonsCode).execute(new Void[0]);

        } catch (Exception ex) {
            Log.e(tag, "subHttpMotivoCancelacionTipoReserva: ERROR " + ex.getMessage());
            ex.printStackTrace();
        }
    }


    static void handleIntent(ActServiceProgress activity, Intent intent) {
        activity.restartLauncher(intent);
    }

    /**
     * Builds a local push with an empty intent, marked immutable on Android 12 and later as that
     * platform requires. The isDestinationSet latch lets only the first call per screen through.
     */
    private void showPushNotification(String titulo, String message) {
        if(!isDestinationSet){
            isDestinationSet = true;
            BeanNotificationOS beanNotificationOS = new BeanNotificationOS();
            beanNotificationOS.setTitle(titulo);
            beanNotificationOS.setBody(message);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

            // Muestra PUSH
            NotificationHelper.showPushNotification(beanNotificationOS, pendingIntent, this);
            Log.e(tag, "PUSHNOTIFI : " + BeanMapper.toJson(beanNotificationOS));
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed.
     */
    private void callDriver() {
        BeanServicioEnCurso beanServicioEnCurso = getCurrentService();
        Log.e(getClass().getSimpleName(), "LLAMANDO AL CONDUCTOR CON NUMERO:[" + beanServicioEnCurso.getCelular().trim() + "]");

        String llamada = "tel:" + beanServicioEnCurso.getCelular().trim();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(llamada));
        startActivity(intent);
    }

    static void refreshPanel(ActServiceProgress activity) {
        activity.openAddDestination();
    }

    /**
     * Keeps the text before the first hyphen, trimmed: "Calle 5 - Centro" becomes "Calle 5";
     * without a hyphen it only trims.
     */
    private String trimAddress(String site) {
        int index = site.indexOf("-");
        if (index != -1) {
            return site.substring(0, index).trim();
        } else {
            return site.trim();
        }
    }

    /**
     * An empty word lists every favourite; otherwise the store's search filters them. A new
     * adapter is set each time and the list hides when nothing matches. A pick becomes originPoint
     * and its name goes into the search box.
     */
    private void showFavorites(String word) {
        AppDao db = new AppDao(context);
        favorites = new ArrayList<>();

        if (word.isEmpty()) {
            favorites = db.getFavoritos();
        }
        else {
            favorites = db.searchFavoritosSafe(word);
        }

        if (favorites.size() > 0) {
            favoritesAdapter = new FavoritePlacesAdapter(favorites, this, this, true, true);
            favoritesAdapter.setListener(new SelectionListener() {
                @Override
                public void onItemSelected(Object obj) {
                    BeanFavorito currentBeanDestino = (BeanFavorito) obj;
                    Log.e(tag, "beanFavorito: " + BeanMapper.toJson(currentBeanDestino));
                    saveFavoriteOf(ActServiceProgress.this, currentBeanDestino);
                    getDestinationEdit(ActServiceProgress.this).setText(currentBeanDestino.getNombreOrigen());
                    setAddDestinationPending(ActServiceProgress.this, false);
                }
            });

            destinationListView.setAdapter(favoritesAdapter);
            destinationListView.setVisibility(View.VISIBLE);
        }
        else {
            destinationListView.setVisibility(View.GONE);
        }
    }

    static void applyText(ActServiceProgress activity, String text) {
        activity.searchDestinations(text);
    }

    /**
     * Builds one row per pickup plus a drop-off row after the last destination. Row 0's time is
     * the current ETA text, row i takes leg i-1's time and the final row leg n-1's. With 3
     * destinations that gives 4 rows: ETA, leg 0, leg 1, leg 2.
     */
    private void buildRouteDetails(BeanStatusService statusService) {
        List<BeanDestinoServicio> list = statusService.getServicio().getBeanDestinoList();
        BeanTracking tracking = statusService.getTracking();
        int pos = 0;

        for (BeanDestinoServicio destinoServicio : list) {
            String tiempoEstimado;

            int intDestinoCurso = destinoServicio.getIdDestino();
            BeanDetalleServicioCurso detalle = new BeanDetalleServicioCurso();

            if (pos == 0) {
                //primer punto
                GeoPoint ubicacionOrigen = new GeoPoint(destinoServicio.getOrigenLat(), destinoServicio.getOrigenLong());
                GeoPoint ubicacionUsuario = new GeoPoint(tracking.getLatitud(), tracking.getLongitud());
                LocationUtils.distanceKm(ubicacionUsuario, ubicacionOrigen);
                tiempoEstimado = destinationAddress;
                Log.i("PRIMER PUNTO", "PUNTO INICIAL" + BeanMapper.toJson(detalle));

            } else {
                int indice = pos - 1;

                BeanDestinoServicio beanPuntoInicial = list.get(indice);
                final GeoPoint ubicacionPuntoInicial = new GeoPoint(beanPuntoInicial.getOrigenLat(), beanPuntoInicial.getOrigenLong());
                GeoPoint ubicacionPuntoFinal = new GeoPoint(destinoServicio.getOrigenLat(), destinoServicio.getOrigenLong());
                //intermedios
                LocationUtils.distanceKm(ubicacionPuntoFinal, ubicacionPuntoInicial);
                tiempoEstimado = statusService.getRouteTiempoPoints(indice);
            }


            detalle.setIdPasajero(destinoServicio.getIdPasajero());
            detalle.setDireccion(destinoServicio.getDirOrigen());
            detalle.setNombrePasajero(destinoServicio.getPasajero());
            detalle.setNombreConductor(ApplicationClass.getApp().refreshClienteUsuario().getNombres());
            detalle.setTiempo(tiempoEstimado);
            detalle.setIdDestino(intDestinoCurso);
            detalle.setEstado(statusService.getServicio().getFlagEstado());
            detallesServicio.add(detalle);

            int primerIndice = pos + 1;
            if (primerIndice == list.size()) {
                GeoPoint ubicacionInicial = new GeoPoint(destinoServicio.getOrigenLat(), destinoServicio.getOrigenLong());
                GeoPoint ubicacionFinal = new GeoPoint(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());
                LocationUtils.distanceKm(ubicacionInicial, ubicacionFinal);
                String tiempo = statusService.getRouteTiempoPoints(pos);

                BeanDetalleServicioCurso detalleFinal = new BeanDetalleServicioCurso();
                detalleFinal.setIdPasajero(destinoServicio.getIdPasajero());
                detalleFinal.setDireccion(destinoServicio.getDirDestino());
                detalleFinal.setNombrePasajero(destinoServicio.getPasajero());
                detalleFinal.setNombreConductor(ApplicationClass.getApp().refreshClienteUsuario().getNombres());
                detalleFinal.setTiempo(tiempo);
                detalleFinal.setIdDestino(intDestinoCurso);
                detalleFinal.setEstado(statusService.getServicio().getFlagEstado());

                Log.i("ULTIMO PUNTO", "PUNTO FINAL" + BeanMapper.toJson(detalleFinal));
                detallesServicio.add(detalleFinal);
            }


            pos++;
        }
    }

    /**
     * Falls back to the stored recents when given nothing. The adapter is created once and only
     * updated afterwards.
     */
    private void showRecentPlaces(ArrayList<BeanPlaces> placeList) {
        ArrayList<BeanRecientes> recentList;
        RecentsDao recentsDao = new RecentsDao(context);
        recentList = recentsDao.getRecents(true);

        if (placeList == null || placeList.isEmpty()) {
            placeList = ApplicationClass.getApp().recentsToPlaces(recentList);
        }

        if (placeList.size() > 0) {
            if (directionsClient == null) {
                directionsClient = new PlacesAdapter2(placeList, this);
                directionsClient.setOnItemSelectedListener(new SelectionListener() {
                    @Override
                    public void onItemSelected(Object obj) {
                        BeanPlaces places = (BeanPlaces) obj;
                        Log.i(tag, "onItemSelected: " + BeanMapper.toJson(places));

                        applyPlacesOf(ActServiceProgress.this, places);

                        getDestinationEdit(ActServiceProgress.this).setText(places.getNombre());
                        setAddDestinationPending(ActServiceProgress.this, false);
                    }
                });
                extrasRecycler.setAdapter(directionsClient);
            } else {
                directionsClient.updateItems(placeList);
            }

            extrasRecycler.setVisibility(View.VISIBLE);
        }
        else {
            extrasRecycler.setVisibility(View.GONE);
        }
    }

    static void applyDriverText(ActServiceProgress activity, String text) {
        activity.searchPlaces(text);
    }

    /**
     * Pool 3 version: one drop-off row per destination, row i taking leg i's route time.
     */
    private void buildFinalDetails(BeanStatusService statusService) {
        List<BeanDestinoServicio> list = statusService.getServicio().getBeanDestinoList();
        int pos = 0;

        for (BeanDestinoServicio destinoServicio : list) {
            int intDestinoCurso = destinoServicio.getIdDestino();


            GeoPoint ubicacionInicial = new GeoPoint(destinoServicio.getOrigenLat(), destinoServicio.getOrigenLong());
            GeoPoint ubicacionFinal = new GeoPoint(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());
            LocationUtils.distanceKm(ubicacionInicial, ubicacionFinal);
            String tiempo = statusService.getRouteTiempoPoints(pos);

            BeanDetalleServicioCurso detalle = new BeanDetalleServicioCurso();
            detalle.setIdPasajero(destinoServicio.getIdPasajero());
            detalle.setDireccion(destinoServicio.getDirDestino());
            detalle.setNombrePasajero(destinoServicio.getPasajero());
            detalle.setNombreConductor(ApplicationClass.getApp().refreshClienteUsuario().getNombres());
            detalle.setTiempo(tiempo);
            detalle.setIdDestino(intDestinoCurso);
            detalle.setEstado(statusService.getServicio().getFlagEstado());
            detallesServicio.add(detalle);

            pos++;

        }

    }

    /**
     * Rebuilds every collective destination marker: rows first, final-only for pool 3, then one
     * marker per destination. Stops at or after the current one get markerTints colours; the last
     * is a flag icon unless pool 3. Earlier stops are greyed in statuses 6 and 14 and tinted
     * otherwise.
     */
    private void updateMultiDestination(BeanStatusService statusService) {
        Log.i(getClass().getSimpleName(), "ENTRO A MULTIDESTINO");
        List<BeanDestinoServicio> list = statusService.getServicio().getBeanDestinoList();
        Log.i(getClass().getSimpleName(), "lista de destino para multidestino" + BeanMapper.toJson(list));

        if (!markers.isEmpty()) {
            for (com.google.android.gms.maps.model.Marker marker : markers) {
                marker.remove();
            }
        }

        markers.clear();
        Log.i(getClass().getSimpleName(), "LIMPIO MARKERS");

        // Old rows are dropped only when there are destinations; with an empty list the previous
        // rows remain.
        if (list.size() > 0) {
            detallesServicio.clear();
        }

        if (getPoolFlag() == 3) {
            buildFinalDetails(statusService);
        }
        else {
            buildRouteDetails(statusService);
        }



        com.google.android.gms.maps.model.Marker markerCreado;
        int pos = 0;
        // Colours start at 1 because index 0 belongs to the pickup marker in ensureOriginMarker;
        // with 3 destinations this reads indexes 1 to 3 of a 5-entry list.
        int colorPos = 1;
        for (BeanDestinoServicio destinoServicio : list) {

            int cantidadDetalle = pos + 1;
            int iDestinoPrincipal = statusService.getServicio().getIdDestino();
            int iDestinoCurso = destinoServicio.getIdDestino();

            LatLng latLng;
            String title;
            ColorStateList tintColor;
            boolean absoluto;

            GeoPoint ubicacionInicial = new GeoPoint(destinoServicio.getOrigenLat(), destinoServicio.getOrigenLong());
            GeoPoint ubicacionFinal = new GeoPoint(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());
            LocationUtils.distanceKm(ubicacionInicial, ubicacionFinal);
            String tiempo = statusService.getRouteTiempoPoints(pos);
            if (iDestinoCurso >= iDestinoPrincipal) {
                Log.e(tag, "texto.tiempoEstimado*****  " + tiempo);
                latLng = new LatLng(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());

                if (iDestinoCurso == iDestinoPrincipal) {
                    currentStopIndex = pos;
                    title = destinoServicio.getDirDestino();
                    tintColor = markerTints.get(colorPos);
                    absoluto = false;
                    int flagEstado = statusService.getServicio().getFlagEstado();
                    markerCreado = createLabeledMarker(latLng, tiempo, title, tintColor, absoluto, flagEstado);
                    markers.add(markerCreado);

                }
                else if ((cantidadDetalle == list.size()) && (getPoolFlag() != 3)) {
                    markerCreado = createIconMarker(latLng, R.drawable.bandera_marker_agregar_destino, tiempo);
                    markers.add(markerCreado);
                }
                else {
                    title = destinoServicio.getDirDestino();
                    tintColor = markerTints.get(colorPos);
                    absoluto = false;
                    int flagEstado = statusService.getServicio().getFlagEstado();
                    markerCreado = createLabeledMarker(latLng, tiempo, title, tintColor, absoluto, flagEstado);
                    markers.add(markerCreado);
                }
            }
            else if ((statusService.getServicio().getFlagEstado() == 14) || (statusService.getServicio().getFlagEstado() == 6)) {
                latLng = new LatLng(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());
                title = destinoServicio.getDirDestino();
                int flagEstado = statusService.getServicio().getFlagEstado();
                absoluto = true;
                tintColor = null;
                markerCreado = createLabeledMarker(latLng, tiempo, title, tintColor, absoluto, flagEstado);
                markers.add(markerCreado);
            }
            else {
                latLng = new LatLng(destinoServicio.getDestinoLat(), destinoServicio.getDestinoLong());
                title = destinoServicio.getDirDestino();
                tintColor = markerTints.get(colorPos);
                absoluto = false;
                int flagEstado = statusService.getServicio().getFlagEstado();
                markerCreado = createLabeledMarker(latLng, tiempo, title, tintColor, absoluto, flagEstado);
                markers.add(markerCreado);
            }


            colorPos++;
            pos++;
        }
    }

    static void setMarkerVisible(ActServiceProgress activity, boolean visible) {
        activity.setLayoutVisible(visible);
    }

    /**
     * Redraws one polyline per leg from the status's route data, and asks ensureOriginMarker for
     * the pickup marker on every leg; that call only acts while no pickup marker exists.
     */
    private void drawRoutePolylines(BeanServicioEnCurso beanServicioEnCurso, BeanStatusService statusService) {
        List<BeanDestinoServicio> beanDestinoList = beanServicioEnCurso.getBeanDestinoList();

        if (!polylines.isEmpty()) {
            for(Polyline item: polylines) {
                item.remove();
            }
        }
        polylines.clear();
        Log.i(getClass().getSimpleName(), "LIMPIO POLYLINE");

        int pos = 0;
        int color = 1;

        Polyline polyline;
        for (BeanDestinoServicio item : beanDestinoList) {
            int idDestinoCurso = beanServicioEnCurso.getIdDestino(),
                    beanDestinoServicio = item.getIdDestino(),
                    posFinal = pos + 1;
            String route;

            // A leg keeps colorInts[pos+1] when its stop is after the current one, when it is the
            // last leg, or when it is the current stop outside statuses 6 and 14; earlier legs are
            // drawn in faint black.
            if (beanDestinoServicio > idDestinoCurso || posFinal == beanDestinoList.size() || idDestinoCurso <= beanDestinoServicio
                    && (statusService.getEstado() != 14 || idDestinoCurso != beanDestinoServicio)
                    && (statusService.getEstado() != 6 || idDestinoCurso != beanDestinoServicio)) {
                ensureOriginMarker(beanServicioEnCurso,false);
                route = statusService.getRouteOverviewDistance(BeanStatusService.DirectionOverview.MINOR, pos);
                polyline = createPolyline(true, color, route);
                polylines.add(polyline);
            } else {
                ensureOriginMarker(beanServicioEnCurso,true);
                route = statusService.getRouteOverviewDistance(BeanStatusService.DirectionOverview.MINOR, pos);
                polyline = createPolyline(false, getColorCompat(this, R.color.md_black_1000_25), route);
                polylines.add(polyline);
            }

            pos++;
            color++;
        }
    }

    static void refreshMapView(ActServiceProgress activity) {
        activity.showDestinationsSheet();
    }

    private static final String PREF_KEY_ORIGINAL = "ServicioCursoOriginal";
    private View viewServiceInitial;
    private RecyclerView additionalServicesList;
    public String displayText;
    public int displayColor;
    private Marker endPointMarker;
    private int driverTickLimit;

    /**
     * Created only while null, so later calls do nothing until the marker reference is cleared.
     */
    private void ensureEndMarker(BeanServicioEnCurso service, boolean showLabel) {
        if (endPointMarker == null) {
            endPointMarker = createEndMarker(new LatLng(service.getServicioXTerminar().getLatitud(),
                    service.getServicioXTerminar().getLongitud()), showLabel);
        }
    }

    private void showTrustedContactsAlert() {
        showAlert(getText(R.string.mp_alerta_mensaje).toString()
                + " Además, también se envió un mensaje informando a sus contactos de confianza.");
    }

    /**
     * Creates the pickup marker once; later calls do nothing until removeOriginMarker clears it,
     * so showLabel only counts on the first call after a removal. Collective pool 3 trips get the
     * plain origin icon, other collective trips the first markerTints colour, single trips the
     * untinted label.
     */
    private void ensureOriginMarker(BeanServicioEnCurso service, boolean showLabel) {

        if (driverMarker == null) {

            final LatLng coorOrigin = new LatLng(service.getOrigenLatitud(), service.getOrigenLongitud());
            Marker marker;
            ColorStateList app1;
            if (collectiveTrip) {
                Log.i("ENTRE ACÁ", " CAMBIARÉ DE COLOR");

                if (getPoolFlag() == 3) {

                    marker = createIconMarker(coorOrigin,
                            R.drawable.vector_ic_marker_origen_1, "");
                }
                else {
                    app1 = markerTints.get(0);
                    marker = createLabeledMarker(coorOrigin, "", service.getDirOrigen(), app1, showLabel, service.getFlagEstado());
                }


            }
            else
            {
                marker = createLabeledMarker(coorOrigin, "", service.getDirOrigen(), null, showLabel,
                        service.getFlagEstado());

            }
            driverMarker = marker;

        }
    }

    /**
     * Sends the SMS directly through SmsManager, which needs the SEND_SMS permission. The body is
     * the message, the service id, a maps link for the current location (or a fallback text when
     * it cannot be read) and the rider's full name.
     */
    private void sendEmergencySms(String phoneNumber, String message) {
        BeanServicioEnCurso service = getCurrentService();
        SmsManager smsManager = SmsManager.getDefault();
        StringBuilder builder = new StringBuilder();
        String locationText;
        try {
            String latitude = String.valueOf(app.model.LocationUtils.getCurrentLocation().getLatitude());
            String longitude = String.valueOf(app.model.LocationUtils.getCurrentLocation().getLongitude());
            locationText = "https://www.google.com/maps/search/?api=1&query=".concat(latitude).concat(",").concat(longitude);
        } catch (Exception e) {
            e.printStackTrace();
            locationText = "Ubicacion no disponible";
        }
        smsManager.sendTextMessage(phoneNumber, null,
                builder.append(message).append("\n").append("\n").append("Servicio : ").append(service.getIdServicio())
                .append("\n").append("\n").append(locationText).append("\n").append("\n").append("Usuario : ").append("\n")
                .append(ApplicationClass.getApp().refreshClienteUsuario().getNombreCompleto()).toString(), null, null);
    }

    /**
     * For status 16 builds, once, a pickup marker whose label adds the driver's distance to the
     * drop-off of the current trip and from there to the pickup: 1.2 km plus 2.3 km gives 3.5 km
     * before MapStyleUtils.formatTime.
     */
    private void ensureEtaMarker(BeanServicioEnCurso service, boolean showLabel, BeanTracking trk) {


        if (etaMarker == null) {

                GeoPoint coorOrigin = new GeoPoint(service.getOrigenLatitud(), service.getOrigenLongitud());
                GeoPoint dropoff = new GeoPoint(service.getServicioXTerminar().getLatitud(),
                        service.getServicioXTerminar().getLongitud());
                double distanceRemaining = LocationUtils.distanceKm(
                        new GeoPoint(trk.getLatitud(), trk.getLongitud()), dropoff);
                double totalKm = distanceRemaining +
                        LocationUtils.distanceKm(dropoff, coorOrigin);

                String formattedEta = MapStyleUtils.formatTime(totalKm, 0) + " min";
                etaMarker = createLabeledMarker(
                        new LatLng(service.getOrigenLatitud(), service.getOrigenLongitud()),
                        formattedEta, service.getDirOrigen(), null, showLabel,
                        service.getFlagEstado());

        }
    }

    /**
     * Removes the pickup marker so the next ensureOriginMarker call draws it again.
     */
    private void removeOriginMarker() {
        Marker marker = this.driverMarker;
        if (marker != null) {
            marker.remove();
            this.driverMarker = null;
        }
    }

    static void refreshCurrentServiceOf(ActServiceProgress act) {
        act.refreshCurrentService();
    }

    /**
     * Throttles route requests: once driverTickCount reaches driverTickLimit it resets to 0 and
     * asks for a route from coorDriver to coorOrigin, which returns as type 0; otherwise it only
     * counts. With driverTickLimit at 0 every call fetches.
     */
    private void requestRouteToOrigin(LatLng coorOrigin, LatLng coorDriver) {
        int tick = driverTickCount;
        if (tick >= driverTickLimit) {
            driverTickCount = 0;
            Log.i(getClass().getSimpleName(),
                    "coorOrigin -> " + coorOrigin.latitude + "," + coorOrigin.longitude + "   coorDriver -> " + coorDriver.latitude + "," + coorDriver.longitude);
            DirectionRequest request = new DirectionRequest();
            request.latitudOrigen = coorDriver.latitude;
            request.longitudOrigen = coorDriver.longitude;
            request.latitudDestino = coorOrigin.latitude;
            request.longitudDestino = coorOrigin.longitude;
            new DirectionsTask(this, request, this).execute("");
        } else {
            tick++;
            driverTickCount = tick;
        }
    }

    static void showAlertOf(ActServiceProgress act, String message) {
        act.showAlert(message);
    }

    /**
     * Builds "<b>Name</b> status street" on the UI thread. A street of "tu" replaces status and
     * street with lastSearchText, an empty street is left out, and any other street gets a colour
     * span, roadNumber or blue when it is 0.
     */
    private void setStyledStatusText(final TextView textView, final String status, final String street, final int roadNumber) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SpannableStringBuilder tbValue;
                String infLabel = "<b>" + resolveText(ActServiceProgress.this, getDriverFrom(ActServiceProgress.this).getNombre(), "") + "</b>";

                if (street.equals("tu")) {
                    tbValue = new SpannableStringBuilder(infLabel + " " + getLastSearchText(ActServiceProgress.this));
                } else if (street.equals("")) {
                    tbValue = new SpannableStringBuilder(infLabel + " " + status);
                } else {

                    tbValue = new SpannableStringBuilder(infLabel + " " + status + " " + street);
                    // The offsets count the two single spaces between parts: for a name label of
                    // length L and a status of length S the street colour starts at L+S+2.
                    tbValue.setSpan(new ForegroundColorSpan(roadNumber == 0 ? Color.BLUE : roadNumber), infLabel.length() + status.length() + 2, infLabel.length() + status.length() + 2 + street.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tbValue.setSpan(new StyleSpan(Typeface.NORMAL), 0, infLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable texto = (Spannable) Html.fromHtml(String.valueOf(tbValue));
                textView.setText(texto);
            }
        });

    }

    /**
     * Same throttle with its own counter; asks for a type 1 route, drawn grey into activePolyline.
     * In status 16 the caller passes the driver as coorEmpalme and the current trip's drop-off as
     * coorDriver, so the request runs from that drop-off to the driver.
     */
    private void requestEmpalmeRoute(LatLng coorEmpalme, LatLng coorDriver) {
        int tick = empalmeTickCount;
        if (tick >= empalmeTickLimit) {
            empalmeTickCount = 0;
            Log.i(getClass().getSimpleName(),
                    "coorEmpalme -> " + coorEmpalme.latitude + "," + coorEmpalme.longitude + "   coorDriver -> " + coorDriver.latitude + "," + coorDriver.longitude);
            DirectionRequest request = new DirectionRequest();
            request.latitudOrigen = coorDriver.latitude;
            request.longitudOrigen = coorDriver.longitude;
            request.latitudDestino = coorEmpalme.latitude;
            request.longitudDestino = coorEmpalme.longitude;
            new DirectionsTask(this, request, this, 1).execute("");
        } else {
            empalmeTickCount = tick + 1;
        }
    }

    static void saveFavoriteOf(ActServiceProgress act, BeanFavorito favorito) {
        act.saveFavorite(favorito);
    }

    /**
     * Shows the cancelled dialog once, clearing the courtesy preferences first, and sets
     * isBlocking.
     */
    private void showWarningDialog() {
        isBlocking = true;

        if (!alertDialog.isShowing()) {
            hideOtherSheets();
            alertDialog.show();
        }
    }

    /**
     * Shares driverTickCount with requestRouteToOrigin but uses a fixed limit of 1, and asks for a
     * type 2 route. In status 16 it runs from the pickup to the drop-off of the driver's current
     * trip.
     */
    private void requestRouteToDestination(LatLng coorOrigin, LatLng coorDriver) {

        int tick = driverTickCount;
        if (tick >= 1) {

            driverTickCount = 0;
            Log.i(getClass().getSimpleName(), "coorOrigin -> " + coorOrigin.latitude + "," + coorOrigin.longitude + "   coorDriver -> " + coorDriver.latitude + "," + coorDriver.longitude);
            DirectionRequest request = new DirectionRequest();
            request.latitudOrigen = coorDriver.latitude;
            request.longitudOrigen = coorDriver.longitude;
            request.latitudDestino = coorOrigin.latitude;
            request.longitudDestino = coorOrigin.longitude;
            new DirectionsTask(this, request, this, 2).execute("");

        } else {
            driverTickCount = tick + 1;
        }
    }

    static void applyPlacesOf(ActServiceProgress act, BeanPlaces places) {
        act.applyPlaces(places);
    }

    /**
     * Shows the add-stop sheet labelled for the next stop: with 2 destinations the label is for 3,
     * "Último destino". serviceStatus must be set by a poll first.
     */
    private void showDestinationsSheet() {

        addDestinoDialog.show();
        destinationCountText.setText(formatStopsLabel(serviceStatus.getServicio().getBeanDestinoList().size() + 1));
    }

    /**
     * Passes the flag to AppHelper.setRateDriveRated: false when the screen is created, true after
     * a successful cancellation.
     */
    private void toggleLocationUpdates(boolean isLive) {
        AppHelper.setRateDriveRated(this, isLive);
    }

    /**
     * Returns whether there are no trusted contacts; the safety buttons branch on it.
     */
    static boolean isSheetExpandedOf(ActServiceProgress act) {
        return act.hasNoTrustedContacts();
    }

    private void showCancelSheet() {
        isBlocking = true;

        if (!cancelDialogSheet.isShowing()) {
            hideOtherSheets();
            cancelDialogSheet.show();
        }
    }

    private void showInfoDialog() {

        if (!dialogDriver.isShowing())
            dialogDriver.show();
    }

    /**
     * True when any destination id is below the current one, meaning a stop has already been
     * passed; the pickup label in statuses 4 and 5 depends on it.
     */
    private boolean hasPreviousDestination(BeanServicioEnCurso currentService) {
        for (BeanDestinoServicio destino : currentService.getBeanDestinoList()) {
            if (destino.getIdDestino() < currentService
                    .getIdDestino())
                return true;
        }
        return false;
    }

    /**
     * Dispatches a route by request type: 0 redraws the main route and sets the ETA text and
     * distance, 1 draws the grey line in activePolyline, and 2 draws the status 16 route. A null
     * result changes nothing.
     */
    @Override
    public void onDirectionResult(DirectionResult directionResult, int type) {


        Log.i(getClass().getSimpleName(), "onCompleteRequestDirectionPoints: result [" + directionResult+ "]");

        if (directionResult != null) {
            switch (type) {
                case 0:
                    String output = directionResult.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
                    Log.i(getClass().getSimpleName(), "pool:[" + output + "]");
                    if (routePolyline != null)
                        routePolyline.remove();
                    routePolyline = MapStyleUtils.addMarker(this, mapController, routePolyline, output, getRouteColor(), false);
                    this.destinationAddress = directionResult.getRouteTiempoPoints();
                    // The km value is parsed as a double; a value that does not parse throws out
                    // of this callback.
                    distanceKm = Double.parseDouble(directionResult.getRouteKm());

                    break;
                case 1:
                    // Empalme
                    String output1 = directionResult.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
                    Log.i(getClass().getSimpleName(), "pool:[" + output1 + "]");
                    if (activePolyline != null)
                        activePolyline.remove();
                    activePolyline = MapStyleUtils.addMarker(this, mapController, activePolyline, output1, getGrayColor(), false);
                    break;

                case 2:
                    String output2 = directionResult.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
                    Log.i(getClass().getSimpleName(), "pool:[" + output2 + "]");
                    if (empalmePolyline != null)
                        empalmePolyline.remove();
                    empalmePolyline = MapStyleUtils.addMarker(this, mapController, empalmePolyline, output2, getRouteColor(), false);
                    break;

            }
        }

    }

    /**
     * Builds the screen in order: layout, connection dialog, map request, click handlers, panic
     * hold, sheet callback, then every dialog. Only after the dialogs exist does it read the
     * stored service and render it once, because applyServiceState dismisses them.
     */
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_service_progress);

        showConnectionDialog();

        if (RemoteConfig.isInternetConnectionPopupEnabled(context)) {
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(ActServiceProgress.this);

            if (!isNetworkAvailable) {
                alertDialog2.show();
            } else {
                alertDialog2.dismiss();
            }
        }

        LocationHelper.start(context);
        checkPendingDestinationPref();
        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);

        // Seconds from remote config become milliseconds: 5 gives 5000.
        paddingMapa = RemoteConfig.getGpsIntervalClient(context) * 1000;

        cancelServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent  = new Intent(getApplicationContext(), ActServiceBeforeCreate.class);
                startActivity(intent);
                finish();
            }
        });
        if (RemoteConfig.isHideServiceInProgressMenu(this))
            cancelServiceView.setVisibility(View.GONE);


        btnLocateDriver.setVisibility(View.GONE);
        btnLocateDriver.setOnClickListener(this);

        btnCall.setOnClickListener(this);
        btnCall2Start.setOnClickListener(this);
        btnCallStart.setOnClickListener(this);
        btnCall2Trip.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        btnMessage2Start.setOnClickListener(this);
        addDestinationButton.setOnClickListener(this);
        btnMessageStart.setOnClickListener(this);
        btnMessage2Trip.setOnClickListener(this);
        btnShareStart.setOnClickListener(this);
        backView.setOnClickListener(this);
        btnShare2.setOnClickListener(this);
        btnShareStartAlt.setOnClickListener(this);
        btnShareTrip.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSecurity.setOnClickListener(this);
        sheetOpenView.setOnClickListener(this);



        // Holding the panic area for panicTime seconds fires pollRunnable; moving or lifting
        // before then removes it.
        final int panicTime = RemoteConfig.getPanicButtonTime(this);
        layoutPanic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getMainHandler(ActServiceProgress.this).postDelayed(getPollRunnable(ActServiceProgress.this), panicTime * 1000);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                    getMainHandler(ActServiceProgress.this).removeCallbacks(getPollRunnable(ActServiceProgress.this));
                }
                // Returning false leaves the touch to the view's normal handling.
                return false;
            }
        });
        txvTripTime.setText(panicTime + " SEG");

        sheetBehavior = BottomSheetBehavior.from(detailSheetCard);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {


            // As the sheet opens, offset 0 to 1, the compact detail fades out and its elevation
            // drops from 10 to 0, while the full view fades in twice as fast and is fully opaque
            // at half open.
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {


                ActServiceProgress.this.detailView.setAlpha(1 - slideOffset);
                detailSheetCard.setCardElevation((1 - slideOffset) *  (10f)) ;
                sheetOpenView.setAlpha(slideOffset *2);
                detailFullView.setAlpha((slideOffset * 2));

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    setLightStatusBar(true);
                }

                if(newState == BottomSheetBehavior.STATE_COLLAPSED){

                    setLightStatusBar(true);
                    sheetOpenView.setVisibility(View.GONE);
                    detailFullView.setVisibility(View.GONE);
                }else{

                    sheetOpenView.setVisibility(View.VISIBLE);
                    detailFullView.setVisibility(View.VISIBLE);
                }
            }
        });




        // All dialogs are built here before the first render touches them.
        setupDestinationList();
        showSecurityOptions();
        mostrarCancelacionNoPermitida();
        setupActionButtons();
        setupBottomSheet();
        setupEmergencyButton();
        setupAddStopDialog();
        setupNewDestinationDialog();

        if (RemoteConfig.isHideServiceFareInProgress(context))
            amountLayout.setVisibility(View.GONE);



        // Without a stored service, getCurrentService has already opened a new booking, so setup
        // stops here.
        BeanServicioEnCurso serv = getCurrentService();
        if (serv == null) return;
        int status = serv.getFlagEstado();
        applyServiceState(serv, status, null);

        // The first copy of the service is kept under ServicioCursoOriginal and not overwritten
        // while it is set; volverABuscarConductor rebuilds the driver search from it.
        String originalService = PrefsUtils.getPreference(context, PREF_KEY_ORIGINAL);

        if (originalService == null || originalService.equals("")) {
            String jsonOriginal = BeanMapper.toJson(getCurrentService());

            PrefsUtils.setPreference(context, PREF_KEY_ORIGINAL, jsonOriginal);
            Log.i(getClass().getSimpleName(), "ORIGIN" + jsonOriginal);
        }


        // Cancel reasons are requested now and twice more by startPolling. loadRucPreference must
        // run before the banner choice below reads invoice.
        refreshCurrentService();
        loadRucPreference();
        startPolling();



        String checkBox = PrefsUtils.getPreference(context, "PREF_BOLETAPREDETERMINADA");
        String textInvoice = getString(R.string.stringrucpredeterminadov2);
        final String textBox = getString(R.string.stringboletapredeterminadov2);
        Spanned result1 = HtmlCompat.fromHtml(textInvoice, 0);
        Spanned result2 = HtmlCompat.fromHtml(textBox, 0);


        if (!RemoteConfig.isReceiptInfoBannerShown(context)){

            cardBoleta.setVisibility(View.GONE);
        }

        // Payment types 1 and 6 hide the receipt banner whatever the remote flag says.
        if( serv.getIdTipoPago() == 1 || serv.getIdTipoPago() == 6) {
            cardBoleta.setVisibility(View.GONE);
        }


        if (invoice != null) {
            // AQUi SELECCIONO FACTURA
            contadorEspera = 1;
            txvBoletaOFactura.setText(result1);
        }
        else if ("si".equals(checkBox)) {
            //AQUI SELECCION BOLETA
            contadorEspera = 2;
            txvBoletaOFactura.setText(result2);
        }
        else
            //AQUi NO SELECCIAON NADA
            contadorEspera = 0;



            // The receipt choice goes to the server on every start as request 99.
            BeanGuardarcomprobante model = new BeanGuardarcomprobante();
            model.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            model.setIsConfiguracionPredeterminada(contadorEspera);


            Log.i("GUARDARCOMPROBANTE", BeanMapper.toJson(model));
            sendReceipt(model);


            // The static colour lists are filled only for collective trips; single-rider code
            // never reads them.
            collectiveTrip = isCollectiveService();
            Log.i(getClass().getSimpleName(),"ES COLECTIVO O NO ::::::"+collectiveTrip);

            if(collectiveTrip){
                loadColorStateLists();
                loadColorIds();
            }




        }
    @BindView(R.id.card_notificacion_cortesia1)
    CardView cardCortesia1;
    private com.google.android.gms.maps.model.Marker destinationAdapter;
    /**
     * Set by startCortesiaTask; nothing in this class clears it, so the courtesy timer starts at
     * most once per screen.
     */
    private boolean cortesiaActiva;
    private TextView confirmTitleText;
    private View cancelRadioView;
    private LinearLayout cancelOptionsLayout;
    private boolean isFirstLoad;
    int tickCounter;
    private int layoutMode;

    /**
     * Acts only when the locate button has set isTimerRunning: the camera moves to the driver's
     * stored position at zoom 16 and is aimed again every second for 8 seconds, after which the
     * flag clears and polls may move the camera again.
     */
    public void animarCamaraConductor() {
        BeanServicioEnCurso servicioEnCurso = getCurrentService();
        LatLng latLng = new LatLng(servicioEnCurso.getLatitudConductor(), servicioEnCurso.getLongitudConductor());
        if (isTimerRunning) {
            CameraPosition position = new CameraPosition.Builder().target(latLng).zoom(16.0f).build();
            new CountDownTimer(8000, 1000) {
                @Override
                public void onFinish() {
                    setSearchRunning(ActServiceProgress.this, false);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    ActServiceProgress.getMapController(ActServiceProgress.this).animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(position), 300, null);
                }
            }.start();
        }
    }

    /**
     * Returns colorInts at the current destination's position, or the primary colour when it is
     * not in the list: current id at index 2 gives colorInts[2].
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
     * Two or more destinations count as collective; null, empty or one do not.
     */
    public boolean isCollectiveService() {
        if (getCurrentService().getBeanDestinoList() == null || getCurrentService().getBeanDestinoList().isEmpty() || getCurrentService().getBeanDestinoList().size() < 2) {
            return false;
        }
        return true;
    }

    /**
     * Reads the stored service again on each call; callers compare it with 1, 2 and 3.
     */
    public int getPoolFlag() {
        return getCurrentService().getIsPool();
    }

    /**
     * cortesiaActiva is set before the task starts, so it starts once. The task reports back
     * through this TimeListener.
     */
    public void startCortesiaTask(BeanServicioEnCurso servicioEnCurso) {
        cortesiaActiva = true;
        new CourtesyTimerTask(context, servicioEnCurso.getTiempoCortesia(), this).execute(new String[0]);
    }

    public boolean isLocationEnabled() {
        return RemoteConfig.isMapServiceConsumptionEnabled(this);
    }

    /**
     * Handles one polled position. It shows a pending notification, updates distance and time, and
     * redraws collective polylines. Unless the rider moved the map it redraws per status: route
     * for 2 and 3, pickup markers for 4 and 5, destination route and zoom for 6, markers for 14
     * and link routes for 16. Last it creates or advances the driver marker.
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
        estimatedTimeText.setText(MapStyleUtils.formatTime(beanTracking.getDistanciaAproximado(), 0));
        if (collectiveTrip) {
            drawRoutePolylines(servicioEnCurso, beanStatusService);
        }
        // A position of 0,0 means no fix, so the map is left alone; the tracking step below still
        // runs.
        if (latLng.latitude != 0.0d || latLng.longitude != 0.0d) {
            int flagEstado = servicioEnCurso.getFlagEstado();
            activeStatusCode = flagEstado;
            // While the rider has moved the map or the locate animation runs, only the log line
            // runs and nothing is redrawn.
            if (isTimerRunning || destinoChanged) {
                Log.i("GESTO", "el usuario ha movido la pantalla con un gesto o a acercado el conductor");
            } else {
                if (flagEstado == 2 || flagEstado == 3) {
                    destinationAddress.equals("0 min");
                    cancelAllTasks();
                    drawRoute(latLng2, latLng, beanStatusService.getMapService());
                    if (collectiveTrip) {
                        updateMultiDestination(beanStatusService);
                    } else {
                        ensureOriginMarker(servicioEnCurso, false);
                    }
                    String str = destinationAddress;
                    String format = String.format("<font color=\"%s\"><b> %s </b></font>", new Object[]{getColorCompat(context, R.color.colorDark), str});
                    setStyledStatusText(driverNameText, getString(R.string.mp_servicio_curso_llegadanuevo) + format, "", 0);
                    setStatusText(txvEstadoTitulo, getString(R.string.mp_servicio_curso_camino) + " " + format);
                } else if (flagEstado == 4 || flagEstado == 5) {
                    // Arrival removes the route and the pickup marker, then draws the pickup
                    // again; single trips show it with the grey label.
                    removeOriginMarker();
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
                        if (flagEstado == 16) {
                            LatLng latLng4 = new LatLng(servicioEnCurso.getServicioXTerminar().getLatitud(), servicioEnCurso.getServicioXTerminar().getLongitud());
                            requestEmpalmeRoute(latLng, latLng4);
                            ensureEndMarker(servicioEnCurso, true);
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
                        drawRoute(latLng3, latLng, beanStatusService.getMapService());
                    }
                    // The camera fits the destination and the driver; zoomToBounds picks the zoom
                    // from their distance.
                    zoomToBounds(latLng3, latLng);
                    if (!collectiveTrip) {
                        drawRoute(latLng3, latLng, beanStatusService.getMapService());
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
        try {
            // The first sample is added three times so current and next both exist before any
            // move; the method returns after creating the markers, so no animation runs on the
            // first poll.
            if (trackingCallback == null) {
                Log.i(getClass().getSimpleName(), "ioCurrentBeanTracking:[" + trackingCallback + "]");
                trackingCallback = new TrackingList<>();
                trackingCallback.addTracking(beanTracking);
                trackingCallback.addTracking(beanTracking);
                trackingCallback.addTracking(beanTracking);
                trackingCallback.idConductor = beanTracking.getIdConductor();
                // The ETA bubble appears only with the remote flag on and in statuses 2, 3, 5 and
                // 6. In 6 the distance is to the destination, or for collective trips to the
                // current stop.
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
                            oldMarker.remove();
                            trackingCallback.distanceMarker = null;
                        }
                        trackingCallback.distanceMarker = createTimeMarker(new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()), distance, retryCount, servicioEnCurso.getFlagEstado());
                        contadorActualizaciones++;
                    } else {
                        com.google.android.gms.maps.model.Marker oldMarker = trackingCallback.distanceMarker;
                        if (oldMarker != null) {
                            oldMarker.remove();
                            trackingCallback.distanceMarker = null;
                        }
                        trackingCallback.distanceMarker = createTimeMarker(new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()), beanTracking.getDistanciaAproximado(), 0, servicioEnCurso.getFlagEstado());
                    }
                }
                trackingCallback.marker = createDriverMarker(new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()), servicioEnCurso.getTipoServicio());
                trackingCallback.icon = createDriverIcon(servicioEnCurso.getTipoServicio());
                return;
            }
            // Only a moved position is appended; the animation then runs while the index has not
            // reached the newest sample.
            if (!isSamePosition(trackingCallback, beanTracking)) {
                trackingCallback.addTracking(beanTracking);
                trackingCallback.marker.setVisible(true);
            }
            if (trackingCallback.index < trackingCallback.size() - 1) {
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
                            if (trackingCallback.distanceMarker == null) {
                                trackingCallback.distanceMarker = createTimeMarker(new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()), distance, retryCount, servicioEnCurso.getFlagEstado());
                                contadorActualizaciones++;
                            } else if (contadorActualizaciones < 1) {
                                trackingCallback.distanceMarker.remove();
                                trackingCallback.distanceMarker = null;
                                trackingCallback.distanceMarker = createTimeMarker(new LatLng(beanTracking.getLatitud(), beanTracking.getLongitud()), distance, retryCount, servicioEnCurso.getFlagEstado());
                                contadorActualizaciones++;
                            }
                            if (trackingCallback.distanceMarker != null) {
                                updateTimeMarker(trackingCallback, distance, servicioEnCurso.getFlagEstado());
                            }
                        } else {
                            updateTimeMarker(trackingCallback, beanTracking.getDistanciaAproximado(), servicioEnCurso.getFlagEstado());
                        }
                    } else if (trackingCallback.distanceMarker != null) {
                        trackingCallback.distanceMarker.remove();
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
     * Clears the three courtesy-time preferences; it hides no view, so callers that need a sheet
     * closed dismiss it themselves.
     */
    public void hideOtherSheets() {
        PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA", "");
        PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_FINAL_CORTESIA", "");
        PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA_LONG", "");
    }

    /**
     * True swaps the status title for both courtesy cards; false shows the title and hides the
     * cards.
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
     * Sets cancelAllowed false when the current destination id equals the last entry's id; only
     * updatePassengerStops sets it back to true.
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
     * Returns the drop-off of the current destination, null when the id is not in the list; with
     * duplicate ids the later entry wins.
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
     * Rounds the number before the first space: "12.4 mins" gives "12 min", "12.5 mins" gives "13
     * min", null gives "0 min". A non-numeric start throws NumberFormatException.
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
     * Builds the dialog shown when a rider other than the booking owner taps cancel.
     */
    public void mostrarCancelacionNoPermitida() {
        BottomSheetAlert dialog = new BottomSheetAlert(getContext(), "Usted no puede realizar la cancelaci\u00f3n de este servicio");
        confirmDialog = dialog;
        dialog.hideNegativeButton();
        confirmDialog.setPositiveButtonAction("Aceptar", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getConfirmDialog(ActServiceProgress.this).dismiss();
            }
        });
    }

    /**
     * For pool 3 in status 6, finds the rider's own current stop and checks its leg's km for the
     * arrival push, greeting the rider by name.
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
     * An empty preference gives 0; a non-numeric value throws NumberFormatException.
     */
    public int getTiempoCortesiaFinal() {
        String preference = PrefsUtils.getPreference(context, "PREF_KEY_TIEMPO_FINAL_CORTESIA");
        if (!preference.equals("")) {
            return Integer.parseInt(preference);
        }
        return 0;
    }

    /**
     * Sends the rider back to the driver search with the original service copy; ":00" adds seconds
     * to the stored date, and finishAffinity closes this task's activities.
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
        beanServicioDet.setDtfechaServicio(servicioEnCurso.getDtfechaServicio() + ":00");
        Intent intent = new Intent(getApplicationContext(), ActBuscandoConductor.class);
        intent.putExtra("bean", BeanMapper.toJson(preference));
        // Both extras use the key "bean", so this second put replaces the first and the search
        // receives the BeanServicioDet JSON.
        intent.putExtra("bean", BeanMapper.toJson(beanServicioDet));
        intent.putExtra("idServicio", String.valueOf(servicioEnCurso.getIdServicio()));
        Log.i("HOLI", "" + BeanMapper.toJson(servicioEnCurso));
        intent.setFlags(67108864);
        startActivityForResult(intent, 100);
        finishAffinity();
    }

    /**
     * Opens the booking screen as a launcher task; unlike restartLauncher it does not finish this
     * screen.
     */
    public void irAServicioNuevo() {
        Intent intent = new Intent(getApplicationContext(), ActServiceBeforeCreate.class);
        intent.addFlags(335544320);
        intent.addCategory("android.intent.category.LAUNCHER");
        startActivity(intent);
    }

    /**
     * false shows the no-connection dialog, true hides it.
     */
    @Override
    public void onConnectionChanged(boolean finished) {
        if (!finished) {
            alertDialog2.show();
        } else {
            alertDialog2.dismiss();
        }
    }

    /**
     * With 3 destinations and the current one at index 1 it returns "Destino 2", at index 2
     * "Destino final"; "" when the id is not found or the list is null.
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

    /**
     * Stores the map, applies the style and turns off zoom buttons, compass, rotation and tilt. It
     * wires marker taps and user camera moves, centres on the pickup, or the destination in status
     * 6, at zoom 15, then starts polling every paddingMapa ms.
     */
    @Override
    public void onMapReady(final com.google.android.gms.maps.GoogleMap googleMap) {
        mapController = googleMap;
        googleMap.setMapStyle(MapStyleUtils.getMapStyle(getContext()));
        this.mapController.getUiSettings().setZoomControlsEnabled(false);
        this.mapController.getUiSettings().setCompassEnabled(false);
        this.mapController.getUiSettings().setRotateGesturesEnabled(false);
        this.mapController.getUiSettings().setTiltGesturesEnabled(false);
        this.mapController.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                // Marker taps open the stop details only for collective trips while cancelAllowed
                // is true; returning false keeps the map's default tap handling.
                if (ActServiceProgress.isCollectiveTrip(ActServiceProgress.this) && ActServiceProgress.isCancelAllowed(ActServiceProgress.this)) {
                    Intent intent = new Intent(ActServiceProgress.this.getContext(), ActDetalleServicioCurso.class);
                    intent.putExtra("beanServicioEnCurso", PrefsUtils.getPreference(ActServiceProgress.this.getContext(), "ServicioCurso"));
                    intent.putExtra("BEAN_TIEMPO_LLEGADA", BeanMapper.toJson(ActServiceProgress.getDetallesServicio(ActServiceProgress.this)));
                    Log.i("LIST PASANDO", " LISTA: " + BeanMapper.toJson(ActServiceProgress.getDetallesServicio(ActServiceProgress.this)));
                    ActServiceProgress.this.startActivity(intent);
                }
                return false;
            }
        });
        this.mapController.setOnCameraMoveStartedListener(new com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Reason 1 is a user gesture in the Maps API; destinoChanged then pauses automatic
                // redraws for 8 seconds.
                if (reason == 1) {
                    ActServiceProgress.setDestinoChanged(ActServiceProgress.this, true);
                    ActServiceProgress.this.cameraPosition = googleMap.getCameraPosition();
                    ActServiceProgress progress = ActServiceProgress.this;
                    progress.animateCamera(progress.cameraPosition);
                }
            }
        });
        try {
            BeanServicioEnCurso currentService = getCurrentService();
            // Status 6 starts on the destination; every other status starts on the pickup. A
            // failure here is only logged and polling still starts.
            LatLng latLng = currentService.getFlagEstado() == 6 ? new LatLng(currentService.getDestinoLatitud(), currentService.getDestinoLongitud()) : new LatLng(currentService.getOrigenLatitud(), currentService.getOrigenLongitud());
            CameraPosition position = new CameraPosition.Builder().target(latLng).zoom(15.0f).build();
            this.mapController.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(position));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + e.getMessage());
        }
        startPolling(paddingMapa);
    }

    @BindView(R.id.serv_c_txv_placa)
    TextView placaText;

    @BindView(R.id.serv_c_dialog_agregar_destino)
    View addDestinationDialogView;

    @BindView(R.id.item_agregar_destino_btn_cerrar)
    View btnCloseAddDestination;

    /**
     * Each tick requests the driver's last position for the stored service, passing the inverse of
     * the remote map-service flag, with this activity as listener.
     */
    @Override
    protected void onPollTick() {
        try {
            isExpanded = !RemoteConfig.isMapServiceConsumptionEnabled(this);
            BeanServicioEnCurso service = getCurrentService();
            new LastDriverPositionTask(context,service.getIdServicio(),isExpanded,this).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subUpdatePosConductor>: " + e.getMessage());
        }
    }

    /**
     * Posts processing to the UI thread, since processUltimaPosicion updates views and the map.
     */
    @Override
    public void onStatusUpdated(BeanStatusService service) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processUltimaPosicion(service);
            }
        });
    }

    private int collectiveModeId = 4;

    /**
     * Request code of the cancel call, matched in onMessageShown.
     */
    private int statusOkCode = 1;

    private int reasonsCode = 3;
    /**
     * Poll period in ms used when resuming with the map ready; onMapReady uses paddingMapa
     * instead.
     */
    private int pollInterval = 4000;
    private int pendingCount = 0;
    private boolean firstLoad = true;

    private Timer timer = new Timer();

    /**
     * Returns "tu" when the current destination is the rider's own, otherwise that passenger's
     * name; setStyledStatusText then swaps "tu" for lastSearchText.
     */
    public String getDestinoPasajero(BeanServicioEnCurso servicio)
    {
        int ids = servicio.getIdDestino();

        int idusr = new AppDao(context).getCliente().getIdCliente();
        String d = "";

        List<BeanDestinoServicio> lista = servicio.getBeanDestinoList();
        if(lista != null)
        {
            for (BeanDestinoServicio item : servicio.getBeanDestinoList()) {
                if (ids == item.getIdDestino())
                    d = (idusr == item.getIdPasajero()) ? "tu" : item.getPasajero();
            }
        }

        return d;
    }

    /**
     * Animates to the camera position captured when the gesture started, then clears
     * destinoChanged 8 seconds later so automatic redraws resume.
     */
    public void animateCamera(CameraPosition cameraPosition) {
        mapController.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, null);
        new CountDownTimer(8000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                setDestinoChanged(ActServiceProgress.this,false);
            }
        }.start();
    }

    /**
     * Removes only the main route line; the reference stays until the next route replaces it.
     */
    public void cancelTracking() {
        if (this.routePolyline != null)
            this.routePolyline.remove();
    }

    /**
     * Removes the status 16 overlays: the ETA pickup marker, both link lines and
     * destinationMarker. Only the markers are set to null; the lines keep their references until
     * redrawn.
     */
    public void cancelAllTasks() {
        if (this.etaMarker != null) {
            this.etaMarker.remove();
            this.etaMarker = null;
        }
        if (this.activePolyline != null) {
            activePolyline.remove();
        }
        if (this.empalmePolyline != null) {
            empalmePolyline.remove();
        }
        if(this.destinationMarker != null)
        {
            this.destinationMarker.remove();
            this.destinationMarker = null;
        }
    }

    /**
     * markerTints is static, so every call first clears the list left by earlier calls and
     * instances. Entry order is colour 1, colour 2, colour 3 only when there are more than three
     * destinations, then colour 4 three times. With three destinations one call leaves 5 entries;
     * with four it leaves 6.
     */
    public void loadColorStateLists(){
        markerTints.clear();
        markerTints.add(getResources().getColorStateList(R.color.coloColectivo1));
        markerTints.add(getResources().getColorStateList(R.color.coloColectivo2));

        if(getCurrentService().getBeanDestinoList().size() > 3)
            markerTints.add(getResources().getColorStateList(R.color.coloColectivo3));

        markerTints.add(getResources().getColorStateList(R.color.coloColectivo4));
        markerTints.add(getResources().getColorStateList(R.color.coloColectivo4));
        markerTints.add(getResources().getColorStateList(R.color.coloColectivo4));
    }

    /**
     * This must keep the same condition and order as loadColorStateLists so both static lists line
     * up index by index. It also clears first on every call: with four destinations one call
     * leaves 6 ints.
     */
    public void loadColorIds(){
        colorInts.clear();
        colorInts.add(getColorCompat(this,R.color.coloColectivo1));
        colorInts.add(getColorCompat(this,R.color.coloColectivo2));

        if(getCurrentService().getBeanDestinoList().size() > 3)
            colorInts.add(getColorCompat(this,R.color.coloColectivo3));

        colorInts.add(getColorCompat(this,R.color.coloColectivo4));
        colorInts.add(getColorCompat(this,R.color.coloColectivo4));
        colorInts.add(getColorCompat(this,R.color.coloColectivo4));
    }

    /**
     * A cancel reason was tapped. "otro motivo" or "otro", compared in lower case, open the text
     * field and the cancel button; any other reason cancels at once.
     */
    @Override
    public void onItemSelected(Object data) {
        addressRecycler.getAdapter().notifyDataSetChanged();
        cancelReason = (BeanMotivoCancelacion) data;
        String attribute = cancelReason.getDescripcion().toLowerCase();
        switch (attribute) {
            case "otro motivo":
            case "otro":
                cancelOtherLayout.setVisibility(View.VISIBLE);
                cancelReasonEdit.setText("");
                cancelTripButton.setVisibility(View.VISIBLE);
                break;
            default:
                cancelOtherLayout.setVisibility(View.GONE);
                cancelTripButton.setVisibility(View.GONE);
                cancelService();
                break;
        }
    }

    @Override
    public void onTimeChanged(String myTime) {
        // Runs on the courtesy Timer thread, which outlives this screen; the stored service may
        // already be cleared, so stop the timer instead of throwing there.
        BeanServicioEnCurso current = getCurrentService();
        if (current == null) {
            CourtesyTimerTask.cancelTimer();
            return;
        }
        int flagEstado = current.getFlagEstado();
        // In statuses 4 and 5 the tick's time replaces the arrival sentence; any other status
        // stops the timer.
        if (flagEstado == 4 || flagEstado == 5) {

            String textValue = "<font color=\"" + getColorCompat(context,R.color.colorDark) + "\"><b> " + myTime + " </b></font>";
            setStyledStatusText(driverNameText, "ha llegado" + textValue, "", 0);
        } else {
            CourtesyTimerTask.cancelTimer();
        }
    }

    /**
     * Single result handler for the HTTP tasks, keyed by request code: 1 cancellation, 3 cancel
     * reasons, 8 panic alert, 13 place search. The trusted-contacts alert shows for 8 on success
     * and on failure.
     */
    @Override
    public void onMessageShown(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "ACTFRAGSERVICIOCURSO-subAccDesMensaje.process[" + process + "]" +
                "getIdHttpResultado()[" + getStatusForId(process) + "]");
        switch (getStatusForId(process)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getModel(process).getRequestCode() == statusOkCode) {
                    cancelDialog2.cancel();
                    toggleLocationUpdates(true);
                    clearSavedService();
                    hideOtherSheets();
                }

                if(getModel(process).getRequestCode() == 8)
                    showTrustedContactsAlert();

                if (getModel(process).getRequestCode() == reasonsCode) {
                    // cancelOptions is cleared and refilled in place because the reasons adapter
                    // was given this same list. The JSON round trip turns the generic list into
                    // typed reasons.
                    cancelOptions.clear();
                    BeanGeneric beanGeneric = (BeanGeneric) getModel(process).getResult();
                    Gson g = new Gson();
                    String s = g.toJson(beanGeneric.getList());
                    ArrayList<BeanMotivoCancelacion> motivosList = g.fromJson(s, new TypeToken<ArrayList<BeanMotivoCancelacion>>() {
                    }.getType());

                    ArrayList<BeanMotivoCancelacion> beanMotivoCancelacions = new ArrayList<>();
                    for (int i = 0; i < motivosList.size(); i++) {
                        beanMotivoCancelacions.add(motivosList.get(i));
                        cancelOptions.add(motivosList.get(i));
                    }
                }

                if (getModel(process).getRequestCode() == 13) {
                    try{
                        BeanGeneric beanGeneric = (BeanGeneric) getModel(process).getResult();
                        Log.i(getClass().getSimpleName(), "ioBeanGeneric [" + BeanMapper.toJson(beanGeneric) + "]");
                        ArrayList<BeanPlaces>recents = new ArrayList<BeanPlaces>();
                        if(beanGeneric.getList() != null)
                        {
                            List<Object> items = beanGeneric.getList();
                            recents = ApplicationClass.getApp().toPlacesList(items);
                        }
                        showRecentPlaces(recents);
                    }catch (Exception ex){
                        ex.printStackTrace();
                        Log.e(getClass().getSimpleName(),"ERROR.EXCEPTION ["+ex.getMessage()+"]");
                    }
                }

                break;

            case ERROR_NOMSG:
            case ERROR_MSG:
                if (getModel(process).getRequestCode() == 8) {
                    showTrustedContactsAlert();
                }
        }
    }

    /**
     * Stores each status and renders it. With a service body the stored service is overwritten and
     * both panels and map update; without one only the status is merged into the stored service
     * and the panels update without a service. Any exception is logged, so one bad poll does not
     * stop the next.
     */
    public void processUltimaPosicion(BeanStatusService service) {
        if (service != null) {
            try {
                Log.i(getClass().getSimpleName(),
                        "subResponseUltimaPosConductor.beanGeneric.json:[" + BeanMapper.toJson(service) + "]");
                service.setDefaults();
                serviceStatus = service;
                BeanServicioEnCurso servicio = service.getServicio();
                calificableState = service.getFlagCalificable();
                estadoServicio = service.getEstado();
                if (servicio != null) {
                    String json = BeanMapper.toJson(servicio);
                    PrefsUtils.setPreference(context, "ServicioCurso", json);
                    Log.i(getClass().getSimpleName(), "regrabar" + BeanMapper.toJson(servicio) + "]");
                    applyServiceState(servicio, servicio.getFlagEstado(), service);
                    actualizarUbicacion(servicio, service.getTracking(), service);
                } else {
                    saveServiceStatus(service);
                    applyServiceState(null, service.getEstado(), service);
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "subResponseUltimaPosConductor.Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * One handler for all registered views, matched by reference.
     */
    @Override
    public void onClick(View view) {
        if (view == btnCall || view == btnCall2Start || view == btnCallStart || view == btnCall2Trip) {
            callDriver();
        } else if (view == btnMessage || view == btnMessage2Start || view == btnMessageStart || view == btnMessage2Trip) {
            sendSmsToDriver();
        } else if (view == btnShareStart || view == btnShare2 || view == btnShareStartAlt || view == btnShareTrip) {
            shareTrip();
        } else if (view == btnCancel || view == btnCancelAlt) {
            // Cancel opens the reason sheet only for the rider who booked the service; other
            // riders see the not-allowed dialog.
            int profileId = new AppDao(context).getCliente().getIdCliente();
            if (profileId == getCurrentService().getIdCliente()) {
                showDestinationDialog();
            } else {
                confirmDialog.show();
            }
        } else if (view == btnNewService) {
            NotificationHelper.clearServicioCurso(context);
            Intent intent = new Intent(context, ActServiceBeforeCreate.class);
            restartLauncher(intent);
        } else if (view == btnSecurity) {
            showInfoDialog();
        } else if (view == addDestinationButton) {
            newDestinationDialog.show();
        } else if (view == backView) {
            this.onBackPressed();
        } else if (view == btnLocateDriver) {
            isTimerRunning = true;
            this.animarCamaraConductor();
        } else if (view == sheetOpenView) {
            if (sheetBehavior.getState() ==  BottomSheetBehavior.STATE_EXPANDED)
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
    private RecyclerView placesRecycler;

    private ConnectivityReceiver connectivityReceiver;

    /**
     * Clears the notification for the stored status and calls toggleLocationUpdates(false) before
     * super.onCreate, then reads the tracking count.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("CREATE");
        cancelNotifications();
        toggleLocationUpdates(false);
        super.onCreate(savedInstanceState);
        // permitAll lifts StrictMode's thread checks, so disk and network work on the main thread
        // do not raise StrictMode violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        connectionType = RemoteConfig.getTrackingRouteQueryCount(context);
    }

    /**
     * Drops a pending panic alert, unregisters the connectivity receiver and stops polling;
     * onResume registers a new receiver each time.
     */
    @Override
    protected void onPause() {
        clearPendingUpdates();
        super.onPause();
        if(connectivityReceiver != null){
            unregisterReceiver(connectivityReceiver);
        }
        stopPolling();
    }

    /**
     * Resets the route throttle from connectionType and restarts polling at pollInterval only when
     * the map is ready; on first start onMapReady starts it instead.
     */
    @Override
    protected void onResume() {
        clearPendingUpdates();
        driverTickCount = connectionType;
        if (mapController != null) {
            startPolling(pollInterval);
        }
        connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Back only collapses an expanded sheet; in every other case it is consumed and the screen
     * stays.
     */
    @Override
    public void onBackPressed() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Picks the zoom from straight-line distance in km: over 15 gives 11, over 5 up to 15 gives
     * 12, 5 or less gives 13, so 8 km gives 12. The camera centres on the bounds, and the km value
     * also replaces the distance text.
     */
    public void zoomToBounds(LatLng origin, LatLng destination) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Log.i("DESTINO", "DESTINO_COORDENADAS_ZOOM:>>>" + origin);
        Log.i("CONDUCTOR", "CONDUCTOR:>>>" + destination);
        builder.include(origin);
        builder.include(destination);
        LatLngBounds bounds = builder.build();
        double distanceM = SphericalUtil.computeDistanceBetween(origin,destination) / 1000;
        this.distanciaText.setText(NumberUtils.formatRounded(distanceM, 2));
        int zoom = 13;
        if (distanceM > 15)
            zoom = 11;
        else if (distanceM <= 15 && distanceM > 5)
            zoom = 12;
        final CameraPosition cameraPosition = new CameraPosition.Builder().
                target(bounds.getCenter()).
                zoom(zoom).
                build();
        mapController.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, null);
    }
    private final int codeMensaje = 13;

    public ActServiceProgress(){

    }

    /**
     * Request 1 is the address search. On OK the picked place becomes originPoint and fills the
     * search box.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        switch(requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String strJSON = resultData.getStringExtra("ExtraKeyResponseFavorite");
                    originPoint = BeanMapper.fromJson(strJSON, BeanPunto.class);
                    originPoint.setDefaults();
                    Log.i(getClass().getSimpleName(),"BEANBUSQUEDAPIN"+BeanMapper.toJson(originPoint));
                    destinationEdit.setText(originPoint.getDireccion());
                    addDestinationPending = false;
                }
                // The add-stop sheet reopens whatever the result, including when the rider backs
                // out of the search.
                showDestinationsSheet();
                break;
        }
    }

    // Members the split pieces call but none defines, written from their callers.

    static BottomSheetAlert getDestinationDialog(ActServiceProgress activity) {
        return activity.cancelDialog2;
    }

    static View getLoadingView(ActServiceProgress activity) {
        return activity.loadingView;
    }

    static MessageAdapter getMessageAdapter(ActServiceProgress activity) {
        return activity.serviceTypeAdapter;
    }

    static BottomSheetDialog getNewDestinationDialog(ActServiceProgress activity) {
        return activity.newDestinationDialog;
    }

    static int getRetryCountdown(ActServiceProgress activity) {
        return activity.retryCount;
    }

    static boolean isCancelAllowed(ActServiceProgress activity) {
        return activity.cancelAllowed;
    }

    static void setSearchRunning(ActServiceProgress activity, boolean running) {
        activity.isTimerRunning = running;
    }

    /** Sends the chosen emergency message's id to the base (api/Panic/InformarBase). */
    static void setCurrentStepOf(ActServiceProgress activity, int idMensaje) {
        activity.sendPanicAlert(idMensaje);
    }

    /** The cancel button of the "other reason" field: cancels with the typed reason. */
    static void restartPollingOf(ActServiceProgress activity) {
        activity.cancelService();
    }

    /** With no trusted contacts the safety options lead to the screen where they are added. */
    static void refreshPermissionDialogOf(ActServiceProgress activity) {
        activity.openSecurityActivity();
    }

    /** Drops a panic alert still waiting out the hold time (posted by the panic button). */
    private void clearPendingUpdates() {
        mainHandler.removeCallbacks(pollRunnable);
    }
}
