/*
 * Refreshes the local table of stores (locales) from the REST service. sincronizar fetches the
 * list, clears the provider's locales table, turns each Local into a ContentValues row and
 * bulk-inserts the rows in batches of up to 100 before sending one change notification. While
 * building each row it runs two sum queries on the tareas table through RestfulDatabaseHelper to
 * fill the VENTA_PROMEDIO and VENTA_PROMEDIO_UNIDADES columns, so those figures come from the
 * tasks already stored on the device.
 */
package cl.garvebex.vendormobile.tm.syncAdapter.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.Local;
import cl.garvebex.vendormobile.tm.rest.RestClient;
import cl.garvebex.vendormobile.tm.rest.RestClientException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalesSync {
    private ContentResolver contentResolver;
    private RestClient restClient;

    public LocalesSync(Context context){
        contentResolver = context.getContentResolver();
        restClient = new RestClient();
    }

    /**
     * Order matters: locales is emptied only after the fetch. If getLocales throws, the stored
     * locales stay until a later sync succeeds. The notify comes after all inserts, so observers
     * see the full set once.
     */
    public void sincronizar() throws RestClientException {
        List<Local> locales = restClient.getLocales();
        borrarLocales();
        ContentValues contentValues[] = obtenerContentValues(locales);
        this.bulkInsertLocales(contentValues);
        contentResolver.notifyChange(TMContentProvider.CONTENT_URI_LOCALES, null);
    }

    private void borrarLocales(){

        contentResolver.delete(TMContentProvider.CONTENT_URI_LOCALES, null, null);
    }


    /**
     * Builds one row per Local in list order, and an empty list yields an empty array. Each
     * element costs two database opens and queries, one for each opportunity column.
     */
    public ContentValues[] obtenerContentValues(List<Local> locales){
        ContentValues contentValues[] = new ContentValues[locales.size()];

        for(int i=0; i<locales.size();i++){
            Local local = locales.get(i);
            ContentValues values = new ContentValues();
            values.put("COD_LOCAL", local.getCodigoLocal());
            values.put("NOMBRE_LOCAL",local.getNombreLocal());
            values.put("DIRECCION_LOCAL",local.getDireccion());
            values.put("NOMBRE_RETAILER",local.getNombreRetailer());
            values.put("NOMBRE_PUBLICO_FUERZA_VENTA",local.getNombrePublicoFuerzaVenta());
            values.put("NOMBRE_REPONEDOR",local.getReponedor());
            values.put("LATITUD",local.getLatitud());
            values.put("LONGITUD",local.getLongitud());
            // The sums are rounded to whole numbers before intValue, so the stored value is an
            // integer; for example, a sum of 1234.5 becomes 1235.
            values.put("VENTA_PROMEDIO", this.obtenerOportunidadAlertas(local.getCodigoLocal()).intValue());
            values.put("VENTA_PROMEDIO_UNIDADES", this.obtenerOportunidadAlertasUnidades(local.getCodigoLocal()).intValue());
            contentValues[i] = values;
        }

        return contentValues;
    }

    /**
     * Sums OPORTUNIDAD_7_DIAS over the tareas rows of this store that have no ID_GESTION, then
     * rounds half up to scale 0, so 7.5 gives 8 and 7.49 gives 7. It opens its own helper and
     * closes both the cursor and the helper before returning.
     */
    private BigDecimal obtenerOportunidadAlertas(String codigoLocal){

        BigDecimal cantidad;
        RestfulDatabaseHelper restfulDatabaseHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
        SQLiteDatabase db = restfulDatabaseHelper.getReadableDatabase();

        String campo = "OPORTUNIDAD_7_DIAS";
        String consulta = "select sum("+campo+") from tareas where COD_LOCAL = ?" +
                " AND ID_GESTION IS NULL";
        Cursor cursor = db.rawQuery(consulta, new String[]{String.valueOf(codigoLocal)});
        if(cursor.moveToFirst()){
            cantidad = new BigDecimal(cursor.getDouble(0));
            cantidad = cantidad.setScale(0, RoundingMode.HALF_UP);
        }else{
            cantidad = BigDecimal.valueOf(-1);
        }
        cursor.close();
        restfulDatabaseHelper.close();
        return cantidad;
    }

    /**
     * Works like obtenerOportunidadAlertas but sums the unit column OPORTUNIDAD_7_DIAS_UNIDADES.
     */
    private BigDecimal obtenerOportunidadAlertasUnidades(String codigoLocal){

        BigDecimal cantidad;
        RestfulDatabaseHelper restfulDatabaseHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
        SQLiteDatabase db = restfulDatabaseHelper.getReadableDatabase();

        String campo = "OPORTUNIDAD_7_DIAS_UNIDADES";
        String consulta = "select sum("+campo+") from tareas where COD_LOCAL = ?" +
                " AND ID_GESTION IS NULL";
        Cursor cursor = db.rawQuery(consulta, new String[]{String.valueOf(codigoLocal)});
        if(cursor.moveToFirst()){
            cantidad = new BigDecimal(cursor.getDouble(0));
            cantidad = cantidad.setScale(0, RoundingMode.HALF_UP);
        }else{
            cantidad = BigDecimal.valueOf(-1);
        }
        cursor.close();
        restfulDatabaseHelper.close();
        return cantidad;

    }


    /**
     * Inserts in batches of 100 rows, so 250 rows go in as 100, 100 and 50. Any exception is
     * printed and swallowed: batches already inserted stay, later ones are skipped, and
     * sincronizar still notifies observers.
     */
    private void bulkInsertLocales(ContentValues values[]){
        try{
            List<ContentValues[]> listContentValues = this.splitArray(values, 100);
            for(ContentValues[] partition: listContentValues){
                contentResolver.bulkInsert(TMContentProvider.CONTENT_URI_LOCALES, partition);
            }
        }catch(Exception error){
            error.printStackTrace();
        }
    }



    /**
     * Splits an array into consecutive chunks of at most max elements and keeps their order; null
     * or empty input gives an empty list. max must be at least 1, or no element is consumed and
     * the loop never ends.
     */
    public static <T> List<T[]> splitArray(final T[] array, final int max) {
        List<T[]> result = new ArrayList<>();
        if (null == array || 0 == array.length)
            return result;
        int start, end = 0;
        for (int round = 0; round < array.length; ) {
            start = end;
            // At this point end equals start, so array.length - end is the count still left; with
            // length 250 and max 100 the bounds go 0-100, 100-200, 200-250.
            end = start + Math.min(max, array.length - end);

            T[] newRow = Arrays.copyOfRange(array, start, end);
            result.add(newRow);
            round += newRow.length;
        }
        return result;
    }

}
