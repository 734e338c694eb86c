/*
 * Holds one answer to send: the slot's id, the answer text and the element kind. Unlike Respuesta,
 * the id is a primitive long, so an unset object carries 0 rather than null.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

/**
 * One answer as it is uploaded with update_tarea_programada.
 */
public class UpdateRespuesta {
    private long idRespuesta;
    private String respuesta;
    private String tipoElemento;

    public UpdateRespuesta(){}

    public long getIdRespuesta() {
        return idRespuesta;
    }

    public void setIdRespuesta(long idRespuesta) {
        this.idRespuesta = idRespuesta;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    public String getTipoElemento() {
        return tipoElemento;
    }

    public void setTipoElemento(String tipoElemento) {
        this.tipoElemento = tipoElemento;
    }
}
