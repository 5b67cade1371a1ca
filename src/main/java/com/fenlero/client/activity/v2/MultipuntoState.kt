/*
 * Holds the state of the multi-stop preview as a process-wide singleton: stops, tariff and service
 * beans, map objects and segment colours. Values outlive any one activity instance, so the
 * activity clears puntos on setup and drops map references in onDestroy.
 */
package com.fenlero.client.activity.v2

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import app.taxi.map.MapController
import app.taxi.map.PlacesSearcher
import pe.com.renlerel.bean.BeanPunto
import pe.com.renlerel.bean.BeanServicioDet
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2

object MultipuntoState {

    val markers: MutableList<Marker> = mutableListOf()

    /**
     * Index i holds the colour for polyline segment i.
     */
    var colors: ArrayList<Int> = ArrayList()
    var tarifaV2 = BeanTarifaV2()

    var solicitudTarifa = BeanSolicitarTarifa()

    var servicioDetalle = BeanServicioDet()

    val puntos = ArrayList<BeanPunto>()

    val puntosAlternos = ArrayList<BeanPunto>()

    val routeListener: PlacesSearcher? = null

    var googleMap: GoogleMap? = null

    var polylines: MutableList<Polyline> = mutableListOf()

    // No realiza ninguna acción
    fun addMarker(markers: MutableList<Marker>, marker: Marker?) {
    }

    // No realiza ninguna acción
    fun addPolyline(
        polylines: MutableList<Polyline>,
        polyline: Polyline

    ) {
    }


    var routeManager: MapController? = null

    /**
     * Holds the multi-point marker that routeManager creates in onMapReady.
     */
    var routePolyline: Marker? = null

    var mapFragment: SupportMapFragment? = null

}
