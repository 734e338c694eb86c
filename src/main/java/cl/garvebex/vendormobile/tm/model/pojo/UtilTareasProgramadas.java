/*
 * Flattens a list of TareaProgramada into one list of their preguntas, respuestas or opciones.
 * Each list is built by appending every task's items in task order.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

import java.util.ArrayList;
import java.util.List;

public class UtilTareasProgramadas {

    public static List<Pregunta> obtenerPreguntas(List<TareaProgramada> tareasProgramadas){
        List<Pregunta> preguntas = new ArrayList<Pregunta>();
        // A null list argument, or a task whose getPreguntas returns null, makes this loop throw
        // NullPointerException.
        for(TareaProgramada tareaProgramada: tareasProgramadas){
            preguntas.addAll(tareaProgramada.getPreguntas());
        }
        return preguntas;
    }

    public static List<Respuesta> obtenerRespuestas(List<TareaProgramada> tareasProgramadas){
        // Each call returns a new ArrayList, and items repeated across tasks are all kept.
        List<Respuesta> respuestas = new ArrayList<Respuesta>();
        for(TareaProgramada tareaProgramada: tareasProgramadas){
            respuestas.addAll(tareaProgramada.obtenerTotalRespuestas());
        }
        return respuestas;
    }

    public static List<Opcion> obtenerOpciones(List<TareaProgramada> tareasProgramadas){
        List<Opcion> opciones = new ArrayList<Opcion>();
        for(TareaProgramada tareaProgramada: tareasProgramadas){
            opciones.addAll(tareaProgramada.obtenerTotalOpciones());
        }
        return opciones;
    }
}
