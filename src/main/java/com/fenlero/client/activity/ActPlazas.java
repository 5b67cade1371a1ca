/*
 * Lets the user pick a stop (paradero) within a plaza and returns the choice as the service's
 * origin. The screen has two panels. The plaza panel asks "desde el <plaza>?" and offers up to two
 * stop buttons. The stop panel shows the chosen stop's details. The candidate stops come from a
 * JSON extra when it yields any entries, and otherwise from AppDao for the plaza id. loadParaderos
 * stores the two button ids, onClick copies one into selectedParaderoId, and showParadero reads
 * it. Confirming writes the shown stop name into the BeanServicioDet as its origin address and
 * returns it as JSON with result -1.
 */
package com.fenlero.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.fenlero.client.taxidirectocliente.R;

import inject.BindView;
import app.base.BaseActivity;
import app.config.ClientChecks;
import si.AppDao;

import java.util.ArrayList;

import app.model.AppConstants.ResultCode;

import org.json.JSONArray;
import org.json.JSONException;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.Plazas.BeanParadero;

public class ActPlazas extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.actpla_imb_close) View closeButton;

    private final int resultRequest = 3;
    private final int resultRequestPlazas = 1;
    @BindView(R.id.actpla_txv_titulo_plaza) TextView plazaTitleView;
    @BindView(R.id.actpla_btn_paradero_1) View paradero1Button;
    @BindView(R.id.actpla_txv_paradero_titulo_1) TextView paradero1TitleView;
    @BindView(R.id.actpla_txv_paradero_subtitulo_1) TextView paradero1SubtitleView;
    @BindView(R.id.actpla_ly_espacio) View spacerView;
    @BindView(R.id.actpla_btn_paradero_2) View paradero2Button;
    @BindView(R.id.actpla_txv_paradero_titulo_2) TextView paradero2TitleView;
    @BindView(R.id.actpla_txv_paradero_subtitulo_2) TextView paradero2SubtitleView;
    @BindView(R.id.actpla_ly_total_plaza) View plazaContainer;
    @BindView(R.id.actpla_imb_back) View backButton;
    @BindView(R.id.actpla_ly_total_paradero) View paraderoContainer;
    @BindView(R.id.actpla_txv_paradero_titulo) TextView paraderoTitleView;
    @BindView(R.id.actpla_txv_paradero_subTitulo) TextView paraderoSubtitleView;
    @BindView(R.id.actpla_img_paradero) ImageView paraderoImage;
    @BindView(R.id.actpla_btn_confirmar) AppCompatButton confirmButton;
    /**
     * Replaced in readExtras by the bean parsed from the caller's JSON, and sent back changed only
     * in its origin address.
     */
    private BeanServicioDet servicio = new BeanServicioDet();
    private String paraderosJson;
    /**
     * Filled only by parseParaderos. When it holds at least one entry, it overrides the AppDao
     * list in loadParaderos.
     */
    private ArrayList<BeanParadero> paraderos = new ArrayList<BeanParadero>();
    final Context mContext = this;

    private int plazaId;
    private int selectedParaderoId;
    private int paradero1Id;
    private int paradero2Id;
    private int i = 2;
    private String plazaName;

    private void sendResult() {
        try {
            // The origin is taken from the stop panel's title view, so it is whatever showParadero
            // last wrote there.
            String paraderoTitle = paraderoTitleView.getText().toString();
            servicio.setDirOrigen(paraderoTitle);
            Intent intent = new Intent();
            intent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", BeanMapper.toJson(servicio));
            // -1 is Activity.RESULT_OK, and the extra uses the same key the service bean arrived
            // under.
            ActPlazas.this.setResult(-1, intent);
            finish();
        } catch (Exception e) {
            // On any exception, the error is only logged and the activity stays open without a
            // result.
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    private void parseParaderos(){
        BeanParadero beanParadero;
        // A null string means the extra was absent. The list stays empty, so loadParaderos falls
        // back to AppDao.
        if (paraderosJson == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(paraderosJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element must be a JSON object. Otherwise getJSONObject throws and the
                // loop stops, keeping any stops already added.
                String string = jsonArray.getJSONObject(i).toString();
                if (!string.isEmpty()) {
                    beanParadero = BeanMapper.fromJson(string, BeanParadero.class);
                    paraderos.add(beanParadero);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_plazas);
        setLightStatusBar(ClientChecks.useLightStatusBar(this));
        // readExtras must come first. It parses the extra stop list and the plaza id that
        // loadParaderos relies on, and the plaza name that showPlazaTitle shows.
        readExtras();
        loadParaderos();
        showPlazaTitle();
        paradero1Button.setOnClickListener(this);
        paradero2Button.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public boolean readExtras() {
        Bundle extras;
        String str2;
        boolean z = false;
        if ((extras = getIntent().getExtras()) != null) {
            str2 = extras.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE");
            // A missing key yields 0 from getInt, which then becomes the plaza id queried in
            // AppDao.
            plazaId = getIntent().getExtras().getInt("EXTRA_KEY_ID_PLAZA");
            plazaName = getIntent().getExtras().getString("EXTRA_KEY_NOMBRE_PLAZA");
            paraderosJson = getIntent().getExtras().getString("EXTRA_KEY_PARADEROS_DISPONIBLES");
            servicio = (BeanServicioDet) BeanMapper.fromJson(str2, BeanServicioDet.class);
            parseParaderos();
            // Returns true whenever extras exist, even if some of the keys were missing.
            z = true;
        }
        return z;
    }

    public void showPlazaTitle() {
        paraderoContainer.setVisibility(View.GONE);
        plazaContainer.setVisibility(View.VISIBLE);
        // With no name extra, Java string concatenation prints the null as "null", giving "desde
        // el null?".
        plazaTitleView.setText("desde el " + plazaName + "?");
    }
    public void showParadero() {
        AppDao dao = new AppDao(mContext);
        BeanParadero beanParadero = dao.getParadero(selectedParaderoId);
        plazaContainer.setVisibility(View.GONE);
        paraderoContainer.setVisibility(View.VISIBLE);
        paraderoTitleView.setText(beanParadero.getNombre());
        paraderoSubtitleView.setText(beanParadero.getDescripcion());
        Glide.with(mContext).load(beanParadero.getUrlImagen()).error(R.drawable.vextor_ic_nuevo_logo).into(paraderoImage);
    }

    public void loadParaderos() {
        int j = 0;
        AppDao dao = new AppDao(mContext);
        BeanParadero beanParadero;
        // The AppDao list is always fetched first, then replaced by the extra list when that list
        // is non-empty.
        ArrayList<BeanParadero> beanParaderosList = dao.getParaderos(plazaId);
        if (paraderos.size() > 0) {
            beanParaderosList = paraderos;
        }
            Log.i(tag, "subObtenerParaderos: " + BeanMapper.toJson(beanParaderosList));
            for (BeanParadero beanParaderoI : beanParaderosList) {
                // With exactly one stop, only the first button is filled, and the spacer and
                // second button are hidden.
                if (beanParaderosList.size() == 1) {
                    paradero1TitleView.setText(beanParaderoI.getNombre());
                    paradero1SubtitleView.setText(beanParaderoI.getDescripcion());
                    paradero1Id = beanParaderoI.getIdParadero();
                    spacerView.setVisibility(View.GONE);
                    paradero2Button.setVisibility(View.GONE);
                } else {
                    beanParadero = beanParaderoI;
                    // Stops are numbered 1, 2, 3 and so on in list order. Number 1 fills the first
                    // button and every later number fills the second. For three stops A, B and C,
                    // the second button ends up showing C. With an empty list, both ids stay 0.
                    beanParadero.setIdNumero(++j);
                    if (beanParadero.getIdNumero() == 1) {
                        paradero1TitleView.setText(beanParadero.getNombre());
                        paradero1SubtitleView.setText(beanParadero.getDescripcion());
                        paradero1Id = beanParadero.getIdParadero();
                    } else {
                        paradero2TitleView.setText(beanParadero.getNombre());
                        paradero2SubtitleView.setText(beanParadero.getDescripcion());
                        paradero2Id = beanParadero.getIdParadero();
                    }
                }
            }
        }


    @Override
    public void onClick(View v) {
        // Views are matched by reference against the bound fields, and any other view is ignored.
        if (v == paradero1Button) {
            selectedParaderoId = paradero1Id;
            showParadero();
        } else if (v == paradero2Button) {
            selectedParaderoId = paradero2Id;
            showParadero();
        } else if (v == closeButton) {
            // Closing without setResult returns RESULT_CANCELED to the caller.
            finish();
        } else if (v == backButton) {
            // Back only switches panels. selectedParaderoId is kept until another stop button is
            // tapped.
            showPlazaTitle();
        } else if (v == confirmButton) {
            sendResult();
        }
    }

    @Override
    public void onMessageShown(long l) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        ResultCode messageState = getStatusForId(l);
        switch (messageState) {
            default:
        }
    }
}
