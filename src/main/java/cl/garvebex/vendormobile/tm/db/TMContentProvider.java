/*
 * Exposes the app's local SQLite tables (tareas, tarea_programada, pregunta, respuesta, opcion,
 * propiedades_cliente, fecha_actualizacion_por_cadena, locales) as an Android ContentProvider.
 * onCreate must run first, because it builds the database helper and the UriMatcher that every
 * other entry point uses to turn a content URI into an integer code. query, insert, bulkInsert,
 * delete and update each switch on that code and hand off to a helper method, which opens the
 * database, runs the SQL and, for queries, registers the cursor for change notifications on the
 * table's collection URI. Collection URIs act on whole tables filtered by the caller's selection.
 * URIs ending in a number restrict the statement to that row's key column.
 */
package cl.garvebex.vendormobile.tm.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.CancellationSignal;

import cl.garvebex.vendormobile.tm.App;

import java.util.HashMap;

public class TMContentProvider extends ContentProvider{

    private static final String TAG = "TMContentProvider";

  /**
   * Maps content URIs to the integer codes below. It is built in onCreate, so it stays null until
   * the system has created the provider.
   */
  private UriMatcher sUriMatcher;
  /**
   * Supplies the database connection for nearly every operation. updateRespuestas and
   * updateTareasProgramadas open their own helper instead.
   */
  private RestfulDatabaseHelper dbHelper;

  
  //Las que se usan
  private static final int TAREAS = 1;
  /**
   * Codes come in pairs: each odd value names a whole table, and the following even value names
   * one row of it, addressed by a trailing numeric segment.
   */
  private static final int TAREAS_ID = 2;
  private static final int TAREA_PROGRAMADA = 3;
  private static final int TAREA_PROGRMADA_ID = 4;
  private static final int PREGUNTA = 5;
  private static final int PREGUNTA_ID = 6;
  private static final int RESPUESTA = 7;
  private static final int RESPUESTA_ID = 8;
  private static final int OPCION = 9;
  private static final int OPCION_ID = 10;
  private static final int PROPIEDADES_CLIENTE = 11;
  private static final int PROPIEDADES_CLIENTE_ID = 12;
  private static final int FECHA_ACTUALIZACION_RETAILERS = 13;
  private static final int FECHA_ACTUALIZACION_RETAILERS_ID = 14;
  private static final int LOCALES = 15;
  private static final int LOCALES_ID = 16;
  /**
   * MIME types (custom types for Android)
   */
  private static final String CONTENT_ITEM_TYPE_TAREAS = "vnd.android.cursor.item/vnd.taskmanager.tareas";
  /**
   * Collection (dir) and single-row (item) MIME types that getType returns. Each table has exactly
   * one of each.
   */
  private static final String CONTENT_TYPE_TAREAS = "vnd.android.cursor.dir/vnd.taskmanager.tareas";
  private static final String CONTENT_ITEM_TYPE_TAREA_PROGRAMADA = "vnd.android.cursor.item/vnd.taskmanager.tarea_programada";
  private static final String CONTENT_TYPE_TAREA_PROGRAMADA = "vnd.android.cursor.dir/vnd.taskmanager.tarea_programada";
  private static final String CONTENT_ITEM_TYPE_PREGUNTA= "vnd.android.cursor.item/vnd.taskmanager.pregunta";
  private static final String CONTENT_TYPE_PREGUNTA= "vnd.android.cursor.dir/vnd.taskmanager.pregunta";
  private static final String CONTENT_ITEM_TYPE_RESPUESTA= "vnd.android.cursor.item/vnd.taskmanager.respuesta";
  private static final String CONTENT_TYPE_RESPUESTA= "vnd.android.cursor.dir/vnd.taskmanager.respuesta";
  private static final String CONTENT_ITEM_TYPE_OPCION= "vnd.android.cursor.item/vnd.taskmanager.opcion";
  private static final String CONTENT_TYPE_OPCION= "vnd.android.cursor.dir/vnd.taskmanager.opcion";
  private static final String CONTENT_ITEM_TYPE_PROPIEDADES_CLIENTE= "vnd.android.cursor.item/vnd.taskmanager.propiedades_cliente";
  private static final String CONTENT_TYPE_PROPIEDADES_CLIENTE= "vnd.android.cursor.dir/vnd.taskmanager.propiedades_cliente";
  private static final String CONTENT_ITEM_TYPE_FECHA_ACTUALIZACION_RETAILERS = "vnd.android.cursor.item/vnd.taskmanager.fecha_actualizacion_por_cadena";
  private static final String CONTENT_TYPE_FECHA_ACTUALIZACION_RETAILERS= "vnd.android.cursor.dir/vnd.taskmanager.fecha_actualizacion_por_cadena";
  private static final String CONTENT_ITEM_TYPE_LOCALES = "vnd.android.cursor.item/vnd.taskmanager.locales";
  private static final String CONTENT_TYPE_LOCALES= "vnd.android.cursor.dir/vnd.taskmanager.locales";
  /**
   * Las uris
   */
	public static final Uri CONTENT_URI_TAREAS = Uri.parse("content://cl.garvebex.vendormobile.tm.db.TMContentProvider/tareas");

