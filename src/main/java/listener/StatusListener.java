package listener;

import pe.com.renlerel.bean.BeanStatusService;

/**
 * Told the service status with the driver's last position; null when the lookup failed.
 */
public interface StatusListener {
    void onStatusUpdated(BeanStatusService status);
}
