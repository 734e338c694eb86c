/*
 * Builds two summary objects from local storage. Task rows come through the content provider and
 * become Tarea objects, which are wrapped in a ResumenAlertasPDV. Sell-out figures come from a raw
 * query on a SQLite table and fill a ResumenSellOutMisLocales. The stored context serves only the
 * task query; the sell-out query opens its own database through App.appContext. The two summaries
 * share no state, so they can be requested in either order.
 */
package cl.garvebex.vendormobile.tm.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.ResumenAlertasPDV;
import cl.garvebex.vendormobile.tm.model.pojo.ResumenSellOutMisLocales;
import cl.garvebex.vendormobile.tm.model.pojo.Tarea;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TMServicesResumen {

    /**
     * Set once in the constructor and passed to obtenerTareas on every alert summary request.
     */
    private Context context;

    public TMServicesResumen(Context context) {
        this.context = context;
    }

    /**
     * Queries the tasks afresh on each call; nothing is cached between calls.
     */
    public ResumenAlertasPDV obtenerResumenAlertasPDV() {
        return new ResumenAlertasPDV(obtenerTareas(context));
    }

    /**
     * Queries every task row with no selection or sort order and maps each row to one Tarea, in
     * cursor order. A NumberFormatException from any row is not caught here, so it leaves the
     * method after the finally block closes the cursor.
     */
    private List<Tarea> obtenerTareas(Context context) {
        List<Tarea> list = new ArrayList<>();
        String[] projection = {"_ID", "OPORTUNIDAD_7_DIAS", "OPORTUNIDAD_7_DIAS_UNIDADES", "VENTA",
                "STOCK_TRANSITO_UNIDAD", "LIMITE_ALERTA_STOCK", "LIMITE_ALERTA_VENTA", "PENDING", "ID_MOTIVO",
                "ID_GESTION", "INVENTARIO"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(TMContentProvider.CONTENT_URI_TAREAS, projection, null, null, null);

            while (cursor.moveToNext()) {
                Tarea tarea = new Tarea();
                // Indexes are looked up again for each row, inside the loop.
                int colId = cursor.getColumnIndex("_ID");
                int colOportunidad7Dias = cursor.getColumnIndex("OPORTUNIDAD_7_DIAS");
                int colOportunidad7DiasUnidades = cursor.getColumnIndex("OPORTUNIDAD_7_DIAS_UNIDADES");
                int colVenta = cursor.getColumnIndex("VENTA");
                int colStockTransitoUnidad = cursor.getColumnIndex("STOCK_TRANSITO_UNIDAD");
                int colInventario = cursor.getColumnIndex("INVENTARIO");
                int colLimiteInventario = cursor.getColumnIndex("LIMITE_ALERTA_STOCK");
                int colLimiteVenta = cursor.getColumnIndex("LIMITE_ALERTA_VENTA");
                int colPending = cursor.getColumnIndex("PENDING");
                int colIdmotivo = cursor.getColumnIndex("ID_MOTIVO");
                int colIdgestion = cursor.getColumnIndex("ID_GESTION");

                tarea.setId(cursor.getLong(colId));
                // Text is parsed to a double first, and BigDecimal.valueOf formats it through
                // Double.toString, so a stored "3" becomes 3.0.
                tarea.setOportunidad7Dias(BigDecimal.valueOf(Double.parseDouble(cursor.getString(colOportunidad7Dias))));
                tarea.setOportunidad7DiasUnidades(BigDecimal.valueOf(Double.parseDouble(cursor.getString(colOportunidad7DiasUnidades))));
                // Integer.valueOf accepts only integer text, so a stored "3.0" throws here.
                tarea.setVenta(Integer.valueOf(cursor.getString(colVenta)));
                tarea.setStockTransitoUnidad(cursor.getString(colStockTransitoUnidad));
                tarea.setInventario(Integer.valueOf(cursor.getString(colInventario)));
                tarea.setLimiteVenta(Integer.valueOf(cursor.getString(colLimiteVenta)));
                tarea.setLimiteInventario(Integer.valueOf(cursor.getString(colLimiteInventario)));
                // Boolean.parseBoolean yields true only for "true" in any letter case; "1" or null
                // gives false.
                tarea.setPending(Boolean.parseBoolean(cursor.getString(colPending)));
                tarea.setId_motivo(cursor.getLong(colIdmotivo));
                tarea.setId_gestion(cursor.getLong(colIdgestion));
                list.add(tarea);
            }
        } finally {
            // Runs on both normal and exceptional exit, so the cursor is released either way.
            cursor.close();
        }

        return list;
    }

    /**
     * Copies every row of sell_out_mis_locales into the same object, so each row overwrites the
     * previous one and the last row wins. An empty table returns a default object with no status
     * set.
     */
    public ResumenSellOutMisLocales obtenerResumenSellOutMisLocales() {
        ResumenSellOutMisLocales resumen = new ResumenSellOutMisLocales();
        // A new helper and database handle are opened on each call and closed in the finally
        // block.
        SQLiteDatabase db = new RestfulDatabaseHelper(App.appContext.getApplicationContext()).getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("Select * from sell_out_mis_locales", null);
            if (c != null) {
                while (c.moveToNext()) {
                    resumen.setSelloutMesActual(BigDecimal.valueOf(Double.parseDouble(c.getString(c.getColumnIndex("SELL_OUT_MES_ACTUAL")))));
                    resumen.setSelloutMesAnioAnterior(BigDecimal.valueOf(Double.parseDouble(c.getString(c.getColumnIndex("SELL_OUT_MES_ANIO_ANTERIOR")))));
                    resumen.setSoma(BigDecimal.valueOf(Double.parseDouble(c.getString(c.getColumnIndex("SOMA")))));
                    resumen.setSelloutMesActualUni(BigDecimal.valueOf(Double.parseDouble(c.getString(c.getColumnIndex("SELL_OUT_MES_ACTUAL_UNI")))));
                    resumen.setSelloutMesAnioAnteriorUni(BigDecimal.valueOf(Double.parseDouble(c.getString(c.getColumnIndex("SELL_OUT_MES_ANIO_ANTERIOR_UNI")))));
                    resumen.setSomaUni(BigDecimal.valueOf(Double.parseDouble(c.getString(c.getColumnIndex("SOMA_UNI")))));
                    // The same FECHA_CALCULO column feeds both fecha and mesCalculado.
                    resumen.setFecha(c.getString(c.getColumnIndex("FECHA_CALCULO")));
                    resumen.setMesCalculado(c.getString(c.getColumnIndex("FECHA_CALCULO")));
                    resumen.setSelloutMetaActualMon(BigDecimal.valueOf(Double.parseDouble(c.getString(c.getColumnIndex("SELL_OUT_META_MES_ACTUAL_MON")))));
                    resumen.setSelloutMetaActualUni(BigDecimal.valueOf(Double.parseDouble(c.getString(c.getColumnIndex("SELL_OUT_META_MES_ACTUAL_UNI")))));
                    resumen.setSelloutMetaAcumActualMon(BigDecimal.valueOf(Double.parseDouble(c.getString(c.getColumnIndex("SELL_OUT_META_ACUM_MES_ACTUAL_MON")))));
                    resumen.setSelloutMetaAcumActualUni(BigDecimal.valueOf(Double.parseDouble(c.getString(c.getColumnIndex("SELL_OUT_META_ACUM_MES_ACTUAL_UNI")))));
                    // Status "200" is set only once a row has been read in full, so it marks that
                    // data was loaded.
                    resumen.setStatusWSSellOutMisLocales("200");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partly filled summary, so callers never get a mix of new
            // and default fields.
            resumen = new ResumenSellOutMisLocales();
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return resumen;
    }

}
