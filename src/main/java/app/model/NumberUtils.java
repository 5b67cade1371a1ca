package app.model;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {
	
	/**
	 * Funcion para formatear numeros decimales a un String de hasta 2 decimales
	 * @param x el numero decimal
	 */
	public static String formatDecimal(double x) {
		// Gives at most two decimals, drops trailing zeros and has no grouping. For example,
		// 3.14159 gives "3.14" and 2.50 gives "2.5".
		DecimalFormat df = new DecimalFormat("###.##");
		return df.format(x);
	}
	
	/**
	 * Funcion para redondear un decimal
	 * @param value el decimal a redondear
	 * @param scale la escala
	 * @param roundingMethod el modo de redondeo de BigDecimal
	 * @return el decimal redondeado
	 */
	public static double roundDouble(double value, int scale, int roundingMethod) {
		try {
		      // Going through Double.toString keeps the short decimal form, so 0.1 stays 0.1
		      // rather than its long binary expansion. NaN and infinities throw here: infinities
		      // are returned as they are, and NaN stays NaN.
		      return (new BigDecimal(Double.toString(value)).setScale(scale,
		          roundingMethod)).doubleValue();
		    } catch (NumberFormatException ex) {
		      if (Double.isInfinite(value)) {
		        return value;
		      } else {
		        return Double.NaN;
		      }
		    }
	}
	
	public static String formatRounded(double value, int scale) {
		// 4 is BigDecimal.ROUND_HALF_UP, so formatRounded(2.345, 2) gives "2.35".
		double retValue = roundDouble(value, scale, 4);
		return toPlainString(retValue);
	}
	

	public static String toPlainString(double value) {
	    String ret = ""; 
	    // Whole values print without ".0", so 3.0 gives "3" and 3.5 gives "3.5".
	    long temp = (long) value;
	    if (temp == value) ret += temp; // truncation: it's an 'int'
	    else ret += value;
	    return ret;
	}

}
