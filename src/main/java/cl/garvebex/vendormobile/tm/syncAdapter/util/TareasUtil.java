/*
 * Replaces two local summary tables with fresh data: one sell-out summary row for the user's
 * stores, and one row per retailer with its latest sales and inventory dates. Each method opens
 * its own RestfulDatabaseHelper database, clears the table, inserts the new rows and closes the
 * database. Only SQLException is caught.
 */
package cl.garvebex.vendormobile.tm.syncAdapter.util;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.model.pojo.FechaActualizacionPorRetailer;
import cl.garvebex.vendormobile.tm.model.pojo.ResumenSellOutMisLocales;

import java.util.List;

public class TareasUtil {



    /**
     * Clears sell_out_mis_locales and writes exactly one row. The delete runs before
     * beginTransaction, so it commits on its own even if the insert fails. String.valueOf stores
     * every value as text, and a null object becomes the text null.
     */
    public static void insertarSellOutMisLocalesEnDB(ResumenSellOutMisLocales resumenSellOutMisLocales){
        RestfulDatabaseHelper restfulDatabaseHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
        SQLiteDatabase db = restfulDatabaseHelper.getWritableDatabase();
        String NOMBRE_TABLA = "sell_out_mis_locales";
        try {
            db.delete(NOMBRE_TABLA, null, null);
            ContentValues values = new ContentValues();
            db.beginTransaction();
            values.put("SELL_OUT_MES_ACTUAL",String.valueOf(resumenSellOutMisLocales.getSelloutMesActual()));
            values.put("SELL_OUT_MES_ACTUAL_UNI",String.valueOf(resumenSellOutMisLocales.getSelloutMesActualUni()));
            values.put("SELL_OUT_META_MES_ACTUAL_MON",String.valueOf(resumenSellOutMisLocales.getSelloutMetaActualMon()));
            values.put("SELL_OUT_META_MES_ACTUAL_UNI",String.valueOf(resumenSellOutMisLocales.getSelloutMetaActualUni()));
            values.put("SELL_OUT_META_ACUM_MES_ACTUAL_MON",String.valueOf(resumenSellOutMisLocales.getSelloutMetaAcumActualMon()));
            values.put("SELL_OUT_META_ACUM_MES_ACTUAL_UNI",String.valueOf(resumenSellOutMisLocales.getSelloutMetaAcumActualUni()));
            values.put("SELL_OUT_MES_ANIO_ANTERIOR",String.valueOf(resumenSellOutMisLocales.getSelloutMesAnioAnterior()));
            values.put("SELL_OUT_MES_ANIO_ANTERIOR_UNI",String.valueOf(resumenSellOutMisLocales.getSelloutMesAnioAnteriorUni()));
            values.put("SOMA",String.valueOf(resumenSellOutMisLocales.getSoma()));
            values.put("SOMA_UNI",String.valueOf(resumenSellOutMisLocales.getSomaUni()));
            values.put("FECHA_CALCULO", String.valueOf(resumenSellOutMisLocales.getFecha()));
            db.insert(NOMBRE_TABLA, null, values);

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (SQLException e)
        {
            Log.e("Er insertSOMisLocalesDB", e.getMessage());
        }finally {
            db.close();
        }

    }

    /**
     * The delete and the inserts share one transaction. If an SQLException is thrown,
     * setTransactionSuccessful is skipped and endTransaction rolls back, which keeps the old rows.
     * An empty list commits an empty table.
     */
    public static void insertarFechaActualizacionPorRetailerEnDB(List<FechaActualizacionPorRetailer> fechaActualizacionPorRetailer){
        RestfulDatabaseHelper restfulDatabaseHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
        SQLiteDatabase db = restfulDatabaseHelper.getWritableDatabase();
        String NOMBRE_TABLA = "fecha_actualizacion_por_cadena";
        db.beginTransaction();
        try {
            db.delete(NOMBRE_TABLA, null, null);
            // One ContentValues is reused, and each iteration overwrites the same four keys, so
            // every insert carries only the current retailer's values.
            ContentValues values = new ContentValues();
            for(FechaActualizacionPorRetailer fechaActualizacion : fechaActualizacionPorRetailer) {
                values.put("NOMBRE_CADENA", fechaActualizacion.getNombreRetailer());
                // FechaVenta and FechaInventario must be non-null. A NullPointerException here is
                // not an SQLException and is not caught by this block; the finally block still
                // ends the transaction, which rolls back and keeps the old rows.
                values.put("FECHA_VENTA", fechaActualizacion.getFechaVenta().toString());
                values.put("FECHA_INVENTARIO", fechaActualizacion.getFechaInventario().toString());
                values.put("FECHA_ULT_EJECUCION", fechaActualizacion.getFechaUltimaEjecucion());
                db.insert(NOMBRE_TABLA, null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("Err Propiedades Cliente", e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

}
