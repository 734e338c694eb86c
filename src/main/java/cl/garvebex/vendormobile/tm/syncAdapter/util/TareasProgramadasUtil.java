/*
 * Uploads the pending answers of one scheduled task (tarea programada), then removes that task
 * from local storage. subirTareaProgramada reads the task's pending answer rows through the
 * content provider and groups them into UpdateTareaProgramada objects. It serializes them to a
 * JSON array together with the last saved location text and posts them with
 * RestClientTareasProgramadas. Only a 2xx result triggers the local delete, which removes child
 * tables first. The task id given to the constructor drives every query and delete.
 */
package cl.garvebex.vendormobile.tm.syncAdapter.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.UpdateRespuesta;
import cl.garvebex.vendormobile.tm.model.pojo.UpdateTareaProgramada;
import cl.garvebex.vendormobile.tm.rest.RestClientTareasProgramadas;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TareasProgramadasUtil {

    private Context context;

    /**
     * Id of the task handled by this instance. If it is null, the pending query matches nothing
     * and every delete step is skipped.
     */
    private Long idTareaProgramada;
    private ContentResolver contentResolver;
    private RestClientTareasProgramadas restClientTareasProgramadas;

    /**
     * Reloaded on each JSON conversion.
     */
    private SharedPreferences sp;

    public TareasProgramadasUtil(Context context,
                                 Long idTareaProgramada){
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.restClientTareasProgramadas = new RestClientTareasProgramadas();
        this.idTareaProgramada = idTareaProgramada;
    }

    /**
     * Returns true only when answers were found and the post returned a 2xx code: 201/100 is 2,
     * while 0 (nothing sent, or a failure) and 404 give false. Local rows are kept unless this
     * returns true.
     */
    public boolean subirTareaProgramada(){
        List<UpdateTareaProgramada> respuestas = getRespuestaDBLocalPending(idTareaProgramada);
        int resultado = subirTareasProgramadasPending(respuestas);
        if(!respuestas.isEmpty() && resultado/100 == 2) {
            borrarTareasProgramadas(this.idTareaProgramada);
            return true;
        }else{
            return false;
        }
    }



    /**
     * Any failure while querying or grouping is printed and yields an empty list, so the caller
     * uploads nothing. The column aliases idTareaProgramada and idRespuesta are the names that
     * hashTareasProgramadasPending looks up.
     */
    private List<UpdateTareaProgramada> getRespuestaDBLocalPending(Long idTareaProgramada){
        List<UpdateTareaProgramada> tareasProgramadas = new ArrayList<>();

        // The selection has no '?' placeholder, so how this "JOIN" argument is used depends on the
        // provider behind CONTENT_URI_RESPUESTAS_PENDING.
        String args[] = new String[1];
        args[0] = "JOIN";

        // The id is concatenated into the SQL; a null id becomes the text null, and ID = null
        // matches no row.
        String selection = "tarea_programada.PENDING = 'TRUE'" +
                " and tarea_programada.ID = "+idTareaProgramada;

        String columns[] = {
                "tarea_programada.ID as idTareaProgramada",
                "tarea_programada.LATITUD",
                "tarea_programada.LONGITUD",
                "respuesta.ID as idRespuesta",
                "respuesta.RESPUESTA",
                "respuesta.TIPO_ELEMENTO",
        };
        Cursor cursor = null;

        try{
            cursor = contentResolver.query(TMContentProvider.CONTENT_URI_RESPUESTAS_PENDING,
                    columns, selection, args, null);

            HashMap<Long, UpdateTareaProgramada> hashTareasProgramadas = hashTareasProgramadasPending(cursor);
            tareasProgramadas = listaTareasProgramadasPending(hashTareasProgramadas);

        }catch(Exception exception){
            exception.printStackTrace();
        }finally{
            if(cursor != null) {
                cursor.close();
            }
        }
        return tareasProgramadas;
    }

    /**
     * Returns the client's result code, or 0 when the list is empty or when any conversion or
     * network step throws.
     */
    private int subirTareasProgramadasPending(List<UpdateTareaProgramada> tareasProgramadas){
        int result = 0;
        if(!tareasProgramadas.isEmpty()){
            JSONArray jSONTareasProgramadas = new JSONArray();
            try {
                for(int i = 0; i<tareasProgramadas.size(); i++) {
                    jSONTareasProgramadas.put(convertirStringAJSON(tareasProgramadas.get(i)));
                }
                result = restClientTareasProgramadas.callPostUpdateTareasProgramadas(jSONTareasProgramadas);
            } catch (Exception error) {
               error.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Groups answer rows by task id. The first row for an id creates the task with that row's
     * latitude and longitude, and later rows only append their answer. Rows (5,r1), (5,r2), (7,r3)
     * give {5:[r1,r2], 7:[r3]}. Appending relies on the ArrayList set when the task was created.
     */
    private HashMap<Long, UpdateTareaProgramada> hashTareasProgramadasPending(Cursor cursor){
        HashMap<Long, UpdateTareaProgramada> hashMapTareasProgramadas = new HashMap<Long, UpdateTareaProgramada>();
        while (cursor.moveToNext()) {
            Long idTareaProgramada = cursor.getLong(cursor.getColumnIndex("idTareaProgramada"));

            int latitudIndex = cursor.getColumnIndex("LATITUD");
            int longitudIndex = cursor.getColumnIndex("LONGITUD");

            String latitud = cursor.getString(latitudIndex);
            String longitud = cursor.getString(longitudIndex);

            if(!hashMapTareasProgramadas.isEmpty() && hashMapTareasProgramadas.containsKey(idTareaProgramada)){
                if(hashMapTareasProgramadas.containsKey(idTareaProgramada)) {
                    UpdateRespuesta updateRespuesta = new UpdateRespuesta();

                    int idRespuestaIndex = cursor.getColumnIndex("idRespuesta");
                    int respuestaIndex = cursor.getColumnIndex("RESPUESTA");
                    int tipoElementoIndex = cursor.getColumnIndex("TIPO_ELEMENTO");

                    updateRespuesta.setIdRespuesta(cursor.getLong(idRespuestaIndex));
                    updateRespuesta.setRespuesta(cursor.getString(respuestaIndex));
                    updateRespuesta.setTipoElemento(cursor.getString(tipoElementoIndex));

                    hashMapTareasProgramadas.get(idTareaProgramada).getRespuestas().add(updateRespuesta);
                }
            }else{

                UpdateTareaProgramada updateTareaProgramada = new UpdateTareaProgramada();
                updateTareaProgramada.setIdTareaProgramada(idTareaProgramada);
                updateTareaProgramada.setLatitud(latitud);
                updateTareaProgramada.setLongitud(longitud);

                List<UpdateRespuesta> updateRespuestas = new ArrayList<UpdateRespuesta>();
                UpdateRespuesta updateRespuesta = new UpdateRespuesta();

                int idRespuestaIndex = cursor.getColumnIndex("idRespuesta");
                int respuestaIndex = cursor.getColumnIndex("RESPUESTA");
                int tipoElementoIndex = cursor.getColumnIndex("TIPO_ELEMENTO");

                updateRespuesta.setIdRespuesta(cursor.getLong(idRespuestaIndex));
                updateRespuesta.setRespuesta(cursor.getString(respuestaIndex));
                updateRespuesta.setTipoElemento(cursor.getString(tipoElementoIndex));

                updateRespuestas.add(updateRespuesta);
                updateTareaProgramada.setRespuestas(updateRespuestas);

                hashMapTareasProgramadas.put(idTareaProgramada, updateTareaProgramada);
            }
        }
        return hashMapTareasProgramadas;
    }

    /**
     * HashMap keys have no defined order, so the tasks may come out in a different order than the
     * cursor rows.
     */
    private List<UpdateTareaProgramada> listaTareasProgramadasPending(HashMap<Long, UpdateTareaProgramada> hashMapTareasProgramadas){
        List<UpdateTareaProgramada> listaUpdateTareaProgramadas = new ArrayList<>();
        Set<Long> keys = hashMapTareasProgramadas.keySet();
        for(Long idTareaProgramada : keys){
            listaUpdateTareaProgramadas.add(hashMapTareasProgramadas.get(idTareaProgramada));
        }
        return listaUpdateTareaProgramadas;
    }

    /**
     * Produces {idTarea, latitud, longitud, direccion, respuestas:[{idRespuesta, respuesta,
     * tipoElemento}]}. The address is the last location text saved in the VendorMobile
     * preferences, with every "Estoy en: \n" removed.
     */
    private JSONObject convertirStringAJSON(UpdateTareaProgramada updateTareaProgramada) throws JSONException{
        sp = context.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
        String direccion = sp.getString("ultimaUbicacion", "Dirección no disponible");

        JSONObject jSONTareaProgramada = new JSONObject();
        jSONTareaProgramada.put("idTarea", updateTareaProgramada.getIdTareaProgramada());
        jSONTareaProgramada.put("latitud", updateTareaProgramada.getLatitud());
        jSONTareaProgramada.put("longitud", updateTareaProgramada.getLongitud());
        jSONTareaProgramada.put("direccion", direccion.replace("Estoy en: \n", ""));
        Collection<JSONObject> JSONRespuestas = new ArrayList<JSONObject>();
        for(int i=0; i < updateTareaProgramada.getRespuestas().size(); i++){
            JSONObject jSONRespuesta = new JSONObject();
            UpdateRespuesta updateRespuesta = updateTareaProgramada.getRespuestas().get(i);
            jSONRespuesta.put("idRespuesta", updateRespuesta.getIdRespuesta());
            jSONRespuesta.put("respuesta", updateRespuesta.getRespuesta());
            jSONRespuesta.put("tipoElemento", updateRespuesta.getTipoElemento());
            JSONRespuestas.add(jSONRespuesta);
        }
        jSONTareaProgramada.put("respuestas", new JSONArray(JSONRespuestas));
        return jSONTareaProgramada;
    }

    /**
     * Children go first: the opcion and respuesta deletes find their rows by joining up to
     * tarea_programada, so removing a parent first would leave those rows unmatched and behind.
     */
    private void borrarTareasProgramadas(Long idTareaProgramada){
        borrarOpcionesDbLocal(idTareaProgramada);
        borrarRespuestasDbLocal(idTareaProgramada);
        borrarPreguntasDbLocal(idTareaProgramada);
        borrarTareasProgramadasDbLocal(idTareaProgramada);
    }

    private void borrarOpcionesDbLocal(Long idTareaProgramada){
        if(idTareaProgramada != null) {
            // Selects options through respuesta and pregunta; the subquery form lets the delete
            // reach rows of one table by conditions on other tables.
            String where = "opcion.ID"
                    + "\n in (select opcion.ID from opcion \n"
                    + " JOIN respuesta ON opcion.ID_RESPUESTA = respuesta.ID\n"
                    + " JOIN pregunta ON respuesta.ID_PREGUNTA = pregunta.ID\n"
                    + " JOIN tarea_programada ON pregunta.ID_TAREA_PROGRAMADA = tarea_programada.ID\n"
                    + " where tarea_programada.ID = " + idTareaProgramada + ")";
            contentResolver.delete(TMContentProvider.CONTENT_URI_OPCIONES, where, null);
            // Each step notifies its own table's URI so that observers of that table refresh.
            contentResolver.notifyChange(TMContentProvider.CONTENT_URI_OPCIONES, null);
        }
    }

    private void borrarRespuestasDbLocal(Long idTareaProgramada){
        if(idTareaProgramada != null) {
            String where = "respuesta.ID"
                    +"\n in (select respuesta.ID from respuesta\n"
                    +" JOIN pregunta ON respuesta.ID_PREGUNTA = pregunta.ID\n"
                    +" JOIN tarea_programada ON pregunta.ID_TAREA_PROGRAMADA = tarea_programada.ID\n"
                    +" where tarea_programada.ID = "+idTareaProgramada+")";
            contentResolver.delete(TMContentProvider.CONTENT_URI_RESPUESTAS, where, null);
            contentResolver.notifyChange(TMContentProvider.CONTENT_URI_RESPUESTAS, null);
        }

    }

    private void borrarPreguntasDbLocal(Long idTareaProgramada){
        if(idTareaProgramada != null){
            String where = "pregunta.ID\n"
                    +"in (select pregunta.ID from pregunta\n"
                    +" JOIN tarea_programada"
                    +" ON pregunta.ID_TAREA_PROGRAMADA"
                    +" = tarea_programada.ID\n"
                    +" where tarea_programada.ID"
                    +" = " +idTareaProgramada+")";
            contentResolver.delete(TMContentProvider.CONTENT_URI_PREGUNTAS, where, null);
            contentResolver.notifyChange(TMContentProvider.CONTENT_URI_PREGUNTAS, null);
        }

    }

    private void borrarTareasProgramadasDbLocal(Long idTareaProgramada){
        if(idTareaProgramada != null){
            // The task row is deleted by the id appended to the URI rather than by a where clause,
            // while the notification goes to the base URI.
            Uri uri = ContentUris.withAppendedId(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, idTareaProgramada);
            contentResolver.delete(uri, null, null);
            contentResolver.notifyChange(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, null);
        }
    }

}
