/*
 * Drives the login screen through AppHost against its simulated server and checks what a login
 * leaves behind. That covers the session in shared preferences, the server's login count per user,
 * the reasons and management rows written locally, and the screen opened next. A good login ends
 * on the tutorial, while a blank field or a refused password stays put with a toast.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import elun.com.vendormobile.ActivityTutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void loginStoresTheSessionAndTheReasonsAndOpensTheTutorial() throws Exception {
        // The three arguments are company, user and password, in the order the empty-field toast
        // names them.
        ActivityLogin login = AppHost.login("demo", "ana", "ana123");

        AppHost.next(login, ActivityTutorial.class);
        assertTrue(login.isFinishing());
        SharedPreferences sp = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("logeado", false));
        assertFalse(sp.getString("token_jwt", "").isEmpty());
        // The simulated server counts logins per user, so exactly one means the screen sent a
        // single request.
        assertEquals(1, AppHost.serverState().getJSONObject("logins").getInt("ana"));
        SQLiteDatabase db = new RestfulDatabaseHelper(App.appContext).getReadableDatabase();
        // Rows are ordered by ID_MOTIVO so the joined string is stable.
        assertEquals("1:Sin stock en bodega|2:Producto sin espacio en góndola|3:Error de inventario|4:Otro",
                filas(db, "select ID_MOTIVO, NOMBRE_MOTIVO from MOTIVOS order by ID_MOTIVO"));
        assertEquals(4, db.rawQuery("select * from GESTIONES", null).getCount());
    }

    @Test
    public void refusesAnEmptyFieldWithoutARequestAndAWrongPasswordWithItsStatus() throws Exception {
        ActivityLogin login = AppHost.login("demo", "", "ana123");
        assertEquals("Debe ingresar empresa, usuario y contraseña", ShadowToast.getTextOfLatestToast());
        // No count for the user on the server shows the blank field was refused before any request
        // went out.
        assertFalse(AppHost.serverState().getJSONObject("logins").has("ana"));

        login = AppHost.login("demo", "ana", "mala");
        // The toast carries the HTTP status the server answered with.
        assertEquals("No fue posible ingresar (401)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE).getBoolean("logeado", false));
    }

    /**
     * Joins each row as "id:name", reading the first column as an int and the second as text, with
     * "|" between rows; rows (1, "A") and (2, "B") give "1:A|2:B", and no rows give "".
     */
    private static String filas(SQLiteDatabase db, String sql) {
        StringBuilder sb = new StringBuilder();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            sb.append(sb.length() == 0 ? "" : "|").append(c.getInt(0)).append(':').append(c.getString(1));
        }
        c.close();
        return sb.toString();
    }
}
