/*
 * Holds one pickup stop of a plaza: its id, the plaza id, its position number, name, description
 * and image address. The plaza id can only be written; every other field can be read and written.
 */
package pe.com.renlerel.bean.Plazas;

/**
 * A pickup stop of a plaza.
 */
public class BeanParadero {

    private int idParadero;
    /**
     * Links the stop to its plaza. It has no getter and is set only through setIdPlaza.
     */
    private int idPlaza;
    /**
     * Position of the stop in its plaza, counted from 1.
     */
    private int idNumero;
    private String nombre;
    private String descripcion;
    /**
     * Image location as text. It is stored as given and not checked here.
     */
    private String urlImagen;

    public String getDescripcion() {
        return descripcion;
    }

    public int getIdNumero() {
        return idNumero;
    }

    public int getIdParadero() {
        return idParadero;
    }

    public String getNombre() {
        return nombre;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIdNumero(int idNumero) {
        this.idNumero = idNumero;
    }

    public void setIdParadero(int idParadero) {
        this.idParadero = idParadero;
    }

    public void setIdPlaza(int idPlaza) {
        this.idPlaza = idPlaza;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }
}
