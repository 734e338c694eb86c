/*
 * Carries the data sent to update one scheduled task: its id, a list of UpdateRespuesta answers,
 * and the latitude and longitude as text.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

import java.util.List;

public class UpdateTareaProgramada {
    Long idTareaProgramada;
    List<UpdateRespuesta> respuestas;
    String latitud;
    String longitud;
    /**
     * Leaves all four fields null, for callers that fill the object through setters.
     */
    public UpdateTareaProgramada(){}

    public UpdateTareaProgramada(Long idTareaProgramada, List<UpdateRespuesta> respuestas, String latitud, String longitud) {
        this.idTareaProgramada = idTareaProgramada;
        // Stores the caller's list reference itself, so later changes to that list show through
        // getRespuestas.
        this.respuestas = respuestas;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public Long getIdTareaProgramada() {
        return idTareaProgramada;
    }

    public void setIdTareaProgramada(Long idTareaProgramada) {
        this.idTareaProgramada = idTareaProgramada;
    }

    public List<UpdateRespuesta> getRespuestas() {
        return respuestas;
    }

    public void setRespuestas(List<UpdateRespuesta> respuestas) {
        this.respuestas = respuestas;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }
}
