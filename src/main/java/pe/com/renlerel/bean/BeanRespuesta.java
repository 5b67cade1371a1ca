package pe.com.renlerel.bean;

import java.util.List;

/**
 * Reply of the parameter request: a list of parameters, each read again as GrParametro.
 */
public class BeanRespuesta {

    private List<Object> lista;

    public List<Object> getLista() {
        return lista;
    }
}
