package cl.garvebex.vendormobile.tm.syncAdapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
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
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Sincronización Fallida", notification.extras.getString(Notification.EXTRA_TITLE));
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
        assertEquals(0, App.appContext.getContentResolver()
                .bulkInsert(TMContentProvider.CONTENT_URI_OPCIONES, new ContentValues[]{opcion}));
    }
}
