/*
 * Holds one answer slot, filled through setters. The given answer is kept as text in respuesta
 * whatever the slot's kind. TareaProgramada.obtenerContestadas treats a slot as unanswered when
 * that text is null, empty or exactly "Seleccionar".
 */
package cl.garvebex.vendormobile.tm.model.pojo;

import java.util.List;

/**
 * The answer slot of a question: its kind (spinner, editText or foto), the answer given, whether
 * it is mandatory, and the options of a spinner.
 */
public class Respuesta {
    private Long id;
    private Long idPregunta;
    private String enunciado;
    private String tipoElemento;
    private String respuesta;
    /**
     * A string rather than a boolean, so callers decide by comparing its text.
     */
    private String obligatorio;
    /**
     * Stays null until set; TareaProgramada.obtenerTotalOpciones adds each slot's list as it
     * stands.
     */
    private List<Opcion> opciones;

    public Respuesta(){}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdPregunta() {
        return idPregunta;
    }

    public void setIdPregunta(Long idPregunta) {
        this.idPregunta = idPregunta;
    }

    public String getEnunciado() {
        return enunciado;
    }

    public void setEnunciado(String enunciado) {
        this.enunciado = enunciado;
    }

    public String getTipoElemento() {
        return tipoElemento;
    }

    public void setTipoElemento(String tipoElemento) {
        this.tipoElemento = tipoElemento;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    public String getObligatorio() {
        return obligatorio;
    }

    public void setObligatorio(String obligatorio) {
        this.obligatorio = obligatorio;
    }

    public List<Opcion> getOpciones() {
        return opciones;
    }

    public void setOpciones(List<Opcion> opciones) {
        this.opciones = opciones;
    }
}
