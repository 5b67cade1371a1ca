/*
 * Covers the two passenger screens for company client 502: a search over company employees that
 * returns the chosen employee, and a visitor form that validates and returns the typed details.
 * Both screens finish with RESULT_OK and a result intent, and the tests check its extras one by
 * one, including id, cost centre, phone and flag values. The employee search is driven by typing
 * into the search field and tapping the search button, and names reads the results from the
 * recycler list. Network loss is simulated through the shadow connectivity manager.
 */
package company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.activity.pasajero.ActPasajeroEmpresa;
import com.fenlero.client.activity.pasajero.ActPasajeroVisita;
import com.fenlero.client.taxidirectocliente.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** Booking for a company employee (M2) or for a visitor (M3). */
@RunWith(AppTestRunner.class)
public class PassengerTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Session.signedIn(502);
    }

    @Test
    public void anEmployeeFoundByNameIsReturnedWithCostCentreAndPhone() {
        ActPasajeroEmpresa screen = Screens.start(ActPasajeroEmpresa.class, new Intent().putExtra("KEY_PASAJERO", "Pasajero"));
        Screens.type(screen, R.id.acp_edtBusquedaPasajero, "huaman");
        // The search for huaman matches two employees, one of them spelled with an accented vowel
        // and a capital letter, so the match ignores case and accents.
        Screens.tap(screen, R.id.acp_btnBuscarPasajero);

        RecyclerView list = screen.findViewById(R.id.acp_rcvPasajero);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(List.of("Rosa Huamán Torres", "Jorge Huamaní Paredes"), names(list));

        // Tapping a row asks for confirmation in a dialog; once that is answered with Aceptar, the
        // screen finishes with that employee.
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(list.getChildAt(1));
        assertTrue(said.get().contains("¿Deseas asignar a Jorge Huamaní Paredes como pasajero?"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("Jorge Huamaní Paredes", data.getStringExtra("ExtraKeyPasajero"));
        assertEquals("7002", data.getStringExtra("ExtraKeyIdPasajero"));
        // Besides name and id, the result carries the employee's cost-centre code and id, the
        // phone, and the I040 and flag values; the email comes back empty.
        assertEquals("LOG-CAL", data.getStringExtra("ExtraKeyCcPasajero"));
        assertEquals("14", data.getStringExtra("ExtraKeyIdCcPasajero"));
        assertEquals("945678123", data.getStringExtra("ExtraKeyTelfPasajero"));
        // An employee returns 0 here while a visitor returns 1; both return flag 2.
        assertEquals("0", data.getStringExtra("ExtraKeyI040Pasajero"));
        assertEquals("2", data.getStringExtra("ExtraKeyFlagPasajero"));
        assertEquals("", data.getStringExtra("EXTRA_KEY_PASAJERO_CORREO"));
    }

    @Test
    public void noMatchShowsTheEmptyStateAndNoNetworkIsReported() {
        // Started with no extras, the screen can still search.
        ActPasajeroEmpresa screen = Screens.start(ActPasajeroEmpresa.class);
        Screens.type(screen, R.id.acp_edtBusquedaPasajero, "Quispe");
        Screens.tap(screen, R.id.acp_btnBuscarPasajero);
        // A search with no match shows the empty-state layout and hides the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ahc_layout_empty).getVisibility());
        assertEquals("No se encontraron resultados", ((TextView) screen.findViewById(R.id.ve_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.acp_rcvPasajero).getVisibility());

        // With no active network, a second search shows a dialog and sets no result.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AtomicReference<String> said = User.willTapOnNextDialog("Aceptar");
        Screens.tap(screen, R.id.acp_btnBuscarPasajero);
        assertTrue(said.get().contains("No hay conexión a internet."));
        assertEquals(null, shadowOf(screen).getResultIntent());
    }

    @Test
    public void visitorFormChecksNameEmailAndPhoneInOrderThenReturnsThem() {
        ActPasajeroVisita screen = Screens.start(ActPasajeroVisita.class);
        TextInputLayout name = screen.findViewById(R.id.apv_tilNombre);
        TextInputLayout email = screen.findViewById(R.id.apv_tilEmail);
        TextInputLayout phone = screen.findViewById(R.id.apv_tilTelefono);

        // Each tap on save reports only the first failing field, checked in the order name, email,
        // phone.
        Screens.tap(screen, R.id.apv_viewGuardar);
        assertEquals("Ingrese su nombre", String.valueOf(name.getError()));
        name.getEditText().setText("Marta Salas");
        Screens.tap(screen, R.id.apv_viewGuardar);
        assertEquals("Ingrese su correo", String.valueOf(email.getError()));
        // An address with no domain suffix after the at sign is refused as not valid; the next
        // one, ending in .pe, passes.
        email.getEditText().setText("marta.salas@correo");
        Screens.tap(screen, R.id.apv_viewGuardar);
        assertEquals("Ingrese un correo válido", String.valueOf(email.getError()));
        email.getEditText().setText("marta.salas@correo.pe");
        Screens.tap(screen, R.id.apv_viewGuardar);
        assertEquals("Ingrese un número de teléfono", String.valueOf(phone.getError()));
        phone.getEditText().setText("998877665");
        Screens.tap(screen, R.id.apv_viewGuardar);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("Marta Salas", data.getStringExtra("ExtraKeyPasajero"));
        assertEquals("marta.salas@correo.pe", data.getStringExtra("EXTRA_KEY_PASAJERO_CORREO"));
        assertEquals("998877665", data.getStringExtra("ExtraKeyTelfPasajero"));
        // A visitor has no employee id and is returned with id 0.
        assertEquals("0", data.getStringExtra("ExtraKeyIdPasajero"));
        assertEquals("1", data.getStringExtra("ExtraKeyI040Pasajero"));
        assertEquals("2", data.getStringExtra("ExtraKeyFlagPasajero"));
    }

    @Test
    public void aVisitorGivenBeforeComesBackFilledIn() {
        // Extras from an earlier visitor prefill the form, so saving straight away passes
        // validation.
        ActPasajeroVisita screen = Screens.start(ActPasajeroVisita.class, new Intent().putExtra("KEY_PASAJERO", "Marta Salas")
                .putExtra("EXTRA_KEY_PASAJERO_CORREO", "marta.salas@correo.pe").putExtra("ExtraKeyTelfPasajero", "998877665"));
        Screens.tap(screen, R.id.apv_viewGuardar);
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("Marta Salas", data.getStringExtra("ExtraKeyPasajero"));
        assertEquals("998877665", data.getStringExtra("ExtraKeyTelfPasajero"));
    }

    /**
     * Reads only the children attached to the list, and does not settle first.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_icc_nombrePasajero)).getText().toString());
        return names;
    }
}
