/*
 * Holds one scheduled task: its store code, dates and status as strings, a pending flag, and its
 * questions. The methods at the end derive counts and flat lists from the questions: answered
 * questions, all answers in question order, then all options of those answers. Each call rebuilds
 * its result from the current questions, so changes made through setters show on the next call.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A scheduled task (RUTINA or EJECUCION) of a store, with its questions.
 */
public class TareaProgramada {
    private Long id;
    private String tipo;
    private String codLocal;
    private String fechaInicio;
    private String fechaTermino;
    private String enunciado;
    private String categoria;
    private String status;
    private String descripcion;
    private boolean pending;
    /**
     * Starts as an empty list, so the counting methods work even if setPregunta is never called.
     */
    private List<Pregunta> preguntas = new ArrayList<Pregunta>();

    public TareaProgramada(){}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getCodLocal() {
        return codLocal;
    }

    public void setCodLocal(String codLocal) {
        this.codLocal = codLocal;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaTermino() {
        return fechaTermino;
    }

    public void setFechaTermino(String fechaTermino) {
        this.fechaTermino = fechaTermino;
    }

    public String getEnunciado() {
        return enunciado;
    }

    public void setEnunciado(String enunciado) {
        this.enunciado = enunciado;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public List<Pregunta> getPreguntas() {
        return preguntas;
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to that list show
     * in the counts.
     */
    public void setPregunta(List<Pregunta> preguntas) {
        this.preguntas = preguntas;
    }

    /**
     * Number of questions with an answer. As in UtilPreguntas, an answer that is null, empty or
     * still 'Seleccionar' is not an answer.
     */
    public int obtenerContestadas() {
        // Counts questions, not answers: the break stops at the first filled answer. For example,
        // the questions ["", "Sí", "No"] and ["Seleccionar"] give 1.
        int contestadas = 0;
        for (Pregunta pregunta : preguntas) {
            for (Respuesta respuesta : pregunta.getRespuestas()) {
                String texto = respuesta.getRespuesta();
                // The comparison is exact and case-sensitive, so "seleccionar" or a string of
                // spaces counts as an answer.
                if (texto != null && !texto.isEmpty() && !texto.equals("Seleccionar")) {
                    contestadas++;
                    break;
                }
            }
        }
        return contestadas;
    }

    public List<Respuesta> obtenerTotalRespuestas() {
        // Builds a fresh list on each call, in question order and then answer order; changing it
        // does not touch the questions.
        List<Respuesta> respuestas = new ArrayList<Respuesta>();
        for (Pregunta pregunta : preguntas) {
            respuestas.addAll(pregunta.getRespuestas());
        }
        return respuestas;
    }

    public List<Opcion> obtenerTotalOpciones() {
        List<Opcion> opciones = new ArrayList<Opcion>();
        for (Respuesta respuesta : obtenerTotalRespuestas()) {
            // Precondition: every answer's opciones is set, even if only to an empty list, because
            // addAll takes it directly.
            opciones.addAll(respuesta.getOpciones());
        }
        return opciones;
    }
}
