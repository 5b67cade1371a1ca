/*
 * Checks the QR screen in two ways. Opened with a saved service id, it shows that id as text and
 * as a QR image that decodes back to the same id. Opened from the airport notice without an id, it
 * shows an empty number and no image. In both cases the close button starts the trips screen.
 */
package booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.client.activity.ActMostrarQr;
import com.fenlero.client.activity.v2.ActMisViajes;
import com.fenlero.client.activity.v2.util.ModalAeropuertoActivity;
import com.fenlero.client.taxidirectocliente.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.ServiceApi;
import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** E11: the QR of a service, for boarding at a plaza or the airport. */
@RunWith(AppTestRunner.class)
public class QrTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void theQrCarriesTheServiceIdAndClosingGoesToUpcomingTrips() throws Exception {
        // The trip is saved straight into the stub server's state, going from bean to JSON text to
        // a JsonObject. The id the server assigns is the one the QR must carry.
        String id = ServiceApi.save(server.state, com.google.gson.JsonParser.parseString(pe.com.selnelia.bean.BeanMapper.toJson(Booking.trip())).getAsJsonObject()).get("idServicio").getAsString();
        // As the reservation detail opens it.
        Intent intent = new Intent().putExtra("EXTRA_KEY_ID_SERVICIO_DETALLE_fromActivity1", id);
        ActMostrarQr qr = Screens.start(ActMostrarQr.class, intent);

        assertEquals(id, ((TextView) qr.findViewById(R.id.actqr_txv_numero_servicio)).getText().toString());
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.actqr_ly_img_qr)).getDrawable()).getBitmap();
        // The bitmap's pixels are copied into an int array so ZXing can binarize them and decode
        // the QR. A decode failure would throw and fail the test.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals(id, read);

        Screens.tap(qr, R.id.actqr_imb_cerrar);
        Intent next = Screens.started(qr);
        assertEquals(ActMisViajes.class.getName(), next.getComponent().getClassName());
        // The trips screen is asked for with position extra 2, and the QR screen finishes.
        assertEquals(2, next.getIntExtra("position", 0));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void theAirportNoticeOpensTheQrScreenWithoutAService() throws Exception {
        ModalAeropuertoActivity notice = Screens.start(ModalAeropuertoActivity.class);
        Screens.tap(notice, R.id.aco_btnentendidoactmodalaeropuerto);
        Intent opened = Screens.started(notice);
        assertEquals(ActMostrarQr.class.getName(), opened.getComponent().getClassName());

        ActMostrarQr qr = (ActMostrarQr) Screens.follow(opened);
        // With no service id the number text is empty and the image view holds no drawable.
        assertEquals("", ((TextView) qr.findViewById(R.id.actqr_txv_numero_servicio)).getText().toString());
        assertNull(((ImageView) qr.findViewById(R.id.actqr_ly_img_qr)).getDrawable());
        Screens.tap(qr, R.id.actqr_imb_cerrar);
        assertEquals(ActMisViajes.class.getName(), Screens.started(qr).getComponent().getClassName());
    }
}
