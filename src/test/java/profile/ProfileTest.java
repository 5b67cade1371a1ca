/*
 * Checks the newer profile screen against account 502 on the stub server. The profile fields come
 * from the server record, so a phone changed on the server shows on screen. For the photo, a
 * bitmap is handed back as the chooser's result and the upload must appear in the server's "fotos"
 * collection. The DNI appears only after the account's password is entered in a dialog. text is
 * the shared helper the other profile tests use to read a TextView by id.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import com.fenlero.client.activity.v2.ActEditarPerfil;
import com.fenlero.client.taxidirectocliente.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;
import testsupport.User;

/** The profile (C1): the client's data from the server, a new photo, the DNI after the password. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Unlike the other profile tests, setUp signs nobody in; the test picks the account
        // itself.
        server = StubServer.start();
    }

    @Test
    public void profileShowsTheServersDataTakesANewPhotoAndRevealsTheDniAfterThePassword() {
        Session.signedIn(502);
        server.state.accounts.get(502).addProperty("celular", "912000111"); // changed on another phone
        // Camera permission is granted before the screen starts, so the photo flow can go on to
        // the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActEditarPerfil profile = Screens.start(ActEditarPerfil.class);

        assertEquals("Carlos Mendoza", text(profile, R.id.act_mi_cuenta_txv_nombreCompleto));
        assertEquals("912000111", text(profile, R.id.act_mi_cuenta_txv_telefono));
        assertEquals("carlos.mendoza@mineraandina.pe", text(profile, R.id.act_mi_cuenta_txv_correo));
        assertEquals("Minera Andina SAC", text(profile, R.id.act_mi_cuenta_txv_nombre_empresa));
        assertEquals("ADM-LIM", text(profile, R.id.act_mi_cuenta_txv_centro_costos));

        // The camera hands back its picture; the server now holds it.
        Screens.tap(profile, R.id.act_mi_cuenta_ly_editar_foto);
        // The chooser wraps a gallery pick as its main intent and offers camera capture as the
        // first initial intent.
        Intent chooser = Screens.started(profile);
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        // The bitmap travels under "data", as a camera capture result carries its thumbnail;
        // settle lets the upload finish before the server is read.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Screens.settle();
        JsonObject photo = server.state.collection("fotos").get(0).getAsJsonObject();
        assertEquals(502, photo.get("idCliente").getAsInt());
        // The upload stores the image as a non-empty array and tags it with the client id.
        assertTrue(photo.getAsJsonArray("image").size() > 0);

        // The DNI stays hidden until the account's password is typed.
        Screens.tap(profile, R.id.btn_show_hide_dni);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.dialog_vc_edt_password)).setText("otra");
        Screens.tap(ask.findViewById(R.id.dialog_vc_btn_verificar));
        // A wrong password raises a separate alert on top of the password dialog.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("La contraseña ingresada no es correcta.", ((TextView) refused.findViewById(R.id.dlg_alertamensajenuevo)).getText().toString());
        // Dismissing the refusal leaves the password dialog open for another try.
        Screens.tap(refused.findViewById(R.id.btn_aceptarsms));
        assertTrue(ask.isShowing());

        ((TextView) ask.findViewById(R.id.dialog_vc_edt_password)).setText("Clave#2024");
        Screens.tap(ask.findViewById(R.id.dialog_vc_btn_verificar));
        // The right password fills the DNI field and closes the dialog.
        assertEquals("41235678", text(profile, R.id.act_mi_cuenta_txv_dni));
        assertTrue(!ask.isShowing());
    }

    /**
     * A missing id fails the test with an assertion instead of a NullPointerException.
     */
    static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }
}
