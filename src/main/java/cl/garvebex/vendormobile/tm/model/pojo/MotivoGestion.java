/*
 * Pairs the two lists that ActivityLogin.guardarMotivosYGestiones writes to the motivos and
 * gestiones tables. Either list stays null until set, and that method then leaves the matching
 * table empty.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

import java.util.List;

/**
 * The reasons and actions that an alert can be given, as get_motivos_y_gestiones lists them.
 */
public class MotivoGestion {
    private List<Motivo> motivos;
    private List<Gestion> gestiones;

    public MotivoGestion(){}

    public List<Motivo> getMotivos() {
        return motivos;
    }

    public void setMotivos(List<Motivo> motivos) {
        this.motivos = motivos;
    }

    public List<Gestion> getGestiones() {
        return gestiones;
    }

    public void setGestiones(List<Gestion> gestiones) {
        this.gestiones = gestiones;
    }
}
