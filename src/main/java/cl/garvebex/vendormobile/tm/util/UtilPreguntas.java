/*
 * Reads the questionnaire data of a scheduled task from the local SQLite store. Questions are
 * loaded through the app's content provider and filtered by task id. Each question then gets its
 * answers from a second query, so n questions cost n+1 queries. The counting helpers each open
 * their own RestfulDatabaseHelper, run a three-table join of respuesta, pregunta and
 * tarea_programada through SQLiteQueryBuilder, and return the row count. They close the cursor and
 * the helper in finally. A caught SQLiteException is printed and gives 0, or false for the
 * send-ready check.
 */
package cl.garvebex.vendormobile.tm.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.Pregunta;
import cl.garvebex.vendormobile.tm.model.pojo.Respuesta;

import java.util.ArrayList;
import java.util.List;

public class UtilPreguntas {


    // ----------------------------------------------------------------
    //		Pregunta
    // ----------------------------------------------------------------

    public static List<Pregunta> obtenerPreguntaBD(Long id) {
        ContentResolver cr = App.appContext.getContentResolver();
        List<Pregunta> preguntas = new ArrayList<Pregunta>();

        Pregunta pregunta;
        // The id is concatenated into the selection, so a null id produces "= null", which SQL
        // never treats as true, and the list comes back empty.
        String where = "pregunta.ID_TAREA_PROGRAMADA = " + id;
        Cursor cursor= cr.query(TMContentProvider.CONTENT_URI_PREGUNTAS, null, where, null, null);
        while(cursor.moveToNext()){
            pregunta = new Pregunta();
            pregunta.setId(cursor.getLong(cursor.getColumnIndex("ID")));
            pregunta.setEnunciado(cursor.getString(cursor.getColumnIndex("ENUNCIADO")));
            // Answers are loaded while the outer cursor is still open, with one provider query per
            // question.
            pregunta.setRespuestas(obtenerRespuestaBD(pregunta.getId()));
            preguntas.add(pregunta);
        }
        cursor.close();

        // Questions come in whatever order the provider returns, and UtilSorts.sortPreguntas can
        // order them by id.
        return preguntas;
    }

    // ----------------------------------------------------------------
    //		Respuesta
    // ----------------------------------------------------------------

    private static List<Respuesta> obtenerRespuestaBD(Long id) {
        ContentResolver cr = App.appContext.getContentResolver();
        List<Respuesta> respuestas = new ArrayList<Respuesta>();

        Respuesta respuesta;
        // Filters on the answer's ID_PREGUNTA, linking each Respuesta to the Pregunta whose ID was
        // passed in.
        String where = "respuesta.ID_PREGUNTA = " + id;
        Cursor cursor= cr.query(TMContentProvider.CONTENT_URI_RESPUESTAS, null, where, null, null);
        while(cursor.moveToNext()){
            respuesta = new Respuesta();
            respuesta.setId(cursor.getLong(cursor.getColumnIndex("ID")));
            respuesta.setRespuesta(cursor.getString(cursor.getColumnIndex("RESPUESTA")));
            respuestas.add(respuesta);
        }
        cursor.close();
        return respuestas;
    }

    // ----------------------------------------------------------------
    //		Respuesta
    // ----------------------------------------------------------------

