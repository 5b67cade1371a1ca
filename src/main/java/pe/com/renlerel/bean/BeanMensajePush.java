package pe.com.renlerel.bean;

/**
 * Holds a push message: a title and body, the int ids idServicio, tipoMensaje and idMensajePush,
 * and the topic and value strings. Each field has a plain getter and setter with no checks. Unset
 * strings read as null and unset ints as 0.
 */
public class BeanMensajePush {

    private String tituloMensaje;
    private String cuerpoMensaje;
    private int idServicio;
    private int tipoMensaje;
    private int idMensajePush;
    /**
     * topic and value are stored as given; nothing here links them to each other or to
     * tipoMensaje.
     */
    private String topic;
    private String value;

    public String getCuerpoMensaje() {
        return cuerpoMensaje;
    }

    public int getIdMensajePush() {
        return idMensajePush;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public int getTipoMensaje() {
        return tipoMensaje;
    }

    public String getTituloMensaje() {
        return tituloMensaje;
    }

    public String getTopic() {
        return topic;
    }

    public String getValue() {
        return value;
    }

    public void setCuerpoMensaje(String cuerpoMensaje) {
        this.cuerpoMensaje = cuerpoMensaje;
    }

    public void setIdMensajePush(int idMensajePush) {
        this.idMensajePush = idMensajePush;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setTipoMensaje(int tipoMensaje) {
        this.tipoMensaje = tipoMensaje;
    }

    public void setTituloMensaje(String tituloMensaje) {
        this.tituloMensaje = tituloMensaje;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
