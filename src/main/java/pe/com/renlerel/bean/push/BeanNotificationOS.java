/*
 * Holds one push notification: id, numeric type, the service it is about, title, body, a delay
 * text and a payload. As an SDBean, setDefaults turns null strings into "", and the int fields
 * keep 0 when absent.
 */
package pe.com.renlerel.bean.push;

import pe.com.selnelia.bean.SDBean;

/**
 * A push notification: its type, texts and the service it is about.
 */
public class BeanNotificationOS extends SDBean {

    private int idNotification;
    /**
     * Type, service id, delay text and value have getters but no setters in this class.
     */
    private int type;
    private int idServicio;
    private String title;
    private String body;
    private String tardanza;
    /**
     * JSON of the object the notification carries.
     */
    private String value;

    public String getBody() {
        return body;
    }

    public int getIdNotification() {
        return idNotification;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public String getTardanza() {
        return tardanza;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setIdNotification(int idNotification) {
        this.idNotification = idNotification;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
