/*
 * Lets the rider add one more stop to a service that is already under way, then confirm or drop
 * that change. The service status and the new point arrive as JSON intent extras. A new leg runs
 * from the last destination to the new point and is appended at once to the service's destination
 * list, which `destinos` then shares. When the map is ready, the screen marks the new point, draws
 * the new leg and flags the previous final destination. "Continue" requests a fare quote for the
 * whole trip, and the reply fills `fares`, `kms`, `tarifaV2` and `selectedServiceDetail` and opens
 * a bottom-sheet breakdown. Confirming sends an edit for the last leg built from those values, and
 * every exit ends on the service progress screen.
 */
package com.fenlero.client.activity.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.maps.android.PolyUtil;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.ActServiceProgress;
import com.fenlero.client.taxidirectocliente.R;

import app.adapters.DestinationTariffAdapter;
import app.base.BaseActivity;
import inject.BindView;
import api.ApiUrls;
import app.map.MapStyleUtils;
import app.model.AppConstants;
import app.model.DateUtil;
import app.model.PrefsUtils;
import app.model.TextUtils2;
import app.model.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanDestinoServicio;
import pe.com.renlerel.bean.BeanMultipuntos;
import pe.com.renlerel.bean.BeanPunto;
import pe.com.renlerel.bean.BeanRecargoHorario;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.direction.DirectionRequest;
import pe.com.renlerel.bean.direction.DirectionResult;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa;
import pe.com.renlerel.bean.tarifav2.BeanTarifaGrupo;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;
import pe.com.renlerel.http.DirectionCallback;
import pe.com.renlerel.http.DirectionTask;
import pe.com.renlerel.http.EditServiceTask;
import pe.com.renlerel.http.FareRequestV2Task;

public class ActAgregarPuntoTracking extends BaseActivity implements OnMapReadyCallback, DirectionCallback, View.OnClickListener {

    //region Controls
    @BindView(R.id.act_agregar_punto_btn_back)
    View backButton;
    @BindView(R.id.act_agregar_punto_txv_direccion)
    TextView addressText;
    @BindView(R.id.act_agregar_punto_btn_continuar)
    Button continueButton;
    @BindView(R.id.act_agregar_punto_detalle)
    View detailView;
    //endregion

    //region Properties
    private final int codeOne = 1;
    /**
     * Request code for the edit-service call, passed to EditServiceTask and matched in
     * onMessageShown to leave the screen.
     */
    private final int codeTwo = 2;

    public static final PatternItem dotPattern = new com.google.android.gms.maps.model.Dash(30);
    public static final PatternItem dashPattern = new com.google.android.gms.maps.model.Gap(20);
    /**
     * Stroke pattern for dashed routes, applied in list order: a 20 px gap (held in
     * `dashPattern`), then a 30 px dash (held in `dotPattern`), repeating.
     */
    public static final List<PatternItem> patternList = Arrays.asList(dashPattern, dotPattern);

    /**
     * These dialog views are looked up in setupFareDialog and stay null until it runs, so fare
     * responses must not arrive before it.
     */
    private LinearLayout airportDiscountLayout;
    private LinearLayout promoDiscountLayout;
    private LinearLayout scheduleSurchargeLayout;
    private LinearLayout reservationSurchargeLayout;
    private LinearLayout carSeatLayout;
    private RecyclerView destinationsRecycler;
    private TextView destinationAddressText;
    private TextView destinationTitleText;
    private TextView totalText;
    private TextView scheduleChargeText;
    private TextView reservationChargeText;
    private TextView promoDiscountText;
    private TextView airportDiscountText;
    private TextView carSeatText;
    private BottomSheetDialog bottomSheetDialog;
    private DestinationTariffAdapter fareAdapter;

    /**
     * Deserialized from the intent extras; its service's destination list is mutated in place by
     * addStopDestination.
     */
    private BeanStatusService statusService;
    private BeanPunto puntoAdicional;
    private BeanDetalleTipoServicio selectedServiceDetail;
    private BeanTarifaV2 tarifaV2;
    /**
     * After addStopDestination this is the same list object as statusService's destination list,
     * and its last element is the leg being added.
     */
    private List<BeanDestinoServicio> destinos;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * The single marker at the new point, switched between the "Dejar aquí" pin and the numbered
     * flag; each replacement removes the old one first.
     */
    private Marker destinoMarker;

