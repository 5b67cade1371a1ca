package pe.com.renlerel.bean.indriver.response;

import pe.com.selnelia.bean.BeanHTTP;

/**
 * A mutable bean that extends BeanHTTP with six fields: currencySymbol, distancia, isoCountryCode
 * and overviewPolyline as Strings, plus two airport flags. Unlike BeanOfertaIndriver, the String
 * fields have no initialiser, so their getters return null until set.
 */
public class BeanMetrajePuntosResponse extends BeanHTTP {
    private String currencySymbol;
    /**
     * distancia is held as text, not as a number.
     */
    private String distancia;
    /**
     * For the fields isAirport and isAirportOrigin, the setters drop the "is": setAirport and
     * setAirportOrigin pair with isAirport() and isAirportOrigin().
     */
    private boolean isAirport;
    private boolean isAirportOrigin;
    private String isoCountryCode;
    private String overviewPolyline;

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public String getDistancia() {
        return this.distancia;
    }

    public String getIsoCountryCode() {
        return this.isoCountryCode;
    }

    public String getOverviewPolyline() {
        return this.overviewPolyline;
    }

    public boolean isAirport() {
        return this.isAirport;
    }

    public boolean isAirportOrigin() {
        return this.isAirportOrigin;
    }

    public void setAirport(boolean isAirport) {
        this.isAirport = isAirport;
    }

    public void setAirportOrigin(boolean isAirportOrigin) {
        this.isAirportOrigin = isAirportOrigin;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

    public void setOverviewPolyline(String overviewPolyline) {
        this.overviewPolyline = overviewPolyline;
    }
}
