/*
 * Shows a ride in progress: the driver's photo, a status sentence built as HTML, and a list of
 * stops. setupControls reads the service and the stop list from the intent, builds the color table
 * from the stop count, then loads the photo, builds the sentence and attaches the adapter. The
 * sentence depends on the service state (6, 14 or any other), on the pool type and on whether the
 * passenger at the current stop is the signed-in client ("tu"), someone named, or unknown (empty).
 * The sentence ends with the passenger's name inside a font tag colored by that stop's position in
 * the service's destination list.
 */
package com.fenlero.client.activity.v2;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlero.client.taxidirectocliente.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.base.BaseActivity;
import inject.BindView;
import app.config.AppConfig;
import app.config.AppHelper;
import app.config.ClientChecks;
import app.config.StringUtils;
import app.adapters.ServiceStatusAdapter;

import api.ApiUrls;
import si.AppDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanDestinoServicio;
import pe.com.renlerel.bean.BeanDetalleServicioCurso;
import pe.com.renlerel.bean.BeanServicioEnCurso;

public class ActDetalleServicioCurso extends BaseActivity {
    private ServiceStatusAdapter adapter;
    /**
     * Static, so it is shared by every instance of this screen; initColoresColectivo clears and
     * refills it on each setup, and getDestinoColor indexes it by stop position.
     */
    static ArrayList<Integer> coloresColectivo = new ArrayList<>();
    @BindView(R.id.act_mp_toolbar)
    ImageButton btnBack;
    @BindView(R.id.edtrp_imv_foto)
    CircleImageView imvFotoConductor;
    @BindView(R.id.rcv_destinos_colectivo)
    RecyclerView rcvDestinos;
    @BindView(R.id.txv_en_camino)
    TextView txvEnCamino;
    private BeanServicioEnCurso curso;
    /**
     * Replaced by the list Gson parses in loadExtras.
     */
    private List<BeanDetalleServicioCurso> destinos = new ArrayList<>();

    /**
     * Example: state 14 with pool type 3 gives "has arrived at the destination" and no font tag at
     * all. Pool type 0 is handled separately only in state 6.
     */
    private void buildStatusMessage() {
        String conductor = StringUtils.toTitleCase(curso.getConductor().getNombre());
        String pasajero = getPasajeroLabel(curso);
        int tipoPool = curso.getIsPool();
        String mensaje, fontAbierto;

        // El mensaje depende del estado del servicio (6, 14 o cualquier otro)
        switch (curso.getFlagEstado()) {
            default: {
                // When the passenger is the client, the tag still gets the stop color but wraps an
                // empty label.
                if (pasajero.equals("tu")) {
                    if (tipoPool == 3) {
                        mensaje = "<b>" + conductor + "</b> te está " + "<br> llevando a tu destino";
                    } else {
                        mensaje = "<b>" + conductor + "</b> está " + "<br> en camino a recogerte";
                    }
                    fontAbierto = buildFontTag("", getDestinoColor(curso));
                } else {
                    if (pasajero.equals("")) {
                        mensaje = "<b>" + conductor + "</b> está en camino";
                        fontAbierto = buildFontTag("", getDestinoColor(curso));
                    } else {
                        if (tipoPool == 3) {
                            mensaje = "<b>" + conductor + "</b> está " + "<br> llevando a ";
                        } else {
                            mensaje = "<b>" + conductor + "</b> está " + "<br> recogiendo a ";
                        }
                        fontAbierto = buildFontTag(pasajero, getDestinoColor(curso));
                    }
                }
                break;
            }
            case 14: {
                if (tipoPool == 3) {
                    mensaje = "<b>" + conductor + "</b>" + " ha <br> llegado" + " a su destino ";
                    fontAbierto = "";
                } else {
                    if (pasajero.equals("tu")) {
                        mensaje = "<b>" + conductor + "</b> te está " + "<br> llevando a tu destino";
                        fontAbierto = buildFontTag("", getDestinoColor(curso));
                    } else {
                        mensaje = "<b>" + conductor + "</b>" + " está en el auto" + "<br> con ";
                        fontAbierto = buildFontTag(pasajero, getDestinoColor(curso));
                    }
                }
                break;
            }
            case 6: {
                if (pasajero.equals("tu")) {
                    mensaje = "<b>" + conductor + "</b> te está " + "<br> llevando a tu destino";
                    fontAbierto = buildFontTag("", getDestinoColor(curso));
                } else {
                    if (tipoPool == 3) {
                        mensaje = "<b>" + conductor + "</b> está " + "<br> llevando a ";
                    } else if (tipoPool == 0) {
                        mensaje = "<b>" + conductor + "</b> está " + "<br> llevando a tu Destino ";
                    } else {
                        mensaje = "<b>" + conductor + "</b>" + " está en el auto" + "<br> con ";
                    }
                    fontAbierto = buildFontTag(pasajero, getDestinoColor(curso));
                }
                break;
            }
        }

        // The driver's name is bold through the <b> tag, and the trailing font tag colors the
        // passenger's name.
        Spannable spannable = (Spannable) Html.fromHtml(mensaje + fontAbierto);
        txvEnCamino.setText(spannable);
    }