    /**
     * Set by showFareDetails from the latest quote; sendEditServiceRequest reads the reservation
     * and schedule surcharges again, so a quote must come first.
     */
    private double airportDiscount = 0;
    private double promoDiscount = 0;
    private double reservationSurcharge = 0;
    private double scheduleSurcharge = 0;
    private double carSeatTotal = 0;
    /**
     * Both are empty until a quote response replaces them. buildMultipuntos only sends kilometres
     * when `kms` is not empty.
     */
    private List<Double> kms = new ArrayList<>();
    private List<Double> fares = new ArrayList<>();

    /**
     * Passed to startPolling in onMapReady.
     */
    private int cameraDuration = 4000;
    private List<Marker> markers = new ArrayList<>();
    /**
     * The currently drawn route for the new leg, replaced by each direction result.
     */
    private Polyline routePolylina = null;
    private List<Polyline> polylineList = new ArrayList<>();


    /**
     * Draws an encoded polyline and moves the camera to it. The route passed in is handed to
     * route.remove() first. The return value is whatever route last referred to: the new polyline once
     * addPolyline has run, otherwise the argument unchanged.
     */
    public static Polyline drawRoute(Context context, GoogleMap map, Polyline route, String strokePoints, int routeColor, boolean isBasicLocation, boolean isDashed) {

        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if (route != null) {
                route.remove();
            }

            // Decodes the encoded polyline string into points; bad input throws and is caught
            // below.
            List<LatLng> decodedPath = PolyUtil.decode(strokePoints);

            PolylineOptions lineOptions;
            if (isDashed) {
                lineOptions = new PolylineOptions().width(6).color(routeColor).geodesic(true).pattern(patternList);
            } else {
                lineOptions = new PolylineOptions().width(6).color(routeColor).geodesic(true);
            }

            // Each point is added to the line and also widens the bounds that the camera may fit.
            for (int i = 0; i < decodedPath.size(); i++) {
                LatLng item = decodedPath.get(i);
                lineOptions.add(item);
                builder.include(item);
            }

            route = map.addPolyline(lineOptions);

            // Either zoom in on the route start or fit the whole route on screen
            if (isBasicLocation) {
                // Uses the first decoded point, so an empty path throws here and the camera stays
                // where it was.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(decodedPath.get(0)).zoom(17).build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                // An empty path also throws here, after the empty polyline has been added. The
                // method then returns that new polyline.
                LatLngBounds bounds = builder.build();
                // Fits the whole route with 72 dp of padding, converted to pixels for the device.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, UiUtils.dpToPixels(context, 72)));
            }

        } catch (Exception ex) {
            // Any failure is only logged; the returned route is whatever `route` held at the
            // moment of failure.
            ex.printStackTrace();
        }

