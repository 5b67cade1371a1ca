/*
 * Lets the user confirm one of two preset departure points of a plaza on a map, then returns the
 * service detail to the caller. onCreate binds the views, requests the map asynchronously and
 * parses the service detail from the intent. onMapReady then configures a MapController with that
 * detail, places the default origin marker, schedules a route fit and draws the plaza polygons
 * read from AppDao. The two preset buttons swap the single origin marker and their own highlight,
 * while the confirm and back buttons close the screen with RESULT_OK or RESULT_CANCELED.
 * onMapReady reads the parsed detail, so the launching intent must carry the detail extra.
 */
package com.fenlero.client.activity.v2

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import app.base.BaseActivity
import app.config.StringUtils
import app.taxi.map.MapController
import app.taxi.map.PlacesSearcher
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenlero.client.taxidirectocliente.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import app.map.MapStyleUtils
import pe.com.selnelia.bean.BeanMapper
import pe.com.renlerel.bean.BeanServicioDet
import pe.com.renlerel.bean.BeanServicioDetMulti
import si.AppDao

/**
 * Lets the user pick the departure point. The activity is passed to mapFragment as its OnMapReadyCallback, and
 * i(...) stores the GoogleMap it receives.
 */
class ActConfirmarPlazaBellavista : BaseActivity(), OnMapReadyCallback, View.OnClickListener {

    private var mapFragment: SupportMapFragment? = null
    /**
     * This is parsed from the intent in loadServiceDetail, read in onMapReady, and changed and
     * returned in returnWithOrigin.
     */
    private var serviceDetail : BeanServicioDet? = null
    private lateinit var bottomLayout: LinearLayout
    private var backButton: FloatingActionButton?= null
    private var confirmButton: Button?= null
    /**
     * This stays null until onMapReady; until then, marker and polygon calls made through ?. do
     * nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * This is the only origin marker on the map: each preset handler removes it before adding the
     * next one, so just one is ever shown.
     */
    private var originMarker: Marker? = null

    private var cameraPositionHandler: PlacesSearcher?= null
    private var markerManager: MapController?= null

    private lateinit var falabellaButton: MaterialButton
    private lateinit var ripleyButton: MaterialButton

    /**
     * Inflates the marker layout, fills in the title-cased address, renders the view to a bitmap
     * and uses it as the icon; returns null when the map is not ready yet.
     */
    private fun createOriginMarker(location: LatLng, direccion: String): Marker? {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_marker_origenmallbellavista, null)

        view.findViewById<TextView>(R.id.asbc_txt_direccion_multipunto).text =
            StringUtils.toTitleCase(direccion)

