package pe.com.renlerel.bean.direction;

import java.util.List;

/**
 * A route of a directions reply, with the JSON names the directions service uses.
 */
public class DirectionResultRoute {

	public List<Leg> legs;
	public Polyline overview_polyline;

	/**
	 * One leg of a route: its distance and its duration.
	 */
	public static class Leg {
		public TextValue distance;
		public TextValue duration;
	}

	/**
	 * A measure as display text (e.g. "12.3 km", "14 mins") and as a number (metres, seconds).
	 */
	public static class TextValue {
		public String text;
		public double value;
	}

	/**
	 * An encoded polyline.
	 */
	public static class Polyline {
		public String points;
	}
}
