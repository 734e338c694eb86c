/*
 * Holds an action's id and name, set either by the two-argument constructor or by the empty
 * constructor plus setters. ActivityLogin stores both fields in the gestiones table as ID_GESTION
 * and NOMBRE_GESTION.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

/**
 * An action (gestion) that can be recorded on an alert. toString gives the name, which spinners show.
 */
public class Gestion {
    private int id;
    private String nombre;

    public Gestion(){}

    public Gestion(int id, String nombre) {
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
