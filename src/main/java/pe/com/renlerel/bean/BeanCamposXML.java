/*
 * Groups a list of combo field descriptors and a list of text field descriptors with a result code
 * and message. No field is initialized, so both lists and resultado are null and idResultado zero
 * until set.
 */
package pe.com.renlerel.bean;

import java.util.List;

public class BeanCamposXML {

    private int idResultado;

    private List<BeanCamposXMLCombo> lstBeanCamposXMLCombo;

    private List<BeanCamposXMLTexto> lstBeanCamposXMLTexto;

    private String resultado;

    public BeanCamposXML() {
    }

    public int getIdResultado() {
        return idResultado;
    }

    /**
     * Returns the stored list itself, so callers adding or removing items change this bean's
     * contents.
     */
    public List<BeanCamposXMLCombo> getLstBeanCamposXMLCombo() {
        return lstBeanCamposXMLCombo;
    }

    public List<BeanCamposXMLTexto> getLstBeanCamposXMLTexto() {
        return lstBeanCamposXMLTexto;
    }

    public String getResultado() {
        return resultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setLstBeanCamposXMLCombo(List<BeanCamposXMLCombo> lstBeanCamposXMLCombo) {
        this.lstBeanCamposXMLCombo = lstBeanCamposXMLCombo;
    }

    public void setLstBeanCamposXMLTexto(List<BeanCamposXMLTexto> lstBeanCamposXMLTexto) {
        this.lstBeanCamposXMLTexto = lstBeanCamposXMLTexto;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
