/*
 * Holds a default payment choice: the int idTipoPago with its name nomTipoPago, plus idToken,
 * nomUsuario and numTarjeta. All strings start null. The getters return exactly what was stored,
 * with no formatting or masking.
 */
package pe.com.renlerel.bean;

public class BeanPagoPredeterminado {

    private int idTipoPago;
    private String idToken;
    private String nomTipoPago;
    private String nomUsuario;
    private String numTarjeta;

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getNomTipoPago() {
        return nomTipoPago;
    }

    public String getNomUsuario() {
        return nomUsuario;
    }

    public String getNumTarjeta() {
        return numTarjeta;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setNomTipoPago(String nomTipoPago) {
        this.nomTipoPago = nomTipoPago;
    }

    public void setNomUsuario(String nomUsuario) {
        this.nomUsuario = nomUsuario;
    }

    public void setNumTarjeta(String numTarjeta) {
        this.numTarjeta = numTarjeta;
    }

}