	/**
	 * All URIs share one authority, the same string that onCreate passes to addURI. The path
	 * segment after it picks the table.
	 */
	public static final Uri CONTENT_URI_TAREAS_PROGRAMADAS = Uri.parse("content://cl.garvebex.vendormobile.tm.db.TMContentProvider/tarea_programada");

	public static final Uri CONTENT_URI_PREGUNTAS = Uri.parse("content://cl.garvebex.vendormobile.tm.db.TMContentProvider/pregunta");

	public static final Uri CONTENT_URI_RESPUESTAS = Uri.parse("content://cl.garvebex.vendormobile.tm.db.TMContentProvider/respuesta");

	/**
	 * Parses to the same path as CONTENT_URI_RESPUESTAS, so it matches the RESPUESTA code and
	 * reaches the whole respuesta table.
	 */
	public static final Uri CONTENT_URI_RESPUESTAS_PENDING = Uri.parse("content://cl.garvebex.vendormobile.tm.db.TMContentProvider/respuesta");

	public static final Uri CONTENT_URI_OPCIONES = Uri.parse("content://cl.garvebex.vendormobile.tm.db.TMContentProvider/opcion");

	public static final Uri CONTENT_URI_PROPIEDADES_CLIENTE = Uri.parse("content://cl.garvebex.vendormobile.tm.db.TMContentProvider/propiedades_cliente");

	public static final Uri CONTENT_URI_FECHA_ACTUALIZACION_RETAILERS = Uri.parse("content://cl.garvebex.vendormobile.tm.db.TMContentProvider/fecha_actualizacion_por_cadena");
	
	public static final Uri CONTENT_URI_LOCALES = Uri.parse("content://cl.garvebex.vendormobile.tm.db.TMContentProvider/locales");
	
	@Override
	public boolean onCreate() {
		this.dbHelper = new RestfulDatabaseHelper(getContext());
		// Runs the helper's upgrade routine directly, with the fixed versions 31 and 30, on every
		// provider creation, whatever version is stored in the database. The readable database is
		// obtained first, so the file is opened or created before the upgrade runs.
		dbHelper.onUpgrade(dbHelper.getReadableDatabase(), 31, 30);
		
		System.out.println("Ya no es tema del update o quizÃ¡ si");
		// Creates a new instance of the UriMatcher and set itself as NO_MATCH.
		this.sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		
		// A '#' segment matches digits only. So tareas/42 yields TAREAS_ID, while tareas/abc
		// yields NO_MATCH and lands in the default branch of each dispatcher.
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","tareas", TAREAS);
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","tareas/#", TAREAS_ID);
		
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","tarea_programada", TAREA_PROGRAMADA);
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","tarea_programada/#", TAREA_PROGRMADA_ID);
		
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","pregunta", PREGUNTA);
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","pregunta/#", PREGUNTA_ID);
		
		
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","respuesta", RESPUESTA);
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","respuesta/#", RESPUESTA_ID);	
		
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","opcion", OPCION);
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","opcion/#", OPCION_ID);
		
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","propiedades_cliente", PROPIEDADES_CLIENTE);
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","propiedades_cliente/#", PROPIEDADES_CLIENTE_ID);
		
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","fecha_actualizacion_por_cadena", FECHA_ACTUALIZACION_RETAILERS);
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","fecha_actualizacion_por_cadena/#", FECHA_ACTUALIZACION_RETAILERS_ID);
		
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","locales", LOCALES);
		this.sUriMatcher.addURI("cl.garvebex.vendormobile.tm.db.TMContentProvider","locales/#", LOCALES_ID);

		return true;
	}

