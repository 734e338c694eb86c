/*
 * Holds one option, filled through setters. idRespuesta pairs it with a Respuesta's id. Both ids
 * are boxed Longs and stay null until set.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

/**
 * One option of a spinner answer.
 */
public class Opcion {
    private Long id;
    private Long idRespuesta;
    private String texto;

    public Opcion(){}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdRespuesta() {
        return idRespuesta;
    }

    public void setIdRespuesta(Long idRespuesta) {
        this.idRespuesta = idRespuesta;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
