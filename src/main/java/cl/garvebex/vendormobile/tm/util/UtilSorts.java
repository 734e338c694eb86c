/*
 * Sorts lists of tasks, questions, answers and options in place with Collections.sort and returns
 * the same list, so callers may use either the argument or the return value. Tasks are ordered by
 * their enunciado text and the others by ascending id. A null list is returned unchanged.
 */
package cl.garvebex.vendormobile.tm.util;

import cl.garvebex.vendormobile.tm.model.pojo.Opcion;
import cl.garvebex.vendormobile.tm.model.pojo.Pregunta;
import cl.garvebex.vendormobile.tm.model.pojo.Respuesta;
import cl.garvebex.vendormobile.tm.model.pojo.TareaProgramada;

import java.util.Collections;
import java.util.List;

public class UtilSorts {

    public static List<TareaProgramada> sortTareasProgramadas(List<TareaProgramada> tps) {
        if (tps != null) {
            // String.compareTo orders by character code, so uppercase initials sort before
            // lowercase ones.
            Collections.sort(tps, (o1, o2) -> o1.getEnunciado().compareTo(o2.getEnunciado()));
        }
        return tps;
    }

    public static List<Pregunta> sortPreguntas(List<Pregunta> preguntas) {
        if (preguntas != null)
            Collections.sort(preguntas, (o1, o2) -> o1.getId().compareTo(o2.getId()));
        return preguntas;
    }

    public static List<Respuesta> sortRespuestas(List<Respuesta> respuestas) {
        if (respuestas != null)
            Collections.sort(respuestas, (o1, o2) -> o1.getId().compareTo(o2.getId()));
        return respuestas;
    }

    public static List<Opcion> sortOpciones(List<Opcion> opciones) {
        if (opciones != null)
            Collections.sort(opciones, (o1, o2) -> o1.getId().compareTo(o2.getId()));
        return opciones;
    }

}
