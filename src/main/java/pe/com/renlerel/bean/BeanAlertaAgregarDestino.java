/*
 * Wraps one int, public and zero by default, with a matching getter and setter.
 */
package pe.com.renlerel.bean;

public class BeanAlertaAgregarDestino {

    public int isAccepted;

    public BeanAlertaAgregarDestino() {
    }

    public int getIsAccepted() {
        return isAccepted;
    }

    public void setIsAccepted(int isAccepted) {
        this.isAccepted = isAccepted;
    }
}
