/*
 * Exercises the store screen ActivityLocal. The alert tab is tested for its order, badge,
 * units/amounts toggle, search and share. The motive and management spinners are tested for
 * marking an alert and for having it uploaded by the next sync. The tests cover which alerts are
 * listed, the routine and execution tabs with their answer counts, the date cut on routine tasks,
 * and returning to a store. The static helpers sincronizadoEnElLocal(), abrir(), tarea() and
 * opciones() are also used by ActivityFormularioRutinaTest. Every test starts from a logged-in,
 * synced database with the device placed at L001.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.viewholders.ViewHolderAlerta;
import cl.garvebex.vendormobile.tm.viewholders.ViewHolderRutina;
import elun.com.vendormobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityLocalTest {

    /**
     * The app's database, which tests edit directly to set up rows before a screen is opened.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        db = sincronizadoEnElLocal();
    }

    /** Logs in, syncs and stands at L001's coordinates; returns the app's database. */
    static SQLiteDatabase sincronizadoEnElLocal() throws Exception {
        AppHost.prepare();
        AppHost.loginAndSync();
        // The app reads these preference keys as the current position. The tests expect these
        // exact strings in the stored rows and the uploads. commit() writes synchronously, so the
        // values are in place before any screen opens.
        App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE).edit()
                .putString("Latitud", "-33.4263").putString("Longitud", "-70.6170").commit();
        // Writable, so tests can change rows before opening screens.
        return new RestfulDatabaseHelper(App.appContext).getWritableDatabase();
    }

    @Test
    public void alertasPendientesOrdenadasConBadgeFiltroYCompartir() throws Exception {
        // Alert 102 (Jugo Naranja 1L) is deleted locally, so the next sync brings it back as a new
        // alert.
        db.execSQL("delete from tareas where _ID = 102");
        ActivityLocal local = abrir("L001", "Super Mart Providencia");
        RecyclerView lista = local.findViewById(R.id.recyclerViewAlerta);
        assertEquals("Galletas Avena 200g|Arroz Grado 1 1kg", nombres(lista));

        // A new alert arrives by sync while the user is on another tab.
        ViewPager pager = local.findViewById(R.id.viewpager_local);
        // Moving to another tab first means the alert arrives while the alert tab is off-screen,
        // which is what raises the badge.
        pager.setCurrentItem(1);
        AppHost.sync();
        AppHost.idle();
        assertEquals("1", badge(local, 0));
        pager.setCurrentItem(0);
        AppHost.idle();
        assertEquals("Galletas Avena 200g|Arroz Grado 1 1kg|Jugo Naranja 1L", nombres(lista));

        // With 99 units, row 102 moves to the top once the list is sorted by units, as the next
        // assertion expects.
        db.execSQL("update tareas set OPORTUNIDAD_7_DIAS_UNIDADES = 99 where _ID = 102");
        local.findViewById(R.id.lyt_unidades_montos_alerta).performClick();
        AppHost.idle();
        assertEquals("Unidades", ((TextView) local.findViewById(R.id.txtUnidadesMontos_alerta)).getText().toString());
        assertEquals("Jugo Naranja 1L|Galletas Avena 200g|Arroz Grado 1 1kg", nombres(lista));

        SearchView buscar = (SearchView) shadowOf(local).getOptionsMenu().findItem(R.id.tm_search_alertas).getActionView();
        // The lower-case query matches the upper-case "PLU Retailer: SM-1002", so the search
        // ignores case.
        buscar.setQuery("sm-1002", false);
        AppHost.idle();
        assertEquals("Jugo Naranja 1L", nombres(lista));

        // The share action is taken from the only row left after filtering.
        fila(lista, 0).viewCompartirAlerta.performClick();
        Intent chooser = shadowOf(local).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("text/plain", envio.getType());
        String texto = envio.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the alert name, then the store name and the alert type, one
        // per line.
        assertTrue(texto, texto.startsWith("Jugo Naranja 1L\nNombre Local: Super Mart Providencia\nTipo de Alerta: BV"));
        assertTrue(texto, texto.contains("PLU Retailer: SM-1002"));
    }

    @Test
    public void motivoYGestionMarcanLaAlertaYLaSiguienteSincronizacionLaSube() throws Exception {
        ActivityLocal local = abrir("L001", "Super Mart Providencia");
        ViewHolderAlerta galletas = fila(local.findViewById(R.id.recyclerViewAlerta), 0);
        assertEquals("Motivo|Sin stock en bodega|Producto sin espacio en góndola|Error de inventario|Otro", opciones(galletas.spnMotivo));
        assertEquals("Gestión|Reposición en sala|Ajuste de inventario|Pedido generado|Sin gestión posible", opciones(galletas.spnGestion));

        // setSelection alone, with no touch first, is not treated as the user's choice: the row
        // keeps a null motive and PENDING stays 'False'.
        galletas.spnMotivo.setSelection(2);
        AppHost.idle();
        assertEquals("null|False", fila(db, "select ID_MOTIVO, PENDING from tareas where _ID = 101"));

        // elegir() simulates a touch first, so these choices are recorded.
        elegir(galletas.spnMotivo, 2);
        elegir(galletas.spnGestion, 3);
        // Once both spinners are chosen, the alert is marked pending with the stored coordinates.
        // Its id values follow the positions chosen, 2 and 3.
        assertEquals("2|3|TRUE|-33.4263|-70.6170", fila(db, "select ID_MOTIVO, ID_GESTION, PENDING, LATITUD, LONGITUD from tareas where _ID = 101"));
        assertNotEquals("null", fila(db, "select FECHA_GESTIONADA from tareas where _ID = 101"));
        assertEquals(R.drawable.material_check_green, dibujo(galletas.checkVerdeAlertas));

        // The sync uploads the alert under "gestiones", keyed by its _ID. Afterwards Galletas is
        // gone from the reopened list.
        AppHost.sync();
        JSONObject subida = AppHost.serverState().getJSONObject("gestiones").getJSONObject("101");
        assertEquals(2, subida.getInt("idMotivo"));
        assertEquals(3, subida.getInt("idGestion"));
        assertEquals("-33.4263", subida.getString("latitud"));
        assertTrue(subida.has("fechaGestionada"));
        assertEquals("Arroz Grado 1 1kg|Jugo Naranja 1L", nombres(abrir("L001", "Super Mart Providencia").findViewById(R.id.recyclerViewAlerta)));
    }

    @Test
    public void laListaDeAlertasMuestraLasSinMotivoYLasPendientesDeSubir() throws Exception {
        // Alert 101 has a motive and is already uploaded, so it is hidden. Alert 102 has a motive
        // but is still pending, so it is shown with a check. Alert 103 has motive 0, which counts
        // as no motive.
        db.execSQL("update tareas set ID_MOTIVO = 1, ID_GESTION = 1, PENDING = 'False' where _ID = 101");
        db.execSQL("update tareas set ID_MOTIVO = 2, ID_GESTION = 1, PENDING = 'TRUE' where _ID = 102");
        db.execSQL("update tareas set ID_MOTIVO = 0 where _ID = 103");
        // Every L002 alert is handled and uploaded, so that store's list is empty and its empty
        // view shows.
        db.execSQL("update tareas set ID_MOTIVO = 3, PENDING = 'False' where COD_LOCAL = 'L002'");

        RecyclerView lista = abrir("L001", "Super Mart Providencia").findViewById(R.id.recyclerViewAlerta);
        assertEquals("Arroz Grado 1 1kg|Jugo Naranja 1L", nombres(lista));
        // Position 1 is alert 102, the pending one, which shows the green check.
        assertEquals(R.drawable.material_check_green, dibujo(fila(lista, 1).checkVerdeAlertas));
        ActivityLocal otro = abrir("L002", "Hiper Andes Las Condes");
        assertEquals(View.VISIBLE, otro.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void rutinaYEjecucionMuestranLasTareasDelLocalConSusPreguntasContestadas() throws Exception {
        // Answering both questions of the execution task gives it 2/2 and a check, while the
        // routine task stays at 0/3 with a white background.
        db.execSQL("update respuesta set RESPUESTA = 'Sí' where ID in (311, 321)");
        ActivityLocal local = abrir("L001", "Super Mart Providencia");
        RecyclerView rutina = local.findViewById(R.id.recyclerViewRutina);
        RecyclerView ejecucion = local.findViewById(R.id.recyclerViewEjecucion);

        assertEquals("Revisión de góndola", nombres(rutina));
        assertEquals("Preguntas 0/3", tarea(rutina).textoDisponible.getText().toString());
        assertEquals(R.color.white, dibujo(tarea(rutina).checkVerdeRutina));
        assertEquals("Instalación de material POP", nombres(ejecucion));
        assertEquals("Preguntas 2/2", tarea(ejecucion).textoDisponible.getText().toString());
        assertEquals(R.drawable.material_check_green, dibujo(tarea(ejecucion).checkVerdeRutina));
        // Each of the RUTINA and EJECUCIÓN tabs has a badge of 1, one task each.
        assertEquals("1", badge(local, 1));
        assertEquals("1", badge(local, 2));

        // A submitted form whose upload is still pending counts as ready.
        db.execSQL("update tarea_programada set PENDING = 'TRUE' where ID = 1");
        rutina = abrir("L001", "Super Mart Providencia").findViewById(R.id.recyclerViewRutina);
        assertEquals(R.drawable.material_check_green, dibujo(tarea(rutina).checkVerdeRutina));
    }

    @Test
    public void rutinaSoloMuestraLasTareasQueTerminanDespuesDeHoy() throws Exception {
        // At first, only task 6 is listed for L002.
        assertEquals("Limpieza de cabecera", nombres(abrir("L002", "Hiper Andes Las Condes").findViewById(R.id.recyclerViewRutina)));

        // The date uses the device's default time zone, and the time of day is appended as a fixed
        // UTC time.
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        db.execSQL("update tarea_programada set FECHA_TERMINO = ? where ID = 6", new Object[]{hoy + "T00:00:00Z"});
        // An end at the very start of today removes task 6, while an end in the last second of
        // today brings task 5 in.
        db.execSQL("update tarea_programada set FECHA_TERMINO = ? where ID = 5", new Object[]{hoy + "T23:59:59Z"});
        assertEquals("Inventario de fin de año", nombres(abrir("L002", "Hiper Andes Las Condes").findViewById(R.id.recyclerViewRutina)));
    }

    @Test
    public void alVolverAUnLocalSusPestanasSiguenMostrandoSusTareas() throws Exception {
        // Uses the same extras as abrir(), but keeps the controller so the screen can be taken
        // through the rest of its lifecycle.
        Intent intent = new Intent(App.appContext, ActivityLocal.class).putExtra("nomLocal", "Super Mart Providencia").putExtra("codLocal", "L001");
        ActivityController<ActivityLocal> primero = Robolectric.buildActivity(ActivityLocal.class, intent).setup();
        AppHost.idle();
        // Another store opens over it (two rows tapped in quick succession); back returns to L001.
        primero.pause();
        abrir("L002", "Hiper Andes Las Condes");
        primero.stop().restart().start().resume();
        AppHost.idle();

        ActivityLocal local = primero.get();
        assertEquals("Galletas Avena 200g|Arroz Grado 1 1kg|Jugo Naranja 1L", nombres(local.findViewById(R.id.recyclerViewAlerta)));
        assertEquals("Revisión de góndola", nombres(local.findViewById(R.id.recyclerViewRutina)));
        assertEquals("Instalación de material POP", nombres(local.findViewById(R.id.recyclerViewEjecucion)));
    }

    /**
     * The touch down and cancel make the spinner's next selection count as the user's. A bare
     * setSelection leaves the row unchanged, as the test above shows.
     */
    private static void elegir(Spinner spinner, int posicion) {
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        spinner.setSelection(posicion);
        AppHost.idle();
    }

    /**
     * Opens the store screen with the extras nomLocal and codLocal, then lets its loaders deliver
     * before returning.
     */
    static ActivityLocal abrir(String cod, String nom) throws Exception {
        Intent intent = new Intent(App.appContext, ActivityLocal.class).putExtra("nomLocal", nom).putExtra("codLocal", cod);
        ActivityLocal local = Robolectric.buildActivity(ActivityLocal.class, intent).setup().get();
        AppHost.idle();
        return local;
    }

    /**
     * Null if the row has not been laid out, so only visible positions can be used.
     */
    private static ViewHolderAlerta fila(RecyclerView lista, int posicion) {
        return (ViewHolderAlerta) lista.findViewHolderForAdapterPosition(posicion);
    }

    /**
     * Only the first row is returned, which is the only one the tests use.
     */
    static ViewHolderRutina tarea(RecyclerView lista) {
        return (ViewHolderRutina) lista.findViewHolderForAdapterPosition(0);
    }

    /**
     * Returns the resource id the background was created from, whether a drawable or a colour such
     * as R.color.white.
     */
    private static int dibujo(View vista) {
        return shadowOf(vista.getBackground()).getCreatedFromResId();
    }

    /**
     * Joins row names with "|". Alert rows give nombreAlertas and routine rows give nombretarea.
     * Every row must be laid out, or the cast yields null and reading its name fails.
     */
    private static String nombres(RecyclerView lista) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = lista.findViewHolderForAdapterPosition(i);
            TextView nombre = h instanceof ViewHolderAlerta ? ((ViewHolderAlerta) h).nombreAlertas : ((ViewHolderRutina) h).nombretarea;
            sb.append(i == 0 ? "" : "|").append(nombre.getText());
        }
        return sb.toString();
    }

    /**
     * Includes the placeholder at position 0, for example "Seleccionar|Sí|No".
     */
    static String opciones(Spinner spinner) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(spinner.getAdapter().getItem(i));
        }
        return sb.toString();
    }

    /**
     * Returns "" when the badge is hidden, so a missing badge compares as empty.
     */
    private static String badge(ActivityLocal local, int tab) {
        View pestana = ((LinearLayout) local.tabsStrip.getChildAt(0)).getChildAt(tab);
        TextView badge = pestana.findViewById(R.id.badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /**
     * Joins the first row's columns with "|". SQL NULL comes back as a null String, which
     * StringBuilder writes as "null", so an unchosen motive with PENDING 'False' reads
     * "null|False".
     */
    private static String fila(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        StringBuilder sb = new StringBuilder();
        c.moveToFirst();
        for (int i = 0; i < c.getColumnCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(c.getString(i));
        }
        c.close();
        return sb.toString();
    }
}
