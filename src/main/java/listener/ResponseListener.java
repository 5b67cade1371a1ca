package listener;

/**
 * Receives the answer of a background request on the UI thread (ConsultarEstadoTask hands its
 * BeanGeneric to SrvListener through it).
 */
public interface ResponseListener {
    void onResponse(Object response);
}
