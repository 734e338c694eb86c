/*
 * Holds a reason's id and name, set by the two-argument constructor or by setters. ActivityLogin
 * writes each one to the motivos table as ID_MOTIVO and NOMBRE_MOTIVO.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

/**
 * A reason (motivo) that can be recorded on an alert. toString gives the name, which spinners show.
 */
public class Motivo {
    private int id;
    private String nombre;

    public Motivo(){}

    public Motivo(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public String toString() {
        return nombre;
    }
}
