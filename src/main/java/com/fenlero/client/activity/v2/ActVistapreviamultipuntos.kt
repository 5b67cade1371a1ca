/*
 * Shows a preview of a multi-stop trip and lets the user confirm it. setupControls reads saved
 * stops from shared preferences and keeps the non-empty ones in MultipuntoState.puntos. It fills
 * the origin, stop and destination labels for three or four stops, decodes the intent extras into
 * the shared state and asks for the map. onMapReady then uses that state to draw one coloured
 * polyline per tariff segment and a flag marker for each stop after the origin. The continue
 * button takes the first and last stops as origin and destination, then calls solicitarServicioV2.
 */
package com.fenlero.client.activity.v2

import app.base.BaseActivity
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenlero.client.taxidirectocliente.R
import app.config.LocationUtils
import app.config.StringUtils
import app.map.MapStyleUtils
import app.taxi.map.MapController
import pe.com.selnelia.bean.BeanMapper
import pe.com.renlerel.bean.BeanPunto
import pe.com.renlerel.bean.BeanServicioDet
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2

class ActVistapreviamultipuntos : ActServiceBeforeCreate(), OnMapReadyCallback, View.OnClickListener,
    GoogleMap.OnMarkerClickListener {

    /**
     * Registered with routeManager as the last step of onMapReady, so it fires only once markers
     * and polylines are placed.
     */
    private val cameraMoveListener = GoogleMap.OnCameraIdleListener {
        moveCameraToPosition()
    }

    /**
     * Reads the camera position at the moment the camera settles and hands it to
     * routeListener.onCameraMoved.
     */
    private fun moveCameraToPosition() {
        val cameraPosition = MultipuntoState.googleMap!!.getCameraPosition()
        MultipuntoState!!.routeListener!!.onCameraMoved(cameraPosition)
    }

    private fun onCameraMoveStarted(i: Int) {

    }

    // Crea un marcador con la dirección y el icono indicados
    private fun createMarker(
        latLng: LatLng,
        idImageFromResource: Int,
        direccion: String
    ): Marker? {
        // Inflated without a parent because it is never added to the view hierarchy; it is only
        // rendered to a bitmap for the marker icon below.
        val markerView =
            LayoutInflater.from(context).inflate(R.layout.custom_marker_multipunto, null)

        val tvTitle = markerView.findViewById<TextView>(R.id.asbc_txt_direccion_multipunto)
        tvTitle.text = StringUtils.toTitleCase(direccion)

        val ivIcon = markerView.findViewById<ImageView>(R.id.cmf_imv_icon)
        ivIcon.setImageResource(idImageFromResource)

        val markerOptions = MarkerOptions().apply {
            position(latLng)
            // Anchor (0.1, 1) puts the point 10% in from the left edge, at the bottom of the
            // bitmap, on latLng, so the flag's base sits on the coordinate.
            anchor(0.1f, 1f)
            icon(BitmapDescriptorFactory.fromBitmap(MapStyleUtils.renderView(context, markerView)))
        }
        return MultipuntoState.googleMap!!.addMarker(markerOptions)
    }

    override fun setupControls() {
        setContentView(R.layout.activity_act_vistapreviamultipuntos)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Initialises the Maps SDK before BitmapDescriptorFactory is used to build marker icons.
        MapsInitializer.initialize(context)


        // The cast allows null, but the next line's !! requires mapmultipuntos to exist in this
        // layout.
        MultipuntoState.mapFragment =
            supportFragmentManager.findFragmentById(com.fenlero.client.taxidirectocliente.R.id.mapmultipuntos) as SupportMapFragment?
        MultipuntoState.mapFragment!!.getMapAsync(this)



        // puntos lives in a process-wide object, so it is cleared first to stop earlier visits
        // from piling up stops.
        MultipuntoState.puntos.clear()
        val prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE)

        val gson = Gson()
        // The stop list must have been saved under myArrayList beforehand; with no saved value
        // Gson returns null, which the non-null declaration below rejects at runtime.
        val json = prefs.getString("myArrayList", null)
        val type = object : TypeToken<ArrayList<BeanPunto?>?>() {}.type
        val loadedList: ArrayList<BeanPunto> = gson.fromJson(json, type)

        // Only stops whose isEmpty() is not true are kept, so indices can shift: a saved list [A,
        // empty, B] becomes puntos [A, B], and B is then treated as the destination.
        for (value in loadedList.indices) {
            if (loadedList[value].isEmpty() != true) {
                MultipuntoState.puntos.add(loadedList[value])
            }
        }

        val btncontinuar = findViewById<Button>(R.id.btncontinuarmultipuntos)

        btncontinuar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Index 0 is always the origin. The destination is always the last entry.
                setOrigen(MultipuntoState.puntos[0])

                // With three stops this reads index 2. The list must not be empty when the button
                // is pressed.
                setDestino(MultipuntoState.puntos[MultipuntoState.puntos.size - 1])
                // Car seat ages are copied only when the service detail carries a list of them.
                if (MultipuntoState.servicioDetalle!!.getLstEdadCarSeat() != null) {
                    setEdadesCarSeat(MultipuntoState.servicioDetalle!!)
                }
                solicitarServicioV2()

            }

        })

        // Three stops mean origin, one stop and the final destination. The final label is retitled
        // "Destino 2", and the rows for a second destination and a third point are hidden. Four
        // stops fill all four labels and hide nothing. Any other count leaves the labels as the
        // layout defines them.
        if (MultipuntoState.puntos.size == 3) {

            val txvorigen: AppCompatTextView =
                findViewById<AppCompatTextView>(R.id.txv_multipuntoorigen)

            val txvparada: AppCompatTextView =
                findViewById<AppCompatTextView>(R.id.txv_multipuntoparada)

            val txvdestinofinal: AppCompatTextView =
                findViewById<AppCompatTextView>(R.id.txv_multipuntodestinofinal)

            val parada: AppCompatTextView = findViewById<AppCompatTextView>(R.id.txvdestinofinal)

            val lltdestino2: LinearLayout =
                findViewById<LinearLayout>(R.id.act_tu_viaje_viewDestino2)

            val lytpuntos113: LinearLayout =
                findViewById<LinearLayout>(R.id.lytpuntosdestinothree)

            parada.text = "Destino 2"

            txvorigen.text = MultipuntoState.puntos[0].direccion
            txvparada.text = MultipuntoState.puntos[1].direccion
            txvdestinofinal.text = MultipuntoState.puntos[2].direccion

            lltdestino2.visibility = View.GONE
            lytpuntos113.visibility = View.GONE

        } else if (MultipuntoState.puntos.size == 4) {
            val txvorigen: AppCompatTextView =
                findViewById<AppCompatTextView>(R.id.txv_multipuntoorigen)

            val txvparada: AppCompatTextView =
                findViewById<AppCompatTextView>(R.id.txv_multipuntoparada)

            val txvparada2: AppCompatTextView =
                findViewById<AppCompatTextView>(R.id.txv_multipuntoparada2)

            val txvdestinofinal: AppCompatTextView =
                findViewById<AppCompatTextView>(R.id.txv_multipuntodestinofinal)

            txvorigen.text = MultipuntoState.puntos[0].getDireccion()
            txvparada.text = MultipuntoState.puntos[1].getDireccion()
            txvparada2.text = MultipuntoState.puntos[2].getDireccion()
            txvdestinofinal.text = MultipuntoState.puntos[3].getDireccion()
        }

        // Both loaders fill shared state that onMapReady reads: servicioDetalle, tarifaV2 and
        // colors.
        loadServiceDetails()

        loadMarkerColors()

        Log.d(tag, "beanmultipunto" + BeanMapper.toJson(MultipuntoState.puntos))


    }

    override fun onMapReady(map: GoogleMap) {

        MultipuntoState.googleMap = map

        MultipuntoState.googleMap!!.setMapStyle(MapStyleUtils.getMapStyle(context))

        MultipuntoState.googleMap!!.uiSettings.setZoomControlsEnabled(false)
        MultipuntoState.googleMap!!.uiSettings.setCompassEnabled(false)
        MultipuntoState.googleMap!!.uiSettings.setRotateGesturesEnabled(false)
        MultipuntoState.googleMap!!.uiSettings.setTiltGesturesEnabled(false)

        MultipuntoState.googleMap!!.setOnCameraMoveStartedListener(object :
            GoogleMap.OnCameraMoveStartedListener {
            override fun onCameraMoveStarted(reason: Int) {
                this@ActVistapreviamultipuntos.onCameraMoveStarted(reason)
            }

        })


        // Without fine or coarse location permission it returns here, so no route, polylines, stop
        // markers or camera-idle callback are set up.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        MultipuntoState.googleMap!!.setMyLocationEnabled(true)
        // Origin and destination for the route come from servicioDetalle, not from puntos.
        MultipuntoState.routeManager = MapController(context, MultipuntoState.googleMap)
        MultipuntoState.routeManager!!.setBottomPadding(com.fenlero.client.taxidirectocliente.R.dimen.viewDetallemultipuntos)
        MultipuntoState.routeManager!!.setOrigin(
            MultipuntoState.servicioDetalle!!.getOrigenLatitud(),
            MultipuntoState.servicioDetalle!!.getOrigenLongitud()
        )
        MultipuntoState.routeManager!!.setOriginLocation(
            MultipuntoState.servicioDetalle!!.getOrigenLatitud(),
            MultipuntoState.servicioDetalle!!.getOrigenLongitud()
        )
        MultipuntoState.routeManager!!.setDestination(
            MultipuntoState.servicioDetalle!!.getDestinoLatitud(),
            MultipuntoState.servicioDetalle!!.getDestinoLongitud()
        )
        // The title takes the destination address, while the address and label take the origin
        // address.
        MultipuntoState.routeManager!!.setTitle(MultipuntoState.servicioDetalle!!.getDirDestino())
        MultipuntoState.routeManager!!.setAddress(MultipuntoState.servicioDetalle!!.getDirOrigen())
        MultipuntoState.routeManager!!.setLabel(MultipuntoState.servicioDetalle!!.getDirOrigen())
        MultipuntoState.routeManager!!.showMultiPointMarker()
        MultipuntoState.routePolyline = MultipuntoState.routeManager!!.getMultiPointMarker()
        MultipuntoState.routeManager!!.moveCameraToOrigin(false)

        // Each non-empty segment i in lstPoly is drawn in colors[i]. For example, segment 0 uses
        // coloColectivo1 and segment 1 uses colorPrimaryDark. Empty segments are skipped but still
        // use up their colour index.
        for (i in 0 until MultipuntoState.tarifaV2!!.getLstPoly().size) {

            if (MultipuntoState.tarifaV2!!.getLstPoly()
                    .get(i).isEmpty() != true
            ) {

                MultipuntoState.addPolyline(
                    MultipuntoState.polylines,
                    LocationUtils.buildDialog(
                        this,
                        true,
                        MultipuntoState.colors.get(i), MultipuntoState.tarifaV2!!
                            .getLstPoly().get(i), MultipuntoState.googleMap
                    )
                )
            }
        }


        // Starts at 1 so the origin at index 0 gets no flag marker. Each later non-empty stop gets
        // one, titled with its address, which must be non-null because of the !!.
        for (i in 1 until MultipuntoState.puntos.size) {

            if ((MultipuntoState.puntos.get(i).isEmpty().equals(false))) {

                // Crear una instancia de LatLng con las coordenadas proporcionadas
                val latLng = LatLng(
                    MultipuntoState.puntos[i].latitud,
                    MultipuntoState.puntos[i].longitud
                )

                var direccion = MultipuntoState.puntos[i].direccion

                var resource = R.drawable.img_bandera

                // Crear un marcador en la ubicación especificada y agregarlo al mapa
                val markerCreado = createMarker(latLng, resource, direccion!!)
                MultipuntoState!!.addMarker(MultipuntoState!!.markers, markerCreado)


            }
        }

        MultipuntoState!!.routeManager!!.setCameraIdleCallback(cameraMoveListener)
    }

    override fun onMarkerClick(marker: Marker): Boolean {

        TODO("Not yet implemented")

    }

    override fun onClick(v: View) {

        TODO("Not yet implemented")

    }

    /**
     * Appends five colours whose positions match polyline segment indices. The list is not cleared
     * here, so repeat calls append another five, and the first five keep their positions.
     */
    fun loadMarkerColors() {

        MultipuntoState.colors.add(getColorCompat(this, R.color.coloColectivo1))
        MultipuntoState.colors.add(getColorCompat(this, R.color.colorPrimaryDark))
        MultipuntoState.colors.add(getColorCompat(this, R.color.coloColectivo4))
        MultipuntoState.colors.add(getColorCompat(this, R.color.colorPrimaryDark))
        MultipuntoState.colors.add(getColorCompat(this, R.color.coloColectivo4))

    }

    /**
     * Without extras, the shared beans keep whatever an earlier visit stored in them.
     */
    fun loadServiceDetails() {

        val intent: Intent = intent

        val bundle = intent.extras
        if (bundle != null) {
            val beanServiceDetailJson =
                bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_SERVICE")
            val beanTarifadJson =
                bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFA")
            val beanTarifaV2Json =
                bundle.getString("com.fenlero.client.KEY_EXTRA_DETAIL_SERVICE_TARIFAV2")

            // BeanMapper.fromJson decodes each JSON extra into its bean type before it is stored
            // in the shared state.
            val beanServiceDetail =
                BeanMapper.fromJson(beanServiceDetailJson, BeanServicioDet::class.java)
            MultipuntoState.servicioDetalle = beanServiceDetail

            // The TARIFA extra is decoded as BeanTarifaV2 and supplies lstPoly for the polylines.
            // The TARIFAV2 extra is decoded as BeanSolicitarTarifa.
            val beantarifadv2 = (BeanMapper.fromJson(beanTarifadJson, BeanTarifaV2::class.java))
            MultipuntoState.tarifaV2 = beantarifadv2

            val beanSolititarTarifa =
                (BeanMapper.fromJson(beanTarifaV2Json, BeanSolicitarTarifa::class.java))
            MultipuntoState.solicitudTarifa = beanSolititarTarifa

            Log.d(tag, "tarifaypolis" + BeanMapper.toJson(MultipuntoState.tarifaV2!!))
            Log.d(tag, "beandetalle" + BeanMapper.toJson(MultipuntoState.servicioDetalle))


        }
    }

    override fun onDestroy() {
        // References are cleared only when the stored fragment belongs to this instance, so a
        // newer instance that has already replaced them keeps its own.
        if (MultipuntoState.mapFragment?.activity === this) {
            MultipuntoState.googleMap = null
            MultipuntoState.mapFragment = null
            MultipuntoState.routeManager = null
        }
        super.onDestroy()
    }

    override fun onBackPressed() {

        // CLEAR_TOP with SINGLE_TOP brings an existing ActServiceBeforeCreate in this task back to
        // the front, finishing the activities above it and delivering the intent to it rather than
        // creating it again.
        val intent = Intent(this, ActServiceBeforeCreate::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        startActivity(intent)
        finishAfterTransition()

    }
}
