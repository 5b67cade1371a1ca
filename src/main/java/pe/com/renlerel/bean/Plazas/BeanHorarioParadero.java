package pe.com.renlerel.bean.Plazas;

/**
 * Opening hours of a stop on one day of the week.
 */
public class BeanHorarioParadero {

    private int idParadero;
    private int dia;
    private String horario;

    public int getDia() {
        return dia;
    }

    public String getHorario() {
        return horario;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public void setIdParadero(int idParadero) {
        this.idParadero = idParadero;
    }
}
