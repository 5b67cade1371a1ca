package com.fenlero.client.activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActCalificar;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import inject.BindView;
import common.DecimalFormatter;
import app.model.NumberUtils;
import app.model.PrefsUtils;
import app.config.RemoteConfig;
import app.config.StringUtils;
import si.AppDao;
import app.dialog.BottomSheetAlert;
import payment.PaymentTypeFormatter;
import app.ride.CourtesyTimerTask;
import trip.DestinationPresenter;
import trip.ParseUtils;

import com.google.android.gms.maps.OnMapReadyCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import listeners.SelectionListener;
import listener.StatusListener;
import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.conductor.BeanConductor;
import pe.com.renlerel.bean.conductor.BeanVehiculo;
import pe.com.renlerel.http.DirectionCallback;

/**
 * Ride-in-progress screen. applyServiceState fills the trip details and then switches the sheets,
 * texts and buttons by the status code it is given.
 */
public class ActServiceProgress extends BaseActivity implements View.OnClickListener, StatusListener, OnMapReadyCallback, CourtesyTimerTask.TimeListener, DestinationPresenter.Listener, SelectionListener, DirectionCallback {

    @BindView(R.id.serv_c_txv_color2) TextView txvColor2;
    @BindView(R.id.serv_c_txv_rating2) TextView ratingText2;
    @BindView(R.id.serv_c_txv_tiemp_estimado) TextView estimatedTimeText;
    @BindView(R.id.serv_c_txv_nombre) TextView driverNameText;
    @BindView(R.id.serv_c_txv_rating) TextView ratingText;
    @BindView(R.id.edtrp_imv_foto) CircleImageView driverPhoto;
    @BindView(R.id.serv_c_txv_vehiculo2) TextView txvVehicle2;
    @BindView(R.id.serv_c_txv_vehiculo) TextView vehicleText;
    @BindView(R.id.serv_c_txv_metodoPago) TextView paymentMethodText;
    @BindView(R.id.serv_c_img_metodoPago) ImageView paymentMethodIcon;
    @BindView(R.id.aspdf_mrbEstrellasConductor) MaterialRatingBar driverRatingBar;
    @BindView(R.id.edtrp_imv_foto2) CircleImageView driverPhotoAlt;
    @BindView(R.id.aspdf_txvPasajeros) TextView passengersText;
    @BindView(R.id.aspd_txvVehiculoModelo) TextView vehicleModelText;
    @BindView(R.id.aspdf_txvVehiculoModelo) TextView txvVehicleModel2;
    @BindView(R.id.serv_c_txv_nreserva) TextView reservationText;
    @BindView(R.id.serv_c_txv_color) TextView txvColor;
    @BindView(R.id.serv_curso_btn_cancel) View btnCancel;
    @BindView(R.id.aspdf_txvmaletas) TextView luggageText;
    @BindView(R.id.serv_c_imb_add_destino) Button addDestinationButton;
    @BindView(R.id.aspdf_viewPrevencionContagio) View contagionPreventionView;
    @BindView(R.id.aspdf_viewAireAcondicionado) View airConditionerView;
    @BindView(R.id.aspdf_viewCabinaAislada) View isolatedCabinView;
    @BindView(R.id.aspdf_viewlunapolarizada) View tintedGlassView;
    @BindView(R.id.aspdf_viewmallaprotectora) View protectiveMeshView;
    @BindView(R.id.aspdf_viewcharginspot) View chargingSpotView;
    @BindView(R.id.aspdf_lyt_cantidad_pasajeros) View passengerCountLayout;
    @BindView(R.id.serv_curso_lyt_seguridad_icon) LinearLayout layoutSecurity;
    @BindView(R.id.serv_c_eliminar_servicio) View cancelServiceView;
    @BindView(R.id.serv_curso_space) Space courseSpace;
    @BindView(R.id.serv_c_ly_monto) LinearLayout amountLayout;

    private TextView infoText;
    private View cancelTripButton;
    private View bottomView;
    private DestinationPresenter addDestinationPresenter;
    private com.google.android.gms.maps.GoogleMap mapController;
    private RecyclerView addressRecycler;
    private BottomSheetAlert cancelDialog2;
    private BeanMotivoCancelacion cancelReason;
    private BottomSheetAlert alertDialog;
    private int calificableState;
    private int estadoServicio;
    private double currentLatitude;
    private double currentLongitude;
    private BeanConductor driver;
    private ArrayList<BeanMotivoCancelacion> cancelReasons;
    private String lastSearchText;
    private int selectedPosition;