        // Anchor (0.1, 1) puts the map position on the bitmap's bottom edge, a tenth of the way
        // across, so the label extends above the point and mostly to its right.
        return googleMap?.addMarker(
            MarkerOptions()
                .position(location)
                .anchor(0.1f, 1f)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(MapStyleUtils.renderView(context, view))))
    }

    /**
     * This is registered with the MapController in onMapReady, after googleMap is set; each time
     * the camera stops, it hands the new camera position to the places searcher.
     */
    private val cameraMoveCallback = GoogleMap.OnCameraIdleListener {
        val currentPosition = googleMap?.cameraPosition
        cameraPositionHandler?.onCameraMoved(currentPosition!!)
    }

    /**
     * The chosen button gets the material-button background and its own text color, and the other
     * is reset to white with black text; the next method is the mirror case.
     */
    fun highlightFalabella() {
        falabellaButton.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.backgroundmaterialbutton)))
        falabellaButton.setTextColor(ColorStateList.valueOf(resources.getColor(R.color.txtbellavistarifalabella)))

        ripleyButton.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.md_white_1000)))
        ripleyButton.setTextColor(ColorStateList.valueOf(resources.getColor(R.color.md_black_1000)))
    }

    fun highlightRipley() {
        ripleyButton.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.backgroundmaterialbutton)))
        ripleyButton.setTextColor(ColorStateList.valueOf(resources.getColor(R.color.txtbellavistaripley)))

        falabellaButton.setBackgroundTintList(ColorStateList.valueOf(resources.getColor(R.color.md_white_1000)))
        falabellaButton.setTextColor(ColorStateList.valueOf(resources.getColor(R.color.md_black_1000)))
    }

    private fun drawPlazaPolygons() {
        // Each plaza becomes one filled polygon from its stored points; PolygonOptions closes the
        // shape by joining the last point back to the first.
        AppDao(context).getPlazas().forEach { plaza ->
            val points = AppDao(context).getPlazasPuntos(plaza.idPlaza)
            val polyline = PolygonOptions().apply {
                points.forEach { point ->
                    add(LatLng(point.latitud.toDouble(), point.longitud.toDouble()))
                }
                strokeColor(this@ActConfirmarPlazaBellavista.getColorCompat(context,R.color.colorPrimary))
                // fillColor is a color string; Color.parseColor throws IllegalArgumentException on
                // an unknown format, which stops the loop and leaves the remaining plazas undrawn.
                fillColor(Color.parseColor(plaza.fillColor))
                strokeWidth(3f)
            }

            googleMap?.addPolygon(polyline)
        }
    }

    private fun setDefaultOrigin() {
        // Uses the same fixed point and label as the first preset button's handler, and also moves
        // the camera to it.
        originMarker = createOriginMarker(LatLng(-12.055879, -77.101190), "Salida Falabella")
        markerManager?.setOriginMarker(originMarker)
        markerManager?.moveCameraToOrigin(false)
    }
        /**
         * Returns false only when the intent has no extras at all; it returns true even if the
         * detail key is absent.
         */
        private fun loadServiceDetail(): Boolean{
        val extraBundle = intent.extras
        if(extraBundle!=null) {
            val detailService = extraBundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE")
            serviceDetail = BeanMapper.fromJson(detailService, BeanServicioDet::class.java)
            Log.e(ActConfirmarPlazaBellavista::class.java.simpleName, "llegadadatos" + BeanMapper.toJson(serviceDetail))
            return true
        }else {
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_act_confirmar_plaza_bellavista)
        bottomLayout = this.findViewById(R.id.asdsv_viewBottombellavista)
        backButton = this.findViewById<FloatingActionButton>(R.id.act_conf_bellavista_btn_back)
        confirmButton = this.findViewById<Button>(R.id.act_conf_mallbellavista_btn_confirmar)
        falabellaButton = this.findViewById<MaterialButton>(R.id.act_conf_Falabella_btn)
        ripleyButton = this.findViewById<MaterialButton>(R.id.act_conf_Ripley_btn)

        // onMapReady reads serviceDetail, so it relies on loadServiceDetail at the end of onCreate
        // having already run.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_bellavista) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        this.findViewById<Button>(R.id.act_conf_Falabella_btn)?.setOnClickListener(this)
        this.findViewById<Button>(R.id.act_conf_Ripley_btn)?.setOnClickListener(this)

        backButton?.setOnClickListener { v -> onCancel() }
        confirmButton?.setOnClickListener { v -> returnWithOrigin() }
        // Each preset handler highlights its own button, removes the current marker and adds one
        // at its fixed point, then hands that marker to MapController without moving the camera.
        falabellaButton.setOnClickListener{
            highlightFalabella()
            originMarker?.remove()

            originMarker = createOriginMarker(LatLng(-12.055879, -77.101190), "Salida Falabella")
            markerManager?.setOriginMarker(originMarker)
        }
        ripleyButton.setOnClickListener{
            highlightRipley()
            originMarker?.remove()

            originMarker = createOriginMarker(LatLng(-12.0549616,  -77.1026527), "Salida Ripley")
            markerManager?.setOriginMarker(originMarker)
        }
        loadServiceDetail()
    }
    private fun onCancel(){
        hideKeyboard()
        val resultIntent = Intent()
        // An empty Intent is returned, so the caller receives no service detail on cancel.
        setResult(Activity.RESULT_CANCELED, resultIntent)
        finish()
    }
    private fun returnWithOrigin(){
        try {
            // The assignment compiles only because BeanServicioDet is usable as
            // BeanServicioDetMulti; a null detail or an empty lstPuntos throws into the catch
            // below, which only logs and leaves the screen open.
            val servicioSubTiendas: BeanServicioDetMulti = this.serviceDetail!!
            val direccion = servicioSubTiendas.lstPuntos[0].direccion
            // dirOrigen takes the address of the first entry in lstPuntos before the detail is
            // serialized back to JSON.
            serviceDetail!!.dirOrigen = direccion
            val data = BeanMapper.toJson(serviceDetail)
            val returnIntent = Intent()
            returnIntent.putExtra("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE", data)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
            // finish() only schedules the close, so this log line still runs.
            Log.e(ActConfirmarPlazaBellavista::class.java.simpleName, "regresobellavista" + BeanMapper.toJson(serviceDetail))
        } catch (e: Exception) {
            Log.e(ActConfirmarPlazaBellavista::class.java.simpleName, "ERROR <subResultActivityOk>" + e.message)
        }
    }

    private fun onCameraMoveStarted(reason: Int) {
    }

    private fun refreshMapLayout() {
        markerManager!!.fitRouteInView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        this.googleMap!!.setMapStyle(MapStyleUtils.getMapStyle(context))
        googleMap.uiSettings.setZoomControlsEnabled(false)
        googleMap.uiSettings.setCompassEnabled(false)
        // With rotation and tilt gestures off, the map stays north-up and flat.
        googleMap.uiSettings.setRotateGesturesEnabled(false)
        googleMap.uiSettings.setTiltGesturesEnabled(false)
        googleMap.setOnCameraMoveStartedListener { reason -> onCameraMoveStarted(reason) }

        markerManager = MapController(context, googleMap)
        markerManager!!.observeLayoutTransitions(bottomLayout)
        markerManager!!.setBottomPadding(R.dimen.viewConfirmarAeropuerto)
        markerManager!!.setZoom(17)
        // Origin and destination are both given mOrigen, so they coincide; if the detail extra was
        // missing, serviceDetail is null and the !! throws here.
        markerManager!!.setOrigin(serviceDetail!!.mOrigen.latitud,serviceDetail!!.mOrigen.longitud)
        markerManager!!.setDestination(serviceDetail!!.mOrigen.latitud,serviceDetail!!.mOrigen.longitud)
        // This already moves the camera to the default marker; the next call repeats that move
        // before the idle callback is attached.
        setDefaultOrigin()
        markerManager!!.moveCameraToOrigin(false)
        markerManager!!.setCameraIdleCallback(cameraMoveCallback)
        // Small delay before fitting the route in view
        runOnUiThread { Handler().postDelayed({ refreshMapLayout() }, 500) }

        // Polygons are drawn last, after the marker and camera setup, and only once per map.
        drawPlazaPolygons()
    }

    override fun onClick(view: View?) {
    }
}
