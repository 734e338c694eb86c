/*
 * Checks the home screen that AppHost opens after login. It covers the two tabs, the progress
 * dialog and toast around a sync, the location permission prompt and its denial, the forced update
 * dialog that depends on the server, the summary and stores restored after recreation, and the
 * version and log out menu items on either tab. Each test starts from AppHost.prepare(). pestana()
 * switches the ViewPager so that menu actions reach the page that is in front.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.syncAdapter.util.EstadoSincronizacion;
import elun.com.vendormobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityInicioTest {

    @Before
    public void setUp() throws Exception {
        // Resets the app's state so the tests do not depend on one another.
        AppHost.prepare();
    }

    @Test
    public void showsBothTabsAndItsSyncRequestRunsBehindTheProgressDialogThenToasts() throws Exception {
        ActivityInicio inicio = AppHost.home("demo", "ana", "ana123");
        // The tab layout's first child is the strip that holds one view per tab, in order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) inicio.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("RESUMEN", ((TextView) tabs.getChildAt(0).findViewById(R.id.tab_title)).getText().toString());
        assertEquals("LOCALES", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_title)).getText().toString());
        // One request from the sync account's first set-up (SyncConfigUtils), one from the home screen.
        assertEquals(2, ShadowContentResolver.getStatus(AppHost.ACCOUNT, AppHost.AUTHORITY).syncRequests);

        // Registered after the home screen's SyncReceiver, so it sees each state once that one has handled it.
        final List<String> vistos = new ArrayList<>();
        // Each entry records the state broadcast, the progress message if a ProgressDialog is
        // showing, and whether the success toast has appeared yet.
        inicio.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                vistos.add(intent.getStringExtra(EstadoSincronizacion.ESTADO_SINCRONIZACION)
                        + (dialog instanceof ProgressDialog && dialog.isShowing() ? " dialog " + shadowOf((ProgressDialog) dialog).getMessage() : "")
                        + (ShadowToast.showedToast("Sincronización exitosa") ? " toast" : ""));
            }
        }, new IntentFilter(EstadoSincronizacion.ACTION_SYNC));
        // This runs one sync, which broadcasts EJECUTANDOSE and then DETENIDO.
        AppHost.sync();

        // The dialog is shown only while the sync is running, and the toast appears only once it
        // has stopped.
        assertEquals(Arrays.asList("EJECUTANDOSE dialog Sincronizando...", "DETENIDO toast"), vistos);
        // After the sync the LOCALES list holds the three synced stores.
        assertEquals(3, ((RecyclerView) inicio.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void asksForTheLocationAndShowsPermisoRequeridoOnlyAfterAFinalDenial() throws Exception {
        // Unlike home(), this leaves the location permission unanswered so the request itself can
        // be checked.
        ActivityInicio inicio = AppHost.homeAsking("demo", "ana", "ana123");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(inicio).getLastRequestedPermission().requestedPermissions[0]);
        // The explanation dialog must not appear before the user has answered.
        assertFalse(muestraPermisoRequerido());

        AppHost.answerPermissions(inicio, false);
        assertTrue(muestraPermisoRequerido());
    }

    /**
     * Scans every dialog shown so far, since the permission dialog need not be the latest one.
     */
    private static boolean muestraPermisoRequerido() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && "Permiso Requerido".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void asksForTheUpdateOnlyWhenTheServerRequiresAVersionAbove63() throws Exception {
        // A null `ad` means no update dialog was ever built for this server.
        assertNull(AppHost.home("demo", "ana", "ana123").utilMensajeActualizacion.ad);

        AlertDialog dialogo = AppHost.home("austral", "carla", "carla789").utilMensajeActualizacion.ad;
        assertTrue(dialogo.isShowing());
        assertEquals("Hay una nueva versión de la aplicación. Debes actualizarla para continuar.",
                ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aRecreatedHomeScreenShowsItsSummaryAndStoresAgain() throws Exception {
        AppHost.loginAndSync();
        // Built with no intent after a synced login, as when the app is reopened.
        ActivityController<ActivityInicio> controller = Robolectric.buildActivity(ActivityInicio.class).setup();
        AppHost.idle();
        // The new pages get what their loaders, kept across the recreation, already delivered.
        controller.recreate();
        AppHost.idle();
        ActivityInicio inicio = controller.get();
        // Both texts come from the synced summary data, so they show that the pages were filled
        // without a new sync.
        assertEquals("Datos al 1 de Junio", ((TextView) inicio.findViewById(R.id.txtTipoAlerta_resumen)).getText().toString());
        assertEquals("Total: $196.241/161", ((TextView) inicio.findViewById(R.id.txtTipoAlerta)).getText().toString());
        assertEquals(3, ((RecyclerView) inicio.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void versionMenuToastsTheAppVersionOnEitherTab() throws Exception {
        ActivityInicio inicio = AppHost.home("demo", "ana", "ana123");
        for (int tab = 0; tab < 2; tab++) {
            // Reset so that this iteration checks only its own toast.
            ShadowToast.reset();
            pestana(inicio, tab);
            AppHost.menu(inicio, R.id.version);
            assertEquals("2.10.2", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void logOutOnEitherTabOpensTheLoginWithTablesAndPrefsWiped() throws Exception {
        for (int tab = 0; tab < 2; tab++) {
            // A fresh home screen each time, because log out finishes the previous one.
            ActivityInicio inicio = AppHost.home("demo", "ana", "ana123");
            // The sync fills the tables, so the emptiness checks below prove that they were wiped.
            AppHost.sync();
            pestana(inicio, tab);
            AppHost.menu(inicio, R.id.cerrarSesion);

            AppHost.next(inicio, ActivityLogin.class);
            assertTrue(inicio.isFinishing());
            assertTrue(App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE).getAll().isEmpty());
            SQLiteDatabase db = new RestfulDatabaseHelper(App.appContext).getReadableDatabase();
            // Each listed table must have no rows after log out; the table name is the assertion
            // message.
            for (String tabla : new String[]{"tareas", "locales", "sell_out_mis_locales", "tarea_programada", "usuario_token"}) {
                assertEquals(tabla, 0, db.rawQuery("select * from " + tabla, null).getCount());
            }
        }
    }

    /** Shows the given tab (0 RESUMEN, 1 LOCALES), whose page then owns the options menu. */
    static void pestana(ActivityInicio inicio, int tab) {
        ((ViewPager) inicio.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Lets the page change finish so the new page owns the options menu before a menu item is
        // invoked.
        AppHost.idle();
    }
}