    public static int preguntasObligatoriasSinContestar(Long idTarea, Context context)
    {
        Cursor returnCursor = null;
        RestfulDatabaseHelper db = new RestfulDatabaseHelper(context);
        try
        {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            SQLiteDatabase database = db.getReadableDatabase();

            // A row counts as unanswered when RESPUESTA is null, empty or equal to 'Seleccionar'.
            // OBLIGATORIO is matched as the text 'true'.
            String where = "OBLIGATORIO = 'true' "
                    + " AND tarea_programada.ID  = '"+ idTarea +"' "
                    + "AND( "
                    + " RESPUESTA IS NULL or RESPUESTA ='' or RESPUESTA = 'Seleccionar')";

            // The count is of joined respuesta rows, not distinct questions. A pregunta with two
            // respuesta rows adds 2, and a pregunta with none adds 0 because of the inner join.
            qb.setTables("respuesta INNER JOIN pregunta ON pregunta.ID = respuesta.ID_PREGUNTA\n INNER JOIN tarea_programada ON tarea_programada.ID = pregunta.ID_TAREA_PROGRAMADA");

            returnCursor = qb.query(database, null, where, null, null, null, null);

            returnCursor.setNotificationUri( context.getContentResolver(), TMContentProvider.CONTENT_URI_RESPUESTAS);

            // getCount runs the query. The finally block still closes the cursor and the helper
            // after the value is taken.
            return returnCursor.getCount();
        }
        catch(SQLiteException e)
        {
            e.printStackTrace();
        }
        finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
            db.close();
        }
        // Reached only when an SQLiteException was caught.
        return 0;
    }

    public static int preguntasSinContestar(Long idTarea, Context context)
    {
        Cursor returnCursor = null;
        RestfulDatabaseHelper db = new RestfulDatabaseHelper(context);
        try
        {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            SQLiteDatabase database = db.getReadableDatabase();

            // Uses the same unanswered test as preguntasObligatoriasSinContestar but without the
            // OBLIGATORIO filter, so for the same task its result is never smaller.
            String where = "tarea_programada.ID  = '"+ idTarea +"' "
                    + "AND( "
                    + " RESPUESTA IS NULL or RESPUESTA ='' or RESPUESTA = 'Seleccionar')";

            qb.setTables("respuesta INNER JOIN pregunta ON pregunta.ID = respuesta.ID_PREGUNTA\n INNER JOIN tarea_programada ON tarea_programada.ID = pregunta.ID_TAREA_PROGRAMADA");

            returnCursor = qb.query(database, null, where, null, null, null, null);

            returnCursor.setNotificationUri( context.getContentResolver(), TMContentProvider.CONTENT_URI_RESPUESTAS);

            return returnCursor.getCount();
        }
        catch(SQLiteException e)
        {
            e.printStackTrace();
        }
        finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
            db.close();
        }
        return 0;
    }

    public static int preguntasTotal(Long idTarea, Context context)
    {
        Cursor returnCursor = null;
        RestfulDatabaseHelper db = new RestfulDatabaseHelper(context);
        try
        {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            SQLiteDatabase database = db.getReadableDatabase();

            // Counts every joined respuesta row of the task, answered or not. For example, 3
            // questions with one respuesta row each give 3.
            String where = "tarea_programada.ID  = '"+ idTarea +"'";

            qb.setTables("respuesta INNER JOIN pregunta ON pregunta.ID = respuesta.ID_PREGUNTA\n INNER JOIN tarea_programada ON tarea_programada.ID = pregunta.ID_TAREA_PROGRAMADA");

            returnCursor = qb.query(database, null, where, null, null, null, null);

            returnCursor.setNotificationUri( context.getContentResolver(), TMContentProvider.CONTENT_URI_RESPUESTAS);

            return returnCursor.getCount();
        }
        catch(SQLiteException e)
        {
            e.printStackTrace();
        }
        finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
            db.close();
        }
        return 0;
    }

    public static int preguntasObligatoriTotal(Long idTarea, Context context)
    {
        Cursor returnCursor = null;
        RestfulDatabaseHelper db = new RestfulDatabaseHelper(context);
        try
        {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            SQLiteDatabase database = db.getReadableDatabase();

            // Counts the task's mandatory rows regardless of answer. Subtracting
            // preguntasObligatoriasSinContestar from it gives how many mandatory rows are filled
            // in.
            String where = " OBLIGATORIO = 'true' AND tarea_programada.ID  = '"+ idTarea +"'";

            qb.setTables("respuesta INNER JOIN pregunta ON pregunta.ID = respuesta.ID_PREGUNTA\n INNER JOIN tarea_programada ON tarea_programada.ID = pregunta.ID_TAREA_PROGRAMADA");

            returnCursor = qb.query(database, null, where, null, null, null, null);

            returnCursor.setNotificationUri( context.getContentResolver(), TMContentProvider.CONTENT_URI_RESPUESTAS);

            return returnCursor.getCount();
        }
        catch(SQLiteException e)
        {
            e.printStackTrace();
        }
        finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
            db.close();
        }
        return 0;
    }

    public static  Boolean tpListoParaEnviar(Long idTarea, Context context)
    {
        Boolean listo = false;
        Cursor returnCursor = null;
        RestfulDatabaseHelper db = new RestfulDatabaseHelper(context);
        try
        {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

            SQLiteDatabase database = db.getReadableDatabase();

            // The task qualifies only when its PENDING column holds the text 'TRUE'.
            String where = "ID = " + idTarea
                    + " AND PENDING = 'TRUE'";


            qb.setTables("tarea_programada");

            returnCursor = qb.query(database, null, where, null, null, null, null);

            returnCursor.setNotificationUri( context.getContentResolver(), TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS);

            // Any matching row makes the result true. No row, or a caught exception, leaves it
            // false.
            if(returnCursor.getCount() > 0)
                listo = true;

        }
        catch(SQLiteException e)
        {
            e.printStackTrace();
        }
        finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
            db.close();
        }
        return listo;
    }
}