    /**
     * course may be null. Then only the pool and rating check below runs, and the switch still
     * runs. Cases 0, 1 and 8 and the default read neither course nor driver. Cases 2 to 7 and 14
     * read course. Cases 2 to 6, 14 and 16 read the driver field, which is only set when a course
     * with a driver has passed through here.
     */
    private void applyServiceState(BeanServicioEnCurso course, int preStatus, BeanStatusService statusService) {
        if (course != null) {
            String idConductor = course.getIdConductor();
            // The origin is kept in fields because case 1 reads it for the zone and plaza check.
            currentLatitude = course.getOrigenLatitud();
            currentLongitude = course.getOrigenLongitud();
            this.loadDriverPhoto(this.driverPhoto, idConductor);
            this.loadDriverPhoto(this.driverPhotoAlt, idConductor);
            distanciaText.setText(String.valueOf(course.getDistancia()));
            estimatedTimeText.setText(String.valueOf(course.getTiempo()));
            reservationText.setText("Reserva N°" + course.getIdServicio());
            // A remote config flag alone decides whether the add-destination button shows at all.
            // isNearDestination below only decides whether it is enabled.
            if (!RemoteConfig.isMultiPointRouteStarted(context)) {
                addDestinationButton.setVisibility(View.GONE);
            } else {
                addDestinationButton.setVisibility(View.VISIBLE);
            }
            // When near the destination, the button is enabled with the blue tint. Otherwise it is
            // disabled, greyed, and given white text and icon.
            if (isNearDestination(statusService)) {
                addDestinationButton.setEnabled(true);
                addDestinationButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorAzulMedioDirecto));
            } else {
                addDestinationButton.setTextColor(getColor(R.color.md_text_white));
                addDestinationButton.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.background_white)));
                addDestinationButton.setEnabled(false);
                addDestinationButton.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorB7B7B7new));
            }

            // Payment type 26 gets a 100 by 100 icon. Layout params are in pixels, not dp. No
            // other type resets this size here.
            if (course.getIdTipoPago() == 26) {
                paymentMethodIcon.getLayoutParams().width = 100;
                paymentMethodIcon.getLayoutParams().height = 100;
            }

            paymentMethodText.setText(
                    StringUtils.toTitleCase(PaymentTypeFormatter.getPaymentName(context, course.getIdTipoPago())));
            paymentMethodIcon.setImageResource(
                    PaymentTypeFormatter.getPaymentIcon(course.getIdTipoPago()));

            String sMoneyLabel;
            sMoneyLabel = ApplicationClass.getApp().getMoneyLabel();

            // The airport discount stays 0 unless the remote flag is on, so the struck-through
            // price is the plain monto when the flag is off.
            double airportDiscount = Double.parseDouble("0");
            if(RemoteConfig.isAirportDiscount(context)) {
                airportDiscount = course.getDsctoAeropuerto();
            }

            // The struck-through original price shows only when monto is above the service total
            // and the amount is not in dollars. It shows monto plus the airport discount: monto 20
            // and discount 5 read as the money label followed by 25. Nothing here hides it again.
            if (course.getMonto() > course.getTotalServicio() && !ApplicationClass.getApp().refreshUsesDollars()) {
                txvOriginalAmount.setVisibility(View.VISIBLE);
                txvOriginalAmount.setText(String.format("%s%s", sMoneyLabel, DecimalFormatter.formatDouble(course.getMonto() + airportDiscount, 2)));
                txvOriginalAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // In dollar mode the dollar total is shown, with the same money label prefix as the
            // local total.
            if(ApplicationClass.getApp().refreshUsesDollars()) {
                txvAmount.setText(String.format("%s%s", sMoneyLabel, DecimalFormatter.formatDouble(course.getTotalServicioDolares(), 2)));
            } else {
                txvAmount.setText(String.format("%s%s", sMoneyLabel, DecimalFormatter.formatDouble(course.getTotalServicio(), 2)));
            }

            BeanConductor driverBean = course.getConductor();
            if(driverBean != null) {
                // setDefaults runs before any getter is read. The bean is also kept in driver for
                // the later switch cases.
                driverBean.setDefaults();
                driver = driverBean;

                txvName2.setText(capitalizeWord(driverBean.getNombre(), ""));
                txvLastName.setText(String.format("%s%s", capitalizeWord(driverBean.getaPaterno(), ""), capitalizeWord(driverBean.getaMaterno(), " ")));

                driverRatingBar.setRating((float) driverBean.getRating());
                String sRating;
                // A rating that formats to one character gets ".0" appended, so "5" shows as "5.0"
                // in both rating texts.
                sRating = NumberUtils.formatRounded(driverBean.getRating(), 2);
                if(sRating.length() == 1) {
                    sRating += ".0";
                }
                ratingText.setText(sRating);
                ratingText2.setText(sRating);

                BeanVehiculo vehicleBean = driverBean.getVehiculo();
                if(vehicleBean != null) {
                    // setDefaults runs on the vehicle before its getters are read, as it does for
                    // the driver.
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
                    // Charging spot, tinted glass and mesh values go through String.valueOf and
                    // ParseUtils.toInt. Only a value that parses to 1 shows the icon.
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

                    // Courier trips hide the passenger count. This method never shows it again,
                    // and getGrupo must not be null here.
                    if (course.getGrupo().equalsIgnoreCase("COURIER")) {
                        passengerCountLayout.setVisibility(View.GONE);
                    }

                } else {
                    Log.d("ActServiceProgress", "No se obtuvo los datos del vehiculo");
                }

            } else {
                Log.d("ActServiceProgress", "No se obtuvo los datos del conductor");
            }
            // The contagion prevention view is only ever hidden here, never shown.
            if(RemoteConfig.isHideContagionPrevention(context)) {
                contagionPreventionView.setVisibility(View.GONE);
            }

            actualizarUltimoDestino(course);
        } else if(!invoiceVisible) {
            if(estadoServicio == 7) {
                if(getPoolFlag() == 1) {
                    invoiceVisible = true;
                    this.restartLauncher(new Intent(this, ActCalificar.class));
                }
            }
        }
        // The status codes are handled as they stand. Each case only sets the views it names, so
        // views not touched by a case keep their state from earlier calls.
        switch (preStatus) {
            case 0:
                // isBlocking makes case 0 react once to status 7, 1 or 8. Only cases 2 and 3 clear
                // it again.
                if(!isBlocking) {
                    if (statusService.getEstado() == 7) {
                        isBlocking = true;
                        hideOtherSheets();
                        this.restartLauncher(new Intent(this, ActCalificar.class));
                    } else if(statusService.getEstado() == 1) {
                        isBlocking = true;
                        // mapController may not be created yet, hence the null check before
                        // calling it.
                        if(mapController!=null) mapController.f();
                        hideOtherSheets();
                        showPushNotification(
                                getString(R.string.mp_push_title_rechazado),
                                getString(R.string.mp_push_body_rechazado));
                        showDetailSheet();
                    } else if(statusService.getEstado() == 8) {
                        isBlocking = true;
                        if (mapController != null) mapController.f();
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
                    if (mapController != null) mapController.f();
                    // Outside the zone and with no plaza found, the rejection push shows before
                    // the detail sheet. Otherwise only the detail sheet shows.
                    if (!isInsideZone(currentLatitude, currentLongitude)
                            && !findPlazaAt(currentLatitude, currentLongitude)) {
                        showPushNotification(
                                getString(R.string.mp_push_title_rechazado),
                                getString(R.string.mp_push_body_rechazado));
                        showDetailSheet();
                    } else {
                        showDetailSheet();
                    }
                }
            }
            break;
            case 2:
            case 3: {
                // Clearing isBlocking here lets case 0 and case 1 react again on a later call.
                isBlocking = false;
                hideOtherSheets();

                // Companies configured to hide the cancel button
                AppDao dao = new AppDao(this);
                String operacionesHidePanic = dao.getParameterString("CLIENTE_ID_EMPRESA_TELEPERFORMANCE");
                // split takes a regex, so the pipe is escaped. "12|34" gives "12" and "34", each
                // compared with the company id as text.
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
                // The destination address is wrapped in a bold font tag with the dark color, for
                // HTML styling by setStyledStatusText.
                String destino = destinationAddress;
                getColorCompat(context, R.color.colorDark);
                String text = "<font color=\"" + getColorCompat(context, R.color.colorDark) + "\"><b> "
                        + destino + " </b></font>";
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
                // With mesh equal to 1 the tracking image shows. Otherwise it is hidden and the
                // cancel view gets the larger bottom margin. setLayoutParams applies the changed
                // margin.
                BeanVehiculo vData = driver.getVehiculo();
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
                // Cases 2 and 3 and the non-collective branch of 4 and 5 lock. Cases 6 and 14
                // unlock outside collective trips.
                setLockState(true);
                dismissCancelledDialog();
                dismissWaitingDialog();
            }
            break;
            case 4:
            case 5: {
                layoutSecurity.setVisibility(View.GONE);
                // Cases 4 and 5 always hide the tracking image and put back the restore margin,
                // whatever the mesh value.
                BeanVehiculo vData = driver.getVehiculo();
                if(vData != null) {
                    int iMalla = ParseUtils.toInt(String.valueOf(vData.getMalla()), 0);
                    imgTrackingMap.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cancelServiceView.getLayoutParams();
                    params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimenmarginbottomrestore);

                    cancelServiceView.setLayoutParams(params);
                }
                
                // On collective trips the text depends on the pool flag, 1, 2 or 3. Any other flag
                // leaves the driver text unchanged. The text is only set while the courtesy time
                // is 0.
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
                    setLockState(true);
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
                // cortesiaActiva is then true.
                if(course.getTiempoCortesia() != 0) {
                    PrefsUtils.setPreference(context, "PREF_KEY_TIEMPO_BASE_CORTESIA", String.valueOf(course.getDtfechaServicio()));
                    checkCortesiaExpired();
                    updateCortesiaState(course.getTiempoCortesia());
                    if(cortesiaActiva) {
                        startCortesiaTask(course);
                    }
                }
                setStatusText(txvEstadoTitulo, getString(R.string.mp_servicio_curso_llegada));
                setStatusText(txvStatusSubtitle, getString(R.string.mp_servicio_curso_llegada_sub));
                // From cases 4 and 5 on, the cancel button and its spacer are hidden. Nothing in
                // this method shows them again.
                btnCancel.setVisibility(View.GONE);
                courseSpace.setVisibility(View.GONE);

                dismissCancelledDialog();
                dismissWaitingDialog();
            }
            break;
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
                        if(cancelAllowed) {
                            setStyledStatusText(driverNameText, "está en el auto con ", getDestinoPasajero(course), getColorDestino(course));

                        } else {
                            // This takes the route distance of the last waypoint, at index size()
                            // - 1. parseDouble throws NumberFormatException if that text is not a
                            // number.
                            distanceKm = Double.parseDouble(statusService.getRouteKm(statusService.getWayPoints().size() -1));
                            notifyArrival(distanceKm, "");

                            setStyledStatusText(
                                    driverNameText,
                                    "te está llevando a tu destino", "",
                                    0);
                        }
                    }
                } else {
                    setLockState(false);
                    String destino = "destino";

                    String text = "<font color=\"" + getColorCompat(context, R.color.coloColectivo1) + "\"><b> " + destino + " </b></font>";
                    setStyledStatusText(
                            driverNameText,
                            "te está llevando hacia tu " + text, "",
                            0);

                    // This passes distanceKm as it stands in the field, set by an earlier call or
                    // elsewhere.
                    notifyArrival(distanceKm, "");
                }
                setStatusText(txvEstadoTitulo, "Vamos en camino a tu destino");
                setStatusText(txvStatusSubtitle, getString(R.string.mp_servicio_curso_curso_sub));

                dismissCancelledDialog();
                dismissWaitingDialog();
                // The panic layout shows in cases 6 and 14 only when the remote flag is on. Every
                // other case hides it.
                if(RemoteConfig.isPanicButtonEnabled(context)) {
                    layoutSecurity.setVisibility(View.VISIBLE);
                }
                setNotificacionVisible(Boolean.FALSE);
            }
            break;
            case 7:
                layoutSecurity.setVisibility(View.GONE);
                Log.d("ActServiceProgess", "---> ESTADO_CALIFICABLE: " + calificableState + " " + course.getFlagEstado());
                // Calificable state 2 goes to a new service instead of the rating screen.
                if(calificableState != 2) {
                    this.restartLauncher(new Intent(this, ActCalificar.class));
                } else {
                    irAServicioNuevo();
                }
                break;
            case 8:
                hideOtherSheets();
                layoutSecurity.setVisibility(View.GONE);
                showWarningDialog();
                break;
            // pagoGlobal is read before the switch-case work below so the invoice branch can
            // compare it with "si".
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
                    setLockState(false);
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

                // isLocked limits the invoice save to the first time case 14 runs with reservation
                // mode 2. It is set even when neither branch saved anything, so later calls do not
                // retry.
                if(!isLocked) {
                    if (iModoReserva == 2) {
                        // With an invoice bean present, the save carries factura true with its RUC
                        // and company name. With only the "si" default preference, it carries
                        // factura false with empty RUC and name.
                        if(invoice != null) {
                            // The sent flag is written before saveService runs.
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
            // The driver's name is bolded in black and parsed with Html.fromHtml together with the
            // sentence.
            case 16: {
                String nombre = driver.getNombre();
                String text = "<font color=\"" + getColorCompat(context, R.color.background_black) + "\"><b> " + nombre + " </b></font>";
                this.driverNameText.setText(Html.fromHtml(text + " está terminando un viaje cerca tuyo, luego te recogerá."));
                this.setStatusText(txvEstadoTitulo, getString(R.string.mp_servicio_curso_preasignado));
            }
            break;
            // An unhandled status shows its raw number as both title and subtitle.
            default:
                layoutSecurity.setVisibility(View.GONE);
                setStatusText(txvEstadoTitulo, ""+ preStatus);

                setStatusText(txvStatusSubtitle, ""+ preStatus);
                dismissCancelledDialog();
                dismissWaitingDialog();
                break;
        }
    }
}
