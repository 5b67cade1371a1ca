/*
 * Books a taxi for later from the fare review screen. The test opens the booking panel, sets day
 * and time through the same widgets a person uses, taps Reservar, and then waits in saved until
 * the stub server holds the new service for client 501. A rejected booking shows up as a toast,
 * with the latest service still equal to before, the trip read in setUp. pick drives the
 * single-trip calendar and the three time wheels, and time drives the return-trip hour dialog.
 * turn fires the wheel listener that setValue alone leaves silent.
 */
package booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.fenlero.client.activity.v2.ActMisViajes;
import com.fenlero.client.activity.v2.ActServiceDetailNewTaxiDirecto;
import com.fenlero.client.activity.v2.ActViajeGenerado;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.format.DateLabels;
import pe.com.renlerel.bean.BeanCarseat;
import pe.com.renlerel.bean.BeanServicioDet;

import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** E6: booking a taxi for later (date and time), and the advance the booking needs. */
@RunWith(AppTestRunner.class)
// A phone in Peru: dates shown in Spanish.
@Config(qualifiers = "es-rPE-w411dp-h891dp-xhdpi")
public class ReservationTest {
    /**
     * Read by saved and by the rejection checks to see what the server stored.
     */
    private StubServer server;
    /** The client's newest service before the test: a seeded past trip. */
    private com.google.gson.JsonObject before;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Taken before sign-in, so later comparisons against it show whether a booking was saved.
        before = ServiceApi.latest(server.state, 501);
        Session.signedIn(501);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void aTripBookedForTomorrowAtTenThirtyIsSavedAndConfirmed() throws Exception {
        ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(Booking.trip()));
        Screens.tap(review, R.id.asdsv_btnReservarServicio);
        // The booking panel is open once its heading text is on screen.
        assertTrue(User.texts(review.getWindow().getDecorView()).contains("Reserva un viaje"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Ten thirty in the morning with pm false, so the minute wheel gets index 30 / 5 = 6.
        pick(review, tomorrow, 10, 30, false);
        Screens.tap(review, R.id.asdsvr_btnReservar);

        JsonObject saved = saved();
        String day = new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime());
        // The server keeps the date as dd/MM/yyyy plus the chosen hour and minute with 59 seconds,
        // for example 10:30:59. The booking goes with anticipadoAlMomento false and tipoServicio
        // 1.
        assertEquals(day + " 10:30:59", saved.get("dtfechaServicio").getAsString());
        assertFalse(saved.get("anticipadoAlMomento").getAsBoolean());
        assertEquals(1, saved.get("tipoServicio").getAsInt());

        Intent next = Screens.started(review);
        assertEquals(ActViajeGenerado.class.getName(), next.getComponent().getClassName());
        Activity done = Screens.follow(next);
        String shown = User.texts(done.getWindow().getDecorView());
        // The confirmation repeats the category, the hour and the origin. It also shows the day
        // label from DateLabels.formatDate, followed by the day of month and the month name in the
        // default locale.
        assertTrue(shown, shown.contains("Tu viaje en Economico está reservado") && shown.contains("Hora: 10:30")
                && shown.contains(Booking.ORIGEN) && shown.contains(DateLabels.formatDate(tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.YEAR))
                + ", " + tomorrow.get(Calendar.DAY_OF_MONTH) + " de " + new SimpleDateFormat("MMMM").format(tomorrow.getTime())));
        Screens.tap(done, R.id.act_viaje_generado_btnAceptar);
        Intent trips = Screens.started(done);
        assertEquals(ActMisViajes.class.getName(), trips.getComponent().getClassName());
        // Accepting the confirmation starts the trips screen with position extra 2.
        assertEquals(2, trips.getIntExtra("position", 0));
    }

    @Test
    public void aBookingNeedsTheMinimumAdvanceAndTwoHoursWithACarSeat() throws Exception {
        // Sets a minimum advance of 60 minutes. A pick 40 minutes ahead, rounded down to five
        // minutes by pickAt, is refused and nothing new is saved.
        server.state.setParameter("IntervaloMinReserva", "60");
        Session.signedIn(501);
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 40);
        ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(Booking.trip()));
        Screens.tap(review, R.id.asdsv_btnReservarServicio);
        pickAt(review, soon);
        Screens.tap(review, R.id.asdsvr_btnReservar);
        assertEquals("la reserva es con mínimo 60 minutos de anticipación", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ServiceApi.latest(server.state, 501));

        // A car seat: "Pedir ahora" only explains that such trips are booked ahead, and ninety
        // minutes ahead are not enough.
        BeanServicioDet trip = Booking.trip();
        BeanCarseat seat = new BeanCarseat();
        seat.setRangoEdad("1 a 3 años");
        trip.setLstEdadCarSeat(new ArrayList<>(java.util.Collections.singletonList(seat)));
        review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(trip));
        Screens.tap(review, R.id.asdsv_btnPedirServicio);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        Screens.tap(notice.findViewById(R.id.btn_ententido));
        assertFalse(notice.isShowing());
        // Dismissing the car-seat notice opens no screen.
        assertNull(Screens.started(review));

        Calendar later = Calendar.getInstance();
        // Ninety minutes ahead, at most four less after rounding, is short of the two hours a car
        // seat needs. Adding 60 more gives 150, still at least 146 after rounding, and the booking
        // goes through with the seat's age range.
        later.add(Calendar.MINUTE, 90);
        Screens.tap(review, R.id.asdsv_btnReservarServicio);
        pickAt(review, later);
        Screens.tap(review, R.id.asdsvr_btnReservar);
        assertEquals("La reserva es con mínimo 2 horas de anticipación", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ServiceApi.latest(server.state, 501));

        later.add(Calendar.MINUTE, 60);
        pickAt(review, later);
        Screens.tap(review, R.id.asdsvr_btnReservar);
        JsonObject saved = saved();
        assertEquals("1 a 3 años", saved.getAsJsonArray("lstEdadCarSeat").get(0).getAsJsonObject().get("rangoEdad").getAsString());
        assertEquals(ActViajeGenerado.class.getName(), Screens.started(review).getComponent().getClassName());
    }

    @Test
    public void anAirportBookingEndsOnTheAirportNoticeThenUpcomingTrips() throws Exception {
        BeanServicioDet trip = Booking.trip();
        trip.setAeropuerto(true);
        ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(trip));
        Screens.tap(review, R.id.asdsv_btnReservarServicio);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(review, tomorrow, 6, 0, false);
        Screens.tap(review, R.id.asdsvr_btnReservar);
        JsonObject saved = saved();
        assertTrue(saved.get("isAeropuerto").getAsBoolean());
        assertFalse(saved.get("anticipadoAlMomento").getAsBoolean());

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        Screens.tap(notice.findViewById(R.id.btn_flujoaeropuerto));
        Intent next;
        // Screens.started may first return intents that name no component, and these are skipped
        // until an activity intent or null comes back.
        do next = Screens.started(review); while (next != null && next.getComponent() == null);
        assertEquals(ActMisViajes.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("position", 0));
    }

    @Test
    public void aReturnTripGoesAtNineAndComesBackAtSixThirtyAndMayNotComeBackBeforeItGoes() throws Exception {
        ActServiceDetailNewTaxiDirecto review = Screens.start(ActServiceDetailNewTaxiDirecto.class, Booking.review(Booking.trip()));
        Screens.tap(review, R.id.asdsv_btnReservarServicio);
        // Switches the panel to a return trip, whose date comes from a DatePickerDialog and whose
        // two times come from the hour dialog in time.
        Screens.tap(review, R.id.asdsvr_btnRetorno);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Screens.tap(review, R.id.asdsvr_retorno_btnFecha);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        Screens.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        time(review, R.id.asdsvr_retorno_btnHoraIda, "18", "30");
        time(review, R.id.asdsvr_retorno_btnHoraRegreso, "9", "0");
        Screens.tap(review, R.id.asdsvr_btnReservar);
        // The refusal toast may come late, so up to 20 rounds of settle(100) run while no toast
        // exists.
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) Screens.settle(100);
        assertEquals("La hora de regreso debe ser posterior a la hora de ida.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ServiceApi.latest(server.state, 501));

        time(review, R.id.asdsvr_retorno_btnHoraIda, "9", "0");
        time(review, R.id.asdsvr_retorno_btnHoraRegreso, "18", "30");
        Screens.tap(review, R.id.asdsvr_btnReservar);
        JsonObject saved = saved();
        String day = new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime());
        assertTrue(saved.get("retorno").getAsBoolean());
        // Hours typed as 9 and 0 are saved as 09:00:59, and the return time goes in
        // fechaHoraRetorno.
        assertEquals(day + " 09:00:59", saved.get("dtfechaServicio").getAsString());
        assertEquals(day + " 18:30:59", saved.get("fechaHoraRetorno").getAsString());
        assertEquals(ActViajeGenerado.class.getName(), Screens.started(review).getComponent().getClassName());
    }

    /** The person opens a time field of the return trip and types the hour and minutes. */
    private static void time(Activity review, int field, String hour, String minute) {
        Screens.tap(review, field);
        // Hour and minute are typed into the latest dialog, then Continuar applies them.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dlg_sh_edtHora)).setText(hour);
        ((EditText) dialog.findViewById(R.id.dlg_sh_edtMinutos)).setText(minute);
        Screens.tap(dialog.findViewById(R.id.dlg_sh_btnContinuar));
    }

    /** The booking the server holds, once the re-quote, the promotion check and the save are through. */
    private JsonObject saved() {
        // Polls up to 50 rounds of settle(100) while client 501 has no service at all. When a
        // seeded trip already exists the loop ends at once, leaving the following settle to wait
        // for the save.
        for (int i = 0; i < 50 && ServiceApi.latest(server.state, 501) == null; i++) Screens.settle(100);
        Screens.settle();
        return ServiceApi.latest(server.state, 501);
    }

    /** That day and time, to the five minutes below. */
    static void pickAt(Activity review, Calendar at) {
        // Calendar.HOUR runs 0 to 11, so noon and midnight read 0 and become 12 on the wheel. For
        // 12:47 pm this picks 12, minute 47 (wheel index 9, that is 45) and pm.
        int h = at.get(Calendar.HOUR);
        pick(review, at, h == 0 ? 12 : h, at.get(Calendar.MINUTE), at.get(Calendar.AM_PM) == Calendar.PM);
    }

    /** The person picks the day on the calendar and the time on the three wheels. */
    static void pick(Activity review, Calendar day, int hour12, int minute, boolean pm) {
        Screens.tap(review, R.id.asdsvr_UnViaje_btnFecha);
        CalendarView calendar = review.findViewById(R.id.calendar_view);
        // The screen's date listener sits in the CalendarView's private delegate. It is reached by
        // reflection and called with the chosen year, month and day, as a tap on a day would.
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Screens.tap(review, R.id.asdsvr_UnViaje_btnHora);
        turn(review, R.id.horaPicker, hour12);
        // The minute wheel counts in steps of five, so its value is the minute divided by 5,
        // rounded down.
        turn(review, R.id.minPicker, minute / 5);
        turn(review, R.id.ampmPicker, pm ? 1 : 0);
        Screens.settle();
    }

    private static void turn(Activity a, int id, int value) {
        NumberPicker picker = a.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not notify the change listener, so the old and new values are
        // passed to it by hand.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
