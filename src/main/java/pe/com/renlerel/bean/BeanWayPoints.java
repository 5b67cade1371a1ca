package pe.com.renlerel.bean;

import pe.com.renlerel.bean.direction.DirectionResultRoute;

/**
 * A leg of the driver's route to the next point, as the service status reports it: its distance
 * and duration, and its encoded polyline.
 */
public class BeanWayPoints {

    public DirectionResultRoute.Leg legs;
    public String polyline;
}
