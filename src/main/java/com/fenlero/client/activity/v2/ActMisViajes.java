/*
 * Shows the user's trips on a three-page pager (past, ongoing, upcoming) under three tab buttons
 * that are restyled whenever a page becomes current. Tab clicks call selectTab with fromClick
 * true, which styles the buttons and moves the pager; swipes reach selectTab through the
 * page-change listener with fromClick false, so only styling happens. Intent extras choose the
 * starting page and whether the cancellation notice card is shown. The activity observes
 * EventNotifier from onCreate until onDestroy, and each non-null notification rebuilds the adapter
 * and jumps to the ongoing page.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapters.PagerFragmentAdapter;
import app.base.BaseActivity;
import app.search.OngoingTripsFragment;
import app.search.PastTripsFragment;
import app.search.UpcomingTripsFragment;

import com.google.android.material.button.MaterialButton;
import com.fenlero.client.taxidirectocliente.R;

import events.EventNotifier;

import java.util.Observable;
import java.util.Observer;

import pe.com.renlerel.bean.push.BeanNotificationOS;

import inject.BindView;

/**
 * Trips screen with three pages (past, ongoing, upcoming) whose tab buttons mirror the pager. It
 * also listens to EventNotifier and rebuilds the pages when a notification arrives.
 */
public class ActMisViajes extends BaseActivity implements View.OnClickListener, Observer {

    @BindView(R.id.amv_btnAnteriores)
    MaterialButton btnAnteriores;

    @BindView(R.id.amv_btnEnCurso)
    MaterialButton btnEnCurso;

    @BindView(R.id.amv_btnProximos)
    MaterialButton btnProximos;

    @BindView(R.id.am_viewPager)
    ViewPager viewPager;

    @BindView(R.id.act_mis_viajes_imb_back)
    View backButton;

    @BindView(R.id.card_notificacion)
    CardView cardNotificacion;

    @BindView(R.id.btn_cerrar_notificacion)
    AppCompatImageButton btnCerrarNotificacion;

    /**
     * Fresh instances are created, replacing these references, every time setupAdapter runs,
     * including on each notification.
     */
    private PastTripsFragment tabFragment1;
    private OngoingTripsFragment tabFragment2;
    private UpcomingTripsFragment tabFragment3;

    /**
     * Read from the "position" extra; 1 opens the ongoing page, 2 the upcoming page, and any other
     * value leaves the pager on page 0.
     */
    private int initialPosition = 0;
    /**
     * Read from the "cancelado" extra; only the value 1 shows the notification card.
     */
    private int canceledFlag = 0;

    /**
     * The order of addFragment calls fixes the page indexes 0, 1 and 2 that selectTab and the tab
     * buttons rely on.
     */
    private void setupAdapter(ViewPager viewPager) {

        tabFragment1 = new PastTripsFragment();
        tabFragment2 = new OngoingTripsFragment();
        tabFragment3 = new UpcomingTripsFragment();

        PagerFragmentAdapter pagerFragmentAdapter = new PagerFragmentAdapter(getSupportFragmentManager());
        pagerFragmentAdapter.addFragment(tabFragment1, getString(R.string.mp_mis_viajes_fragment_1));
        pagerFragmentAdapter.addFragment(tabFragment2, getString(R.string.mp_mis_viajes_fragment_2));
        pagerFragmentAdapter.addFragment(tabFragment3, getString(R.string.mp_mis_viajes_fragment_3));

        viewPager.setAdapter(pagerFragmentAdapter);
    }

