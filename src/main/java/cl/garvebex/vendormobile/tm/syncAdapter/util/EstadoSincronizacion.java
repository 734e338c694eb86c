/*
 * Announces sync state changes across the app: cambiar puts the ACTION_SYNC action and the new
 * state under ESTADO_SINCRONIZACION on one reused Intent and broadcasts it through the stored
 * Context, for a receiver such as SyncReceiver.
 */
package cl.garvebex.vendormobile.tm.syncAdapter.util;

import android.content.Context;
import android.content.Intent;

public class EstadoSincronizacion {

    public static final String DETENIDO = "DETENIDO";
    public static final String EJECUTANDOSE = "EJECUTANDOSE";

    public static final String ESTADO_SINCRONIZACION = "ESTADO_SINCRONIZACION";

    public static final String ACTION_SYNC = "ACTION_SYNC";

    private Context context;

    private Intent syncStatus;

    public EstadoSincronizacion(Context context){
        this.context = context;
        syncStatus = new Intent();
    }

    public void cambiar(String nuevoEstado){
        syncStatus.setAction(ACTION_SYNC);
        syncStatus.putExtra(ESTADO_SINCRONIZACION, nuevoEstado);
        context.sendBroadcast(syncStatus);
    }




}
