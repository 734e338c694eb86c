package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import elun.com.vendormobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The wall page and the nearest-stores page, which no screen opens, open in the home screen. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedFragmentsTest {

    @Test
    public void theWallAndTheThreeNearestStoresOpen() throws Exception {
        AppHost.prepare();
        AppHost.loginAndSync();
        App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE).edit()
                .putString("Latitud", "-33.4569").putString("Longitud", "-70.5957").commit();
        shadowOf((LocationManager) App.appContext.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityInicio inicio = Robolectric.buildActivity(ActivityInicio.class).setup().get();

        Fragment muro = mostrar(inicio, FragmentInicioMuro.newInstance(0));
        assertNotNull(muro.getView());
        Fragment cercanos = mostrar(inicio, FragmentInicioLocalesCercanos.newInstance(0, null));
        RecyclerView lista = cercanos.getView().findViewById(R.id.recyclerView);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("Super Mart Ñuñoa", ((TextView) lista.getChildAt(0).findViewById(R.id.txtNombreLocal)).getText().toString());
    }

    private static Fragment mostrar(ActivityInicio inicio, Fragment fragment) {
        inicio.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppHost.idle();
        return fragment;
    }
}
