/*
 * Adds time-of-day and reservation surcharges into fares kept as strings on each vehicle-service
 * entry of a BeanTarifaV2. applySurcharges walks every group and entry, changes each entry in
 * place and rebuilds the group list in the same order. calculateFirstTarifa applies the same sum
 * to the first entry of the first group only. Both mutate the objects they are given, so running
 * either one twice, or both, on the same data adds the surcharges again.
 */
package app.taxi.map;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanRecargoHorario;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;
import pe.com.renlerel.bean.tarifav2.BeanTarifaGrupo;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;

public class TarifaCalculator {

    /**
     * A null argument is returned as null, and an entry with neither surcharge keeps its fare
     * string untouched.
     */
    public BeanTarifaV2 applySurcharges(BeanTarifaV2 beanTarifa) {
        if (beanTarifa != null) {

            List<BeanTarifaGrupo> listTarifaGrupoUpdate = beanTarifa.getListTarifaGrupo();
            // Receives the same group objects in the same order, then replaces the original list.
            List<BeanTarifaGrupo> listTarifa2 = new ArrayList<>();

            for (BeanTarifaGrupo beanTarifaGrupo : listTarifaGrupoUpdate) {

                 for (BeanDetalleTipoServicio beanDetalleTipoServicio : beanTarifaGrupo.getListTipoVehServicio()) {

                     BeanRecargoHorario recargoHorario = beanDetalleTipoServicio.getRecargo();
                     BeanRecargoHorario reservaHorario = beanDetalleTipoServicio.getRecargoReserva();

                     // Example: fare "1,250.00", surcharge "5.5" and reservation "10" give 1265.5,
                     // which is stored as "1265.5".
                     if (recargoHorario != null && reservaHorario != null) {

                         double tarifa = Double.parseDouble(beanDetalleTipoServicio.getTarifa().replace(",",""));
                         // Surcharge strings are parsed without stripping commas, so a value like
                         // "1,000" here throws NumberFormatException.
                         double recargo = Double.parseDouble(recargoHorario.getRecargoHorario());
                         double reserva = Double.parseDouble(reservaHorario.getRecargoHorario());
                         double tarifaCompleta = tarifa + recargo + reserva;

                         // The new fare is String.valueOf of a double, so it has no thousands
                         // comma and may read "12.0" instead of "12.00".
                         beanDetalleTipoServicio.setTarifa(String.valueOf(tarifaCompleta));

                     } else if (recargoHorario != null && reservaHorario == null) {

                         // Commas are stripped before parsing, e.g. "1,250.00" becomes 1250.0.
                         double tarifa = Double.parseDouble(beanDetalleTipoServicio.getTarifa().replace(",",""));
                         double recargo = Double.parseDouble(recargoHorario.getRecargoHorario());
                         double tarifaCompleta = tarifa + recargo;

                         beanDetalleTipoServicio.setTarifa(String.valueOf(tarifaCompleta));

                     } else if (recargoHorario == null && reservaHorario != null) {

                         double tarifa = Double.parseDouble(beanDetalleTipoServicio.getTarifa().replace(",",""));
                         double reserva = Double.parseDouble(reservaHorario.getRecargoHorario());
                         double tarifaCompleta = tarifa + reserva;

                         beanDetalleTipoServicio.setTarifa(String.valueOf(tarifaCompleta));
                     }
                 }

                 // Each group is logged as JSON once its entries are updated.
                 Log.e("beanTarifaGrupo", BeanMapper.toJson(beanTarifaGrupo));
                 listTarifa2.add(beanTarifaGrupo);
            }

             beanTarifa.setListTarifaGrupo(listTarifa2);
             Log.e("ListTarifaGroup", BeanMapper.toJson(listTarifa2));
             Log.e("BEANTARIFA2", BeanMapper.toJson(beanTarifa));

        }

        return beanTarifa;
    }

    /**
     * Needs a non-null argument with at least one group holding at least one entry; an empty list
     * makes get(0) throw IndexOutOfBoundsException.
     */
    public BeanDetalleTipoServicio calculateFirstTarifa(BeanTarifaV2 beanTarifa) {

        BeanDetalleTipoServicio beanDetalleTipoServicio = beanTarifa
                .getListTarifaGrupo()
                .get(0)
                .getListTipoVehServicio()
                .get(0);

        BeanRecargoHorario recargoHorario = beanDetalleTipoServicio.getRecargo();
        BeanRecargoHorario reservaHorario = beanDetalleTipoServicio.getRecargoReserva();

        // Example: fare "20", no time surcharge and reservation "3" take the last branch and store
        // "23.0".
        if (recargoHorario != null && reservaHorario != null) {

            double tarifa = Double.parseDouble(beanDetalleTipoServicio.getTarifa().replace(",",""));
            double recargo = Double.parseDouble(recargoHorario.getRecargoHorario());
            double reserva = Double.parseDouble(reservaHorario.getRecargoHorario());
            double tarifaCompleta = tarifa + recargo + reserva;

            beanDetalleTipoServicio.setTarifa(String.valueOf(tarifaCompleta));

        } else if (recargoHorario != null && reservaHorario == null) {

            double tarifa = Double.parseDouble(beanDetalleTipoServicio.getTarifa().replace(",",""));
            double recargo = Double.parseDouble(recargoHorario.getRecargoHorario());
            double tarifaCompleta = tarifa + recargo;

            beanDetalleTipoServicio.setTarifa(String.valueOf(tarifaCompleta));

        } else if (recargoHorario == null && reservaHorario != null) {

            double tarifa = Double.parseDouble(beanDetalleTipoServicio.getTarifa().replace(",",""));
            double reserva = Double.parseDouble(reservaHorario.getRecargoHorario());
            double tarifaCompleta = tarifa + reserva;

            beanDetalleTipoServicio.setTarifa(String.valueOf(tarifaCompleta));
        }

        // The returned entry is the same object held in beanTarifa, now with the updated fare.
        return beanDetalleTipoServicio;
    }
}
