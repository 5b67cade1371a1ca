/*
 * Mutable holder of string credentials, endpoint addresses, merchant data fields, a client id and
 * a result code with its message, read and written only through plain getters and setters. Every
 * string field starts as an empty string and both int fields start at zero, so a new instance
 * returns no null until a setter stores one. Nothing here validates, copies or links the values;
 * which endpoint or field is used is decided by the callers.
 */
package pe.com.renlerel.bean;

public class BeanAccesoVisa {

    private String accessKeyId = "";

    private String endPointUrl = "";

    private String endPointUrlTesting = "";

    private String externalTransactionId = "";

    /**
     * No initializer, so the Java default of zero applies, the same starting value idResultado
     * gets explicitly.
     */
    private int idCliente;

    private int idResultado = 0;

    private String merchandDataField3 = "";

    private String merchandDataField91 = "";

    private String merchandDataField92 = "";

    private String merchandId = "";

    private String resultado = "";

    private String secretAccess = "";

    /**
     * Kept as a String, not a boolean; this class never reads it, so what its values mean is up to
     * the calling code.
     */
    private String testing = "";

    private String userTokenId = "";

    /**
     * Leaves every field at its default, so an instance can be created before any value is known
     * and filled in later through the setters.
     */
    public BeanAccesoVisa() {
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getEndPointUrl() {
        return endPointUrl;
    }

    public String getEndPointUrlTesting() {
        return endPointUrlTesting;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public int getIdCliente() {
        return this.idCliente;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public String getMerchandDataField3() {
        return merchandDataField3;
    }

    public String getMerchandDataField91() {
        return merchandDataField91;
    }

    public String getMerchandDataField92() {
        return merchandDataField92;
    }

    public String getMerchandId() {
        return merchandId;
    }

    public String getResultado() {
        return resultado;
    }

    public String getSecretAccess() {
        return secretAccess;
    }

    public String getTesting() {
        return testing;
    }

    public String getUserTokenId() {
        return userTokenId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setEndPointUrl(String endPointUrl) {
        this.endPointUrl = endPointUrl;
    }

    public void setEndPointUrlTesting(String endPointUrlTesting) {
        this.endPointUrlTesting = endPointUrlTesting;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setMerchandDataField3(String merchandDataField3) {
        this.merchandDataField3 = merchandDataField3;
    }

    public void setMerchandDataField91(String merchandDataField91) {
        this.merchandDataField91 = merchandDataField91;
    }

    public void setMerchandDataField92(String merchandDataField92) {
        this.merchandDataField92 = merchandDataField92;
    }

    public void setMerchandId(String merchandId) {
        this.merchandId = merchandId;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    /**
     * Stores the given reference as is, with no check; passing null replaces the empty-string
     * default, and the getter will then return null.
     */
    public void setSecretAccess(String secretAccess) {
        this.secretAccess = secretAccess;
    }

    public void setTesting(String testing) {
        this.testing = testing;
    }

    public void setUserTokenId(String userTokenId) {
        this.userTokenId = userTokenId;
    }
}
