/*
 * Runs sync passes through AppHost and checks how they end. A pass without connection posts the
 * failed-sync notification, and a failing bulk insert counts no rows. A connection lost, or a
 * token expired, between steps leaves stored rows in place or fetched again. alNotificar hooks a
 * step onto a content URI so it runs inside the pass, and filas counts a table's rows afterwards.
 */
package cl.garvebex.vendormobile.tm.syncAdapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.DatabaseUtils;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TMSyncAdapterTest {

    @Test
    public void aPassWithoutConnectionPostsTheFailedSyncNotification() throws Exception {
        AppHost.prepare();
        AppHost.login("demo", "ana", "ana123");
        AppHost.offline();
        AppHost.sync();

        NotificationManager manager = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 holds the failed-pass notice, and its title is read from the extras.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Sincronización Fallida", notification.extras.getString(Notification.EXTRA_TITLE));
        // No success toast was shown at any point, not just as the latest one.
        assertFalse(ShadowToast.showedToast("Sincronización exitosa"));
    }

    @Test
    public void aBatchThatIsRolledBackCountsNoInsertedRow() throws Exception {
        AppHost.prepare();
        // An option of an answer that is not stored.
        ContentValues opcion = new ContentValues();
        opcion.put("ID", 901);
        opcion.put("TEXTO", "Sí");
        opcion.put("ID_RESPUESTA", 999);
        // bulkInsert returns the inserted count, so 0 for one row shows a failed batch reports
        // nothing rather than a partial count.
        assertEquals(0, App.appContext.getContentResolver()
                .bulkInsert(TMContentProvider.CONTENT_URI_OPCIONES, new ContentValues[]{opcion}));
    }

    @Test
    public void theConnectionLostAfterTheAlertsKeepsTheScheduledTasks() throws Exception {
        AppHost.prepare();
        AppHost.loginAndSync();
        assertEquals(5, filas("tarea_programada"));
        // Goes offline as soon as the pass notifies the tasks URI, so every later step runs
        // without a connection.
        alNotificar(TMContentProvider.CONTENT_URI_TAREAS, AppHost::offline);
        AppHost.sync();
        // Still 5, so the scheduled tasks stored earlier survive the failed step.
        assertEquals(5, filas("tarea_programada"));
    }

    @Test
    public void theConnectionLostBeforeTheStoresKeepsThem() throws Exception {
        AppHost.prepare();
        AppHost.loginAndSync();
        assertEquals(3, filas("locales"));
        // Here the cut comes right after the scheduled tasks step, before the stores step.
        alNotificar(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, AppHost::offline);
        AppHost.sync();
        assertEquals(3, filas("locales"));
    }

    @Test
    public void aTokenExpiredBeforeTheStoresIsRenewedAndTheStoresAsked() throws Exception {
        AppHost.prepare();
        AppHost.loginAndSync();
        // Tokens expire at that same point, and the pass renews its token and still fetches the
        // three stores.
        alNotificar(TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, AppHost::expireTokens);
        AppHost.sync();
        assertEquals(3, filas("locales"));
    }

    /**
     * Like Runnable but allowed to throw, so steps that declare checked exceptions fit as method
     * references.
     */
    interface Paso {
        void run() throws Exception;
    }

    /** Runs the step in the sync pass, between its steps: when the pass notifies uri. */
    private static void alNotificar(Uri uri, final Paso paso) {
        // With notifyForDescendants false only this exact URI triggers the observer, and the null
        // Handler makes onChange run on the notifying thread, so the step happens before the pass
        // goes on.
        App.appContext.getContentResolver().registerContentObserver(uri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                try {
                    paso.run();
                } catch (Exception e) {
                    // onChange cannot throw checked exceptions, so a failure is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static long filas(String tabla) {
        // queryNumEntries counts the table's rows without reading them.
        return DatabaseUtils.queryNumEntries(new RestfulDatabaseHelper(App.appContext).getReadableDatabase(), tabla);
    }
}
