package pe.com.renlerel.bean;

import pe.com.selnelia.bean.BeanHTTP;

/**
 * Reply of a service request: the result code and message.
 */
public class BeanServicio extends BeanHTTP {
}
