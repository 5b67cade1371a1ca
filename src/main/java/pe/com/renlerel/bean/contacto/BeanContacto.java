/*
 * Carries one trusted contact: the phone-side id, the server's contact and client ids, name,
 * number, active flag and photo bytes. It is not an SDBean, so missing strings stay null.
 */
package pe.com.renlerel.bean.contacto;

/**
 * A trusted contact of the client.
 */
public class BeanContacto {

    /**
     * Id of the contact in the phone's contacts.
     */
    private long id;
    /**
     * Server-side id, apart from the phone-side id above; this class has a getter for it but no
     * setter.
     */
    private int idContacto;
    private int idCliente;
    private String nombre;
    private String telefono;
    /**
     * Written by setActivo, but no getter in this class reads it.
     */
    private boolean activo;
    /**
     * Raw image bytes; setFotoContacto stores the array reference it is given, not a copy.
     */
    private byte[] fotoContacto;

    public long getId() {
        return id;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdContacto() {
        return idContacto;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public void setFotoContacto(byte[] fotoContacto) {
        this.fotoContacto = fotoContacto;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
