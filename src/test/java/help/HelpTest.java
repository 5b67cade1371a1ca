/*
 * Drives the help menu, the contact screen and the web page screen, and checks where each tap
 * leads and which server parameter it carries. Robolectric's web view only records the address it
 * is asked to load, so two helpers do the engine's work. engineLoads fetches that address from the
 * test's server, pushes it on the history and reports the page finished. followLink takes the
 * page's first link and asks the view to load it. A page is only in the history after engineLoads,
 * so in these tests every load is followed by engineLoads before the history is read.
 */
package help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fenlero.client.activity.ActWebView;
import com.fenlero.client.activity.v2.ActAyuda;
import com.fenlero.client.activity.v2.ActContactanos;
import com.fenlero.client.taxidirectocliente.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;
import testsupport.AppTestRunner;
import testsupport.Screens;
import testsupport.Session;

/** The help menu (L1), contacting the company (L2) and the web page screen (L3). */
@RunWith(AppTestRunner.class)
public class HelpTest {
    /**
     * Extra key under which the web view screen takes the address to open; the menu's intents are
     * checked against it, and the last test starts the screen with it directly.
     */
    private static final String URL = "com.fenlero.client.KEY_EXTRA_WEB_VIEW_URL";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Session.signedIn(501);
    }

    @Test
    public void helpMenuShowsTheFarePageTheServerServes() throws Exception {
        ActAyuda help = Screens.start(ActAyuda.class);
        Screens.tap(help, R.id.act_ayuda_ly_info_tarifas);

        // The menu only starts an intent; follow then creates the web screen from it, so its load
        // and progress layout can be checked.
        Intent next = Screens.started(help);
        assertEquals("with_toolbar", next.getStringExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR"));
        ActWebView web = (ActWebView) Screens.follow(next);
        WebView view = web.findViewById(R.id.web_view_wbv_content);
        assertEquals(server.state.parameter("CLIENTE_URL_TARIFA"), shadowOf(view).getLastLoadedUrl());
        // The progress layout stays visible until onPageFinished is called, and in this test only
        // engineLoads calls it.
        assertEquals(View.VISIBLE, web.findViewById(R.id.web_view_lyt_progress).getVisibility());

        String page = engineLoads(view);
        assertTrue(page.contains("Información de tarifas"));
        assertEquals(View.GONE, web.findViewById(R.id.web_view_lyt_progress).getVisibility());
    }

    @Test
    public void complaintsBookAndTermsOpenTheirOwnPages() {
        ActAyuda help = Screens.start(ActAyuda.class);
        Screens.tap(help, R.id.act_ayuda_ly_libro_reclamaciones);
        Intent book = Screens.started(help);
        // The complaints book opens the web screen with the server's address and a fixed title.
        assertEquals(server.state.parameter("CLIENTE_URL_LIBRO_RECLAMACIONES"), book.getStringExtra(URL));
        assertEquals("Libro de reclamaciones", book.getStringExtra("com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE"));

        Screens.tap(help, R.id.act_ayuda_ly_terminos_condiciones);
        Intent terms = Screens.started(help);
        assertEquals(server.state.parameter("URL_TERMINOS_Y_CONDICIONES"), terms.getStringExtra(URL));
        assertEquals(ActWebView.class.getName(), terms.getComponent().getClassName());

        // The toolbar's back button closes the menu itself.
        Screens.tap(help, R.id.act_ayuda_imb_back);
        assertTrue(help.isFinishing());
    }

    @Test
    public void contactScreenHandsTheCompanyNumberToTheDialerAndWhatsApp() throws Exception {
        ActAyuda help = Screens.start(ActAyuda.class);
        Screens.tap(help, R.id.act_ayuda_ly_contactenos);
        ActContactanos contact = (ActContactanos) Screens.follow(Screens.started(help));

        Screens.tap(contact, R.id.act_contactanos_ly_llamanos);
        Intent dial = Screens.started(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + server.state.parameter("TELEFONO_EMPRESA"), dial.getDataString());

        Screens.tap(contact, R.id.act_contactanos_ly_whatsapp);
        Intent chat = Screens.started(contact);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals(server.state.parameter("URL_WHATSAPP"), chat.getDataString());
    }

    @Test
    public void backWalksThePageHistoryButTheToolbarButtonLeavesAtOnce() throws Exception {
        // The screen is opened directly with the terms address, without going through the menu.
        String terms = server.state.parameter("URL_TERMINOS_Y_CONDICIONES");
        ActWebView web = Screens.start(ActWebView.class, new Intent().putExtra(URL, terms));
        WebView view = web.findViewById(R.id.web_view_wbv_content);
        String termsPage = engineLoads(view);
        // The terms page must contain at least one double-quoted href, and its first one is the
        // page checked on the next line.
        String privacy = followLink(view, termsPage);
        assertTrue(engineLoads(view).contains("Política de privacidad"));

        // With two entries in the history, back steps to the terms page instead of closing the
        // screen.
        web.onBackPressed();
        assertEquals(terms, shown(view));
        assertFalse(web.isFinishing());

        // The link is followed again from the terms HTML, which resolves correctly because after
        // back the history stands on terms again.
        followLink(view, termsPage);
        engineLoads(view);
        assertEquals(privacy, shown(view));
        // The toolbar button finishes the screen even though the history could still step back.
        Screens.tap(web, R.id.act_webview_imb_back);
        assertTrue(web.isFinishing());
    }

    /** The web engine's part: fetch the page the screen asked for, keep it in the history, report it done. */
    private static String engineLoads(WebView view) throws Exception {
        // Reads whatever the screen last passed to loadUrl, so a test must trigger a load before
        // calling this.
        String url = shadowOf(view).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test here, before the history is touched.
        assertEquals(200, c.getResponseCode());
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // This entry is what shown() and the screen's back handling later see; without it the
        // history would have nothing to step back to.
        shadowOf(view).pushEntryToHistory(url);
        // Calls the screen's own WebViewClient, which is what hides the progress layout in the
        // first test.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return html;
    }

    /** The page the web view's history stands on. */
    private static String shown(WebView view) {
        // The entries only come from engineLoads' pushes, so a page that was asked for but not yet
        // run through engineLoads is not the current item.
        return view.copyBackForwardList().getCurrentItem().getUrl();
    }

    /** The person taps the page's first link; the engine opens it. */
    private static String followLink(WebView view, String html) {
        // Only double-quoted href values match, and find() takes the first one in document order;
        // a page without one fails the assertion.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(m.find());
        // A relative href is resolved against the current page's address, while a full address
        // stays as it is.
        String target = URI.create(shown(view)).resolve(m.group(1)).toString();
        view.loadUrl(target);
        return target;
    }
}
