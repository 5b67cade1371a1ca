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

import map.MapReadyListener;

import de.hdodenhof.circleimageview.CircleImageView;

import listener.StatusListener;

import mapmodel.MapPolyline;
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

/**
 * Screen for a ride in progress. The activity is its own listener for clicks, directions,
 * selections, status updates, map readiness, courtesy-wait ticks and map-manager events.
 */
public class ActServiceProgress extends app.base.BaseActivity implements View.OnClickListener, DirectionCallback, listeners.SelectionListener, StatusListener, MapReadyListener, app.ride.CourtesyTimerTask.TimeListener, mapmanager.MapManager.Listener {
    /**
     * Static, so this list is shared by every instance of the activity and outlives any single
     * screen while the class stays loaded.
     */
    static ArrayList<Integer> colorInts = new ArrayList<>();
    /**
     * Static like colorInts: shared across instances, not reset when a new screen is created.
     */
    static ArrayList<ColorStateList> markerTints = new ArrayList<>();

    @BindView(R.id.serv_c_txv_rating)
    TextView ratingText;
    @BindView(R.id.serv_c_txv_rating2)
    TextView txvRating2;
    @BindView(R.id.serv_c_txv_tiemp_estimado)
    TextView estimatedTimeText;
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
    private mapmanager.MapManager mapManager;
    @BindView(R.id.serv_curso_txt_time)
    TextView txvTripTime;
    @BindView(R.id.item_agregar_destino_btn_cerrar)
    View addDestinationCloseButton;
    @BindView(R.id.serv_c_txv_color)
    TextView txvColor;
    @BindView(R.id.item_agregar_destino_imgView)
    ImageView addDestinationImage;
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
    private map.MapController mapController;
    @BindView(R.id.asp_txvEsperaCortesia1_5)
    TextView txvWaitCourtesy15;
    private app.places.ui.PlacesAdapter2 directionsClient;
    private SupportMapFragment mapFragment;
    @BindView(R.id.asp_txvEsperaCortesia2)
    TextView txvWaitCourtesy2;
    private BeanFactura invoice;
    private mapmodel.MapMarker driverMarker;
    @BindView(R.id.asp_imgCortesia1)
    ImageView cortesiaIconFirst;
    private mapmodel.MapMarker driverMarker2;
    @BindView(R.id.asp_imgCortesia2)
    ImageView cortesiaIconSecond;
    private RecyclerView addressRecycler;
    private mapmodel.MapMarker destinationMarker;
    @BindView(R.id.card_notificacion_cortesia1)
    CardView courtesyNotificationCard1;
    private RecyclerView detailRecycler;
    private mapmodel.MapMarker etaMarker;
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
     * These final fields must each be assigned exactly once in every constructor. They cannot
     * change after construction.
     */
    private final long createdAt;
    private final int codeOkStatus;
    private final int codeEnCurso;
    private final int codeCancelled;
    private final int codeNotFound;
    private final int codeEnRuta;
    private final int codeError;
    private boolean invoiceVisible;
    private int currentState;
    private int empalmeTickCount;
    private int empalmeTickLimit;
    private long lastUpdateTime;
    private boolean isTimerRunning;
    private boolean destinationAdded;
    private boolean isExpanded;
    private Timer pollTimer;
    private int retryCount;
    private boolean collectiveTrip;
    private boolean isLocked;
    private int lastStatusCode;
    private int lastStatusCode2;
    private int activeStatusCode;
    private boolean isBlocking;
    private int cancelWindow;
    private int currentTypeCode;
    private Handler mainHandler;
    private int contadorActualizaciones;
    private Boolean cachedFlag;
    private Runnable pollRunnable;
    private List<mapmodel.MapMarker> markers;
    private List<BeanDetalleServicioCurso> detallesServicio;
    private BeanStatusService lastStatus;
    private boolean manualRetry;
    private MapPolyline activePolyline;
    private String destinationAddress;
    private double distanceKm;
    private List<MapPolyline> polylines;
    private MapPolyline empalmePolyline;
    private MapPolyline routePolyline;
    private int calificableState;
    private int estadoServicio;
    private int connectionType;
    private boolean cancelAllowed;
    private boolean isDestinationSet;
    /**
     * Final means the reference is fixed; the list contents can still change.
     */
    private final ArrayList<BeanMotivoCancelacion> cancelOptions;
    int contadorEspera;
    private boolean courtesyDialogShown;
    private final BeanGuardarFactura facturaBean;
    private final Handler uiHandler;
    private int estadoFactura;

    /**
     * Tells whether the ride is on its last stretch: the route has started and the current
     * destination is the last or second-to-last entry. For example, with 4 destinations and the
     * current one at index 2, remaining is 2, so this returns true once the route has started. At
     * index 1, remaining is 3, so it returns false.
     */
    private boolean isNearDestination(BeanStatusService status) {
        // A missing status always counts as not near, whatever the route flag says.
        if (status == null) return false;
        // An id of 0 means there is no current destination, so it is never near. getServicio() is
        // called without a check here and below, so a non-null status must carry a service.
        if (status.getServicio().getIdDestino() == 0) return false;

        // The size is read once. The list must not change while the loop runs, or the index and
        // the count no longer agree.
        int total = status.getServicio().getBeanDestinoList().size();
        for (int i = 0; i < total; i++) {
            // Each entry is cast to BeanDestinoServicio, so the list must hold only that type. If
            // two entries share an id, the first one wins, which gives the larger remaining count.
            if (status.getServicio().getIdDestino() == ((BeanDestinoServicio) status.getServicio().getBeanDestinoList().get(i)).getIdDestino()) {
                // destinations left, counting the current one
                int remaining = total - i;
                // Being near also needs the route flag. A passenger at the last destination before
                // the route starts is not near.
                return remaining < 3 && status.isFlagRutaIniciada();
            }
        }
        // current destination not in the list: counts as none left
        return status.isFlagRutaIniciada();
    }

}
