/*
 * Updates one tareas row through the app's content provider, saving the chosen motivo and gestion
 * IDs along with the current time as the managed date. As a Callable<Boolean> it can be handed to
 * an executor, and call reports whether any row changed.
 */
package cl.garvebex.vendormobile.tm.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import cl.garvebex.vendormobile.tm.App;

import java.util.Date;
import java.util.concurrent.Callable;

public class UpdateTask implements Callable<Boolean> {

    private static final String TAG = "UpdateTask";

    /**
     * This value is appended to CONTENT_URI_TAREAS; an id of 42 gives a URI ending in /42.
     */
    private long mUpdateId;

    private String mIdMotivo;
    private String mIdGestion;

    public UpdateTask(long updateId, String idMotivo, String idGestion) {
        mUpdateId = updateId;
        mIdMotivo = idMotivo;
        mIdGestion = idGestion;
    }

    @Override
    public Boolean call() {

        ContentResolver contentResolver = App.appContext.getContentResolver();

        ContentValues values = new ContentValues();

        Uri updateTaskLocation = ContentUris.withAppendedId(
                TMContentProvider.CONTENT_URI_TAREAS, mUpdateId);

        // The IDs are put as strings, and SQLite's INTEGER affinity stores numeric text such as
        // "3" as the integer 3.
        values.put("ID_MOTIVO", mIdMotivo);
        values.put("ID_GESTION", mIdGestion);
        // Date.toString produces local-time text such as "Mon Jan 01 10:00:00 CLT 2024", not an
        // ISO date.
        values.put("FECHA_GESTIONADA", new Date().toString());

        int affectedRows = contentResolver.update(
                updateTaskLocation, values, null, null);
        // Zero rows means that nothing matched the id in the URI.
        if ( affectedRows == 0 ) {
            Log.e(TAG, "Error setting update request to PENDING status.");
            return false;
        }
        return true;
    }
}
