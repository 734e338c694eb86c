/*
 * Drops and rebuilds the app's local SQLite schema through two static methods. Each method opens a
 * writable database from the application context, runs fixed DDL strings, and closes the database.
 * deleteAllTable removes twelve tables and createAllTable creates the same twelve, so calling them
 * in that order leaves every table empty with the columns written here. The statements are not
 * wrapped in a transaction, so an exception partway through leaves some tables dropped or created
 * and others not.
 */
package cl.garvebex.vendormobile.tm.db.utilDb;

import android.database.sqlite.SQLiteDatabase;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;

public class UtilDb {

    /**
     * Each DROP uses IF EXISTS, so calling this on a fresh database or twice in a row does not
     * throw. Every row in these tables is lost, including tareas rows that the spinner listeners
     * set to PENDING TRUE.
     */
    public static void deleteAllTable() {

        RestfulDatabaseHelper helper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS " + "tareas");

        db.execSQL("DROP TABLE IF EXISTS " + "motivos");
        db.execSQL("DROP TABLE IF EXISTS " + "gestiones");
        db.execSQL("DROP TABLE IF EXISTS " + "sell_out_mis_locales");

        // The survey tables are dropped from the innermost child up to its parent: opcion,
        // respuesta, pregunta, then tarea_programada. This follows the foreign key chain declared
        // in createAllTable.
        db.execSQL("DROP TABLE IF EXISTS " + "opcion");
        db.execSQL("DROP TABLE IF EXISTS " + "respuesta");
        db.execSQL("DROP TABLE IF EXISTS " + "pregunta");
        db.execSQL("DROP TABLE IF EXISTS " + "tarea_programada");
        db.execSQL("DROP TABLE IF EXISTS " + "propiedades_cliente");
        db.execSQL("DROP TABLE IF EXISTS " + "usuario_token");
        db.execSQL("DROP TABLE IF EXISTS " + "fecha_actualizacion_por_cadena");
        db.execSQL("DROP TABLE IF EXISTS " + "locales");
        db.close();
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table untouched, even when its columns differ
     * from the ones below. A column added here only reaches a device after deleteAllTable has
     * removed the old table.
     */
    public static void createAllTable() {

        RestfulDatabaseHelper helper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        // SQLite ignores the length in VARCHAR(n) and takes DATETIME only as a type affinity, so
        // these sizes never truncate or reject data. _ID is the autoincrementing key, while ID is
        // an ordinary column that may repeat. The listeners find rows by PLU_RETAILER and
        // COD_LOCAL, write ID_MOTIVO and ID_GESTION, set PENDING to the text TRUE or FALSE, and
        // store FECHA_GESTIONADA as Date.toString text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "tareas" + " (\n" +
                "\t\n" +
                "\t\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t\"ID\" INTEGER,\n" +
                "\t\"JEFE_LOCAL\" VARCHAR(255),\n" +
                "\t\"COD_LOCAL\" VARCHAR(255),\n" +
                "\t\"COD_PLU\" VARCHAR(255),\n" +
                "\t\"COD_PLU_RETAILER\" VARCHAR(255),\n" +
                "\t\"PLU_RETAILER\" VARCHAR(255),\n" +
                "\t\"DESCRIPTIVO_1\" VARCHAR(255),\n" +
                "\t\"DIRECCION_LOCAL\" VARCHAR(255),\n" +
                "\t\"FECHA_ALERTA\" DATETIME,\n" +
                "\t\"FECHA_CREACION_ALERTA\" DATETIME,\n" +
                "\t\"INVENTARIO\" VARCHAR(255),\n" +
                "\t\"NOMBRE_LOCAL\" VARCHAR(255),\n" +
                "\t\"NOMBRE_PRODUCTO\" VARCHAR(255),\n" +
                "\t\"NOMBRE_RETAILER\" VARCHAR(255),\n" +
                "\t\"OPORTUNIDAD_7_DIAS\" VARCHAR(255),\n" +
                "\t\"OPORTUNIDAD_7_DIAS_UNIDADES\" VARCHAR(255),\n" +
                "\t\"REPONEDOR_LOCAL\" VARCHAR(255),\n" +
                "\t\"ULTIMA_FECHA_ACTUALIZACION\" DATETIME,\n" +
                "\t\"VENTA\" VARCHAR(255),\n" +
                "\t\"STOCK_TRANSITO_UNIDAD\" INTEGER,\n" +
                "\t\"COL_STATUS\" TEXT,\n" +
                "\t\"COL_TRANSACTING\" INTEGER,\n" +
                "\t\"COL_TRANS_DATE\" DATETIME,\n" +
                "\t\"COL_RESULT\" INTEGER,\n" +
                "\t\"COL_TRY_COUNT\" INTEGER,\n" +
                "\t\"ESTADO_TAREA\" VARCHAR(255),\n" +
                "\t\"DUE_DATE\" DATETIME,\n" +
                "\t\"ID_MOTIVO\" INTEGER,\n" +
                "\t\"ID_GESTION\" INTEGER,\n" +
                "\t\"LATITUD\" VARCHAR(255),\n" +
                "\t\"LONGITUD\" VARCHAR(255),\n" +
                "\t\"PICTURE_PATH\" TEXT,\n" +
                "\t\"RESOLUTION_DATE\" TEXT,\n" +
                "\t\"PRIORIDAD\" INTEGER,\n" +
                "\t\"FECHA_CREACION_TAREA\" DATETIME,\n" +
                "\t\"FECHA_ULTIMA_ACTUALIZACION\" DATETIME,\n" +
                "\t\"VERSION_TAREA\" INTEGER,\n" +
                "\t\"PENDING\" VARCHAR(255),\n" +
                "\t\"LIMITE_ALERTA_VENTA\" INTEGER,\n" +
                "\t\"LIMITE_ALERTA_STOCK\" INTEGER,\n" +
                "\t\"FECHA_GESTIONADA\" VARCHAR(255),\n" +
                "\t\"CODIGO\" VARCHAR(255),\n" +
                "\t\"ACRONIMO\" VARCHAR(255),\n" +
                "\t\"COLOR\" VARCHAR(20),\n" +
                "\t\"COLOR_TEXTO\" VARCHAR(20)\n" +
                ");\n");


        // No key column is declared, so duplicate rows can be stored, and every figure is kept as
        // text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "sell_out_mis_locales" + " (\n" +
                "\t\n" +
                "\t\"SELL_OUT_MES_ACTUAL\" VARCHAR(255),\n" +
                "\t\"SELL_OUT_MES_ACTUAL_UNI\" VARCHAR(255),\n" +
                "\t\"SELL_OUT_META_MES_ACTUAL_MON\" VARCHAR(255),\n" +
                "\t\"SELL_OUT_META_MES_ACTUAL_UNI\" VARCHAR(255),\n" +
                "\t\"SELL_OUT_META_ACUM_MES_ACTUAL_MON\" VARCHAR(255),\n" +
                "\t\"SELL_OUT_META_ACUM_MES_ACTUAL_UNI\" VARCHAR(255),\n" +
                "\t\"SELL_OUT_MES_ANIO_ANTERIOR\" VARCHAR(255),\n" +
                "\t\"SELL_OUT_MES_ANIO_ANTERIOR_UNI\" VARCHAR(255),\n" +
                "\t\"SOMA\" VARCHAR(255),\n" +
                "\t\"SOMA_UNI\" VARCHAR(255),\n" +
                "\t\"FECHA_CALCULO\" VARCHAR(255)\n" +
                ");\n");


