/*
 * Shows a progress dialog that can't be cancelled while a sync broadcast reports EJECUTANDOSE, and
 * dismisses it on any other state.
 */
package cl.garvebex.vendormobile.tm.syncAdapter.util;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SyncReceiver extends BroadcastReceiver {

    /**
     * Kept so that a later non-running state can dismiss the dialog; this works only when the same
     * receiver instance gets both broadcasts.
     */
    ProgressDialog dialog;

    @Override
    public void onReceive(Context context, Intent intent) {

        String estadoSincronizado;

        Bundle bundle = intent.getExtras();
        // The extra must be present, since both the bundle and the string are used without null
        // checks.
        estadoSincronizado = bundle.getString(EstadoSincronizacion.ESTADO_SINCRONIZACION);

        if (estadoSincronizado.equalsIgnoreCase(EstadoSincronizacion.EJECUTANDOSE)){
            dialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setMessage("Sincronizando...");
            dialog.show();
        }else if (dialog != null){
            dialog.dismiss();
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
