package mapper;

import com.fenlero.client.taxidirectocliente.R;

public class ServiceIconMapper {

    /** Icon of a service type: 100 is the motorcycle service, 33 the parcel delivery, any other a car. */
    public static int getTipoServicioIcon(int idTipoServicio) {
        switch (idTipoServicio) {
            case 100:
                return R.drawable.ic_driver_moto_top;
            case 33:
                return R.drawable.vector_ic_box;
            default:
                return R.drawable.ic_driver_auto_top;
        }
    }
}
