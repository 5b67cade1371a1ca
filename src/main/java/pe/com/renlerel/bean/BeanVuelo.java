/*
 * Wraps a list of flight detail rows together with three day flags, Today, Tomorrow and Yesterday,
 * each false until set.
 */
package pe.com.renlerel.bean;

import java.util.ArrayList;

public class BeanVuelo {
    /**
     * The list is null until setResultados runs. The setter keeps the caller's list reference, so
     * later changes to that list show through getResultados.
     */
    private ArrayList<BeanVueloDet> Resultados;
    private boolean Today;
    private boolean Tomorrow;
    private boolean Yesterday;

    public ArrayList<BeanVueloDet> getResultados() {
        return this.Resultados;
    }

    public boolean isToday() {
        return this.Today;
    }

    public boolean isTomorrow() {
        return this.Tomorrow;
    }

    public boolean isYesterday() {
        return this.Yesterday;
    }

    public void setResultados(ArrayList<BeanVueloDet> resultados) {
        this.Resultados = resultados;
    }

    public void setToday(boolean today) {
        this.Today = today;
    }

    public void setTomorrow(boolean tomorrow) {
        this.Tomorrow = tomorrow;
    }

    public void setYesterday(boolean yesterday) {
        this.Yesterday = yesterday;
    }
}
