/*
 * Shows one past trip, passed in as JSON, and lets the client rate it. setupControls decodes the
 * trip, fills the views and wires the rate button. The button checks the star count, builds a
 * rating request and sends it. onMessageShown reacts to the reply for that request code by
 * swapping the rating form for the read-only rating. On back, the screen returns the trip id and
 * stars to the history list, marking the result OK only if a rating succeeded during this visit.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import api.ApiUrls;
import app.base.BaseActivity;
import app.config.AppConfig;
import app.config.AppHelper;
import app.config.ClientChecks;
import app.config.DateFormatter;
import app.config.RemoteConfig;
import inject.BindView;
import ui.ToastUtils;
import app.model.AppConstants;
import app.model.NumberUtils;
import app.model.TextUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.renlerel.http.RateDriverTask;

public class ActHistorialServiciosDetalle extends BaseActivity {

	@BindView(R.id.dlg_hist_carr_photo)
	CircleImageView driverPhoto;

    @BindView(R.id.dlg_hist_carr_imv_top_company_logo)
    ImageView companyLogo;

	@BindView(R.id.calificar_btn_calificar)
	View btnCalificar;

	@BindView(R.id.calificar_rtb_stars)
	MaterialRatingBar ratingStars;

	@BindView(R.id.rtb_start_servicio_calificar)
	RatingBar ratingServicio;

	@BindView(R.id.calificar_edt_comentario)
	EditText edtComentario;

	@BindView(R.id.dlg_hist_carr_promocion)
	View viewPromocion;

	@BindView(R.id.dlg_hist_carr_txv_promocion)
	TextView promocionText;

	@BindView(R.id.dlg_hist_carr_num_serv)
	TextView numServicio;

	@BindView(R.id.dlg_hist_carr_dir_o)
	TextView dirOrigen;

	@BindView(R.id.dlg_hist_carr_dir_d)
	TextView dirDestino;

	@BindView(R.id.dlg_hist_carr_fserv)
	TextView fechaServicio;

	@BindView(R.id.dlg_hist_carr_tserv)
	TextView tipoServicio;

	@BindView(R.id.dlg_hist_carr_totals)
	TextView totals;

	@BindView(R.id.dlg_hist_carr_recargo_horario)
	TextView recargoHorario;

	@BindView(R.id.dlg_hist_carr_tarifa_base)
	TextView tarifaBase;

	@BindView(R.id.mp_dlg_reserva_view_recargo)
	View viewRecargo;

	@BindView(R.id.dlg_hist_carr_tarifa_pactada)
	TextView tarifaPactada;

	@BindView(R.id.serv_c_txv_rating)
	TextView ratingText;

	@BindView(R.id.ahcd_viewCalificar)
	View viewCalificar;

	@BindView(R.id.ahcd_viewRatingServicio)
	View viewRatingServicio;

	@BindView(R.id.dlg_hist_carr_numero_movil)
	TextView numeroMovil;

	@BindView(R.id.ahcdc_nroMovil)
	View viewNroMovil;

	@BindView(R.id.serv_c_txv_vehiculo)
	TextView vehiculo;

	@BindView(R.id.dlg_hist_placa_vehiculo)
	TextView placa;

	@BindView(R.id.dlg_hist_nombre_conductor)
	TextView nombreConductor;
	/**
	 * Photo endpoint to which the driver id and .jpg are appended.
	 */
	private String driverPhotoUrl;
	private final String kindCode = "3";
	/**
	 * Tags the rating request so onMessageShown can tell its reply from others.
	 */
	private final int requestCode = 8;
	private final int startPage = 1;
	/**
	 * Holds the last rating built by the rate button. Until then it is a default bean, which
	 * onBackPressed still serializes, but under a cancelled result.
	 */
	BeanServicioCalif servicioCalif = new BeanServicioCalif();
	/**
	 * Lowest accepted star count, 1 or 0 from minimumScoreFlag.
	 */
	private int minScoreFlag = 0;
	private boolean ratingPending = false;
	/**
	 * Set only after the server accepts a rating; it decides RESULT_OK in onBackPressed.
	 */
	private boolean rated = false;

	/**
	 * Returns 1 when remote config demands a minimum score, so a rating of 0 stars is refused;
	 * otherwise returns 0, which accepts any rating.
	 */
	private int minimumScoreFlag() {
		if (RemoteConfig.isMinimumScore(context))
			return 1;
		return 0;
	}

	private String moneyLabel() {
		return ApplicationClass.getApp().getMoneyLabel();
	}

	/**
	 * Runs the rating task with request code 8 so its reply reaches onMessageShown. If starting it
	 * throws, the error is only logged and the form stays.
	 */
	private void sendRating() {
		try {
			String json = BeanMapper.toJson(servicioCalif);
			Log.i(getClass().getSimpleName(), "JSON:" + json);
			RateDriverTask rateDriverTask = new RateDriverTask(this, servicioCalif, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestCode);
			rateDriverTask.execute();
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error <subHttpCalifConductor>: " + e.getMessage());
		}
	}

	/**
	 * A trip already rated shows its stored rating and hides the form; an unrated one shows the
	 * form.
	 */
	private void fillDetail(BeanHistorialCarreraDet bean) {
		if (bean.isCalificado()) {
			viewCalificar.setVisibility(View.GONE);
			viewRatingServicio.setVisibility(View.VISIBLE);
		} else {
			viewCalificar.setVisibility(View.VISIBLE);
			viewRatingServicio.setVisibility(View.GONE);
		}

		RequestBuilder<Drawable> builder = Glide.with(context).load(driverPhotoUrl + bean.getIdConductor() + ".jpg");
		builder.placeholder(R.drawable.vector_driver_holder).error(R.drawable.vector_driver_holder).into(driverPhoto);
        // The map preview URL is the server URL plus the preview path, with its @alto and @ancho
        // markers replaced by 237 and 640. The string concatenation lets replace run even when the
        // path is null.
        String url = AppHelper.getServerUrlByKey(context, AppConfig.URL_SERVER)
                                      + ("" + bean.getUrlPreview()).replace("@alto", "237").replace("@ancho", "640");
        Log.e("HistorialCarreras", "URL_FOTO_MAPA:[" + url + "]");
        builder = Glide.with(context).load(url);
        builder.placeholder(R.drawable.map_placeholder).error(R.drawable.map_placeholder).into(companyLogo);

		if (bean.getPromocion() == null) {
			viewPromocion.setVisibility(View.GONE);
		} else {
			promocionText.setText(String.format(getString(R.string.mp_historial_carreras_promocion),
												bean.getPromocion().getCodigo()));
		}

		numServicio.setText(String.valueOf(bean.getIdServicio()));
		dirOrigen.setText(bean.getDirOrigen());
		dirDestino.setText(bean.getDirDestino());
		fechaServicio.setText(
				DateFormatter.formatRelativeDateTime(this, bean.getDtfechaServicio(), "dd/MM/yyyy HH:mm:ss"));
		tipoServicio.setText(bean.getTipoServicio());
		numeroMovil.setText(bean.getIdMovil());
		totals.setText(String.format("%s%s", moneyLabel(), String.valueOf(TextUtils2.formatDouble(bean.getTotalServicio(), 2))));
		String einr = NumberUtils.formatRounded(bean.getRatingConductor(), 1);
		// Forzar formato X.0 en el rating si es entero, ej: de 5 a 5.0
		if (einr.length() == 1)
			einr = einr + ".0";
		ratingText.setText(einr);
		vehiculo.setText(String.format("%s %s", bean.getVehiculoMarca(), bean.getVehiculoModelo()));
		placa.setText(bean.getPlacaMovil());
		nombreConductor.setText(bean.getNombreConductor());
		ratingServicio.setRating((float) bean.getRatingServicio());
		// The agreed fare and mobile number rows stay hidden here even though the number is filled
		// in.
		tarifaPactada.setVisibility(View.GONE);
		viewNroMovil.setVisibility(View.GONE);

		if (bean.isTieneRecargo()) {
			viewRecargo.setVisibility(View.VISIBLE);
			tarifaBase.setText(String.format("%s%s", moneyLabel(), TextUtils2.formatDouble(bean.getTarifaBase(), 2)));
			recargoHorario.setText(String.format("%s%s", moneyLabel(), TextUtils2.formatDouble(bean.getRecargoHorario(), 2)));
		} else viewRecargo.setVisibility(View.GONE);
	}

	@Override
    protected void setupControls() {
        setContentView(R.layout.activity_historial_carreras_detalle);
        setLightStatusBar(ClientChecks.useLightStatusBar(this));
        setupToolbar(R.id.ahcd_toolbar, true);

		String baseUrl = AppHelper.getServerUrlByKey(this, AppConfig.SERVER);
		driverPhotoUrl = ApiUrls.buildUrl(ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR, baseUrl);
		String beanJson = getIntent().getStringExtra("EXTRA_KEY_BEAN_SERVICIO_HISTORIAL");
		// Read once here, so the button check uses the config value from startup.
		minScoreFlag = minimumScoreFlag();
		fillDetail(BeanMapper.fromJson(beanJson, BeanHistorialCarreraDet.class));
		ratingStars.setRating(RemoteConfig.getDefaultRatingStars(context));

		btnCalificar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				float fEstrellas = ratingStars.getRating();
				// With minScoreFlag 1, any rating below 1, such as 0, shows a message instead of
				// sending; with 0 no rating is below it.
				if (fEstrellas < minScoreFlag) {
					ratingPending = false;
                    ToastUtils.show(
                                context, getString(R.string.msg_ingrese_cantidad_estrellas));
					return;
				}
				servicioCalif = new BeanServicioCalif();
				// The service id is read back from the text fillDetail wrote with String.valueOf,
				// so parseInt gets a plain integer.
				servicioCalif.setIdServicio(Integer.parseInt(numServicio.getText().toString()));
				servicioCalif.setObservacion(edtComentario.getText().toString().trim());
				servicioCalif.setEstrellas(fEstrellas);
				sendRating();
			}
		});
    }

	@Override
	public void onMessageShown(long operationId) {
		Log.v(getClass().getSimpleName(), "subAccDesMensaje");
		switch (getStatusForId(operationId)) {
			case OK_MSG:
			case OK_NOMSG:
				// Only a successful reply tagged with request code 8 updates the screen; error
				// statuses leave the form open for another try.
				if (getModel(operationId).getRequestCode() != requestCode) break;
				ratingPending = false;
				viewCalificar.setVisibility(View.GONE);
				// Shows the stars that were sent; the reply itself is not read for a rating.
				ratingServicio.setRating((float) servicioCalif.getEstrellas());
				viewRatingServicio.setVisibility(View.VISIBLE);
				rated = true;
				break;
		}
	}

	@Override
	public void onBackPressed() {
		try {
			Intent data = new Intent();
			// A rating submitted during this visit is reported as the trip with its id and the
			// stars given, which the list copies in. It is set before the screen finishes, since
			// a result set after finish() is not delivered.
			BeanHistorialCarreraDet trip = new BeanHistorialCarreraDet();
			trip.setIdServicio(servicioCalif.getIdServicio());
			trip.setRatingServicio(servicioCalif.getEstrellas());
			data.putExtra("EXTRA_KEY_BEAN_SERVICIO_HISTORIAL", BeanMapper.toJson(trip));
			setResult(rated ? RESULT_OK : RESULT_CANCELED, data);
			finish();
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
		}
		// Runs after finish(), and also when building the result throws.
		super.onBackPressed();
	}
}
