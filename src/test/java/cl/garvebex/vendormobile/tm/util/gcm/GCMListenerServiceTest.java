/*
 * Checks that a push message becomes a notification only while a user is logged in. setUp logs in,
 * runs the services the login started and keeps the shadow of the notification manager. push then
 * broadcasts a RECEIVE intent in the form the push host uses. It lets the main looper deliver it
 * and runs the services it started, so the receiver, then the listener service, then the
 * notification all happen before the asserts.
 */
package cl.garvebex.vendormobile.tm.util.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import cl.garvebex.vendormobile.tm.controller.activity.ActivityInicio;
import cl.garvebex.vendormobile.tm.util.UtilLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMListenerServiceTest {

    private ShadowNotificationManager notificaciones;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        AppHost.login("demo", "ana", "ana123");
        // The login's started services run before any push, so the notification checks see only
        // what the push produced.
        AppHost.runStartedServices();
        notificaciones = shadowOf((NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aPushShowsItsTitleAndBodyWhileLoggedInAndNothingAfterLogout() throws Exception {
        push();
        // 0 is the notification id with no tag, not a position; the title and body must come
        // through unchanged, and tapping must open ActivityInicio.
        Notification notification = notificaciones.getNotification(0);
        assertEquals("Nuevas alertas", shadowOf(notification).getContentTitle().toString());
        assertEquals("Hay 3 alertas nuevas en tus locales", shadowOf(notification).getContentText().toString());
        assertEquals(ActivityInicio.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        UtilLogin.cerrarSesion(App.appContext);
        push();
        // Null means the logout removed the first notification and the second push posted nothing
        // under the same id.
        assertNull(notificaciones.getNotification(0));
    }

    /** The push host hands the message to the app's receiver, which starts its listener service. */
    private static void push() throws Exception {
        App.appContext.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(App.appContext.getPackageName())
                .putExtra("from", "482913705126")
                .putExtra("gcm.notification.title", "Nuevas alertas")
                .putExtra("gcm.notification.body", "Hay 3 alertas nuevas en tus locales"));
        // idle delivers the broadcast, and the receiver only starts the listener service;
        // runStartedServices then runs it.
        AppHost.idle();
        AppHost.runStartedServices();
    }
}
