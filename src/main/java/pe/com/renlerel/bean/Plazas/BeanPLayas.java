/*
 * Adds a single private int zone id, idZona, to SDBean.
 */
package pe.com.renlerel.bean.Plazas;

import pe.com.selnelia.bean.SDBean;

public class BeanPLayas extends SDBean{
    private int idZona;
}
