/*
 * Opens the wall and nearest-stores fragments by hand inside a freshly built home screen, after a
 * login, a sync, a stored position and an enabled GPS provider. mostrar adds a fragment over the
 * content view, lista forces a layout so the RecyclerView has rows, and nombre reads the first
 * row. The tests then detach and reattach a page, toggle the GPS and sync again to check which
 * rows show, or whether the list exists at all.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import elun.com.vendormobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wall page and the nearest-stores page, which no screen opens, open in the home screen. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedFragmentsTest {

    private ShadowLocationManager gps;
    private ActivityInicio inicio;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        AppHost.loginAndSync();
        // commit writes at once, so the position is stored before the activity below is built.
        App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE).edit()
                .putString("Latitud", "-33.4569").putString("Longitud", "-70.5957").commit();
        // The location manager shadow lets the tests switch the GPS provider on and off.
        gps = shadowOf((LocationManager) App.appContext.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Built after the prefs and the GPS are set, so the home screen starts with both.
        inicio = Robolectric.buildActivity(ActivityInicio.class).setup().get();
    }

    @Test
    public void theWallAndTheThreeNearestStoresOpen() throws Exception {
        Fragment muro = mostrar(FragmentInicioMuro.newInstance(0));
        assertNotNull(muro.getView());
        Fragment cercanos = mostrar(FragmentInicioLocalesCercanos.newInstance(0, null));
        RecyclerView lista = lista(cercanos);
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("Super Mart Ñuñoa", nombre(lista));

        // Its view made again, the page gets the cursor that its loader already delivered.
        inicio.getSupportFragmentManager().beginTransaction().detach(cercanos).commitNow();
        // commitNow runs both transactions at once, so the view is destroyed and rebuilt while the
        // fragment and its loader stay.
        inicio.getSupportFragmentManager().beginTransaction().attach(cercanos).commitNow();
        AppHost.idle();
        // lista is called again because the old RecyclerView went away with the detached view.
        assertEquals(3, lista(cercanos).getChildCount());

        // With the GPS switched off, the rows that a sync rebuilds show their stores.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The sync rebuilds the rows from fresh data while the GPS is off.
        AppHost.sync();
        assertEquals("Super Mart Ñuñoa", nombre(lista(cercanos)));
    }

    @Test
    public void theNearestStoresPageOpenedWithoutGpsStaysWhenTheGpsComesOnAndASyncEnds() throws Exception {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Fragment cercanos = mostrar(FragmentInicioLocalesCercanos.newInstance(0, null));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppHost.sync();
        // A page created without GPS has no recyclerView, and neither the provider coming on nor a
        // finished sync adds one.
        assertNull(cercanos.getView().findViewById(R.id.recyclerView));
    }

    @Test
    public void logOutOnTheWallOpensTheLoginAndClosesTheHomeScreen() {
        Fragment muro = mostrar(FragmentInicioMuro.newInstance(0));
        // The item comes from the activity's options menu but is handled by the wall fragment.
        muro.onOptionsItemSelected(shadowOf(inicio).getOptionsMenu().findItem(R.id.cerrarSesion));
        AppHost.next(inicio, ActivityLogin.class);
        assertTrue(inicio.isFinishing());
    }

    private Fragment mostrar(Fragment fragment) {
        // The fragment goes straight into the activity's root content view with no container of
        // its own, and idle lets its loaders deliver.
        inicio.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppHost.idle();
        return fragment;
    }

    private static RecyclerView lista(Fragment cercanos) {
        RecyclerView lista = cercanos.getView().findViewById(R.id.recyclerView);
        // Robolectric does no real layout, so measure and a 1000 by 2000 layout make the
        // RecyclerView create its row views.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        return lista;
    }

    /** The store name on the first row shown. */
    private static String nombre(RecyclerView lista) {
        // getChildAt(0) is null when no row was laid out, so lista must run first.
        return ((TextView) lista.getChildAt(0).findViewById(R.id.txtNombreLocal)).getText().toString();
    }
}
