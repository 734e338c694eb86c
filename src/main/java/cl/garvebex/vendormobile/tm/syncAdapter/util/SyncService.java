/*
 * Bound service that gives the sync framework the binder of a single TMSyncAdapter built with the
 * application context.
 */
package cl.garvebex.vendormobile.tm.syncAdapter.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cl.garvebex.vendormobile.tm.syncAdapter.TMSyncAdapter;

/**
 * Service to handle Account sync.
 **/
public class SyncService extends Service {
    private static final String TAG = "SyncService";

    private static final Object sSyncAdapterLock = new Object();
    private static TMSyncAdapter sSyncAdapter = null;

     @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "Service created");
        // The adapter is static and built only once under the lock, so every instance of this
        // service shares it; onBind depends on onCreate having run first.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new TMSyncAdapter(
                        getApplicationContext(),
                        true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
