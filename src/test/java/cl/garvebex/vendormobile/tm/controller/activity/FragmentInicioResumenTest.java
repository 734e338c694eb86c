/*
 * Checks the summary page of the home screen after a login and a sync. It covers the opportunity
 * total, the shares by alert type, and the accumulated sales, growth and goal figures that switch
 * between amounts and units on a tap. It also checks the goal colour in units and the date label
 * that opens the update-dates screen.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import elun.com.vendormobile.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentInicioResumenTest {

    private ActivityInicio inicio;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        inicio = AppHost.home("demo", "ana", "ana123");
        AppHost.sync();
    }

    @Test
    public void showsTheSyncedTotalsAndSwitchesBetweenAmountsAndUnits() {
        // ana's 7 alerts: 3 of stock, 3 of sales, 1 of both; sell-out summed over her 3 stores.
        assertEquals("$196.241/161", texto(R.id.txtTotalOportunidad));
        // Shares of 7 alerts, rounded: 3/7 = 42.9% shows 43%, and 1/7 = 14.3% shows 14%.
        assertEquals("43% 43% 14%", texto(R.id.txtValorStock) + " " + texto(R.id.txtValorVenta) + " " + texto(R.id.txtValorMax));
        // The label names the mode on show, amounts first, and tapping it switches to units.
        assertEquals("Montos", texto(R.id.txtUnidadesMontos_resumen));
        assertEquals("$4.530.000 8.6% 87%", texto(R.id.txtVentasAcum) + " " + texto(R.id.txtValoCreimiento) + " " + texto(R.id.txtCumplimientoMeta));

        inicio.findViewById(R.id.txtUnidadesMontos_resumen).performClick();
        AppHost.idle();

        assertEquals("Unidades", texto(R.id.txtUnidadesMontos_resumen));
        // Unit figures carry no currency sign.
        assertEquals("8.500 6.2% 89%", texto(R.id.txtVentasAcum) + " " + texto(R.id.txtValoCreimiento) + " " + texto(R.id.txtCumplimientoMeta));
    }

    @Test
    public void inUnitsTheGoalPercentageTakesItsColourFromTheUnitsGoal() {
        // Amounts now far behind their goal (red); units stay at 89% on the 1st of the month (green).
        new RestfulDatabaseHelper(App.appContext).getWritableDatabase()
                .execSQL("update sell_out_mis_locales set SELL_OUT_META_MES_ACTUAL_MON = 900000000");
        inicio.findViewById(R.id.txtUnidadesMontos_resumen).performClick();
        AppHost.idle();

        assertEquals("89%", texto(R.id.txtCumplimientoMeta));
        // Green shows the colour follows the units goal, since the amounts goal alone would now be
        // far behind.
        assertEquals(inicio.getResources().getColor(R.color.resumen_barra_progreso_verde),
                ((TextView) inicio.findViewById(R.id.txtCumplimientoMeta)).getCurrentTextColor());
    }

    @Test
    public void theDateLabelOpensTheUpdateDatesWithOneRowPerRetailer() {
        assertEquals("Datos al 1 de Junio", texto(R.id.txtTipoAlerta_resumen));

        inicio.findViewById(R.id.txtTipoAlerta_resumen).performClick();
        // The click starts the activity through the application, so the intent is taken from its
        // shadow and the activity is built by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityFechaActualizacion fechas = Robolectric.buildActivity(ActivityFechaActualizacion.class, intent).setup().get();

        // Each column holds one row per retailer, in the same order across columns.
        assertEquals("Fuente: Super Mart, Hiper Andes", columna(fechas, R.id.laytFuente));
        assertEquals("Ventas: 01-Jun, 30-Mayo", columna(fechas, R.id.laytVenta));
        assertEquals("Stock: 01-Jun, 28-Mayo", columna(fechas, R.id.laytStock));
    }

    private String texto(int id) {
        return ((TextView) inicio.findViewById(id)).getText().toString();
    }

    /** The header and the rows of one column, built in code: "header: row, row". */
    private static String columna(ActivityFechaActualizacion fechas, int id) {
        ViewGroup columna = fechas.findViewById(id);
        // Child 0 is the header TextView and child 1 the group of row TextViews; the first row
        // follows ": " and later rows follow ", ".
        ViewGroup filas = (ViewGroup) columna.getChildAt(1);
        StringBuilder sb = new StringBuilder(((TextView) columna.getChildAt(0)).getText()).append(":");
        for (int i = 0; i < filas.getChildCount(); i++) {
            sb.append(i == 0 ? " " : ", ").append(((TextView) filas.getChildAt(i)).getText());
        }
        return sb.toString();
    }
}
