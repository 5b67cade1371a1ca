/*
 * Holds the name and phone of the person at one end of a courier delivery as plain strings, with
 * no checks.
 */
package pe.com.renlerel.bean.courier;

/**
 * Contact at one end of a courier delivery.
 */
public class BeanCourierContacto {

    private String nombre;
    private String telefono;

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
