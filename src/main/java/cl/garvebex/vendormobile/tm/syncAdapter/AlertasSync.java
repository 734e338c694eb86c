/*
 * Pulls alert data from the REST server into the local task table through the content resolver,
 * and uploads work done on the device. sincronizar drives the order: pending rows are read and
 * posted first. Next, the server's tasks are downloaded using the newest local update date, and
 * the matching local rows are deleted and re-inserted in batches of 100. Local rows the server did
 * not return may then be deleted, the PENDING flag is reset on every row through a direct SQLite
 * handle, and the engine date is written to shared preferences. One REST client and one resolver,
 * created in the constructor, serve every step of a run.
 */
package cl.garvebex.vendormobile.tm.syncAdapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.FechaActualizacionPorRetailer;
import cl.garvebex.vendormobile.tm.model.pojo.ResumenSellOutMisLocales;
import cl.garvebex.vendormobile.tm.model.pojo.Tarea;
import cl.garvebex.vendormobile.tm.model.pojo.VersionTarea;
import cl.garvebex.vendormobile.tm.rest.RestClient;
import cl.garvebex.vendormobile.tm.rest.RestClientException;
import cl.garvebex.vendormobile.tm.syncAdapter.util.TareasUtil;
import cl.garvebex.vendormobile.tm.util.MyDateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que realiza la sincronización de alertas como tal.
 *
 * @see TMSyncAdapter
 */
public class AlertasSync {

    private RestClient restClient;
    private ContentResolver contentResolver;


    public AlertasSync(Context context) {
        contentResolver = context.getContentResolver();
        restClient = new RestClient();
    }

    /**
     * Runs one full alert sync. It first stores the sell-out summary, but only when its status is
     * "200", and the retailer update dates, but only when the list is non-empty. It then uploads
     * pending local work, replaces local tasks with the server's copies, removes stale rows,
     * clears the pending flags and saves the engine date. An exception from the upload, the
     * download or the calls that are not caught stops every later step.
     */
    public void sincronizar() throws Exception {
        ResumenSellOutMisLocales resumenSellOutMisLocales = restClient.getSellOutMisLocales();
        if (resumenSellOutMisLocales.getStatusWSSellOutMisLocales().equalsIgnoreCase("200"))
            TareasUtil.insertarSellOutMisLocalesEnDB(resumenSellOutMisLocales);

        List<FechaActualizacionPorRetailer> fechaActualizacionPorRetailerList = restClient.getFechaActualizaionPorRetailer();
        if (fechaActualizacionPorRetailerList != null && !fechaActualizacionPorRetailerList.isEmpty())
            TareasUtil.insertarFechaActualizacionPorRetailerEnDB(fechaActualizacionPorRetailerList);

        // Pending rows are read before the download because the download deletes and reinserts
        // rows by _ID, which would replace the locally entered management data with the server's
        // values.
        List<Tarea> tareasDbLocalPending = getTareasDBLocalPending();
        subirTareasPending(tareasDbLocalPending);

        // The local snapshot is taken after the upload and before the deletes, so it still holds
        // every row present at the start of this run; it is pruned later to find rows the server
        // no longer lists.
        Map<Long, Tarea> tareasMapLocal = getTareasDBLocal();
        // The newest local update date is passed to the download call; it is null when no row has
        // one.
        String fechaAlerta = getFechaActualizacionAlerta();
        List<Tarea> tareaList = getTareasPorId(fechaAlerta);

        // Rows are built before any delete, so a task with a missing required field throws here
        // and stops the run with no local row removed.
        ContentValues[] contentValues = obtenerContentValues(tareaList);
        borrarTareasLocales(tareaList);
        bulkInsertTareas(contentValues);

        eliminarDelMapaDeTareasLocales(tareaList, tareasMapLocal);
        // When the server list is empty, no ids are returned here. An empty download therefore
        // never wipes the local tasks, and a failed one has already stopped the sync.
        List<Long> idsTareasNoExistentes = obtenerIdsDeTareasQueYaNoExistenEnElServidor(tareaList, tareasMapLocal);
        borrarTareasDbLocalPorId(idsTareasNoExistentes);

        // This runs only after a successful upload, since an upload failure has already thrown; it
        // clears the flag on all rows, including those just inserted.
        setPendingTareasToFalse();
        actualizarUltimaFechaEjecucionMotor();

        // setPendingTareasToFalse bypasses the provider, so observers of the tasks URI learn of
        // that change through this call.
        contentResolver.notifyChange(TMContentProvider.CONTENT_URI_TAREAS, null);
    }

