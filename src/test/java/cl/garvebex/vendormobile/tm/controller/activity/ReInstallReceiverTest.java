/*
 * Sends the package-replaced broadcast to an app that is logged in and synced. It checks that the
 * broadcast empties the prefs file and the listed tables, then starts the login screen.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReInstallReceiverTest {

    @Test
    public void anUpdateOfTheAppWipesPrefsAndTablesAndOpensTheLogin() throws Exception {
        AppHost.prepare();
        AppHost.loginAndSync();
        // Drops the activities that login and sync started, so the next one read can only come
        // from the broadcast.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // setPackage limits delivery to this app, and idle then runs the receiver on the main
        // looper.
        App.appContext.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(App.appContext.getPackageName()));
        AppHost.idle();

        assertTrue(App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE).getAll().isEmpty());
        SQLiteDatabase db = new RestfulDatabaseHelper(App.appContext).getReadableDatabase();
        for (String tabla : new String[]{"tareas", "locales", "tarea_programada", "motivos", "usuario_token"}) {
            // The table name is the assertion message, so a failure names the table that still
            // holds rows.
            assertEquals(tabla, 0, db.rawQuery("select * from " + tabla, null).getCount());
        }
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
    }
}
