package cl.garvebex.vendormobile.tm.syncAdapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cl.garvebex.vendormobile.tm.rest.RestClient;
import cl.garvebex.vendormobile.tm.syncAdapter.util.EstadoSincronizacion;
import cl.garvebex.vendormobile.tm.syncAdapter.util.LocalesSync;
import cl.garvebex.vendormobile.tm.util.InternetUtils;
import cl.garvebex.vendormobile.tm.util.gcm.GCMListenerService;

/**
 * Sync adapter that runs the alert, scheduled-task and locales syncs in one pass and reports the
 * run state through EstadoSincronizacion.
 */
public class TMSyncAdapter extends AbstractThreadedSyncAdapter {

    private Context context;
    private RestClient restClient;

    public TMSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        this.restClient = new RestClient();
    }

    /**
     * The steps run in order, and an exception in one skips the ones after it. The error
     * notification is sent only when there is no connection; every failure is logged and counted
     * in syncResult, so the framework retries later. The finally block always resets the state to
     * DETENIDO.
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient provider, SyncResult syncResult) {
        final EstadoSincronizacion estadoSincronizacion = new EstadoSincronizacion(context);

        try {

            estadoSincronizacion.cambiar("EJECUTANDOSE");

            AlertasSync alertasSync = new AlertasSync(context);
            alertasSync.sincronizar();

            TareasProgramadasSync tareasProgramadasSync = new TareasProgramadasSync(context);
            tareasProgramadasSync.sincronizar();

            LocalesSync localesSync = new LocalesSync(context);
            localesSync.sincronizar();

            mostrarToastSincronizacionExitosa();

        } catch (Exception e) {

            syncResult.stats.numIoExceptions++;
            if (!InternetUtils.hayConexion(context))
                GCMListenerService.sendSyncErrorNotification(getContext());

            e.printStackTrace();
            Log.e("OnPerformSyncError", String.valueOf(e.getMessage()));
        } finally {

            estadoSincronizacion.cambiar("DETENIDO");

        }
    }

    /**
     * onPerformSync runs off the main thread, so the toast is posted to the UI thread.
     */
    public void mostrarToastSincronizacionExitosa() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(
                        TMSyncAdapter.this.getContext()
                        , "Sincronizaci\u00f3n exitosa"
                        , Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

}