        // An INTEGER PRIMARY KEY aliases the rowid, so a second row with an ID_MOTIVO that is
        // already present breaks its uniqueness.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "motivos" + " (\n" +
                "\t\n" +
                "\t\"ID_MOTIVO\" INTEGER PRIMARY KEY,\n" +
                "\t\"NOMBRE_MOTIVO\" VARCHAR(256)\n" +
                ");\n");

        // tareas.ID_GESTION and tareas.ID_MOTIVO hold these ids by value only, and no foreign key
        // links them.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "gestiones" + " (\n" +
                "\t\n" +
                "\t\"ID_GESTION\" INTEGER PRIMARY KEY,\n" +
                "\t\"NOMBRE_GESTION\" VARCHAR(256)\n" +
                ");\n");


        db.execSQL("CREATE TABLE IF NOT EXISTS " + "propiedades_cliente" + " (\n" +
                "\t\n" +
                "\t\"ID\" INTEGER PRIMARY KEY,\n" +
                "\t\"PROPIEDAD\" VARCHAR(50),\n" +
                "\t\"VALOR\" VARCHAR(50)\n" +
                ");\n");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + "tarea_programada" + " (\n" +
                "\t\n" +
                "\t\"ID\" INTEGER PRIMARY KEY,\n" +
                "\t\"TIPO\" VARCHAR(64),\n" +
                "\t\"COD_LOCAL\" VARCHAR(255),\n" +
                "\t\"FECHA_INICIO\" DATETIME,\n" +
                "\t\"FECHA_TERMINO\" DATETIME,\n" +
                "\t\"ENUNCIADO\" VARCHAR(255),\n" +
                "\t\"CATEGORIA\" VARCHAR(64),\n" +
                "\t\"STATUS\" VARCHAR(255),\n" +
                "\t\"PENDING\" VARCHAR(255),\n" +
                "\t\"DESCRIPCION\" VARCHAR(300),\n" +
                "\t\"LATITUD\" VARCHAR(255),\n" +
                "\t\"LONGITUD\" VARCHAR(255)\n" +
                ");\n");

        // ON UPDATE CASCADE rewrites ID_TAREA_PROGRAMADA when the parent ID changes. With no ON
        // DELETE clause, deleting a parent that is still referenced is refused. SQLite applies
        // either rule only while foreign key enforcement is on for the connection.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "pregunta" + " (\n" +
                "\t\n" +
                "\t\"ID\" INTEGER PRIMARY KEY,\n" +
                "\t\"ID_TAREA_PROGRAMADA\" INTEGER,\n" +
                "\t\"ENUNCIADO\" VARCHAR(255),\n" +
                "\t FOREIGN KEY (\"ID_TAREA_PROGRAMADA\") REFERENCES tarea_programada(\"ID\") ON UPDATE CASCADE);");

        // Each answer points to one pregunta through ID_PREGUNTA, under the same cascade-on-update
        // rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "respuesta" + " (\n" +
                "\t\n" +
                "\t\"ID\" INTEGER PRIMARY KEY,\n" +
                "\t\"ENUNCIADO\" VARCHAR(255),\n" +
                "\t\"TIPO_ELEMENTO\" VARCHAR(64),\n" +
                "\t\"RESPUESTA\" VARCHAR(50000),\n" +
                "\t\"ID_PREGUNTA\" INTEGER,\n" +
                "\t\"OBLIGATORIO\" VARCHAR(10),\n" +
                "\t FOREIGN KEY (\"ID_PREGUNTA\") REFERENCES pregunta(\"ID\") ON UPDATE CASCADE);");

        // Each opcion row hangs under a respuesta in the same way, closing the chain
        // tarea_programada, pregunta, respuesta, opcion.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "opcion" + " (\n" +
                "\t\n" +
                "\t\"ID\" INTEGER PRIMARY KEY,\n" +
                "\t\"TEXTO\" VARCHAR(255),\n" +
                "\t\"ID_RESPUESTA\" INTEGER,\n" +
                "\t FOREIGN KEY (\"ID_RESPUESTA\") REFERENCES respuesta(\"ID\") ON UPDATE CASCADE);");

        // No key is declared, so the same user can have several token rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "usuario_token" + " (\n" +
                "\t\n" +
                "\t\"USUARIO\" VARCHAR(50),\n" +
                "\t\"TOKEN\" VARCHAR(255),\n" +
                "\t\"NOMBRE_EMPRESA\" VARCHAR(50)\n" +
                ");\n");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "fecha_actualizacion_por_cadena" + " (\n" +
                "\t\n" +
                "\t\"NOMBRE_CADENA\" VARCHAR(50),\n" +
                "\t\"FECHA_VENTA\" DATETIME,\n" +
                "\t\"FECHA_INVENTARIO\" DATETIME,\n" +
                "\t\"FECHA_ULT_EJECUCION\" VARCHAR(15)\n" +
                ");\n");

        // Uses the same autoincrementing _ID scheme as tareas, and COD_LOCAL is not unique here.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "locales" + " (\n" +
                "\t\n" +
                "\t\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t\"NOMBRE_LOCAL\" VARCHAR(255),\n" +
                "\t\"COD_LOCAL\" VARCHAR(255),\n" +
                "\t\"LATITUD\" VARCHAR(255),\n" +
                "\t\"LONGITUD\" VARCHAR(255),\n" +
                "\t\"DIRECCION_LOCAL\" VARCHAR(255),\n" +
                "\t\"NOMBRE_PUBLICO_FUERZA_VENTA\" VARCHAR(255),\n" +
                "\t\"NOMBRE_REPONEDOR\" VARCHAR(255),\n" +
                "\t\"NOMBRE_RETAILER\" VARCHAR(255),\n" +
                "\t\"VENTA_PROMEDIO\" VARCHAR(255),\n" +
                "\t\"VENTA_PROMEDIO_UNIDADES\" VARCHAR(255)\n" +
                ");\n");
        db.close();
    }


}
