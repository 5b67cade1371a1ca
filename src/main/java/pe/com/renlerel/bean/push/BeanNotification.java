package pe.com.renlerel.bean.push;

/**
 * Reply of the notification request.
 */
public class BeanNotification {
}
