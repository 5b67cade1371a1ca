/*
 * Carries a profile image, both as bytes and as a path, for a client id and company id, plus a
 * result code and result text, all through plain accessors.
 */
package pe.com.renlerel.bean;

public class BeanFotoPerfil {
    /**
     * No field has an initializer, so image, pathImage and resultado start null and the ids start
     * at 0 until set.
     */
    private byte[] image;
    private int idCliente;
    private int idEmpresa;
    private String pathImage;
    private int idResultado;
    private String resultado;

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public byte[] getImage() {
        return image;
    }

    public String getPathImage() {
        return pathImage;
    }

    public String getResultado() {
        return resultado;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    /**
     * The array reference is kept, not copied.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
