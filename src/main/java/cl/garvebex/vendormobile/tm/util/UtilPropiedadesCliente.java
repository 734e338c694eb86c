/*
 * Keeps a local key/value table of client properties and looks up values by key.
 * insertarPropiedadesCliente replaces the whole table on a writable database from
 * RestfulDatabaseHelper: it deletes every row, then inserts the given list inside one transaction.
 * obtenerPropiedad reads a single VALOR through the content provider, matching the escaped key.
 */
package cl.garvebex.vendormobile.tm.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.PropiedadesCliente;

import java.util.List;

public class UtilPropiedadesCliente {


    // ----------------------------------------------------------------
    //		Propiades Cliente
    // ----------------------------------------------------------------

    public static void insertarPropiedadesCliente(List<PropiedadesCliente> propiedades) {
        // Borro las cosas anteriores.
        Context context = App.appContext.getApplicationContext();

        RestfulDatabaseHelper db_helper = new RestfulDatabaseHelper(context);
        SQLiteDatabase db = db_helper.getWritableDatabase();

        try
        {
            // The delete runs before beginTransaction, so the old rows are gone even if the
            // inserts later fail. A null list leaves the table empty.
            db.delete("propiedades_cliente", null, null);

            // One ContentValues is reused. Each pass overwrites all three keys, so every insert
            // carries only the current item's data.
            ContentValues values = new ContentValues();

            db.beginTransaction();

            if(propiedades != null) {

                for (PropiedadesCliente propiedad : propiedades) {
                    values.put("ID", propiedad.getId());
                    values.put("PROPIEDAD", propiedad.getPropiedad());
                    values.put("VALOR", propiedad.getValor());

                    db.insert("propiedades_cliente", null, values);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch(SQLException ex)
        {
            // An SQLException is logged with its message and not rethrown, so the caller receives
            // no sign that it happened.
            Log.e("Err Propiedades Cliente", ex.getMessage());

        }
        finally
        {
            db.close();
        }
    }

    public static String obtenerPropiedad(String propiedad) {
        String resp = null;
        String[] projection =
                {
                    "VALOR"

                };
        // sqlEscapeString wraps the key in quotes and doubles any embedded quotes. A null key
        // becomes the string "null" through String.valueOf.
        String where = " PROPIEDAD = " + DatabaseUtils.sqlEscapeString(String.valueOf(propiedad));


        ContentResolver cr = App.appContext.getContentResolver();
        Cursor cursor = cr.query(TMContentProvider.CONTENT_URI_PROPIEDADES_CLIENTE, projection, where, null, null);

        try {

            // Only the first matching row is read. If none matches, the cursor is not on a row,
            // getString throws, the exception is caught and null is returned.
            cursor.moveToNext();

            int columna = cursor.getColumnIndex("VALOR");

            resp = cursor.getString(columna);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            cursor.close();
        }


        return resp;
    }
}