    /**
     * Selected buttons get a filled tint with no stroke and a medium bold font; unselected ones
     * get a white tint, a thin grey stroke and a regular font.
     */
    private void styleTabButton(MaterialButton button, boolean selected) {

        Typeface tf;
        int style;

        if (selected) {
            // ======== SELECCIONADO ========
            ViewCompat.setBackgroundTintList(
                    button,
                    ContextCompat.getColorStateList(context, R.color.colorbacknuevo)
            );

            button.setStrokeWidth(0);
            button.setStrokeColorResource(android.R.color.transparent);

            button.setTextColor(
                    ContextCompat.getColor(context, R.color.icononuevomalla)
            );

            tf = ResourcesCompat.getFont(context, R.font.font_gothammediumnew);
            style = Typeface.BOLD;

        } else {
            // ======== NO SELECCIONADO ========
            ViewCompat.setBackgroundTintList(
                    button,
                    ContextCompat.getColorStateList(context, R.color.background_white)
            );

            // borde de 0.5dp
            int strokeWidth = (int) (0.5f * getResources().getDisplayMetrics().density);
            // The stroke is half a dp converted to pixels and truncated, so density 3.0 gives 1 px
            // while density 1.0 gives 0.5, cast to 0, which draws no stroke.
            button.setStrokeWidth(strokeWidth);
            button.setStrokeColor(
                    android.content.res.ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.colorB7B7B7)
                    )
            );

            button.setTextColor(
                    ContextCompat.getColor(context, R.color.color707070)
            );

            tf = ResourcesCompat.getFont(context, R.font.font_gothambooknew);
            style = Typeface.NORMAL;
        }

        button.setTypeface(tf, style);
    }

    @Override
    protected void setupControls() {

        setContentView(R.layout.activity_mis_viajes);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initialPosition = bundle.getInt("position", 0);
            canceledFlag = bundle.getInt("cancelado", 0);
        }

        // Each tab index passed here must match the adapter order set in setupAdapter.
        btnAnteriores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0, true);
            }
        });

        btnEnCurso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1, true);
            }
        });

        btnProximos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2, true);
            }
        });

        // Closing the notice restores the back button that was hidden while the card was shown.
        btnCerrarNotificacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.setVisibility(View.VISIBLE);
                cardNotificacion.setVisibility(View.GONE);
            }
        });

        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
        setupAdapter(viewPager);

        // performClick goes through selectTab with fromClick true, so the pager moves and the
        // buttons are styled; the page-change listener is only added afterwards, so it does not
        // react to this first selection.
        switch (initialPosition) {
            case 1:
                btnEnCurso.performClick();
                break;
            case 2:
                btnProximos.performClick();
                break;
        }

        if (canceledFlag == 1) {
            cardNotificacion.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) { }
            @Override public void onPageScrollStateChanged(int i) { }
            @Override public void onPageSelected(int position) { selectTab(position, false); }
        });
    }

    /**
     * Positions outside 0 to 2 change no styling, but with fromClick true the pager is still asked
     * to move.
     */
    public void selectTab(int position, boolean fromClick) {

        switch (position) {
            case 0:
                styleTabButton(btnAnteriores, true);
                styleTabButton(btnEnCurso, false);
                styleTabButton(btnProximos, false);
                break;
            case 1:
                styleTabButton(btnAnteriores, false);
                styleTabButton(btnEnCurso, true);
                styleTabButton(btnProximos, false);
                break;
            case 2:
                styleTabButton(btnAnteriores, false);
                styleTabButton(btnEnCurso, false);
                styleTabButton(btnProximos, true);
                break;
        }

        // Without this check a swipe would call setCurrentItem again from onPageSelected; when a
        // click moves the pager, onPageSelected fires and restyles once more with fromClick false,
        // which stops there.
        if (fromClick) {
            viewPager.setCurrentItem(position, true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            Intent intent = new Intent(this, ActServiceBeforeCreate.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing ActServiceBeforeCreate forward and
            // drops the activities above it instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finishAfterTransition();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with deleteObserver in onDestroy, so the notifier does not
        // keep a destroyed activity.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {

        // Any argument that is not a BeanNotificationOS makes this cast throw ClassCastException.
        BeanNotificationOS valMensaje = (BeanNotificationOS) arg;

        if (valMensaje == null) return;

        Log.v(getClass().getSimpleName(), "INFO <validarTipoMensaje> tipoMensaje : " + valMensaje.getType());

        // A fresh adapter with new fragment instances replaces the old one, so every page reloads.
        viewPager.setOffscreenPageLimit(3);
        setupAdapter(viewPager);

        // Clicking the ongoing tab both styles it and moves the pager to page 1 after the rebuild.
        btnEnCurso.performClick();
    }
}
