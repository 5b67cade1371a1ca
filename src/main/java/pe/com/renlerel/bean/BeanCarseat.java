package pe.com.renlerel.bean;

/**
 * A child seat asked for a service, by age range.
 */
public class BeanCarseat {

    private String rangoEdad;

    public void setRangoEdad(String rangoEdad) {
        this.rangoEdad = rangoEdad;
    }
}