	@Override
	public String getType(Uri uri) {
		// A URI with no registered pattern throws instead of returning null. This includes a known
		// table followed by a non-numeric id.
		switch (this.sUriMatcher.match(uri)) {
		case TAREAS:
			return CONTENT_TYPE_TAREAS;
		case TAREAS_ID:
			return CONTENT_ITEM_TYPE_TAREAS;
		case TAREA_PROGRAMADA:
			return CONTENT_TYPE_TAREA_PROGRAMADA;
		case TAREA_PROGRMADA_ID:
			return CONTENT_ITEM_TYPE_TAREA_PROGRAMADA;
		case PREGUNTA:
			return CONTENT_TYPE_PREGUNTA;
		case PREGUNTA_ID:
			return CONTENT_ITEM_TYPE_PREGUNTA;
		case RESPUESTA:
			return CONTENT_TYPE_RESPUESTA;
		case RESPUESTA_ID:
			return CONTENT_ITEM_TYPE_RESPUESTA;
		case OPCION:
			return CONTENT_TYPE_OPCION;
		case OPCION_ID:
			return CONTENT_ITEM_TYPE_OPCION;
		case PROPIEDADES_CLIENTE:
			return CONTENT_TYPE_PROPIEDADES_CLIENTE;
		case PROPIEDADES_CLIENTE_ID:
			return CONTENT_ITEM_TYPE_PROPIEDADES_CLIENTE;
		case FECHA_ACTUALIZACION_RETAILERS:
			return CONTENT_TYPE_FECHA_ACTUALIZACION_RETAILERS;
		case FECHA_ACTUALIZACION_RETAILERS_ID:
			return CONTENT_ITEM_TYPE_FECHA_ACTUALIZACION_RETAILERS;
		case LOCALES:
			return CONTENT_TYPE_LOCALES;
		case LOCALES_ID:
			return CONTENT_ITEM_TYPE_LOCALES;
		default:
			throw new IllegalArgumentException("Uri desconcida: " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
		// Only TAREAS_ID has a single-row query. The other numbered URIs return a null cursor, and
		// LOCALES_ID, which has no case here, throws like an unknown URI.
		switch (this.sUriMatcher.match(uri)) {
		case TAREAS:
			return queryTareas(projection,  selection,  selectionArgs);
		case TAREAS_ID:
			return queryTareasID(uri,projection,selection,selectionArgs);
		case TAREA_PROGRAMADA:
			return queryTareasProgramadas(projection, selection, selectionArgs);
		case TAREA_PROGRMADA_ID:
			return null;
		case PREGUNTA:
			return this.queryPregunta(projection, selection, selectionArgs);
		case PREGUNTA_ID:
			return null;
		case RESPUESTA:
			return queryRespuesta(projection, selection, selectionArgs);
		case RESPUESTA_ID:
			return null;
		case OPCION:
			return queryOpcion(projection,selection,selectionArgs);
		case OPCION_ID:
			return null;
		case PROPIEDADES_CLIENTE:
			return queryPropiedadesCliente(projection,selection,selectionArgs);
		case PROPIEDADES_CLIENTE_ID:
			return null;
		case FECHA_ACTUALIZACION_RETAILERS:
			return queryFechaActualizacionRetailers(projection,selection,selectionArgs,sortOrder);
		case FECHA_ACTUALIZACION_RETAILERS_ID:
			return null;
		case LOCALES:
			return queryLocales(projection,selection,selectionArgs);
		default:
			throw new IllegalArgumentException("Uri desconcida: " + uri);
		}
	}
	/**
	 * Each table query below runs a plain filtered SELECT with no grouping, having or ordering. It
	 * then ties the cursor to the table's collection URI, so observers of that URI are told when
	 * it changes.
	 */
	private Cursor queryOpcion(String[] projection, String selection,String[] selectionArgs) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("opcion");
		Cursor cursor =builder.query(this.dbHelper.getReadableDatabase(),projection,selection, selectionArgs, null,null,null);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_OPCIONES);
		return cursor;
	}
	/**
	 * With non-null selectionArgs, the FROM clause joins each respuesta to its pregunta and to
	 * that pregunta's tarea_programada, so selection may name columns of all three tables.
	 * Otherwise only respuesta is read.
	 */
	private Cursor queryRespuesta(String[] projection, String selection,String[] selectionArgs) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		// selectionArgs only selects the joined tables; they are not bound into the query
		if(selectionArgs!=null){
			builder.setTables("respuesta INNER JOIN pregunta ON pregunta.ID = respuesta.ID_PREGUNTA\n INNER JOIN tarea_programada ON tarea_programada.ID = pregunta.ID_TAREA_PROGRAMADA");
		}else{
			builder.setTables("respuesta");
		}
		
		
		Cursor cursor =builder.query(this.dbHelper.getReadableDatabase(),projection,selection, null, null,null,null);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_RESPUESTAS);
		return cursor;
	}
	/**
	 * Filtered SELECT on pregunta; the cursor watches CONTENT_URI_PREGUNTAS.
	 */
	private Cursor queryPregunta(String[] projection, String selection,
			String[] selectionArgs) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("pregunta");

		Cursor cursor =builder.query(this.dbHelper.getReadableDatabase(),projection,selection, selectionArgs, null,null,null);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_PREGUNTAS);
		return cursor;
	}

	/**
	 * Filtered SELECT on tareas; the cursor watches CONTENT_URI_TAREAS.
	 */
	private Cursor queryTareas(String[] projection, String selection,
			String[] selectionArgs) {
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tareas");

		Cursor cursor =builder.query(this.dbHelper.getReadableDatabase(),projection,selection, selectionArgs, null,null,null);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_TAREAS);
		return cursor;

	}
	
	/**
	 * Filtered SELECT on locales; the cursor watches CONTENT_URI_LOCALES.
	 */
	private Cursor queryLocales(String[] projection, String selection, String[] selectionArgs) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("locales");

		Cursor cursor =builder.query(this.dbHelper.getReadableDatabase(),projection,selection, selectionArgs, null,null,null);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_LOCALES);
		return cursor;
	}

	/**
	 * Filtered SELECT on tarea_programada; the cursor watches CONTENT_URI_TAREAS_PROGRAMADAS.
	 */
	private Cursor queryTareasProgramadas(String[] projection, String selection,String[] selectionArgs) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tarea_programada");
		
		Cursor cursor =builder.query(this.dbHelper.getReadableDatabase(),projection,selection, selectionArgs, null,null,null);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_TAREAS_PROGRAMADAS);
		return cursor;
	}
	private Cursor queryConJoin(String[] projection, String selection,String[] selectionArgs) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tarea_programada JOIN pregunta ON (tarea_programada.ID = pregunta.ID_TAREA_PROGRAMADA)");
		
		HashMap<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put("tarea_programada.ID", "tarea_programada.ID AS aliastpid");
		projectionMap.put("pregunta.ID", "pregunta.ID AS aliaspreid");
		
		return builder.query(this.dbHelper.getReadableDatabase(),projection,selection, selectionArgs, null,null,null);
		
	}

	
	/**
	 * Limits rows to the id in the second path segment. For .../tareas/42 the builder's WHERE
	 * becomes _ID='42', quoted by appendWhereEscapeString, and SQLiteQueryBuilder ANDs it with any
	 * selection the caller passes.
	 */
	private Cursor queryTareasID(Uri uri, String[] projection, String selection,
			String[] selectionArgs) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("tareas");

		// If the query ends in a specific record number, we're
		// being asked for a specific record
		// Limita la respuesta a aquella con el id
		builder.appendWhere("_ID");
		builder.appendWhere("=");
		builder.appendWhereEscapeString(uri.getPathSegments().get(1));
		Cursor c = builder.query(this.dbHelper.getReadableDatabase(),
				projection, selection, selectionArgs, null, null, null);
		// The cursor watches the collection URI, not the single-row URI it was asked for.
		c.setNotificationUri(this.getContext().getContentResolver(), CONTENT_URI_TAREAS);
		return c;
	}
	/**
	 * Filtered SELECT on propiedades_cliente; the cursor watches CONTENT_URI_PROPIEDADES_CLIENTE.
	 */
	private Cursor queryPropiedadesCliente(String[] projection, String selection,
			String[] selectionArgs) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("propiedades_cliente");

		Cursor cursor =builder.query(this.dbHelper.getReadableDatabase(),projection,selection, selectionArgs, null,null,null);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_PROPIEDADES_CLIENTE);
		return cursor;
	}
	
	/**
	 * Filtered SELECT on fecha_actualizacion_por_cadena; the cursor watches
	 * CONTENT_URI_FECHA_ACTUALIZACION_RETAILERS.
	 */
	private Cursor queryFechaActualizacionRetailers(String[] projection, String selection,String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("fecha_actualizacion_por_cadena");

		Cursor cursor =builder.query(this.dbHelper.getReadableDatabase(),projection,selection, selectionArgs, null,null,null);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_FECHA_ACTUALIZACION_RETAILERS);
		return cursor;
	}
	
	/**
	 * Only these six tables accept batches. The returned count is the length of the input array,
	 * or 0 when the batch was rolled back, not a count read back from the database.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int inserted;
		// tareas and locales are keyed by _ID and the other four tables by ID. The generic
		// bulkInsert uses that column name to delete a row whose key clashes.
		switch (sUriMatcher.match(uri)) {
		case TAREAS:
			inserted = bulkInsert("tareas","_ID",values);
			break;
		case TAREA_PROGRAMADA:
			inserted = bulkInsert("tarea_programada","ID",values);
			break;
		case PREGUNTA:
			inserted = bulkInsert("pregunta","ID",values);
			break;
		case RESPUESTA:
			inserted = bulkInsert("respuesta","ID",values);
			break;
		case OPCION:
			inserted = bulkInsert("opcion","ID",values);
			break;
		case LOCALES:
			inserted = bulkInsert("locales","_ID",values);
			break;
		default:
			throw new IllegalArgumentException("Uri desconcida ó no admitida en BULKINSERT: " + uri);
		}
		// No row is counted when bulkInsert(String, String, ContentValues[]) rolled back the batch.
		return inserted;
	}
	
	/**
	 * Metodo general to insert values in bulck, para evitar la reperiticion se quitan todos 
	 * los registros que coinciden con el id
	 * @param tabla
	 * @param idCampoTabla
	 * @param values
	 */
	public int bulkInsert(String tabla, String idCampoTabla,ContentValues[] values) {
		// All rows go in one transaction. Any exception that escapes the constraint handling skips
		// setTransactionSuccessful, so endTransaction rolls back every row of the batch and 0 is
		// returned.
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		int inserted = 0;
		db.beginTransaction();
		try {

			// An empty array leaves the loop at once and returns 0. A null array throws inside the
			// try, is caught, and also returns 0.
			for (ContentValues cv : values) {
				
				try {
					db.insertOrThrow(tabla, null, cv);
				} catch (SQLiteConstraintException e) {
					// On a constraint clash, the stored row with the same key is deleted and the
					// values are inserted again, which turns the insert into a replace. Example: a
					// row with ID 7 exists, so inserting ID 7 throws, ID=7 is deleted, and the
					// second insert succeeds. If cv has no key, the clause reads ID=null, which
					// matches no row, so the retry fails the same way and the batch rolls back.
					db.delete(tabla, idCampoTabla+"="+cv.getAsInteger(idCampoTabla), null);
					db.insertOrThrow(tabla, null, cv);
				}
			}

			db.setTransactionSuccessful();
			// Reached only after the whole loop has finished, so the result is either the full
			// input length or 0.
			inserted = values.length;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return inserted;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Single-row inserts exist only for tareas, tarea_programada, respuesta and locales.
		// Pregunta and every other code, including all numbered URIs, throw SQLException.
		switch (this.sUriMatcher.match(uri)) {
		case TAREAS:
			return insertTareas(uri, values);
		case TAREA_PROGRAMADA:
			return insertTareasProgramadas(uri, values);
		case PREGUNTA:
			throw new SQLException("Failed to add a record into " + uri);
		case RESPUESTA:
			return insertRespuestas(uri, values);
		case LOCALES:
			return insertLocales(uri, values);
		default:
			
			throw new SQLException("Failed to add a record into " + uri);
		}

	}
	/**
	 * SQLiteDatabase.insert reports failure by returning -1 rather than throwing. The id > 0 test
	 * therefore turns -1 into a thrown SQLException. On success the collection URI comes back with
	 * the new row id appended, e.g. .../locales/15.
	 */
	private Uri insertLocales(Uri uri, ContentValues values) {
		long id = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			id = db.insert("locales", "", values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (id > 0) {
			return ContentUris.withAppendedId(CONTENT_URI_LOCALES, id);
		}

		throw new SQLException("Failed to add a record into " + uri);
	}
	
	
	/**
	 * Unlike the other single-row inserts, any exception from the insert is caught, printed and
	 * mapped to -1. The caller then gets the same SQLException as for an insert that returned -1.
	 */
	private Uri insertRespuestas(Uri uri, ContentValues values) {
		
		long id = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			id = db.insert("respuesta", "", values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		} finally {
			db.endTransaction();
		}
		if (id > 0) {
			return ContentUris.withAppendedId(CONTENT_URI_RESPUESTAS, id);
		}

		throw new SQLException("Failed to add a record into " + uri);
	}


	/**
	 * Same steps as insertLocales but for tareas. A failed insert ends in SQLException, and a
	 * success returns CONTENT_URI_TAREAS with the new id.
	 */
	public Uri insertTareas(Uri uri, ContentValues values) {
		long id = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			id = db.insert("tareas", "", values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (id > 0) {
			return ContentUris.withAppendedId(CONTENT_URI_TAREAS, id);
		}

		throw new SQLException("Failed to add a record into " + uri);

	}

	/**
	 * Same steps as insertLocales but for tarea_programada, returning
	 * CONTENT_URI_TAREAS_PROGRAMADAS plus the new id.
	 */
	public Uri insertTareasProgramadas(Uri uri, ContentValues values) {
		long id = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			id = db.insert("tarea_programada", "", values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (id > 0) {
			return ContentUris.withAppendedId(
					CONTENT_URI_TAREAS_PROGRAMADAS, id);
		}

		throw new SQLException("Failed to add a record into " + uri);

	}

	
	
	
	/**
	 * Numbered URIs delete one row by key. Collection URIs pass the caller's selection through, so
	 * a null selection removes every row of that table. propiedades_cliente and
	 * fecha_actualizacion_por_cadena have no case and throw.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		//Cuando solo llega tareas se quiere eliminar todo
																
		switch (this.sUriMatcher.match(uri)) {
		case TAREAS:
			return delete("tareas",selection,selectionArgs);
		case TAREAS_ID:
			return deletePorID("tareas","_ID",uri);	
		case TAREA_PROGRAMADA:
			return delete("tarea_programada",selection,selectionArgs);
		case TAREA_PROGRMADA_ID:
			return deletePorID("tarea_programada","ID", uri);	
		case PREGUNTA:
			return delete("pregunta",selection,selectionArgs);
		case PREGUNTA_ID:
			return deletePorID("pregunta","ID",uri);	
		case RESPUESTA:
			return delete("respuesta",selection,selectionArgs);
		case RESPUESTA_ID:
			return deletePorID("respuesta","ID",uri);	
		case OPCION:
			return delete("opcion",selection,selectionArgs);
		case OPCION_ID:
			return deletePorID("opcion","ID",uri);
		case LOCALES:
			// locales goes through deleteLocales, which leaves the foreign-key setting untouched
			// and uses no explicit transaction.
			return deleteLocales("locales",selection,selectionArgs);
		default:
			throw new IllegalArgumentException("La uri es desconocida: " + uri);
		}
	}
	
	/**
	 * Failures are printed and reported as 0 deleted rows rather than thrown.
	 */
	private int deleteLocales(String tabla, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		int deleted = 0;
		
		try {
			deleted = db.delete(tabla, selection , selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
		
		return deleted;
	}
	
	
	public int delete(String tabla, String selection, String[] selectionArgs) {	
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		  // Foreign-key enforcement is switched off on this connection before the transaction
		  // begins, because Android rejects that change inside a transaction. Rows referenced from
		  // other tables can then be deleted, and nothing in this class switches enforcement back
		  // on.
		  db.setForeignKeyConstraintsEnabled(false);
		int deleted = 0;
		try {
			db.beginTransaction();
			// An exception leaves the transaction unmarked, so endTransaction rolls it back and 0
			// is returned.
			deleted = db.delete(tabla, selection , selectionArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return deleted;
	}

	public int deletePorID(String tabla, String colID,Uri uri) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		db.setForeignKeyConstraintsEnabled(false);
		int deleted = 0;
		try {
			db.beginTransaction();
			// The key is the second path segment, appended unquoted: .../pregunta/9 gives the
			// clause ID=9.
			String id = uri.getPathSegments().get(1);
			StringBuilder whereClause = new StringBuilder(colID
					+ "=").append(id);
			try {
				deleted = db.delete(tabla, whereClause.toString(), null);
			} finally {
				// setTransactionSuccessful runs in finally, so the transaction commits even when
				// delete throws. That exception then reaches the outer catch, which prints it, and
				// 0 is returned.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return deleted;
	}
	
	
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		// Only tareas, tarea_programada and respuesta can be updated, either as collections or as
		// single rows. Every other code throws IllegalArgumentException.
		switch (sUriMatcher.match(uri)) {
		case TAREAS:
			return updateTareas(values, selection, selectionArgs);
		case TAREAS_ID:
			return updateTareasID(uri, values, selectionArgs);
		case TAREA_PROGRAMADA:
			return updateTareasProgramadas(values, selection, selectionArgs);
		case TAREA_PROGRMADA_ID:
			return updateTareasProgramadasID(uri, values, selectionArgs);
		case RESPUESTA:
			return updateRespuestas(values,selection,selectionArgs);	
		case RESPUESTA_ID:
			return updateRespuestasID(uri,values,selection,selectionArgs);	
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	private int updateRespuestasID(Uri uri, ContentValues values,String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		int updated = 0;
		// The row key comes from the second path segment, so .../respuesta/5 updates where ID=5.
		// The selection parameter is not used.
		StringBuilder whereClause = new StringBuilder("ID" + "=").append(uri.getPathSegments().get(1));
		db.beginTransaction();
		try {
			updated = db.update("respuesta", values,whereClause.toString(), selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return updated;
	}

	private int updateRespuestas(ContentValues values, String selection,String[] selectionArgs) {
		int updated = 0;
		// Opens a separate helper on the application context held by App and updates without an
		// explicit transaction, then closes that helper. selectionArgs are not passed, so
		// selection has to carry its values inline.
		RestfulDatabaseHelper databaseHelperTmp= new RestfulDatabaseHelper(App.appContext.getApplicationContext());
		SQLiteDatabase db = databaseHelperTmp.getWritableDatabase();
		updated = db.update("respuesta", values,selection,null);
		databaseHelperTmp.close();
		return updated;
	}

	/**
	 * Filtered update on tareas inside a transaction. An exception skips setTransactionSuccessful,
	 * so endTransaction rolls back before the exception reaches the caller.
	 */
	public int updateTareas(ContentValues values, String selection,String[] selectionArgs) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		int updated = 0;
		db.beginTransaction();
		try {
			updated = db.update("tareas", values, selection, selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return updated;
	}

	public int updateTareasID(Uri uri, ContentValues values, String[] selectionArgs) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		int updated = 0;
		String id = uri.getPathSegments().get(1);
		// Builds _ID=<segment> from the URI, e.g. .../tareas/42 gives _ID=42. No caller selection
		// is part of this update.
		StringBuilder whereClause = new StringBuilder("_ID" + "=").append(id);
		db.beginTransaction();
		try {
			updated = db.update("tareas", values,whereClause.toString(), selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return updated;
	}

	public int updateTareasProgramadas(ContentValues values, String selection,					String[] selectionArgs) {
		int updated = 0;
		// Same pattern as updateRespuestas: a separate helper, no explicit transaction,
		// selectionArgs dropped, and the helper closed after the update.
		RestfulDatabaseHelper databaseHelperTmp= new RestfulDatabaseHelper(App.appContext.getApplicationContext());
		
			SQLiteDatabase db = databaseHelperTmp.getWritableDatabase();
			updated = db.update("tarea_programada", values,selection,null);
			databaseHelperTmp.close();
		
		
		return updated;
	}

	public int updateTareasProgramadasID(Uri uri, ContentValues values,String[] selectionArgs) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		int updated = 0;
		// The key comes from the second path segment, so .../tarea_programada/3 updates where
		// ID=3, in a transaction that rolls back if update throws.
		String id = uri.getPathSegments().get(1);
		StringBuilder whereClause = new StringBuilder(
				"ID" + "=").append(id);
		db.beginTransaction();
		try {
			updated = db.update("tarea_programada", values,
					whereClause.toString(), selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return updated;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder,
			CancellationSignal cancellationSignal) {
		// The ContentProvider base implementation forwards this to the five-argument query above,
		// so the cancellation signal has no effect on these queries.
		return super.query(uri, projection, selection, selectionArgs, sortOrder,
				cancellationSignal);
	}	
}
