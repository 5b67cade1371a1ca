/*
 * Carries one photo as raw bytes together with the service id and photo-type id it is tied to, set
 * and read through plain accessors.
 */
package pe.com.renlerel.bean;

public class BeanFoto {
    private byte[] photoVale;
    private int idServicio;
    private int idTipoFoto;

    public int getIdServicio() {
        return idServicio;
    }

    public int getIdTipoFoto() {
        return idTipoFoto;
    }

    public byte[] getPhotoVale() {
        return photoVale;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setIdTipoFoto(int idTipoFoto) {
        this.idTipoFoto = idTipoFoto;
    }

    /**
     * Stores the caller's array reference as is, so later writes to that array show through
     * getPhotoVale.
     */
    public void setPhotoVale(byte[] photoVale) {
        this.photoVale = photoVale;
    }

}
