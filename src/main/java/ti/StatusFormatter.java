package ti;

import android.content.Context;

import com.fenlero.client.taxidirectocliente.R;

public class StatusFormatter {

    /**
     * Title of a ride state, as the ride screen shows it: 2-3 driver on the way, 4-5 driver
     * arrived, 6 on the way to the destination, 14 at the destination, 16 driver pre-assigned. Any
     * other state gives its number.
     */
    public static String format(Context context, int flagEstado) {
        switch (flagEstado) {
            case 2:
            case 3:
                return context.getString(R.string.mp_servicio_curso_camino);
            case 4:
            case 5:
                return context.getString(R.string.mp_servicio_curso_llegada);
            case 6:
                return "Vamos en camino a tu destino";
            case 14:
                return "Llegamos a su destino";
            case 16:
                return context.getString(R.string.mp_servicio_curso_preasignado);
            default:
                return String.valueOf(flagEstado);
        }
    }
}
