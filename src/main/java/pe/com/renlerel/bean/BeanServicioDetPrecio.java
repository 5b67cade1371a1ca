package pe.com.renlerel.bean;

/**
 * Price part of BeanServicioDet. The price fields (tarifaBase, recargoHorario, totalTarifa, ...)
 * are those of BeanTarifaNew, inherited through BeanServicioDetMulti.
 */
public class BeanServicioDetPrecio extends BeanServicioDetMulti {
}
