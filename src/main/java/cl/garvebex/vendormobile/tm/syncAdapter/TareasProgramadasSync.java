/*
 * Two-way sync of scheduled tasks and their question, answer and option rows between the app's
 * content provider and a REST service. sincronizar drives one pass. It first posts answers of
 * tasks whose PENDING column holds 'TRUE'. It then compares the server's id list with the local
 * tasks, downloads only the ids missing locally, replaces and inserts them, and deletes local
 * tasks the server no longer lists. One map of local tasks is shared by the diff and the
 * stale-task lookup and is consumed along the way, so those steps must run in that order.
 */
package cl.garvebex.vendormobile.tm.syncAdapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.Opcion;
import cl.garvebex.vendormobile.tm.model.pojo.Pregunta;
import cl.garvebex.vendormobile.tm.model.pojo.Respuesta;
import cl.garvebex.vendormobile.tm.model.pojo.TareaProgramada;
import cl.garvebex.vendormobile.tm.model.pojo.UpdateRespuesta;
import cl.garvebex.vendormobile.tm.model.pojo.UpdateTareaProgramada;
import cl.garvebex.vendormobile.tm.model.pojo.UtilTareasProgramadas;
import cl.garvebex.vendormobile.tm.rest.RestClientException;
import cl.garvebex.vendormobile.tm.rest.RestClientTareasProgramadas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TareasProgramadasSync {
    /**
     * Used to obtain the content resolver, and passed to the REST client when tasks are downloaded
     * by id.
     */
    private Context context;
    private ContentResolver contentResolver;

    private RestClientTareasProgramadas restClientTareasProgramadas;

    /**
     * Builds a new REST client for each instance; the resolver is taken once from the given
     * context and serves every later query, insert and delete.
     */
    public TareasProgramadasSync(Context context) {
        this.context = context;
        this.contentResolver = this.context.getContentResolver();
        this.restClientTareasProgramadas =new RestClientTareasProgramadas();
    }

    /**
     * Throws from the upload, the server id list or the download; all of these run before any
     * local delete or insert, so a failed network step leaves local tables and pending flags as
     * they were.
     */
    public void sincronizar() throws Exception {
        List<UpdateTareaProgramada> tareasProgramadas= getRespuestaDBLocalPending();
        subirTareasProgramadasPending(tareasProgramadas);
        List<Long> idTareasProgramadas = getIdsTareaProgramadaDelServidor();
        Map<Long, TareaProgramada> tareasProgramadasDbLocal = getTareasProgramadasDBLocal();
        // Removes every server id from tareasProgramadasDbLocal as a side effect, so afterwards
        // the map holds only local tasks the server no longer lists; the stale-id lookup below
        // relies on that.
        List<String> idsTareasParaDescargar = generarIdsTareasProgramadasParaDescargar(idTareasProgramadas, tareasProgramadasDbLocal);
        List<TareaProgramada> tareaProgramadaDelServidor = getTareasProgramadasPorId(idsTareasParaDescargar);
        // Deleting before inserting clears any existing rows with the downloaded ids, so the bulk
        // insert does not meet them.
        borrarTareasProgramadas(tareaProgramadaDelServidor);
        insertarTareasProgramadas(tareaProgramadaDelServidor);
        List<Long> borrarTareaProgramadas = obtenerIdsDeTareasProgramadasQueYaNoExistenEnElServidor(tareasProgramadasDbLocal);
        borrarTareasProgramadasDbLocalPorId(borrarTareaProgramadas);
        // Clears PENDING on every tarea_programada row, not only on the tasks just uploaded, and
        // is reached only when every earlier step returned normally.
        setPendingTareasProgramadasToFalse();
        // The flag update writes to SQLite directly rather than through the provider, so this
        // notification is what tells observers of the task URI to reload.
        contentResolver.notifyChange(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, null);

    }
    /**
     * Reads one cursor row per answer of each pending task and groups them into one upload object
     * per task. Any exception during the query or the grouping is printed and an empty list is
     * returned, which turns the upload into a no-op.
     */
    private List<UpdateTareaProgramada> getRespuestaDBLocalPending() {
        // PENDING is stored as text and matched against 'TRUE' exactly.
        String SELECT = "tarea_programada.PENDING = 'TRUE'";
        List<UpdateTareaProgramada> updateTareaProgramadas  = new ArrayList<UpdateTareaProgramada>();
        // The aliases idTareaProgramada and idRespuesta are the names hashTareasProgramadasPending
        // reads with getColumnIndex, so both sides must change together.
        String[] RESPUESTA_COLUMNS_SINGLE = new String[]{"tarea_programada.ID as idTareaProgramada",
                "respuesta.ID as idRespuesta", "respuesta.RESPUESTA", "respuesta.TIPO_ELEMENTO"
        };
        String[] args = { "JOIN"};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(TMContentProvider.CONTENT_URI_RESPUESTAS_PENDING,
                    RESPUESTA_COLUMNS_SINGLE, SELECT, args, null);
            HashMap<Long, UpdateTareaProgramada> updateTareaProgramadaHashMap =
                    hashTareasProgramadasPending(cursor);
            updateTareaProgramadas = listaTareasProgramadasPending(updateTareaProgramadaHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return updateTareaProgramadas;
    }

    /**
     * Groups cursor rows by idTareaProgramada: the first row for an id creates the entry with a
     * one-element answer list, and later rows append to that list. Rows (5,a), (5,b), (7,c) give
     * {5: [a, b], 7: [c]}. The cursor is read to its end but not closed here; the caller closes
     * it.
     */
    private HashMap<Long, UpdateTareaProgramada> hashTareasProgramadasPending(Cursor cursor) {
        HashMap<Long, UpdateTareaProgramada> updateTareaProgramadaHashMap = new HashMap<>();
        while (cursor.moveToNext()) {
            Long idTareaProgramada = cursor.getLong(cursor.getColumnIndex("idTareaProgramada"));

            if (updateTareaProgramadaHashMap.isEmpty() ||
                    !updateTareaProgramadaHashMap.containsKey(idTareaProgramada)) {
                UpdateTareaProgramada updateTareaProgramada = new UpdateTareaProgramada();
                updateTareaProgramada.setIdTareaProgramada(idTareaProgramada);
                List<UpdateRespuesta> updateRespuestas = new ArrayList<UpdateRespuesta>();
                UpdateRespuesta respuesta = new UpdateRespuesta();
                int idRespuesta = cursor.getColumnIndex("idRespuesta");
                int respuestaDB = cursor.getColumnIndex("RESPUESTA");
                int tipoElemento = cursor.getColumnIndex("TIPO_ELEMENTO");
                respuesta.setIdRespuesta(cursor.getLong(idRespuesta));
                respuesta.setRespuesta(cursor.getString(respuestaDB));
                respuesta.setTipoElemento(cursor.getString(tipoElemento));
                updateRespuestas.add(respuesta);
                updateTareaProgramada.setRespuestas(updateRespuestas);

                updateTareaProgramadaHashMap.put(idTareaProgramada, updateTareaProgramada);
            }else {
                if (updateTareaProgramadaHashMap.containsKey(idTareaProgramada)){
                    UpdateRespuesta updateRespuesta = new UpdateRespuesta();
                    int idRespuesta = cursor.getColumnIndex("idRespuesta");
                    int respuestaDB = cursor.getColumnIndex("RESPUESTA");
                    int tipoElemento = cursor.getColumnIndex("TIPO_ELEMENTO");
                    updateRespuesta.setIdRespuesta(cursor.getLong(idRespuesta));
                    updateRespuesta.setRespuesta(cursor.getString(respuestaDB));
                    updateRespuesta.setTipoElemento(cursor.getString(tipoElemento));
                    updateTareaProgramadaHashMap.get(idTareaProgramada).getRespuestas().add(updateRespuesta);
                }
            }
        }

        return updateTareaProgramadaHashMap;
    }

    /**
     * Copies the map's values in the HashMap's key iteration order, so tasks reach the server in
     * no particular id order.
     */
    private List<UpdateTareaProgramada> listaTareasProgramadasPending(HashMap<Long,
            UpdateTareaProgramada> updateTareaProgramadaHashMap) {
        List<UpdateTareaProgramada> updateTareaProgramadas = new ArrayList<>();
        Set<Long> keys = updateTareaProgramadaHashMap.keySet();
        for(Long key: keys){
            UpdateTareaProgramada updateTareaProgramada =
                    updateTareaProgramadaHashMap.get(key);
            updateTareaProgramadas.add(updateTareaProgramada);
        }
        return updateTareaProgramadas;
    }

    /**
     * An empty list makes no request. All pending tasks go in a single POST. A failure, or a status
     * other than 2xx, is printed and thrown, so sincronizar stops before the pending flags are
     * cleared and the answers go again in the next sync.
     */
    private void subirTareasProgramadasPending(List<UpdateTareaProgramada> updateTareaProgramadas) throws Exception {
        if (!updateTareaProgramadas.isEmpty()) {
            JSONArray updateTareaProgramadasJson = new JSONArray();
            try {
                for (int i = 0; i < updateTareaProgramadas.size(); i++) {
                    updateTareaProgramadasJson.put(convertirStringAJSON(updateTareaProgramadas.get(i)));
                }
                // The status is integer-divided by 100, so 200 and 204 both give 2 and pass, while
                // 404 gives 4 and throws.
                if (restClientTareasProgramadas.callPostUpdateTareasProgramadas(updateTareaProgramadasJson) / 100 != 2) {
                    throw new RestClientException("Error al intentar subir las tareas programadas");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Prints and rethrows every exception, so a failure here aborts sincronizar after the upload
     * but before any local change.
     */
    private List<Long> getIdsTareaProgramadaDelServidor() throws RestClientException {
        List<Long> list = new ArrayList<Long>();
        try {
            list = this.restClientTareasProgramadas.callGetObtenerIdsTareaProgramada();
        } catch (RestClientException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return list;
    }

    /**
     * Loads every local task keyed by ID for the diff against the server ids. PENDING is parsed
     * with Boolean.parseBoolean, which ignores case, so 'TRUE' reads as true and 'False' as false.
     */
    private Map<Long, TareaProgramada> getTareasProgramadasDBLocal() {
        String[] projection = new String[]{
                "ID", "TIPO", "COD_LOCAL", "FECHA_INICIO",
                "FECHA_TERMINO", "ENUNCIADO", "CATEGORIA", "STATUS",
                "PENDING", "DESCRIPCION"};

        Cursor c = contentResolver.query(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, projection, null, null, null);
        Map<Long, TareaProgramada> tareaProgramadaMap  = new HashMap<Long, TareaProgramada>();
        TareaProgramada tareaProgramada;
        while (c.moveToNext()) {
            tareaProgramada = new TareaProgramada();
            int idColumnIndex = c.getColumnIndex("ID");
            int tipoColumnIndex = c.getColumnIndex("TIPO");
            int codLocalColumnIndex = c.getColumnIndex("COD_LOCAL");
            int fechaInicioColumnIndex = c.getColumnIndex("FECHA_INICIO");
            int fechaTerminoColumnIndex = c.getColumnIndex("FECHA_TERMINO");
            int enuntiadoColumnNIndex = c.getColumnIndex("ENUNCIADO");
            int categoriaColumnNIndex = c.getColumnIndex("CATEGORIA");
            int estadoColumnNIndex = c.getColumnIndex("STATUS");
            int pendingColumnNIndex = c.getColumnIndex("PENDING");
            int descripcionColumnNIndex = c.getColumnIndex("DESCRIPCION");

            tareaProgramada.setId(c.getLong(idColumnIndex));
            tareaProgramada.setTipo(c.getString(tipoColumnIndex));
            tareaProgramada.setCodLocal(c.getString(codLocalColumnIndex));
            tareaProgramada.setFechaInicio(c.getString(fechaInicioColumnIndex));
            tareaProgramada.setFechaTermino(c.getString(fechaTerminoColumnIndex));
            tareaProgramada.setEnunciado(c.getString(enuntiadoColumnNIndex));
            tareaProgramada.setCategoria(c.getString(categoriaColumnNIndex));
            tareaProgramada.setStatus(c.getString(estadoColumnNIndex));
            tareaProgramada.setPending(Boolean.parseBoolean(c.getString(pendingColumnNIndex)));
            tareaProgramada.setDescripcion(c.getString(descripcionColumnNIndex));

                // IDs are map keys, so a later row with the same ID replaces an earlier one.
                tareaProgramadaMap.put(tareaProgramada.getId(), tareaProgramada);
        }
        c.close();
        return tareaProgramadaMap;
    }

    /**
     * Returns, as strings, the server ids that have no local row; ids already present locally are
     * not downloaded again, so their local content stays as it is. Every visited id is removed
     * from the passed map whether or not it was found. For example, server ids [1, 2, 4] with
     * local {1, 3} give ["2", "4"] and leave the map as {3}.
     */
    private List<String> generarIdsTareasProgramadasParaDescargar(List<Long> idsTareasProgramadasDelServidor, Map<Long, TareaProgramada> tareasProgramadasDbLocal) {
        List<String> idsTareasParaDescargar = new ArrayList<String>();
        for (Long id : idsTareasProgramadasDelServidor) {
            TareaProgramada encontrada = tareasProgramadasDbLocal.get(id);
            if (encontrada == null) {
                idsTareasParaDescargar.add(String.valueOf(id));
            }
            tareasProgramadasDbLocal.remove(id);
        }

        return idsTareasParaDescargar;
    }
    /**
     * Descarga las tareas programadas del servidor con los ids informados.
     * Los datos son convertidos a una lista de tareas programadas.
     */
    private List<TareaProgramada> getTareasProgramadasPorId(List<String> idsTareasParaDescargar) throws RestClientException {
        List<TareaProgramada> tareaProgramadas = new ArrayList<TareaProgramada>();
        // Joins ids with plain commas, so ["2", "4"] becomes "2,4". An empty list leaves the
        // string empty, no request is sent, and an empty list is returned.
        String idsSeparadoPorComa = "";
        for (String id : idsTareasParaDescargar){
            if(idsSeparadoPorComa.isEmpty()){
                idsSeparadoPorComa = idsSeparadoPorComa+id;
            }else{
                idsSeparadoPorComa = idsSeparadoPorComa+","+id;
            }
        }

        try {
            if (!idsSeparadoPorComa.equals("")) {
            tareaProgramadas = this.restClientTareasProgramadas.callPostObtenerTareasProgramadasPorIds(context,idsSeparadoPorComa);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            throw e1;
        }


        return tareaProgramadas;
    }

    /**
     * Borra las tareas programadas junto con sus preguntas, respuestas y opciones.
     */
    private void borrarTareasProgramadas(List<TareaProgramada> entityList){
        // Children are deleted before parents because each child delete selects its rows through
        // joins up to tarea_programada. If the parent rows were already gone, those joins would
        // match nothing and the child rows would remain.
        borrarOpcionesDbLocal(entityList);
        borrarRespuestasDbLocal(entityList);
        borrarPreguntasDbLocal(entityList);
        borrarTareasProgramadasDbLocal(entityList);
    }

    /**
     * Inserta todas las tareas programada en la base de datos.
     */
    private void insertarTareasProgramadas(List<TareaProgramada> tareaProgramadas)
    {
        for (TareaProgramada tareaProgramada : tareaProgramadas) {
            List<Pregunta> preguntas = tareaProgramada.getPreguntas();
            for (Pregunta pregunta : preguntas) {
                List<Respuesta> respuestas = pregunta.getRespuestas();
                for (Respuesta respuesta : respuestas) {
                    respuesta.getObligatorio();

                }
            }
        }


        final ContentValues[] tareasProgramadasValuesArray = obtenerContentValuesTareasProgramadas(tareaProgramadas);
        final ContentValues[] preguntasValuesArray = obtenerContentValuesPreguntas(tareaProgramadas);
        final ContentValues[] respuestasValuesArray = obtenerContentValuesRespuesta(tareaProgramadas);
        final ContentValues[] opcionesValuesArray = obtenerContentValuesOpciones(tareaProgramadas);
        // Parents are inserted before children (tasks, then questions, answers and options),
        // matching the ID_TAREA_PROGRAMADA, ID_PREGUNTA and ID_RESPUESTA references. A failing
        // batch is printed inside bulkInsert, and the remaining inserts still run.
        bulkInsert(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, tareasProgramadasValuesArray);
        bulkInsert(TMContentProvider.CONTENT_URI_PREGUNTAS, preguntasValuesArray);
        bulkInsert(TMContentProvider.CONTENT_URI_RESPUESTAS, respuestasValuesArray);
        bulkInsert(TMContentProvider.CONTENT_URI_OPCIONES, opcionesValuesArray);

    }

    /** Retorna los ids de las tareas programadas que no existen más en el servidor.
     * Verifica que exista información en las tareas programadas en la lista
     * de tareas programadas.
     * Si existe, significa que ahí se debe borrar dicha tarea programada.
     */
    private List<Long> obtenerIdsDeTareasProgramadasQueYaNoExistenEnElServidor(Map<Long, TareaProgramada> tareasProgramadasDbLocalMap) {
        List<Long> idsDeTareaProgramadaParaBorrar = new ArrayList<Long>();
        // Relies on generarIdsTareasProgramadasParaDescargar having already removed every server
        // id. The map is cleared after its ids are copied, so a second call returns an empty list.
        if (!tareasProgramadasDbLocalMap.isEmpty()) {
            for (Map.Entry<Long, TareaProgramada> entry: tareasProgramadasDbLocalMap.entrySet()) {
                idsDeTareaProgramadaParaBorrar.add(entry.getValue().getId());
            }
            tareasProgramadasDbLocalMap.clear();
        }
        return idsDeTareaProgramadaParaBorrar;
    }

    /** Elimina de la base de datos local las tareas programadas que no existen más en el servidor.
     *
     * @param borrarTareaProgramadas ids de las tareas programadas a eliminar
     */
    private void borrarTareasProgramadasDbLocalPorId(List<Long> borrarTareaProgramadas){
        Uri                     uri;
        // Issues one delete per id through an id-appended URI, so task 3 goes to the task content
        // URI with "/3" appended. An empty list issues no delete.
        for (Long idTareaProgramada: borrarTareaProgramadas) {
            uri = ContentUris.withAppendedId(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, idTareaProgramada);
            contentResolver.delete(uri, null, null);
        }
    }

    /** Accede a la base de datos para actualizar un registro.
     * PENDING = FALSE (Tareas programadas).
     */
    private void setPendingTareasProgramadasToFalse() {

        // Opens the database with the application context held by App rather than this instance's
        // context, and writes through SQLiteDatabase directly. The null where clause makes the
        // update cover the whole table, and the helper is closed after that single update.
        RestfulDatabaseHelper mOpenHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues updateSet = new ContentValues();
        updateSet.put("PENDING", "False");
        db.update("tarea_programada", updateSet, null, null);
        mOpenHelper.close();
    }

    /**
     * The result array is index-aligned with the input list. Dates are stored through toString, or
     * as null when absent. No PENDING value is put in these rows.
     */
    private ContentValues[] obtenerContentValuesTareasProgramadas(List<TareaProgramada> tareaProgramadas ){
        ContentValues tareaProgramadaValues;
        final ContentValues[] tareasProgramadasArray = new ContentValues[tareaProgramadas.size()];
        for (int i = 0 ; i < tareaProgramadas.size(); i++) {
            final TareaProgramada tareaProgramada =tareaProgramadas.get(i);
            tareaProgramadaValues = new ContentValues();
            tareaProgramadaValues.put("ID", tareaProgramada.getId());
            tareaProgramadaValues.put("TIPO", tareaProgramada.getTipo());
            tareaProgramadaValues.put("COD_LOCAL", tareaProgramada.getCodLocal());
            tareaProgramadaValues.put("FECHA_INICIO", tareaProgramada.getFechaInicio() == null ? null :
                    tareaProgramada.getFechaInicio().toString());
            tareaProgramadaValues.put("FECHA_TERMINO", tareaProgramada.getFechaTermino() == null ? null :
                    tareaProgramada.getFechaTermino().toString());
            tareaProgramadaValues.put("ENUNCIADO", tareaProgramada.getEnunciado());
            tareaProgramadaValues.put("CATEGORIA", tareaProgramada.getCategoria());
            tareaProgramadaValues.put("STATUS", tareaProgramada.getStatus());
            tareaProgramadaValues.put("DESCRIPCION", tareaProgramada.getDescripcion());

            tareasProgramadasArray[i] = tareaProgramadaValues;
        }
        return tareasProgramadasArray;
    }

    /**
     * Flattens the questions of all tasks through UtilTareasProgramadas and maps each one to a
     * pregunta row that carries its task id. Answers and options below follow the same shape.
     */
    private ContentValues[] obtenerContentValuesPreguntas(List<TareaProgramada> tareaProgramadas ){
        ContentValues preguntaValues;
        List<Pregunta> preguntas = UtilTareasProgramadas.obtenerPreguntas(tareaProgramadas);
        List<ContentValues> preguntaValuesLista = new ArrayList<ContentValues>();
        for (Pregunta pregunta : preguntas) {
                preguntaValues = new ContentValues();
                preguntaValues.put("ID", pregunta.getId());
                preguntaValues.put("ID_TAREA_PROGRAMADA", pregunta.getIdtareaProgramada());
                preguntaValues.put("ENUNCIADO", pregunta.getEnunciado());
                preguntaValuesLista.add(preguntaValues);
        }
        return preguntaValuesLista.toArray(new ContentValues[preguntaValuesLista.size()]);
    }

    /**
     * Answer rows also carry the RESPUESTA text and the OBLIGATORIO value exactly as they came in
     * the downloaded data.
     */
    private ContentValues[] obtenerContentValuesRespuesta(List<TareaProgramada> tareaProgramadas ){
        ContentValues respuestaValues;
        List<Respuesta> respuestas = UtilTareasProgramadas.obtenerRespuestas(tareaProgramadas);
        List<ContentValues> respuestaValuesLista = new ArrayList<ContentValues>();
        for (Respuesta respuesta : respuestas) {
                respuestaValues = new ContentValues();
                respuestaValues.put("ID", respuesta.getId());
                respuestaValues.put("ID_PREGUNTA", respuesta.getIdPregunta());
                respuestaValues.put("ENUNCIADO", respuesta.getEnunciado());
                respuestaValues.put("TIPO_ELEMENTO", respuesta.getTipoElemento());
                respuestaValues.put("RESPUESTA", respuesta.getRespuesta());
                respuestaValues.put("OBLIGATORIO", respuesta.getObligatorio());
                respuestaValuesLista.add(respuestaValues);
        }
        return respuestaValuesLista.toArray(new ContentValues[respuestaValuesLista.size()]);
    }

    private ContentValues[] obtenerContentValuesOpciones(List<TareaProgramada> tareaProgramadas ){
        ContentValues opcionValues;
        List<Opcion> opciones = UtilTareasProgramadas.obtenerOpciones(tareaProgramadas);
        List<ContentValues> opcionValuesLista = new ArrayList<ContentValues>();
        // Each option row is linked to its answer through ID_RESPUESTA, which is also the join the
        // option delete uses.
        for (Opcion opcion : opciones) {
                opcionValues = new ContentValues();
                opcionValues.put("ID", opcion.getId());
                opcionValues.put("ID_RESPUESTA", opcion.getIdRespuesta());
                opcionValues.put("TEXTO", opcion.getTexto());
                opcionValuesLista.add(opcionValues);
        }
        return opcionValuesLista.toArray(new ContentValues[opcionValuesLista.size()]);
    }

    /** Borra todas las opciones de todas las tareas programadas.
     *
     * @param entity Tarea programada
     */
    private void borrarOpcionesDbLocal(List<TareaProgramada> entity) {
        StringBuilder idsTarea = sbInClauseTareaProgramada(entity);
        // An empty id list is skipped, so no "IN ()" clause is ever built.
        if (!idsTarea.toString().isEmpty()){
            StringBuilder SELECT = new StringBuilder();
            // For tasks 3 and 8 the selection reads "opcion.ID in (select opcion.ID from opcion
            // JOIN respuesta … JOIN pregunta … JOIN tarea_programada … where tarea_programada.ID
            // IN (3, 8))", reaching options through their answer and question up to the task. The
            // ids are inlined, so no selection arguments are passed.
            SELECT.append("opcion").append(".").append("ID")
                    .append("\nin (").append("select ").append("opcion")
                    .append(".").append("ID")
                    .append(" from ").append("opcion").append(" \n")
                    .append("JOIN respuesta ON opcion.ID_RESPUESTA = respuesta.ID\n")
                    .append("JOIN pregunta ON respuesta.ID_PREGUNTA = pregunta.ID\n")
                    .append("JOIN tarea_programada ON pregunta.ID_TAREA_PROGRAMADA = tarea_programada.ID")
                    .append(" \nwhere ")
                    .append("tarea_programada")
                    .append(".").append("ID")
                    .append(" IN (").append(idsTarea).append(")").append(")");

            contentResolver.delete(TMContentProvider.CONTENT_URI_OPCIONES,
                    SELECT.toString(), null);
        }
    }

    /** Borra todas las respuestas de todas las tareas programadas.
     *
     * @param entity Tarea programada
     */
    private void borrarRespuestasDbLocal(List<TareaProgramada> entity) {
        StringBuilder idsTarea = sbInClauseTareaProgramada(entity);

        if (!idsTarea.toString().isEmpty()) {
            StringBuilder SELECT = new StringBuilder();
            // Uses the same subquery pattern one level up: answers are selected through the task
            // id of their question.
            SELECT.append("respuesta").append(".")
                    .append("ID").append("\nin (").append("select ")
                    .append("respuesta").append(".")
                    .append("ID")
                    .append(" from ").append("respuesta")
                    .append(" \n").append("JOIN pregunta ON respuesta.ID_PREGUNTA = pregunta.ID\n")
                    .append("JOIN tarea_programada ON pregunta.ID_TAREA_PROGRAMADA = tarea_programada.ID")
                    .append(" \nwhere ").append("tarea_programada")
                    .append(".").append("ID")
                    .append(" IN (").append(idsTarea).append(")")
                    .append(")");

            contentResolver.delete(TMContentProvider.CONTENT_URI_RESPUESTAS, SELECT.toString(), null);
        }
    }

    /**Borra todas las preguntas de todas las tareas programadas.
     *
     * @param entity Tarea programada
     */
    private void borrarPreguntasDbLocal(List<TareaProgramada> entity) {
        StringBuilder idsTarea = sbInClauseTareaProgramada(entity);
        if (!idsTarea.toString().isEmpty()) {
            StringBuilder SELECT = new StringBuilder();
            // Questions are selected by joining directly to tarea_programada on
            // ID_TAREA_PROGRAMADA.
            SELECT.append("pregunta").append(".")
                    .append("ID").append("\nin (").append("select ")
                    .append("pregunta").append(".")
                    .append("ID").append(" from ")
                    .append("pregunta").append(" \n")
                    .append("JOIN tarea_programada ON pregunta.ID_TAREA_PROGRAMADA = tarea_programada.ID")
                    .append(" \nwhere ").append("tarea_programada")
                    .append(".").append("ID")
                    .append(" IN (").append(idsTarea).append(")")
                    .append(")");

            contentResolver.delete(TMContentProvider.CONTENT_URI_PREGUNTAS, SELECT.toString(), null);

        }
    }

    /** Borra todas las tareas programadas en la base de datos.
     *
     * @param entity Tarea programada
     */
    private void borrarTareasProgramadasDbLocal(List<TareaProgramada> entity) {
        StringBuilder idsTarea = sbInClauseTareaProgramada(entity);
        if (!idsTarea.toString().isEmpty()) {
            StringBuilder SELECT = new StringBuilder();
            // Tasks need no join; for ids 3 and 8 the selection is "ID IN (3, 8)".
            SELECT.append("ID").append(" IN (")
                    .append(idsTarea).append(")");

            contentResolver.delete(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS,
                    SELECT.toString(), null);
        }
    }

    /**
     * Inserts in chunks of 100 rows, one bulkInsert call per chunk, so 250 rows become calls of
     * 100, 100 and 50. An exception is printed and stops the remaining chunks for this URI only;
     * it never reaches sincronizar.
     */
    private void bulkInsert(Uri contentUri,ContentValues[] contentValuesArray){
        try {
            for (ContentValues[] contentValuesSplitted :
                    splitArray(contentValuesArray,100)) {
                contentResolver.bulkInsert(contentUri,
                        contentValuesSplitted);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Divide el arreglo en partes en relación al par{@code chunk_size} (tamaño de cada arreglo).
     *
     * @param arrayToSplit Arreglo
     */
    public static <T>List<T[]> splitArray(T[] arrayToSplit, int chunk_size){
        final List<T[]> resultList = new ArrayList<T[]>();
        if(arrayToSplit==null ||arrayToSplit.length==0)
            return resultList;
        int countingIndex=0;
        int copyLengthStart=0;
        int copyLengthEnd=0;
        while (countingIndex<arrayToSplit.length){
            copyLengthEnd= copyLengthStart+Math.min(chunk_size, arrayToSplit.length-copyLengthEnd);
            // copyOfRange makes a new array, so each chunk is independent of the source array.
            final T[] arrayPart= Arrays.copyOfRange(arrayToSplit, copyLengthStart, copyLengthEnd);
            resultList.add(arrayPart);
            countingIndex+=arrayPart.length;
            copyLengthStart=copyLengthEnd;
        }
        return resultList;
    }

    /**
     * Retorna ID de todas las tareas programadas de la lista como un "IN CLAUSE" para extraer las tareas desde la sql.
     *
     * @param entityList Tarea programada
     * @return ID de todas las tareas programadas en un StringBuilder
     */
    private StringBuilder sbInClauseTareaProgramada(final List<TareaProgramada> entityList) {
        final StringBuilder idsTarea = new StringBuilder();
        TareaProgramada entity;
        for (int i = 0; i < entityList.size(); i++) {
            entity = entityList.get(i);
            // The separator goes only between ids, so ids 3, 8 and 12 give "3, 8, 12". An empty
            // list gives an empty builder, which every delete checks before building its clause.
            if(idsTarea.length() > 0) idsTarea.append(", ");
            idsTarea.append(entity.getId());
        }
        return idsTarea;
    }

    /**
     * Builds one task payload of the form {"idTarea": 5, "respuestas": [{"idRespuesta",
     * "respuesta", "tipoElemento"}, …]}, keeping the answer order of the grouped list. org.json's
     * put removes a key whose value is null, so a null answer text or element type is left out
     * rather than sent as null.
     */
    private JSONObject convertirStringAJSON(UpdateTareaProgramada updateTareaProgramada) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("idTarea", updateTareaProgramada.getIdTareaProgramada());
        Collection<JSONObject> unionAll = new ArrayList<JSONObject>();

        for (int i=0; i<updateTareaProgramada.getRespuestas().size(); i++){
            JSONObject jsonRespuesta = new JSONObject();
            UpdateRespuesta respuesta = updateTareaProgramada.getRespuestas().get(i);
            jsonRespuesta.put("idRespuesta", respuesta.getIdRespuesta());
            jsonRespuesta.put("respuesta", respuesta.getRespuesta());
            jsonRespuesta.put("tipoElemento", respuesta.getTipoElemento());
            unionAll.add(jsonRespuesta);
        }
        jsonObject.put("respuestas", new JSONArray(unionAll));
        return jsonObject;
    }


}
