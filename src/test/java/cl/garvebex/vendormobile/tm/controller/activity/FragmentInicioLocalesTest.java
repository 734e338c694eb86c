/*
 * Exercises the stores page of the home screen after a login and a sync. It covers the total line,
 * the sort label cycle, search filtering with its highlighted match, expanding row details with a
 * logo fetched from the server, the go-to-store flow and the manual sync menu item. setUp opens
 * the home screen, syncs and switches to page 1, then keeps the RecyclerView that the helpers read
 * rows from.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import elun.com.vendormobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentInicioLocalesTest {

    /**
     * The shown codes place PROVIDENCIA as L001, LAS_CONDES as L002 (the only match for its
     * amount) and NUNOA as L003.
     */
    private static final String PROVIDENCIA = "Super Mart Providencia";
    private static final String LAS_CONDES = "Hiper Andes Las Condes";
    private static final String NUNOA = "Super Mart Ñuñoa";

    private ActivityInicio inicio;
    private RecyclerView lista;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        inicio = AppHost.home("demo", "ana", "ana123");
        AppHost.sync();
        // Selected after the sync, so the list is built from the synced stores.
        ActivityInicioTest.pestana(inicio, 1);
        lista = inicio.findViewById(R.id.recyclerView);
    }

    @Test
    public void listsTheSyncedStoresWithTheirTotal() {
        // Per store, the opportunity of its alerts: L001 88401/73, L002 30390/13, L003 77450/75.
        assertEquals("Total: $196.241/161", ((TextView) inicio.findViewById(R.id.txtTipoAlerta)).getText().toString());
        // The opening order is by descending amount (88.401, 77.450, 30.390), and each value
        // prints as "$amount/units" with dots grouping thousands.
        assertEquals(Arrays.asList(PROVIDENCIA, NUNOA, LAS_CONDES), nombres());
        assertEquals("$88.401/73", texto(fila(0), R.id.txtValorSellout));
    }

    @Test
    public void theSortLabelCyclesUnitsAmountsAndNearestFromTheStoredPosition() {
        // The first tap lands on the nearest order, and the label then cycles through Cercanos,
        // Unidades, Montos and back.
        assertEquals("Cercanos", ordenar());
        // Without a stored position the nearest order keeps the order the server sent.
        assertEquals(Arrays.asList(PROVIDENCIA, LAS_CONDES, NUNOA), nombres());

        // From here the nearest order has a stored position to measure from, kept in the same
        // prefs file as the session.
        App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE).edit()
                .putString("Latitud", "-33.4100").putString("Longitud", "-70.5700").apply();
        assertEquals("Unidades", ordenar());
        // Units descending: 75, 73, 13.
        assertEquals(Arrays.asList(NUNOA, PROVIDENCIA, LAS_CONDES), nombres());
        assertEquals("Montos", ordenar());
        // Amounts descending: 88.401, 77.450, 30.390.
        assertEquals(Arrays.asList(PROVIDENCIA, NUNOA, LAS_CONDES), nombres());
        assertEquals("Cercanos", ordenar());
        // With a position stored, the nearest order now differs from the server order seen above.
        assertEquals(Arrays.asList(LAS_CONDES, PROVIDENCIA, NUNOA), nombres());
    }

    @Test
    public void theSearchViewFiltersOnNameAmountAndStockerAndMarksTheMatch() {
        SearchView busqueda = (SearchView) shadowOf(inicio).getOptionsMenu().findItem(R.id.tm_search_inicio).getActionView();

        // Passing false submits nothing, so the filter follows the typed text, and idle lets the
        // list redraw.
        busqueda.setQuery("MART", false);
        AppHost.idle();
        // Matching ignores case, so "MART" keeps both names containing "Mart".
        assertEquals(Arrays.asList(PROVIDENCIA, NUNOA), nombres());
        Spanned nombre = (Spanned) ((TextView) fila(0).findViewById(R.id.txtNombreLocal)).getText();
        TextAppearanceSpan marca = nombre.getSpans(0, nombre.length(), TextAppearanceSpan.class)[0];
        // The highlight span covers the name's own text "Mart", not the query's capitals.
        assertEquals("Mart", nombre.subSequence(nombre.getSpanStart(marca), nombre.getSpanEnd(marca)).toString());

        busqueda.setQuery("$30.390", false);
        AppHost.idle();
        // The formatted amount, sign and dot included, is searchable.
        assertEquals(Arrays.asList(LAS_CONDES), nombres());
        busqueda.setQuery("luis vera", false);
        AppHost.idle();
        // A stocker's name also matches regardless of case, keeping only the store it staffs.
        assertEquals(Arrays.asList(NUNOA), nombres());
        busqueda.setQuery("", false);
        AppHost.idle();
        assertEquals(3, nombres().size());
    }

    @Test
    public void aRowExpandsToItsDetailsWithTheRetailerLogoFromTheServer() throws Exception {
        View fila = fila(0);
        // The tap target is the row's main layout, and the expandable part only gets a height once
        // idle has run the expansion.
        fila.findViewById(R.id.layout_principal).performClick();
        AppHost.idle();

        assertTrue(fila.findViewById(R.id.expandableLayout).getHeight() > 0);
        assertEquals(R.drawable.minus, shadowOf(fila.findViewById(R.id.iconoExpandir).getBackground()).getCreatedFromResId());
        assertEquals("Av. Providencia 1234, Providencia", texto(fila, R.id.txtValorDireccion));
        assertEquals("Fuerza Centro Carla Rojas", texto(fila, R.id.txtReponedor) + " " + texto(fila, R.id.txtValorReponedor));
        // Picasso fetches super_mart.png (160x80) from the logo host; the placeholder is 48x48.
        ImageView logo = fila.findViewById(R.id.imagenRetailer);
        // Polls for up to ten seconds, sleeping 20 ms and idling the main looper each round so
        // Picasso's result reaches the view; any width but 160 means the placeholder or no bitmap
        // yet.
        long hasta = System.currentTimeMillis() + 10000;
        while (ancho(logo.getDrawable()) != 160 && System.currentTimeMillis() < hasta) {
            Thread.sleep(20);
            AppHost.idle();
        }
        assertEquals(160, ancho(logo.getDrawable()));
    }

    @Test
    public void goToStoreOpensTheStoreWithItsNameAndCodeAfterTheNoPositionNotice() {
        // Row 1 in the opening amount order is NUNOA, as the intent extras below confirm.
        fila(1).findViewById(R.id.layout_principal).performClick();
        AppHost.idle();
        fila(1).findViewById(R.id.botonIrAlLocal).performClick();
        AppHost.idle();
        // With no stored position a GPS notice comes first, and its positive button goes on to the
        // store.
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals("Buscando GPS", ((TextView) aviso.findViewById(R.id.alertTitle)).getText().toString());
        ((AlertDialog) aviso).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        // peek leaves the intent queued for AppHost.next to start.
        Intent intent = shadowOf(inicio).peekNextStartedActivity();
        assertEquals(NUNOA, intent.getStringExtra("nomLocal"));
        assertEquals("L003", intent.getStringExtra("codLocal"));
        ActivityLocal local = AppHost.next(inicio, ActivityLocal.class);
        assertEquals(NUNOA, local.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void manualSyncRequestsAnotherPassAndWarnsWhenOffline() throws Exception {
        // The count is read before the tap, so the check holds whatever the setup sync already
        // requested.
        int pedidos = ShadowContentResolver.getStatus(AppHost.ACCOUNT, AppHost.AUTHORITY).syncRequests;
        // Clears the toast left by the setup sync, so the success toast checked below comes from
        // this pass.
        ShadowToast.reset();
        AppHost.menu(inicio, R.id.tm_sync);
        assertEquals(pedidos + 1, ShadowContentResolver.getStatus(AppHost.ACCOUNT, AppHost.AUTHORITY).syncRequests);
        AppHost.sync();
        assertEquals("Sincronización exitosa", ShadowToast.getTextOfLatestToast());

        AppHost.offline();
        AppHost.menu(inicio, R.id.tm_sync);
        // Offline, the menu item answers with a toast.
        assertEquals("Sin Conexión a Internet", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the sort label and returns its new text. */
    private String ordenar() {
        inicio.findViewById(R.id.lyt_unidades_montos).performClick();
        AppHost.idle();
        return ((TextView) inicio.findViewById(R.id.txtUnidadesMontos)).getText().toString();
    }

    private List<String> nombres() {
        List<String> nombres = new ArrayList<>();
        // getChildCount counts only laid-out rows, which fila then looks up by adapter position.
        for (int i = 0; i < lista.getChildCount(); i++) {
            nombres.add(texto(fila(i), R.id.txtNombreLocal));
        }
        return nombres;
    }

    private View fila(int posicion) {
        // findViewByPosition returns null for a position that is not laid out, so callers stay
        // within the visible rows.
        return lista.getLayoutManager().findViewByPosition(posicion);
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    private static int ancho(Drawable drawable) {
        // Gives -1 for a null or non-bitmap drawable, so the logo poll keeps waiting.
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap == null ? -1 : bitmap.getWidth();
    }
}
