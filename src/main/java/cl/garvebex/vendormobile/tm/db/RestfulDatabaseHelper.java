/*
 * Creates and opens the app's local SQLite database. Each table has a public CREATE TABLE IF NOT
 * EXISTS statement held as a constant, and onCreate runs them all the first time the database file
 * is made. onConfigure runs on every open and turns on foreign key enforcement, which makes the ON
 * UPDATE CASCADE links work: pregunta points to tarea_programada, respuesta points to pregunta,
 * and opcion points to respuesta. Because the statements are public, other code can read them, and
 * running one again does no harm.
 */
package cl.garvebex.vendormobile.tm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This is the SQLiteOpenHelper class that creates the database and the tables used
 * by this application.
 */
public class RestfulDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "RestfulDatabaseHelper";
    /**
     * SQLiteOpenHelper stores the database under this file name in the app's database directory.
     */
    private static final String DATABASE_NAME = "tm_db.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. A higher value
     * here calls onUpgrade, and a lower one calls onDowngrade, which by default throws.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The _ID column is the local autoincrement key and is kept apart from the ID column.
     * UpdateTask writes ID_MOTIVO, ID_GESTION and FECHA_GESTIONADA, and FECHA_GESTIONADA receives
     * Date.toString text. SQLite treats VARCHAR(n) as text affinity only, so the length is not
     * enforced.
     */
    public static final String TAREAS_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS tareas ("
            + "\n\t\n\t"
            + "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT,\n\t"
            + "\"ID\" INTEGER,\n\t"
            + "\"JEFE_LOCAL\" VARCHAR(255),\n\t"
            + "\"COD_LOCAL\" VARCHAR(255),\n\t"
            + "\"COD_PLU\" VARCHAR(255),\n\t"
            + "\"COD_PLU_RETAILER\" VARCHAR(255),\n\t"
            + "\"PLU_RETAILER\" VARCHAR(255),\n\t"
            + "\"DESCRIPTIVO_1\" VARCHAR(255),\n\t"
            + "\"DIRECCION_LOCAL\" VARCHAR(255),\n\t"
            + "\"FECHA_ALERTA\" DATETIME,\n\t"
            + "\"FECHA_CREACION_ALERTA\" DATETIME,\n\t"
            + "\"INVENTARIO\" VARCHAR(255),\n\t"
            + "\"NOMBRE_LOCAL\" VARCHAR(255),\n\t"
            + "\"NOMBRE_PRODUCTO\" VARCHAR(255),\n\t"
            + "\"NOMBRE_RETAILER\" VARCHAR(255),\n\t"
            + "\"OPORTUNIDAD_7_DIAS\" VARCHAR(255),\n\t"
            + "\"OPORTUNIDAD_7_DIAS_UNIDADES\" VARCHAR(255),\n\t"
            + "\"REPONEDOR_LOCAL\" VARCHAR(255),\n\t"
            + "\"ULTIMA_FECHA_ACTUALIZACION\" DATETIME,\n\t"
            + "\"VENTA\" VARCHAR(255),\n\t"
            + "\"STOCK_TRANSITO_UNIDAD\" INTEGER,\n\t"
            + "\"COL_STATUS\" TEXT,\n\t"
            + "\"COL_TRANSACTING\" INTEGER,\n\t"
            + "\"COL_TRANS_DATE\" DATETIME,\n\t"
            + "\"COL_RESULT\" INTEGER,\n\t"
            + "\"COL_TRY_COUNT\" INTEGER,\n\t"
            + "\"ESTADO_TAREA\" VARCHAR(255),\n\t"
            + "\"DUE_DATE\" DATETIME,\n\t"
            + "\"ID_MOTIVO\" INTEGER,\n\t"
            + "\"ID_GESTION\" INTEGER,\n\t"
            + "\"LATITUD\" VARCHAR(255),\n\t"
            + "\"LONGITUD\" VARCHAR(255),\n\t"
            + "\"PICTURE_PATH\" TEXT,\n\t"
            + "\"RESOLUTION_DATE\" TEXT,\n\t"
            + "\"PRIORIDAD\" INTEGER,\n\t"
            + "\"FECHA_CREACION_TAREA\" DATETIME,\n\t"
            + "\"FECHA_ULTIMA_ACTUALIZACION\" DATETIME,\n\t"
            + "\"VERSION_TAREA\" INTEGER,\n\t"
            + "\"PENDING\" VARCHAR(255),\n\t"
            + "\"LIMITE_ALERTA_VENTA\" INTEGER,\n\t"
            + "\"LIMITE_ALERTA_STOCK\" INTEGER,\n\t"
            + "\"FECHA_GESTIONADA\" VARCHAR(255),\n\t"
            + "\"CODIGO\" VARCHAR(255),\n\t"
            + "\"ACRONIMO\" VARCHAR(255),\n\t"
            + "\"COLOR\" VARCHAR(20),\n\t"
            + "\"COLOR_TEXTO\" VARCHAR(20)\n);\n";

    public static final String LOCALES = "CREATE TABLE IF NOT EXISTS locales ("
            + "\n\t\n\t"
            + "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT,\n\t"
            + "\"NOMBRE_LOCAL\" VARCHAR(255),\n\t"
            + "\"COD_LOCAL\" VARCHAR(255),\n\t"
            + "\"LATITUD\" VARCHAR(255),\n\t"
            + "\"LONGITUD\" VARCHAR(255),\n\t"
            + "\"DIRECCION_LOCAL\" VARCHAR(255),\n\t"
            + "\"NOMBRE_PUBLICO_FUERZA_VENTA\" VARCHAR(255),\n\t"
            + "\"NOMBRE_REPONEDOR\" VARCHAR(255),\n\t"
            + "\"NOMBRE_RETAILER\" VARCHAR(255),\n\t"
            + "\"VENTA_PROMEDIO\" VARCHAR(255),\n\t"
            + "\"VENTA_PROMEDIO_UNIDADES\" VARCHAR(255)\n);\n";

    /**
     * There is no primary key, so rows are kept apart only by SQLite's hidden rowid, and duplicate
     * rows are accepted.
     */
    public static final String SELL_OUT_MIS_LOCALES_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS sell_out_mis_locales ("
            + "\n\t\n\t"
            + "\"SELL_OUT_MES_ACTUAL\" VARCHAR(255),\n\t"
            + "\"SELL_OUT_MES_ACTUAL_UNI\" VARCHAR(255),\n\t"
            + "\"SELL_OUT_META_MES_ACTUAL_MON\" VARCHAR(255),\n\t"
            + "\"SELL_OUT_META_MES_ACTUAL_UNI\" VARCHAR(255),\n\t"
            + "\"SELL_OUT_META_ACUM_MES_ACTUAL_MON\" VARCHAR(255),\n\t"
            + "\"SELL_OUT_META_ACUM_MES_ACTUAL_UNI\" VARCHAR(255),\n\t"
            + "\"SELL_OUT_MES_ANIO_ANTERIOR\" VARCHAR(255),\n\t"
            + "\"SELL_OUT_MES_ANIO_ANTERIOR_UNI\" VARCHAR(255),\n\t"
            + "\"SOMA\" VARCHAR(255),\n\t"
            + "\"SOMA_UNI\" VARCHAR(255),\n\t"
            + "\"FECHA_CALCULO\" VARCHAR(255)\n"
            + ");\n";

    /**
     * The table created is named fecha_actualizacion_por_cadena, which is not the name of this
     * constant.
     */
    public static final String FECHA_ACTUALIZACION_POR_RETAILER = "CREATE TABLE IF NOT EXISTS fecha_actualizacion_por_cadena ("
            + "\n\t\n\t"
            + "\"NOMBRE_CADENA\" VARCHAR(50),\n\t"
            + "\"FECHA_VENTA\" DATETIME,\n\t"
            + "\"FECHA_INVENTARIO\" DATETIME,\n\t"
            + "\"FECHA_ULT_EJECUCION\" VARCHAR(15)\n"
            + ");\n";
    
    /**
     * An INTEGER PRIMARY KEY is an alias of the rowid, so inserting an ID that already exists
     * fails with a constraint error unless a conflict algorithm is given.
     */
    public static final String MOTIVOS_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS motivos ("
            + "\n\t\n\t"
            + "\"ID_MOTIVO\" INTEGER PRIMARY KEY,\n\t"
            + "\"NOMBRE_MOTIVO\" VARCHAR(256)\n"
            + ");\n";

    public static final String GESTIONES_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS gestiones ("
            + "\n\t\n\t"
            + "\"ID_GESTION\" INTEGER PRIMARY KEY,\n\t"
            + "\"NOMBRE_GESTION\" VARCHAR(256)\n"
            + ");\n";
    
    /**
     * Stores properties as PROPIEDAD and VALOR text pairs, each keyed by ID.
     */
    public static final String PROPIEDADES_CLIENTE = "CREATE TABLE IF NOT EXISTS propiedades_cliente ("
            + "\n\t\n\t"
            + "\"ID\" INTEGER PRIMARY KEY,\n\t"
            + "\"PROPIEDAD\" VARCHAR(50),\n\t"
            + "\"VALOR\" VARCHAR(50)\n"
            + ");\n";

    /**
     * Parent table of pregunta, linked through pregunta.ID_TAREA_PROGRAMADA.
     */
    public static final String TAREA_PROGRAMADA = "CREATE TABLE IF NOT EXISTS tarea_programada ("
            + "\n\t\n\t"
            + "\"ID\" INTEGER PRIMARY KEY,\n\t"
            + "\"TIPO\" VARCHAR(64),\n\t"
            + "\"COD_LOCAL\" VARCHAR(255),\n\t"
            + "\"FECHA_INICIO\" DATETIME,\n\t"
            + "\"FECHA_TERMINO\" DATETIME,\n\t"
            + "\"ENUNCIADO\" VARCHAR(255),\n\t"
            + "\"CATEGORIA\" VARCHAR(64),\n\t"
            + "\"STATUS\" VARCHAR(255),\n\t"
            + "\"PENDING\" VARCHAR(255),\n\t"
            + "\"DESCRIPCION\" VARCHAR(300),\n\t"
            + "\"LATITUD\" VARCHAR(255),\n\t"
            + "\"LONGITUD\" VARCHAR(255)\n);\n";

    /**
     * ON UPDATE CASCADE copies any change to pregunta.ID into ID_PREGUNTA. There is no ON DELETE
     * clause, so while foreign keys are on, deleting a pregunta that is still referenced is
     * refused. The VARCHAR(50000) length is not enforced.
     */
    public static final String RESPUESTA = "CREATE TABLE IF NOT EXISTS respuesta ("
            + "\n\t\n\t"
            + "\"ID\" INTEGER PRIMARY KEY,\n\t"
            + "\"ENUNCIADO\" VARCHAR(255),\n\t"
            + "\"TIPO_ELEMENTO\" VARCHAR(64),\n\t"
            + "\"RESPUESTA\" VARCHAR(50000),\n\t"
            + "\"ID_PREGUNTA\" INTEGER,\n\t"
            + "\"OBLIGATORIO\" VARCHAR(10),\n\t "
            + "FOREIGN KEY (\"ID_PREGUNTA\") REFERENCES pregunta(\"ID\")"
            + " ON UPDATE CASCADE);";

    public static final String PREGUNTA = "CREATE TABLE IF NOT EXISTS pregunta ("
            + "\n\t\n\t"
            + "\"ID\" INTEGER PRIMARY KEY,\n\t"
            + "\"ID_TAREA_PROGRAMADA\" INTEGER,\n\t"
            + "\"ENUNCIADO\" VARCHAR(255),\n\t "
            + "FOREIGN KEY (\"ID_TAREA_PROGRAMADA\") REFERENCES tarea_programada(\"ID\")"
            + " ON UPDATE CASCADE);";

    /**
     * Each option belongs to one respuesta row through ID_RESPUESTA, and the same cascade and
     * delete rules as respuesta apply.
     */
    public static final String OPCION = "CREATE TABLE IF NOT EXISTS opcion ("
            + "\n\t\n\t"
            + "\"ID\" INTEGER PRIMARY KEY,\n\t"
            + "\"TEXTO\" VARCHAR(255),\n\t"
            + "\"ID_RESPUESTA\" INTEGER,\n\t "
            + "FOREIGN KEY (\"ID_RESPUESTA\") REFERENCES respuesta(\"ID\")"
            + " ON UPDATE CASCADE);";

    /**
     * There is no key, so nothing stops several rows for the same USUARIO.
     */
    public static final String USUARIO_TOKEN = "CREATE TABLE IF NOT EXISTS usuario_token ("
            + "\n\t\n\t"
            + "\"USUARIO\" VARCHAR(50),\n\t"
            + "\"TOKEN\" VARCHAR(255),\n\t"
            + "\"NOMBRE_EMPRESA\" VARCHAR(50)\n);\n";


    /**
     * No database is opened here. The file is created or opened on the first getReadableDatabase
     * or getWritableDatabase call. A null factory means the default cursors are used.
     */
    public RestfulDatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLite leaves foreign keys off for each new connection. This runs before onCreate and
        // onUpgrade on every open, so the constraints are in force during creation as well.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper runs onCreate inside a transaction. If any statement throws, all of the
        // tables are rolled back and the stored version stays at 0, so onCreate runs again on the
        // next open.
        sqLiteDatabase.execSQL(LOCALES);
        sqLiteDatabase.execSQL(TAREAS_CREATE_TABLE);
        sqLiteDatabase.execSQL(SELL_OUT_MIS_LOCALES_CREATE_TABLE);
        sqLiteDatabase.execSQL(FECHA_ACTUALIZACION_POR_RETAILER);
        sqLiteDatabase.execSQL(MOTIVOS_CREATE_TABLE);
        sqLiteDatabase.execSQL(GESTIONES_CREATE_TABLE);
        sqLiteDatabase.execSQL(PROPIEDADES_CLIENTE);
        sqLiteDatabase.execSQL(TAREA_PROGRAMADA);
        // SQLite accepts a REFERENCES clause to a table that does not exist yet, but here each
        // parent table is created before the tables that refer to it.
        sqLiteDatabase.execSQL(PREGUNTA);
        sqLiteDatabase.execSQL(RESPUESTA);
        sqLiteDatabase.execSQL(OPCION);
        sqLiteDatabase.execSQL(USUARIO_TOKEN);
    }

    /**
     * Called when the stored version is lower than DATABASE_VERSION. The body is empty, so no
     * table is changed at that point.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
