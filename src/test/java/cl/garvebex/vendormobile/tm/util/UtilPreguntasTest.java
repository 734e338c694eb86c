/*
 * Checks the four answer counts that UtilPreguntas gives for one task, using the rows present
 * after AppHost has logged in and synced. Each test edits respuesta rows, either with raw SQL on
 * the writable database or through the content provider. It then reads the counts back through
 * cuentas, which joins them into one string. setUp must keep its order: prepare, then login and
 * sync, then open the database, because the updated ids must already exist.
 */
package cl.garvebex.vendormobile.tm.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilPreguntasTest {

    /**
     * Opened through RestfulDatabaseHelper in setUp; the asserts only hold if UtilPreguntas reads
     * the same database these raw updates write to.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        AppHost.loginAndSync();
        db = new RestfulDatabaseHelper(App.appContext).getWritableDatabase();
    }

    @Test
    public void cuentaRespuestasObligatoriasYSinContestarDeCadaTarea() {
        // Task 1: 111 spinner (mandatory), 121 editText, 131 foto, nothing answered yet.
        assertEquals("1/1 3/3", cuentas(1L));
        // The placeholder option and an empty text still count as unanswered.
        db.execSQL("update respuesta set RESPUESTA = 'Seleccionar' where ID = 111");
        db.execSQL("update respuesta set RESPUESTA = '' where ID = 121");
        assertEquals("1/1 3/3", cuentas(1L));
        db.execSQL("update respuesta set RESPUESTA = 'Sí' where ID = 111");
        db.execSQL("update respuesta set RESPUESTA = 'iVBORw0KGgo=' where ID = 131");
        // Once 111 and 131 are answered, only 121 stays empty, so no mandatory answer is left
        // (0/1) and one of three is unanswered (1/3).
        assertEquals("0/1 1/3", cuentas(1L));

        // Task 6 has one question with two answers (611 mandatory, 612): answers are counted.
        assertEquals("1/1 2/2", cuentas(6L));
        // Task 2: both answers mandatory.
        db.execSQL("update respuesta set RESPUESTA = 'No' where ID = 211");
        // Only 211 is answered, so one of the two mandatory answers and one of the two answers in
        // total remain open.
        assertEquals("1/2 1/2", cuentas(2L));
    }

    @Test
    public void unaRespuestaSeGuardaPorSuPropiaUri() {
        ContentValues cv = new ContentValues();
        cv.put("RESPUESTA", "Sí");
        // An update on the single-row URI for id 111 must report exactly one changed row.
        assertEquals(1, App.appContext.getContentResolver().update(
                ContentUris.withAppendedId(TMContentProvider.CONTENT_URI_RESPUESTAS, 111), cv, null, null));
        // Starting from setUp's data, only 111 is answered, so mandatory drops to 0/1 while 121
        // and 131 keep two of three unanswered.
        assertEquals("0/1 2/3", cuentas(1L));
    }

    /** "mandatory unanswered/mandatory total unanswered/total". */
    private static String cuentas(Long tarea) {
        // The four counts for the same task go into one string, so one assertEquals checks them
        // together; an untouched task 1 reads 1/1 3/3.
        return UtilPreguntas.preguntasObligatoriasSinContestar(tarea, App.appContext) + "/"
                + UtilPreguntas.preguntasObligatoriTotal(tarea, App.appContext) + " "
                + UtilPreguntas.preguntasSinContestar(tarea, App.appContext) + "/"
                + UtilPreguntas.preguntasTotal(tarea, App.appContext);
    }
}
