/*
 * Holds a question's statement and its answer slots. TareaProgramada walks respuestas in
 * obtenerContestadas and obtenerTotalRespuestas, which need the list to be set; it stays null
 * until setRespuestas runs. There, a question counts as answered once any one of its answers holds
 * text.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

import java.util.List;

/**
 * A question of a scheduled task, with its answers.
 */
public class Pregunta {
    private Long id;
    private Long idtareaProgramada;
    private String enunciado;
    private List<Respuesta> respuestas;

    public Pregunta(){}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdtareaProgramada() {
        return idtareaProgramada;
    }

    public void setIdtareaProgramada(Long idtareaProgramada) {
        this.idtareaProgramada = idtareaProgramada;
    }

    public String getEnunciado() {
        return enunciado;
    }

    public void setEnunciado(String enunciado) {
        this.enunciado = enunciado;
    }

    public List<Respuesta> getRespuestas() {
        return respuestas;
    }

    public void setRespuestas(List<Respuesta> respuestas) {
        this.respuestas = respuestas;
    }
}