    /**
     * Reads only the fields the upload sends. Any exception while reading is printed and the rows
     * gathered so far are returned, so the upload may send a partial list.
     */
    private List<Tarea> getTareasDBLocalPending() {
        List<Tarea> tareaList = new ArrayList<>();
        Cursor cursor = null;

        String[] projection = {"_ID", "ID_MOTIVO"
                , "ID_GESTION", "LATITUD"
                , "LONGITUD", "FECHA_GESTIONADA"};

        try {
            // The match is an exact text comparison, so rows holding 'False', as written by
            // setPendingTareasToFalse, are not selected.
            cursor = contentResolver.query(TMContentProvider.CONTENT_URI_TAREAS, projection, "PENDING = 'TRUE' ", null, null);

            while (cursor.moveToNext()) {
                Tarea tarea = new Tarea();

                int idPosition = cursor.getColumnIndex("_ID");
                int idMotivoPosition = cursor.getColumnIndex("ID_MOTIVO");
                int idGestionPosition = cursor.getColumnIndex("ID_GESTION");
                int fecha_gestionPosition = cursor.getColumnIndex("FECHA_GESTIONADA");
                int latitudPosition = cursor.getColumnIndex("LATITUD");
                int longitudPosition = cursor.getColumnIndex("LONGITUD");

                String latitud = cursor.getString(latitudPosition);
                String longitud = cursor.getString(longitudPosition);

                tarea.setLatitud(latitud);
                tarea.setLongitud(longitud);
                tarea.setId(cursor.getLong(idPosition));
                tarea.setId_motivo(cursor.getLong(idMotivoPosition));
                tarea.setId_gestion(cursor.getLong(idGestionPosition));
                tarea.setFechaGestionada(cursor.getString(fecha_gestionPosition));

                tareaList.add(tarea);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return tareaList;
    }

    /**
     * Posts all pending rows as one JSON array. An empty list still makes the call, with one
     * placeholder object, so the server is contacted on every run. Each exception is printed and
     * rethrown, which stops sincronizar before the download.
     */
    private void subirTareasPending(List<Tarea> tareaList) throws Exception {

        if (!tareaList.isEmpty()) {
            JSONArray arrayJSONTareas = new JSONArray();

            try {

                for (int i = 0; i < tareaList.size(); i++) {

                    arrayJSONTareas.put(convertirStringAJSON(tareaList.get(i)));

                }
                restClient.callPostUpdateTareas(arrayJSONTareas);

            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } else {

            /* Si no hay tareas pendientes se envía de todas formas un JSON con valores 0 y null. */

            JSONArray arrayJSONTareas = new JSONArray();

            try {
                arrayJSONTareas.put(convertirStringAJSONSinTareas());
                restClient.callPostUpdateTareas(arrayJSONTareas);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the server's version list, or an empty list if the call throws; failures are only
     * printed.
     */
    private List<VersionTarea> getVersionesTareaDelServidor() {
        List<VersionTarea> versionTareaList = new ArrayList<>();

        try {
            versionTareaList = restClient.callGetObtenerVersionesTareas();
        } catch (RestClientException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionTareaList;
    }

    /**
     * Loads every local task into a map keyed by _ID. Date columns are read as epoch milliseconds
     * and wrapped in Date objects.
     */
    private Map<Long, Tarea> getTareasDBLocal() {
        //Cargamos las tareas desde la BD local
        String[] projection = {"_ID", "ESTADO_TAREA", "DUE_DATE", "ID_MOTIVO"
                , "ID_GESTION", "PICTURE_PATH", "RESOLUTION_DATE", "PRIORIDAD"
                , "FECHA_CREACION_TAREA", "FECHA_ULTIMA_ACTUALIZACION", "VERSION_TAREA"
                , "PENDING", "OPORTUNIDAD_7_DIAS", "FECHA_GESTIONADA"
                , "STOCK_TRANSITO_UNIDAD", "CODIGO", "ACRONIMO", "COLOR", "COLOR_TEXTO"};

        Cursor cursor = contentResolver.query(TMContentProvider.CONTENT_URI_TAREAS, projection, null, null, null);

        Tarea tarea;
        final Map<Long, Tarea> tareaMapLocal = new HashMap<>();
        while (cursor.moveToNext()) {
            tarea = new Tarea();

            int idPosition = cursor.getColumnIndex("_ID");
            int estadoTarea = cursor.getColumnIndex("ESTADO_TAREA");
            int dueDate = cursor.getColumnIndex("DUE_DATE");
            int idMotivo = cursor.getColumnIndex("ID_MOTIVO");
            int idGestion = cursor.getColumnIndex("ID_GESTION");
            int pictruePath = cursor.getColumnIndex("PICTURE_PATH");
            int resolutionDate = cursor.getColumnIndex("RESOLUTION_DATE");
            int prioridad = cursor.getColumnIndex("PRIORIDAD");
            int fecha_creacion = cursor.getColumnIndex("FECHA_CREACION_TAREA");
            int fecha_ultima_actualizacion = cursor.getColumnIndex("FECHA_ULTIMA_ACTUALIZACION");
            int versionTarea = cursor.getColumnIndex("VERSION_TAREA");
            int pending = cursor.getColumnIndex("PENDING");
            int oportunidad_7_Dias = cursor.getColumnIndex("OPORTUNIDAD_7_DIAS");
            int fecha_gestionada = cursor.getColumnIndex("FECHA_GESTIONADA");
            int stock_transito_unidad = cursor.getColumnIndex("STOCK_TRANSITO_UNIDAD");
            int codigo = cursor.getColumnIndex("CODIGO");
            int acronimo = cursor.getColumnIndex("ACRONIMO");
            int color = cursor.getColumnIndex("COLOR");
            int color_texto = cursor.getColumnIndex("COLOR_TEXTO");

            tarea.setId(cursor.getLong(idPosition));
            tarea.setEstado_tarea(cursor.getString(estadoTarea));
            tarea.setDue_date(new Date(cursor.getLong(dueDate)));
            tarea.setId_motivo(cursor.getLong(idMotivo));
            tarea.setId_gestion(cursor.getLong(idGestion));
            tarea.setPicture_path(cursor.getString(pictruePath));
            tarea.setResolution_date(new Date(cursor.getLong(resolutionDate)));
            tarea.setPrioridad(cursor.getInt(prioridad));
            tarea.setFecha_creacion_tarea(new Date(cursor.getLong(fecha_creacion)));
            tarea.setFecha_ultima_actualizacion(new Date(cursor.getLong(fecha_ultima_actualizacion)));
            tarea.setVersionTarea(cursor.getLong(versionTarea));

            // The stored double is rounded half up to a whole number: 12.5 becomes 13 and 12.4
            // becomes 12.
            tarea.setOportunidad7Dias(BigDecimal.valueOf(cursor.getDouble(oportunidad_7_Dias)).setScale(0, RoundingMode.HALF_UP));

            // A stored value of 0 marks the task as pending; any other number marks it as not
            // pending.
            if (cursor.getShort(pending) == 0)
                tarea.setPending(true);
            else
                tarea.setPending(false);

            tarea.setFechaGestionada(cursor.getString(fecha_gestionada));
            tarea.setStockTransitoUnidad(cursor.getString(stock_transito_unidad));
            tarea.setCodigo(cursor.getString(codigo));
            tarea.setAcronimo(cursor.getString(acronimo));
            tarea.setColor(cursor.getString(color));
            tarea.setColorTexto(cursor.getString(color_texto));

            tareaMapLocal.put(tarea.getId(), tarea);
        }
        cursor.close();

        return tareaMapLocal;
    }

    /**
     * Download failures are logged and rethrown, so sincronizar stops and leaves the local tasks
     * untouched for this run.
     */
    private List<Tarea> getTareasPorId(String fechaAlerta) throws RestClientException {
        List<Tarea> tareas = new ArrayList<>();
        try {
            tareas = restClient.callPostObtenerTareasPorIds(fechaAlerta);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return tareas;
    }

    /**
     * Builds one insert row per downloaded task in list order, so values[x] belongs to
     * tareas.get(x). Date fields are stored through toString() or as null. The two opportunity
     * amounts and ESTADO_TAREA are dereferenced without a null check, so they must be present.
     */
    private ContentValues[] obtenerContentValues(List<Tarea> tareas) {
        ContentValues[] values = new ContentValues[tareas.size()];

        for (int x = 0; x < tareas.size(); x++) {

            Tarea tarea = tareas.get(x);

            ContentValues contentValues = new ContentValues();
            contentValues.put("_ID", tarea.getId());
            contentValues.put("VERSION_TAREA", tarea.getVersionTarea());
            contentValues.put("ID", tarea.getIdTarea());
            contentValues.put("COD_LOCAL", tarea.getCodLocal());
            contentValues.put("COD_PLU", tarea.getCodPlu());
            contentValues.put("PLU_RETAILER", tarea.getCodPluRetail());
            contentValues.put("DESCRIPTIVO_1", tarea.getDiasAlerta());
            contentValues.put("DIRECCION_LOCAL", tarea.getDireccionLocal());
            contentValues.put("FECHA_ALERTA", tarea.getFechaAlerta() == null ? null : tarea.getFechaAlerta().toString());
            contentValues.put("FECHA_CREACION_ALERTA", tarea.getFechaCreacionAlerta() == null ? null : tarea.getFechaCreacionAlerta().toString());
            contentValues.put("INVENTARIO", tarea.getInventario());
            contentValues.put("JEFE_LOCAL", tarea.getJefeLocal());
            contentValues.put("NOMBRE_LOCAL", tarea.getNombreLocal());
            contentValues.put("NOMBRE_PRODUCTO", tarea.getNombreProducto());
            contentValues.put("NOMBRE_RETAILER", tarea.getNombreRetailer());
            // Rounded half up and stored as text: 7.5 is written as "8".
            contentValues.put("OPORTUNIDAD_7_DIAS", tarea.getOportunidad7Dias().setScale(0, RoundingMode.HALF_UP).toString());
            contentValues.put("OPORTUNIDAD_7_DIAS_UNIDADES", tarea.getOportunidad7DiasUnidades().setScale(0, RoundingMode.HALF_UP).toString());
            contentValues.put("ESTADO_TAREA", tarea.getEstado_tarea().toString());
            contentValues.put("REPONEDOR_LOCAL", tarea.getReponedorLocal());
            contentValues.put("ULTIMA_FECHA_ACTUALIZACION", tarea.getUltimaFechaActualizacion() == null ? null : tarea.getUltimaFechaActualizacion().toString());
            contentValues.put("FECHA_ULTIMA_ACTUALIZACION", tarea.getFecha_ultima_actualizacion() == null ? null : tarea.getFecha_ultima_actualizacion().toString());
            contentValues.put("VENTA", tarea.getVenta());
            contentValues.put("STOCK_TRANSITO_UNIDAD", tarea.getStockTransitoUnidad());
            contentValues.put("ID_MOTIVO", tarea.getId_motivo());
            contentValues.put("ID_GESTION", tarea.getId_gestion());
            contentValues.put("LIMITE_ALERTA_VENTA", tarea.getLimiteVenta());
            contentValues.put("LIMITE_ALERTA_STOCK", tarea.getLimiteInventario());
            contentValues.put("FECHA_GESTIONADA", tarea.getFechaGestionada());
            contentValues.put("CODIGO", tarea.getCodigo());
            contentValues.put("ACRONIMO", tarea.getAcronimo());
            contentValues.put("COLOR", tarea.getColor());
            contentValues.put("COLOR_TEXTO", tarea.getColorTexto());

            values[x] = contentValues;

        }
        return values;
    }

    /**
     * Deletes, by _ID, each row the download is about to reinsert, so bulkInsert does not meet an
     * existing row with the same _ID. Each task costs one provider call.
     */
    private void borrarTareasLocales(List<Tarea> tareas) {
        for (Tarea tarea : tareas) {
            Uri uri = ContentUris.withAppendedId(TMContentProvider.CONTENT_URI_TAREAS, tarea.getId());
            contentResolver.delete(uri, null, null);
        }
    }

    /**
     * An exception is printed and swallowed. The remaining batches are skipped, but sincronizar
     * still goes on to the cleanup steps with whatever rows were inserted.
     */
    private void bulkInsertTareas(ContentValues[] values) {

        try {
            List<ContentValues[]> partitions = splitArray(values, 100);
            for (ContentValues[] partition : partitions) {
                contentResolver.bulkInsert(TMContentProvider.CONTENT_URI_TAREAS, partition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes from the local map the key equal to each downloaded task's idTarea. Entries whose
     * key is not matched stay in the map and are treated as gone from the server.
     */
    private void eliminarDelMapaDeTareasLocales(List<Tarea> tareaList, Map<Long, Tarea> tareasMapLocal) {
        for (Tarea tarea : tareaList)
            tareasMapLocal.remove(tarea.getIdTarea());
    }

    /**
     * Collects the _ID of every entry still in the map, then clears the map. Example: the local
     * map has keys 1, 2 and 3 and is reduced to 3 by the previous step, so the result is [3]. An
     * empty map also yields an empty list.
     */
    private List<Long> obtenerIdsDeTareasQueYaNoExistenEnElServidor(List<Tarea> tareaList, Map<Long, Tarea> tareasMapLocal) {

        List<Long> idTareas = new ArrayList<>();

        if (tareaList.size() > 0 && !tareasMapLocal.isEmpty()) {
            for (Map.Entry<Long, Tarea> longTareaEntry : tareasMapLocal.entrySet())
                idTareas.add(longTareaEntry.getValue().getId());

            tareasMapLocal.clear();
        }

        return idTareas;
    }

    /**
     * Issues one delete per id through the provider; an empty list does nothing.
     */
    private void borrarTareasDbLocalPorId(List<Long> idsTareasNoExistentes) {

        for (Long id : idsTareasNoExistentes) {
            Uri uri = ContentUris.withAppendedId(TMContentProvider.CONTENT_URI_TAREAS, id);
            contentResolver.delete(uri, null, null);
        }
    }

    /**
     * Opens its own database helper instead of going through the provider. The update has no where
     * clause, so every row in tareas gets the text 'False'.
     */
    private void setPendingTareasToFalse() {
        RestfulDatabaseHelper restfulDatabaseHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
        SQLiteDatabase db = restfulDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PENDING", "False");

        db.update("tareas", values, null, null);
        restfulDatabaseHelper.close();
    }

    /**
     * Splits the array into consecutive copies of at most chunkSize elements, the last one
     * possibly shorter. With 250 elements and chunkSize 100, endIndex goes 100, 200, 250, giving
     * pieces of 100, 100 and 50. A null or empty array yields an empty list. chunkSize must be
     * positive, or the loop does not advance correctly.
     */
    public static <T> List<T[]> splitArray(T[] arrayToSplit, int chunkSize) {
        List<T[]> result = new ArrayList<>();

        if (arrayToSplit == null || arrayToSplit.length == 0) {
            return result;
        }

        int startIndex = 0;
        int endIndex = 0;

        for (int i = 0; i < arrayToSplit.length; i += chunkSize) {
            // endIndex grows by a full chunk or by whatever is left, so it never passes the array
            // length.
            endIndex += Math.min(chunkSize, arrayToSplit.length - endIndex);
            T[] partOfInputArray = Arrays.copyOfRange(arrayToSplit, startIndex, endIndex);
            result.add(partOfInputArray);
            startIndex += partOfInputArray.length;
        }

        return result;
    }

    /**
     * Joins the _ID values of the given tasks with ", "; ids 4 and 9 give "4, 9". Every element
     * must be a Tarea, or the cast throws.
     */
    private String sbInClause(List list) {
        StringBuilder sb = new StringBuilder();
        for (int x = 0; x < list.size(); x++) {

            Tarea tarea = (Tarea) list.get(x);

            if (sb.length() > 0) {
                sb.append(", ");
            }
            System.out.println("NECESITO: " + tarea.getId());
            sb.append(tarea.getId());
        }

        return sb.toString();
    }

    /**
     * Builds the upload object for one task. A null value such as picturePath, which
     * getTareasDBLocalPending does not read, leaves its key out, because JSONObject.put with null
     * removes the name.
     */
    private JSONObject convertirStringAJSON(Tarea tarea) throws JSONException {

        JSONObject object = new JSONObject();

        object.put("idTarea", tarea.getId());
        object.put("idMotivo", tarea.getId_motivo());
        object.put("idGestion", tarea.getId_gestion());
        object.put("latitud", tarea.getLatitud());
        object.put("longitud", tarea.getLongitud());
        object.put("picturePath", tarea.getPicture_path());
        object.put("fechaGestionada", tarea.getFechaGestionada());

        return object;
    }

    /**
     * Placeholder sent when nothing is pending. The ids are 0, and the four null puts add no keys,
     * so the object holds only idTarea, idMotivo and idGestion.
     */
    private JSONObject convertirStringAJSONSinTareas() throws JSONException {
        JSONObject object = new JSONObject();

        object.put("idTarea", 0);
        object.put("idMotivo", 0);
        object.put("idGestion", 0);
        object.put("latitud", null);
        object.put("longitud", null);
        object.put("picturePath", null);
        object.put("fechaGestionada", null);

        return object;
    }

    /**
     * Every exception is printed and swallowed. The stored date is then left unchanged and
     * sincronizar still finishes.
     */
    public void actualizarUltimaFechaEjecucionMotor() {
        try {
            String fecha = restClient.getUltimaFechaEjecucionMotor();
            String nuevaFechaActualizacion = MyDateUtils.formatearFecha(fecha, false);
            almacenarFechaActualizacionSharedPreferences(nuevaFechaActualizacion);
        } catch (RestClientException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void almacenarFechaActualizacionSharedPreferences(String nuevaFechaActualizacion) {

        // MODE_MULTI_PROCESS makes other processes reload the file on their next read, and commit
        // writes it synchronously before returning.
        SharedPreferences sharedPreferences = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_MULTI_PROCESS);

        sharedPreferences.edit().putString("fechaUltimaActualizacion", nuevaFechaActualizacion)
                .commit();

        sharedPreferences.edit().commit();
    }

    /**
     * Reads MAX(ultima_fecha_actualizacion) over all tasks and formats it with the flag set to
     * true. An empty table or a column that is null in every row gives null, which is passed on to
     * the download as is.
     */
    private String getFechaActualizacionAlerta() {

        RestfulDatabaseHelper restfulDatabaseHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
        SQLiteDatabase db = restfulDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select MAX(ultima_fecha_actualizacion) from tareas "
                , null);
        String fechaUltimaActualizacion;

        if (cursor.moveToFirst()) {
            if (cursor.getString(0) != null)
                fechaUltimaActualizacion = MyDateUtils.formatearFecha(cursor.getString(0), true);
            else
                fechaUltimaActualizacion = null;
        } else
            fechaUltimaActualizacion = "";

        cursor.close();
        restfulDatabaseHelper.close();

        System.out.println("FECHA " + fechaUltimaActualizacion);

        return fechaUltimaActualizacion;
    }
}
