package pe.com.renlerel.bean.push;

/**
 * The receipt the client chose as default.
 */
public class BeanGuardarcomprobante {

    private int idCliente;
    /**
     * Receipt choice: 0 none, 1 invoice, 2 default receipt.
     */
    private int isConfiguracionPredeterminada;

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIsConfiguracionPredeterminada(int isConfiguracionPredeterminada) {
        this.isConfiguracionPredeterminada = isConfiguracionPredeterminada;
    }
}