    /**
     * The label is title-cased by formatHtmlText, and the color is written as the plain decimal
     * value of the int. An empty label yields an empty colored font element.
     */
    private String buildFontTag(String label, int color) {
        String content = formatHtmlText(label);
        String fontOpen = "<font color=" + color + ">";
        String fontClose = "</font>";
        return fontOpen + content + fontClose;
    }

    /**
     * The URL is the endpoint base for the configured server plus the driver id and ".jpg"; the
     * same vector placeholder shows while loading and on failure.
     */
    private void loadDriverPhoto(final ImageView img, final String idConductor) {
        String serverUrl = AppHelper.getServerUrlByKey(context, AppConfig.SERVER);
        ApiUrls.ApiEndpoint endpoint = ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR;
        String imageUrl = ApiUrls.buildUrl(endpoint, serverUrl) + idConductor + ".jpg";
        Log.e("URL-FOTO", imageUrl);
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.vector_driver_holder)
                .error(R.drawable.vector_driver_holder)
                .into(img);
    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_detalle_servicio_curso);
        setLightStatusBar(ClientChecks.useLightStatusBar(this));
        setupToolbar(R.id.amp_toolbar, true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        loadExtras();
        // Must run after loadExtras because the size of the color table depends on how many stops
        // were parsed.
        initColoresColectivo();
        // The photo, the sentence and the list are filled only when extras exist and the service
        // parsed; the back button and the scrolling setting are applied either way.
        if (loadExtras() && curso != null) {
            String idConductor = curso.getIdConductor();
            loadDriverPhoto(imvFotoConductor, idConductor);
            buildStatusMessage();
            rcvDestinos.setLayoutManager(new LinearLayoutManager(this));
            adapter = new ServiceStatusAdapter(curso.getIdDestino(), destinos, curso.getIsPool());
            rcvDestinos.setAdapter(adapter);
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rcvDestinos.setNestedScrollingEnabled(false);
    }

    /**
     * Starts from colorPrimary, walks the destination list and takes the color at the position of
     * the stop whose id matches the current one; a later match overwrites an earlier one. Example:
     * a match at position 1 returns the second entry, coloColectivo2.
     */
    public int getDestinoColor(BeanServicioEnCurso servicioEnCurso) {
        int colorDestino = getColorCompat(this, R.color.colorPrimary);
        int idDestino = servicioEnCurso.getIdDestino();
        int idCliente = new AppDao(context).getCliente().getIdCliente();
        int index = 0;

        if (servicioEnCurso.getBeanDestinoList() != null) {
            for (BeanDestinoServicio destino : servicioEnCurso.getBeanDestinoList()) {
                if (idDestino == destino.getIdDestino()) {
                    colorDestino = coloresColectivo.get(index);
                }
                index++;
            }
        }
        return colorDestino;
    }

    /**
     * Returns true whenever extras exist, even if the service failed to parse, which is why
     * setupControls also checks curso for null.
     */
    public boolean loadExtras() {
        boolean result = false;
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            curso = BeanMapper.fromJson(extra.getString("beanServicioEnCurso"), BeanServicioEnCurso.class);
            String strDestinos = extra.getString("BEAN_TIEMPO_LLEGADA");
            Type listType = new TypeToken<ArrayList<BeanDetalleServicioCurso>>() {
            }.getType();
            Gson gson = new Gson();
            if (!destinos.isEmpty()) destinos.clear();
            destinos = gson.fromJson(strDestinos, listType);
            Log.e(tag, "lista de tiempos: " + strDestinos);
            result = true;
        }
        return result;
    }

    /**
     * Returns an empty string when there is no list or no stop matches; otherwise the matching
     * stop's passenger name, or "tu" when that passenger id equals the client id stored in AppDao.
     */
    public String getPasajeroLabel(BeanServicioEnCurso servicioEnCurso) {
        String namePasajero = "";
        int idDestino = servicioEnCurso.getIdDestino();
        int idCliente = new AppDao(context).getCliente().getIdCliente();
        if (servicioEnCurso.getBeanDestinoList() != null) {
            for (BeanDestinoServicio destino : servicioEnCurso.getBeanDestinoList()) {
                if (idDestino == destino.getIdDestino()) {
                    namePasajero = destino.getPasajero();
                    if (idCliente == destino.getIdPasajero()) namePasajero = "tu";
                }
            }
        }
        return namePasajero;
    }

    /**
     * The table has 5 entries, or 6 when more than three stops were parsed, in which case
     * coloColectivo3 is inserted before the repeated coloColectivo4 entries.
     */
    public void initColoresColectivo() {
        coloresColectivo.clear();
        coloresColectivo.add(getColorCompat(this, R.color.coloColectivo1));
        coloresColectivo.add(getColorCompat(this, R.color.coloColectivo2));
        if (destinos.size() > 3) {
            coloresColectivo.add(getColorCompat(this, R.color.coloColectivo3));
        }
        coloresColectivo.add(getColorCompat(this, R.color.coloColectivo4));
        coloresColectivo.add(getColorCompat(this, R.color.coloColectivo4));
        coloresColectivo.add(getColorCompat(this, R.color.coloColectivo4));
    }

    /**
     * Only title-cases the passenger name before buildFontTag places it inside the font tag.
     */
    public String formatHtmlText(String pass) {
        return StringUtils.toTitleCase(pass);
    }
}
