/*
 * A plain holder for one service id, which reads 0 until set.
 */
package pe.com.renlerel.bean.bean;

public class BeanBaseruc {

    private int idServicio;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }
}
