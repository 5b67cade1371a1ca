package pe.com.renlerel.bean.bean;

/**
 * Error reply of the server, with its error code.
 */
public class BeanServerError {

    private int codeError;

    public int getCodeError() {
        return codeError;
    }
}
