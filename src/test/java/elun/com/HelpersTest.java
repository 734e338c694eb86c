/*
 * Each test builds its own input, calls one report helper and compares the output as text. The SQL
 * from Queries.graphMap runs on an in-memory database and is read back through splits. The
 * adapter's recycled row is checked for bold through negrita, and the marker's text is read after
 * refreshContent. splits expects the query's first column to be the name and its second the share.
 */
package elun.com;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import elun.com.database.Format;
import elun.com.database.Queries;
import elun.com.database.TableObject;
import elun.com.helpers.MyMarkerView;
import elun.com.vendormobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The report helpers that no screen uses yet: SQL of the graphs, number formats, chart cells and marker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    @Test
    public void losSplitsDeSegundoNivelSonLaParteDeCadaSalaEnSuZona() {
        // create(null) gives an in-memory database that exists only for this test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table REPO_AP_1 (correlativo integer, retail text, zona text, sala text)");
        db.execSQL("create table REPO_1_9 (correlativo integer, so_maa_mo real, so_aaa_mo real)");
        db.execSQL("create table REPO_1_10 (correlativo integer, so_mc_mo real)");
        db.execSQL("insert into REPO_AP_1 values (1, 'Lider', 'Norte', 'A'), (2, 'Lider', 'Norte', 'B')");
        db.execSQL("insert into REPO_1_9 values (1, 30, 20), (2, 10, 20)");
        db.execSQL("insert into REPO_1_10 values (1, 30), (2, 10)");
        // Split of the last closed month (16) and of the month so far (18), drilled into zona Norte.
        assertEquals("A 75.0 B 25.0", splits(db, Queries.graphMap(16, 1, 10, 2, "Norte", false, "zona", "sala")));
        // The expected 75 and 25 match so_maa_mo's 30 and 10; so_aaa_mo's 20 and 20 would have
        // given 50 each.
        assertEquals("A 75.0 B 25.0", splits(db, Queries.graphMap(18, 1, 9, 2, "Norte", false, "zona", "sala")));
    }

    @Test
    public void unaFechaActualSeMuestraConSuDia() {
        // The long number is expected back with dashes, the day included, when the last argument
        // is false.
        assertEquals("2025-06-13", new Format().rp(13, 20250613L, false));
    }

    @Test
    public void unaFilaReutilizadaNoQuedaEnNegrita() {
        ListAdapter adapter = new ListAdapter(RuntimeEnvironment.getApplication(), R.layout.chart_element, Arrays.asList(
                new TableObject("Subtotal", "#EEEEEE", TableObject.TYPE_SUBTOTAL_N2),
                new TableObject("Sala A", "#FFFFFF", TableObject.TYPE_NORMAL)));
        // Position 0 is a level-two subtotal, and its text must be bold.
        View fila = adapter.getView(0, null, null);
        TextView texto = fila.findViewById(R.id.chart_text);
        assertTrue(negrita(texto));
        // Passing the first row back as convertView must return that same view, so the asserts
        // that follow check a reused row.
        assertEquals(fila, adapter.getView(1, fila, null));
        assertEquals("Sala A", texto.getText().toString());
        // A normal row drawn into a view that was bold must clear the bold typeface, not keep it.
        assertFalse(negrita(texto));
    }

    @Test
    public void elMarcadorMuestraElValorResaltado() {
        MyMarkerView marcador = new MyMarkerView(RuntimeEnvironment.getApplication(), R.layout.marker_view);
        // 1234.4 is expected as 1.234: no decimals, and '.' groups the thousands.
        marcador.refreshContent(new Entry(1234.4f, 0), 0);
        assertEquals("1.234", ((TextView) marcador.findViewById(R.id.tvContent)).getText().toString());
    }

    private static boolean negrita(TextView texto) {
        Typeface tipo = texto.getTypeface();
        // A null typeface counts as not bold.
        return tipo != null && tipo.isBold();
    }

    private static String splits(SQLiteDatabase db, String sql) {
        StringBuilder filas = new StringBuilder();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // getDouble prints as, for example, 75.0, which is why the expected strings end in
                // .0.
                filas.append(c.getString(0)).append(' ').append(c.getDouble(1)).append(' ');
            }
        }
        // trim drops the trailing space, so two rows read "A 75.0 B 25.0".
        return filas.toString().trim();
    }
}