        return route;
    }

    //endregion

    //region Actions
    private int getPrimaryColor() {
        return getColorCompat(this, R.color.colorPrimary);
    }

    /**
     * Turns a leg's destination coordinates and address into a point with an empty specification;
     * the edit request uses it as the leg's end.
     */
    private BeanPunto buildDestinoPunto(BeanDestinoServicio d) {
        BeanPunto victimPoint = new BeanPunto();
        victimPoint.setLatitud(d.getDestinoLat());
        victimPoint.setLongitud(d.getDestinoLong());
        victimPoint.setDireccion(d.getDirDestino());
        victimPoint.setEspecificacion("");
        return victimPoint;
    }

    /**
     * Same as buildDestinoPunto, but for the leg's origin.
     */
    private BeanPunto buildOrigenPunto(BeanDestinoServicio d) {
        BeanPunto victimPoint = new BeanPunto();
        victimPoint.setLatitud(d.getOrigenLat());
        victimPoint.setLongitud(d.getOrigenLong());
        victimPoint.setDireccion(d.getDirOrigen());
        victimPoint.setEspecificacion("");
        return victimPoint;
    }

    /**
     * Clears the earlier markers and places one flag at the origin of the last leg, which is the
     * previous final destination. With 3 legs, `size` is 2, so the flag reads "Destino 2" at
     * `destinos.get(2)`'s origin. An empty list throws on get(-1).
     */
    private void refreshDestinationMarkers() {
        if (!markers.isEmpty()) {
            for (Marker marker : markers) {
                marker.remove();
            }
        }
        markers.clear();
        int size = destinos.size() - 1;
        LatLng position = new LatLng(destinos
                .get(size)
                .getOrigenLat(), destinos
                .get(size)
                .getOrigenLong());

        Marker marker = createMarker(
                position,
                R.drawable.bandera_marker_agregar_destino,
                R.color.background_white,
                R.color.color707070,
                "Destino " + size);
        markers.add(marker);
    }

    /**
     * Inflates the marker layout with no parent, because the view is only rendered to a bitmap and
     * never attached. The text goes through Html.fromHtml, so callers can pass `<b>` tags. Needs
     * `googleMap` to be set, which only happens in onMapReady.
     */
    private Marker createMarker(LatLng position, int imgResource, int bgColor, int textColor, String text) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customMarkerView = mInflater.inflate(R.layout.custom_marker_agregar_punto, null);

        ImageView imv = customMarkerView.findViewById(R.id.cmap_imv_icon);
        CardView lyt = customMarkerView.findViewById(R.id.cmap_lyt_direccion);
        TextView txt = customMarkerView.findViewById(R.id.cmap_txv_direccion);

        txt.setText(Html.fromHtml(text));
        lyt.setCardBackgroundColor(ContextCompat.getColor(context, bgColor));
        txt.setTextColor(ContextCompat.getColor(context, textColor));
        imv.setImageResource(imgResource);

        MarkerOptions builder = new MarkerOptions();
        builder.position(position);


        Bitmap icon = MapStyleUtils.renderView(this, customMarkerView);
        builder.icon(BitmapDescriptorFactory.fromBitmap(icon));

        return googleMap.addMarker(builder);
    }

    /**
     * Builds the new leg from the last leg's destination to `puntoAdicional` and appends it. For
     * example, A→B becomes A→B, B→P. An empty list throws on get(-1).
     */
    private void addStopDestination(List<BeanDestinoServicio> lstDestinos) {

        int indice = lstDestinos.size() - 1;

        BeanDestinoServicio ultimoDestino = new BeanDestinoServicio();
        ultimoDestino.setOrigenLat(lstDestinos.get(indice).getDestinoLat());
        ultimoDestino.setOrigenLong(lstDestinos.get(indice).getDestinoLong());
        ultimoDestino.setDestinoLat(puntoAdicional.getLatitud());
        ultimoDestino.setDestinoLong(puntoAdicional.getLongitud());
        ultimoDestino.setDirOrigen(lstDestinos.get(indice).getDirDestino());
        ultimoDestino.setDirDestino(puntoAdicional.getDireccion());
        ultimoDestino.setDefaults();

        Log.i(tag, "subAgregarDestino UltimoDestino: " + BeanMapper.toJson(ultimoDestino));

        // Appends to the list owned by statusService, so anything later serialized from that
        // service includes the new leg.
        statusService.getServicio().getBeanDestinoList().add(ultimoDestino);

        // Re-points `destinos` at that same list, so both views agree on the leg count.
        destinos = statusService.getServicio().getBeanDestinoList();
    }

    @SuppressLint("SetTextI18n")
    private void showFareDetails(BeanDetalleTipoServicio detail) {
        // Computes the total as base fare + reservation + schedule + car seat − promo discount,
        // floored at zero. The airport discount is displayed but is not part of the total.
        // Example: 20.00 + 0 + 2.50 + 5.00 − 3.00 = 24.50.
        statusService.getServicio().setDefaults();

        String currency = ApplicationClass.getApp().getMoneyLabel();

        // A missing surcharge object counts as "0.00". Double.parseDouble throws on any text that
        // is not a number.
        String recargoHorario = detail.getRecargo() == null ? "0.00" : detail.getRecargo().getRecargoHorario();
        scheduleSurcharge = Double.parseDouble(recargoHorario);
        reservationSurcharge = statusService.getServicio().getRecargoReservaHorario();

        // An empty discount string counts as "0.00", so it parses as zero.
        String promotionalDiscount = !detail.getDescuento().isEmpty() ? detail.getDescuento() : "0.00";
        promoDiscount = Double.parseDouble(promotionalDiscount);

        String discoutAirport = !detail.getDsctoAeropuerto().isEmpty() ? detail.getDsctoAeropuerto() : "0.00";
        airportDiscount = Double.parseDouble(discoutAirport);

        carSeatTotal = statusService.getServicio().getTotalCarseat();
        String tarifa = detail.getTarifa();
        double tarifaBase = Double.parseDouble(tarifa);

        updateSurchargeVisibility(
                airportDiscount,
                promoDiscount,
                reservationSurcharge,
                scheduleSurcharge,
                carSeatTotal);

        double total = tarifaBase + reservationSurcharge + scheduleSurcharge + carSeatTotal - promoDiscount;
        // A discount larger than the charges would give a negative total, which is shown as 0.00
        // instead.
        if (total <= 0.0) {
            total = 0.0;
        }

        carSeatText.setText("+ " + currency + TextUtils2.formatDouble(carSeatTotal, 2));
        scheduleChargeText.setText("+ " + currency + TextUtils2.formatDouble(scheduleSurcharge, 2));
        reservationChargeText.setText("+ " + currency + TextUtils2.formatDouble(reservationSurcharge, 2));
        promoDiscountText.setText("- " + currency + TextUtils2.formatDouble(promoDiscount, 2));
        airportDiscountText.setText("- " + currency + TextUtils2.formatDouble(airportDiscount, 2));
        totalText.setText(currency + TextUtils2.formatDouble(total, 2));
    }

    private void updateDestinationTitle() {
        // Two legs show "Destino 2"; three or more show "Último destino".
        String title = destinos.size() < 3 ? "Destino " + destinos.size() : "Último destino";
        destinationTitleText.setText(title);
        destinationAddressText.setText(puntoAdicional.getDireccion());
    }

    /**
     * The sheet can't be cancelled by touching outside or by back, so only its three buttons close
     * it. Each button click goes to one of the listeners set below.
     */
    private void setupFareDialog() {
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        bottomSheetDialog.setContentView(R.layout.dialog_tarifa_agregar_punto_tracking);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);

        View back = bottomSheetDialog.findViewById(R.id.dialog_tapt_back);
        Button noButton = bottomSheetDialog.findViewById(R.id.dialog_tapt_btn_no_agregar);
        Button yesButton = bottomSheetDialog.findViewById(R.id.dialog_tapt_btn_confirmar);
        destinationsRecycler = bottomSheetDialog.findViewById(R.id.dialog_tapt_rcv_tarifa_destinos);

        destinationAddressText = bottomSheetDialog.findViewById(R.id.dialog_tapt_txv_dir_destino);
        destinationTitleText = bottomSheetDialog.findViewById(R.id.dialog_tapt_txv_destinno);
        totalText = bottomSheetDialog.findViewById(R.id.dialog_tapt_txv_total);
        scheduleChargeText = bottomSheetDialog.findViewById(R.id.dialog_tapt_txv_cargo_horario);
        reservationChargeText = bottomSheetDialog.findViewById(R.id.dialog_tapt_txv_cargo_reserva);
        promoDiscountText = bottomSheetDialog.findViewById(R.id.dialog_tapt_txv_descuento_promocional);
        airportDiscountText = bottomSheetDialog.findViewById(R.id.dialog_tapt_txv_descuento_aeropuerto);
        carSeatText = bottomSheetDialog.findViewById(R.id.dialog_tapt_txv_carseat);

        airportDiscountLayout = bottomSheetDialog.findViewById(R.id.dialog_tapt_lyt_descuento_aeropuerto);
        carSeatLayout = bottomSheetDialog.findViewById(R.id.dialog_tapt_lyt_carseat);
        promoDiscountLayout = bottomSheetDialog.findViewById(R.id.dialog_tapt_lyt_descuento_promocional);
        scheduleSurchargeLayout = bottomSheetDialog.findViewById(R.id.dialog_tapt_lyt_cargo_horario);
        reservationSurchargeLayout = bottomSheetDialog.findViewById(R.id.dialog_tapt_lyt_cargo_reserva);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the map step: restores the detail panel and swaps the flag marker
                // back to the "Dejar aquí" pin.
                detailView.setVisibility(View.VISIBLE);
                bottomSheetDialog.dismiss();
                placeDropMarker();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves without sending any edit.
                bottomSheetDialog.dismiss();
                goToServiceProgress();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog stays open until the edit response under `codeTwo` dismisses it.
                sendEditServiceRequest();
            }
        });

        destinationsRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    private void goToServiceProgress() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ActServiceProgress in the task and clears the
        // activities above it; finish() also closes this one.
        Intent intent = new Intent(context, ActServiceProgress.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void goToServiceProgressAfterEdit() {
        Intent intent = new Intent(context, ActServiceProgress.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The only difference from goToServiceProgress: this preference is written before the next
        // screen starts.
        PrefsUtils.setPreference(this, "PREF_KEY_ALERTA_AGREGAR_DESTINO_ESPERAR_CONFIRMACION", "confirmar");
        startActivity(intent);
        finish();
    }

    /**
     * Builds the edit only for the last leg, with fare fields from `selectedServiceDetail` and
     * `tarifaV2` and surcharges saved by showFareDetails. Without a prior quote those are null or
     * empty, the exception is caught and logged, and no request is sent.
     */
    private void sendEditServiceRequest() {
        try {
            BeanServicioEnCurso beanSerEnc = statusService.getServicio();
            beanSerEnc.setDefaults();

            int destinosSize = destinos.size();
            List<BeanDestinoServicio> tmpList = statusService.getServicio().getBeanDestinoList();
            // `tmpList` is the same list as `destinos`, so this picks the leg appended by
            // addStopDestination.
            BeanDestinoServicio destTemp = tmpList.get(destinosSize - 1);
            BeanServicioDet serviceDetail = new BeanServicioDet();

            BeanRecargoHorario recargoHorario = selectedServiceDetail.getRecargo();
            BeanRecargoHorario reservatioSurcharge = new BeanRecargoHorario();
            reservatioSurcharge.setDefaults();
            // The reservation surcharge travels as text, e.g. 5.0 becomes "5.0".
            reservatioSurcharge.setRecargoHorario(String.valueOf(reservationSurcharge));

            // A null or empty airport discount counts as "0". This local shadows the field of the
            // same name.
            String airportDiscountStr = selectedServiceDetail.getDsctoAeropuerto() == null || selectedServiceDetail.getDsctoAeropuerto().isEmpty() ? "0" : selectedServiceDetail.getDsctoAeropuerto();
            double airportDiscount = Double.parseDouble(airportDiscountStr);

            serviceDetail.setOrigenLatitud(destTemp.getOrigenLat());
            serviceDetail.setOrigenLongitud(destTemp.getOrigenLong());
            serviceDetail.setDirOrigen(destTemp.getDirOrigen());
            serviceDetail.setDestinoLatitud(destTemp.getDestinoLat());
            serviceDetail.setDestinoLongitud(destTemp.getDestinoLong());
            serviceDetail.setDirDestino(destTemp.getDirDestino());
            serviceDetail.setMOrigen(buildOrigenPunto(destTemp));
            serviceDetail.setMDestino(buildDestinoPunto(destTemp));
            serviceDetail.setTiempoViaje((int) tarifaV2.getTiempo());
            serviceDetail.setReferenciaDestino(serviceDetail.getDirDestinoEspecificacion());
            serviceDetail.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            serviceDetail.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());
            serviceDetail.setDsctoAeropuerto(airportDiscount);
            serviceDetail.setTipoServicio(beanSerEnc.getTipoServicio());
            serviceDetail.setTipoIncremento(recargoHorario == null ? 0 : recargoHorario.getTipoIncremento());
            serviceDetail.setValorRecargoIncremento(Double.parseDouble(recargoHorario == null ? "0.00" : recargoHorario.getRecargoHorario()));
            serviceDetail.setRecargoReserva(reservatioSurcharge);
            serviceDetail.setTieneRecargo(true);

            // Example: base 20.00, schedule 2.50, reservation 0 gives 22.50 for both totals. Car
            // seat and the promo discount are sent in their own fields instead.
            double tarifa = Double.parseDouble(selectedServiceDetail.getTarifa()) + (scheduleSurcharge + reservationSurcharge);
            Log.i(tag, "subHttpEditarServicio: tarifa " + tarifa);
            serviceDetail.setTotalTarifa(tarifa);
            serviceDetail.setTotalServicio(tarifa);
            serviceDetail.setTotalServicioDolares(Double.parseDouble(selectedServiceDetail.getTotalServicioDolares()));
            serviceDetail.setTarifaBase(Double.parseDouble(selectedServiceDetail.getTarifa()));
            serviceDetail.setTotalCarSeat(beanSerEnc.getTotalCarseat());
            serviceDetail.setDescuento(Double.parseDouble(selectedServiceDetail.getDescuento().isEmpty() ? "0" : selectedServiceDetail.getDescuento()));
            serviceDetail.setIdCentroCosto(ApplicationClass.getApp().refreshClienteUsuario().getIdCentroCosto());
            serviceDetail.setCentroCostoCodigo(ApplicationClass.getApp().refreshClienteUsuario().getCodCentroCosto());
            serviceDetail.setIdTipoPago(beanSerEnc.getIdTipoPago());
            serviceDetail.setIdToken(serviceDetail.getIdToken());
            serviceDetail.setAnticipada(true);
            serviceDetail.setAnticipadoAlMomento(true);
            serviceDetail.setValorRecargoIncremento(Double.parseDouble(recargoHorario == null ? "0.00" : recargoHorario.getRecargoHorario()));
            serviceDetail.setDtfechaServicio(DateUtil.getCurrentDateTime());
            serviceDetail.setIdServicio(beanSerEnc.getIdServicio());
            serviceDetail.setIdConductor(beanSerEnc.getIdConductor());
            serviceDetail.setTelefono(ApplicationClass.getApp().refreshClienteUsuario().getCelular());
            serviceDetail.setModificoUsuario(ApplicationClass.getApp().refreshClienteUsuario().getEmail());
            serviceDetail.setModoReserva(ApiUrls.RESERVATION_MODE);
            serviceDetail.setCreacionUsuario(ApplicationClass.getApp().refreshClienteUsuario().getEmail());
            serviceDetail.set_lstMultiPuntos(buildLastMultipunto());
            // Sends only the last fare value, e.g. [12.0, 8.5] becomes [8.5].
            serviceDetail.setLstTarifa(Collections.singletonList(fares.get(fares.size() - 1)));
            // The last kilometre value from the quote, matching the leg being edited.
            serviceDetail.setKilometraje(tarifaV2.getLstKilometraje().get(tarifaV2.getLstKilometraje().size() - 1));


            serviceDetail.setDefaults();

            Log.i(tag, "subHttpEditarServicio: BeanServicioEnCurso:" + BeanMapper.toJson(serviceDetail));

            // The response returns through onMessageShown with `codeTwo`.
            new EditServiceTask(this, serviceDetail, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeTwo).executeTask(new Void[0]);
        } catch (Exception ex) {
            Log.e(tag, "ERROR <subHttpEditarServicio>: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Quotes the whole trip: origin of the first leg, destination of the last leg, and every leg
     * as a multipoint. For legs A→B and B→P, the request goes from A to P with two multipoints.
     */
    private void requestFareQuote() {
        try {
            int destinosSize = destinos.size() - 1;
            BeanSolicitarTarifa solicitTarifa = new BeanSolicitarTarifa();
            solicitTarifa.setIdCliente(ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());
            solicitTarifa.setIdEmpresa(ApplicationClass.getApp().refreshClienteUsuario().getIdEmpresa());
            solicitTarifa.setTipoServicio(statusService.getServicio().getTipoServicio());
            solicitTarifa.setIdTipoPago(statusService.getServicio().getIdTipoPago());
            solicitTarifa.setPrimeraConsulta(true);
            solicitTarifa.setSelecTipoPago(false);
            solicitTarifa.setAnticipadoAlMomento(true);

            solicitTarifa.setOrigenLatitud(destinos.get(0).getOrigenLat());
            solicitTarifa.setOrigenLongitud(destinos.get(0).getOrigenLong());

            solicitTarifa.setDestinoLatitud(destinos.get(destinosSize).getDestinoLat());
            solicitTarifa.setDestinoLongitud(destinos.get(destinosSize).getDestinoLong());

            solicitTarifa.setLstMultiPuntos(buildMultipuntos());

            Log.i(tag, "subHttpSolicitarPrecio: " + BeanMapper.toJson(solicitTarifa));

            // The literal 1 routes the response to the `codeOne` case.
            new FareRequestV2Task(context, solicitTarifa, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 1).executeTask(new Void[0]);

        } catch (Exception ex) {
            Log.e(tag, "ERROR <subHttpSolicitarPrecio>: " + ex.getMessage());
        }
    }

    /**
     * Builds a new adapter on each quote, replacing the previous list.
     */
    private void setupFareList(List<Double> fares) {
        fareAdapter = new DestinationTariffAdapter(fares);
        destinationsRecycler.setAdapter(fareAdapter);
    }

    /**
     * Replaces any destination marker with the highlighted "Dejar aquí" pin at the new point.
     * Called when the map first appears and when the dialog's back arrow is used.
     */
    private void placeDropMarker() {
        if (destinoMarker != null) {
            destinoMarker.remove();

        }
        LatLng position = new LatLng(puntoAdicional.getLatitud(), puntoAdicional.getLongitud());

        destinoMarker = createMarker(
                position,
                R.drawable.ubicacion_marker_agregar_destino,
                R.color.colornuevodiseño,
                R.color.md_white_1000,
                "<b>Dejar aquí</b>");
    }

    /**
     * Both extras are JSON strings. With no extras nothing is set, and `puntoAdicional` and
     * `statusService` stay null.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            String rawPunto;
            String rawBean;

            rawBean = extras.getString("KEY_EXTRA_BEAN_STATUS_SERVICE");
            rawPunto = extras.getString("KEY_EXTRA_PUNTO_ADICIONAL");

            puntoAdicional = BeanMapper.fromJson(rawPunto, BeanPunto.class);
            statusService = BeanMapper.fromJson(rawBean, BeanStatusService.class);

            BeanServicioEnCurso bean = statusService.getServicio();
            List<BeanDestinoServicio> destinoList = bean.getBeanDestinoList();

            // The new leg is appended right away, before the user confirms anything.
            addStopDestination(destinoList);
        }
    }

    /**
     * Each row is hidden when its value is exactly 0 and shown otherwise, negative values
     * included.
     */
    private void updateSurchargeVisibility(double airportDiscountValue, double promoDiscountValue, double reservationSurchargeValue,
                                           double scheduleSurchargeValue, double carSeatValue) {
        // The airport discount row is always hidden
        airportDiscountLayout.setVisibility(View.GONE);
        promoDiscountLayout.setVisibility(promoDiscountValue == 0 ? View.GONE : View.VISIBLE);
        reservationSurchargeLayout.setVisibility(reservationSurchargeValue == 0 ? View.GONE : View.VISIBLE);
        scheduleSurchargeLayout.setVisibility(scheduleSurchargeValue == 0 ? View.GONE : View.VISIBLE);
        carSeatLayout.setVisibility(carSeatValue == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Requests directions only for the last leg, from the previous final destination to the new
     * point.
     */
    private void requestDirections() {
        int numberElements = destinos.size() - 1;
        DirectionRequest request = new DirectionRequest();
        request.latitudOrigen = destinos.get(numberElements).getOrigenLat();
        request.longitudOrigen = destinos.get(numberElements).getOrigenLong();
        request.latitudDestino = destinos.get(numberElements).getDestinoLat();
        request.longitudDestino = destinos.get(numberElements).getDestinoLong();

        new DirectionTask(this, request, this).execute("");
    }

    @Override
    public void onDirectionResult(DirectionResult result, int code) {
        Log.i(getClass().getSimpleName(), "onCompleteRequestDirectionPoints: result [" + result + "]");

        // A null result is ignored, and only result code 0 draws a route.
        if (result != null) {
            switch (code) {
                case 0:
                    String poly = result.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);

                    if (routePolylina != null) {
                        routePolylina.remove();
                    }
                    // Draws the leg dashed in the primary colour and fits the camera to its full
                    // extent.
                    routePolylina = drawRoute(this, googleMap, routePolylina, poly, getPrimaryColor(), false, true);
                    break;
            }
        }
    }
    //endregion

    //region Message
    @Override
    protected void setupControls() {
        // `puntoAdicional` is read a few lines below, so readIntentExtras must run before that.
        // setupFareDialog must run before any fare response arrives.
        setContentView(R.layout.activity_act_agregar_punto_tracking);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.act_agregar_punto_map);

        // The callback arrives later and then uses `destinos` and `puntoAdicional` filled by
        // readIntentExtras.
        mapFragment.getMapAsync(this);
        readIntentExtras();
        setupFareDialog();

        addressText.setText(puntoAdicional.getDireccion());

        continueButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public ActAgregarPuntoTracking() {
        routePolylina = null;
    }

    /**
     * OK_MSG and OK_NOMSG are handled the same way, and so are both error kinds. Each branch then
     * switches on the request code of the finished call.
     */
    @Override
    protected void onMessageShown(long scope) {
        super.onMessageShown(scope);

        switch (getStatusForId(scope)) {

            case OK_MSG:
            case OK_NOMSG:
                switch (getModel(scope).getRequestCode()) {
                    // Fare quote received: show the fare dialog
                    case codeOne:
                        // Uses the first group's first vehicle service type for the fare details
                        // and per-leg fares. An empty list throws here.
                        BeanTarifaV2 resultado1 = (BeanTarifaV2) getModel(scope).getResult();
                        tarifaV2 = resultado1;
                        BeanTarifaGrupo tarifaGrupo1 = resultado1.getListTarifaGrupo().get(0);
                        List<BeanDetalleTipoServicio> cms1 = tarifaGrupo1.getListTipoVehServicio();
                        fares = cms1.get(0).getLstTarifas();
                        kms = resultado1.getLstKilometraje();
                        selectedServiceDetail = resultado1.getListTarifaGrupo().get(0).getListTipoVehServicio().get(0);

                        showFareDetails(resultado1.getListTarifaGrupo().get(0).getListTipoVehServicio().get(0));
                        updateDestinationTitle();
                        setupFareList(fares);
                        // Repeated quotes reuse the open sheet instead of showing it again.
                        if (!bottomSheetDialog.isShowing()) {
                            bottomSheetDialog.show();
                        }
                        // Hides the detail panel while the sheet is up; the sheet's back arrow
                        // restores it.
                        detailView.setVisibility(View.GONE);

                        if (destinoMarker != null) {
                            destinoMarker.remove();
                        }
                        // Two legs give "Destino 2"; three or more give "Último destino", in bold.
                        // The pin becomes a flag while the fare is reviewed.
                        String s = destinos.size() >= 3 ? "<b>Último destino</b>" : "<b>Destino " + destinos.size() + "</b>";
                        destinoMarker = createMarker(
                                new LatLng(puntoAdicional.getLatitud(), puntoAdicional.getLongitud()),
                                R.drawable.bandera_marker_agregar_destino,
                                R.color.background_white,
                                R.color.md_black_1000,
                                s);
                        break;

                    // Service edited: return to the service progress screen
                    case codeTwo:
                        if (bottomSheetDialog.isShowing()) {
                            bottomSheetDialog.dismiss();
                        }
                        Log.i(tag, "subAccDesMensaje: " + "<PROCESS_EDITAR_SERVICIO>: OK");
                        goToServiceProgressAfterEdit();
                        break;
                }
                break;

            case ERROR_MSG:
            case ERROR_NOMSG:
                switch (getModel(scope).getRequestCode()) {
                    // A failed quote does nothing more here, so the user stays on the map step.
                    case codeOne:

                        break;
                    case codeTwo:
                        Log.v(getClass().getSimpleName(), "ERROR <PROCESS_EDITAR_SERVICIO>: " + BeanMapper.toJson(getModel(scope).getResult()));
                        break;
                }
                break;
        }
    }

    /**
     * One multipoint per leg in list order, with kilometres taken by the same index. Example: kms
     * [3.2, 1.8] for two legs gives 3.2 and 1.8. On the first quote `kms` is empty, so no
     * kilometres are set.
     */
    public ArrayList<BeanMultipuntos> buildMultipuntos() {
        ArrayList<BeanMultipuntos> multipuntosList = new ArrayList<>();
        for (int i = 0; i < destinos.size(); i++) {
            BeanDestinoServicio d = destinos.get(i);
            BeanMultipuntos multipuntos = new BeanMultipuntos();
            multipuntos.setOrigenLatitud(d.getOrigenLat());
            multipuntos.setOrigenLongitud(d.getOrigenLong());
            multipuntos.setDestinoLatitud(d.getDestinoLat());
            multipuntos.setDestinoLongitud(d.getDestinoLong());
            multipuntos.setDirDestino(d.getDirDestino());
            multipuntos.setDirOrigen(d.getDirOrigen());
            if (!kms.isEmpty()) {
                multipuntos.setKilometros(kms.get(i));
            }
            multipuntosList.add(multipuntos);
        }
        return multipuntosList;
    }

    /**
     * Same mapping as buildMultipuntos, but only for the last leg and the last kilometre value.
     */
    public ArrayList<BeanMultipuntos> buildLastMultipunto() {
        ArrayList<BeanMultipuntos> multipuntosList = new ArrayList<BeanMultipuntos>();
        BeanDestinoServicio d = destinos.get(destinos.size() - 1);
        BeanMultipuntos multipuntos = new BeanMultipuntos();
        multipuntos.setOrigenLatitud(d.getOrigenLat());
        multipuntos.setOrigenLongitud(d.getOrigenLong());
        multipuntos.setDestinoLatitud(d.getDestinoLat());
        multipuntos.setDestinoLongitud(d.getDestinoLong());
        multipuntos.setDirDestino(d.getDirDestino());
        multipuntos.setDirOrigen(d.getDirOrigen());
        if (!kms.isEmpty()) {
            multipuntos.setKilometros(kms.get(kms.size() - 1));
        }
        multipuntosList.add(multipuntos);
        return multipuntosList;
    }

    /**
     * Styles the map and turns off zoom controls, compass, rotation and tilt. It then moves the
     * camera to a fixed start and begins polling. Finally it marks the new point, requests the new
     * leg's route and flags the previous final destination.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapStyle(MapStyleUtils.getMapStyle(getContext()));
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.getUiSettings().setCompassEnabled(false);
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
        this.googleMap.getUiSettings().setAllGesturesEnabled(true);
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker mapMark) {
                // Returning false keeps the map's default marker-click behaviour.
                return false;
            }
        });
        // A failed camera move is only logged; the markers and route below still run.
        try {
            LatLng position = new LatLng(-12.089537, -77.041823);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(position).zoom(200).build();
            this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + ex.getMessage());
        }

        startPolling(cameraDuration);

        placeDropMarker();
        requestDirections();
        refreshDestinationMarkers();
    }
    //endregion

    //region Events
    @Override
    public void onBackPressed() {
        goToServiceProgress();
    }

    @Override
    public void onClick(View v) {
        // "Continue" asks for a fare quote, and the breakdown sheet opens when it arrives.
        if (v == continueButton) {
            requestFareQuote();
        } else if (v == backButton) {
            goToServiceProgress();
        }
    }
    //endregion
}
