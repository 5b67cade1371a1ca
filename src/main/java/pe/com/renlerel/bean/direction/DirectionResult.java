/*
 * Derives figures from a directions result made of a status and a list of routes: first-leg
 * distance in km, first-leg duration in whole minutes, and the overview polyline of the route with
 * the shortest or longest first leg. The methods read only the two public fields and keep no state
 * between calls.
 */
package pe.com.renlerel.bean.direction;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DirectionResult {

	/**
	 * Every method reads a route only through its first leg, legs.get(0).
	 */
	public List<DirectionResultRoute> routes;
	public String status;

	/**
	 * Returns the kilometres of the last route's first leg, from its distance value in metres,
	 * e.g. 12300 gives "12.3".
	 */
	public String getRouteKm() {
		String distancia = "";
		if(status.equalsIgnoreCase("OK") && routes != null){
			for (int i = 0; i < routes.size(); i++) {
				distancia = (routes.get(i).legs.get(0).distance.value / 1000) + " km";
			}
		}
		// When status is not OK or routes is null, distancia stays empty, so the method returns an
		// empty string.
		String[] splitDistancia = distancia.split(" ");
		Log.e(getClass().getSimpleName(), "getRouteKm: " + splitDistancia);
		return splitDistancia[0];
	}

	/**
	 * Chooses the sort order in getRouteOverviewDistance: MINOR picks the route with the smallest
	 * first-leg distance, and MAJOR picks the one with the largest.
	 */
	public enum DirectionOverview {
		MINOR,
		MAJOR
	}
	
	/**
	 * Sorts the first-leg distances and returns the polyline stored for the first one. For
	 * example, distances 5400 and 3200 give the 3200 route's polyline for MINOR and the 5400
	 * route's polyline for MAJOR. Routes with equal distances share a map key, so the later
	 * route's polyline and duration win. Returns null when status is not OK or routes is null.
	 */
	@SuppressWarnings("unused")
	public String getRouteOverviewDistance(DirectionOverview sentido) {
		if(!status.toUpperCase().equals("OK")) {
			return null;
		}

		String result = null;
		
		List<Double> distancias = new ArrayList<Double>();
		
		HashMap<Double, Double> distanciasDuraciones = new HashMap<Double, Double>();
		
		HashMap<Double,String> distanciasPoints = new HashMap<Double, String>();
		
		if(routes != null) {
			for (int i = 0; i < routes.size(); i++) {
				double distancia = routes.get(i).legs.get(0).distance.value;
				double duracion = routes.get(i).legs.get(0).duration.value;
				String overview = routes.get(i).overview_polyline.points;
				
				distancias.add(distancia);
				distanciasDuraciones.put(distancia, duracion);
				distanciasPoints.put(distancia, overview);
			}

			String masCorta_point = distanciasPoints.get(0.0);
			Double masCorta = distancias.get(0);
			double masCorta_d = masCorta.doubleValue();
			double masCorta_du = distanciasDuraciones.get(masCorta).doubleValue();
			
			switch (sentido) {
			case MAJOR:
				Collections.sort(distancias);
				Collections.reverse(distancias);
				break;
			case MINOR:
				Collections.sort(distancias);
				break;

			default:
				return result;
			}
			masCorta = distancias.get(0);
			result = distanciasPoints.get(masCorta);
			double siguiente = masCorta.doubleValue();
			double siguiente_du = distanciasDuraciones.get(masCorta).doubleValue();
		}
		
		return result;
	}

	/**
	 * Rounds the last route's first-leg duration value (seconds) to whole minutes and appends
	 * " min", at least 1: 840 gives "14 min". No routes gives "0 min".
	 */
	public String getRouteTiempoPoints() {
		int siguiente_points = 0;
		if(status.equalsIgnoreCase("OK") && routes != null){
			for (int i = 0; i < routes.size(); i++) {
				// Dividing by 60.0 keeps the fraction for rounding, so 90 gives 1.5, which rounds
				// to 2.
				siguiente_points = (int) Math.max(1L, Math.round(routes.get(i).legs.get(0).duration.value / 60.0));
			}
		}
		String result = siguiente_points+" min";
		return result;
	}


	
	
}
