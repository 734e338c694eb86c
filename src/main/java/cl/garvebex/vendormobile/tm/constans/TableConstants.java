/*
 * Holds the SQLite table names and column names shared by the content provider and its callers,
 * plus a default sort keyword. Several constants map to the same column text, so each one names a
 * column only within its own table. The private constructor keeps the class from being
 * instantiated.
 */
package cl.garvebex.vendormobile.tm.constans;

public class TableConstants {

    /**
     * The constant name does not always match the table text; for example,
     * TAREAS_PROGRAMADAS_TABLE_NAME is the singular "tarea_programada".
     */
    public final static String TAREAS_TABLE_NAME = "tareas";
    public final static String GESTIONES_TABLE_NAME = "gestiones";
    public final static String RESPUESTA_TABLE_NAME = "respuesta";
    public final static String PREGUNTA_TABLE_NAME = "pregunta";
    public final static String OPCION_TABLE_NAME = "opcion";
    public final static String LOCALES_TABLE_NAME = "locales";
    public final static String PROPIEDADES_CLIENTE_TABLE_NAME = "propiedades_cliente";
    public final static String MOTIVOS_TABLE_NAME = "motivos";
    public final static String TAREAS_PROGRAMADAS_TABLE_NAME = "tarea_programada";
    /**
     * Rows of this table are read by ActivityFechaActualizacion through the provider, using the
     * NOMBRE_CADENA, FECHA_VENTA, FECHA_INVENTARIO and FECHA_ULT_EJECUCION columns.
     */
    public final static String FECHA_ACTUALIZACION_POR_RETAILERS_TABLE_NAME = "fecha_actualizacion_por_cadena";

    /**
     * COL_ID is "_ID" while COL_ID_TAREA is "ID"; these are two separate columns, and the
     * underscore form is the one Android cursor adapters look for.
     */
    public static final String COL_ID = "_ID";
    public static final String COL_ID_TAREA = "ID";
    public static final String COL_ID_GESTION = "ID_GESTION";
    public static final String COL_VERSION_TAREA = "VERSION_TAREA";

    public static final String COL_TIPO = "TIPO";
    public static final String COL_INVENTARIO = "INVENTARIO";
    /**
     * ActivityFechaActualizacion takes the first ten characters of this value as a yyyy-MM-dd
     * date, or treats "-" as no date.
     */
    public static final String COL_FECHA_INVENTARIO = "FECHA_INVENTARIO";
    public static final String COL_PROPIEDAD = "PROPIEDAD";
    public static final String COL_ESTADO_TAREA = "ESTADO_TAREA";
    public static final String COL_PRIORIDAD = "PRIORIDAD";
    public static final String COL_VENTA = "VENTA";
    public static final String COL_CATEGORIA = "CATEGORIA";
    public static final String COL_FECHA_ALERTA = "FECHA_ALERTA";
    public static final String COL_LIMITE_ALERTA_STOCK = "LIMITE_ALERTA_STOCK";
    public static final String COL_LIMITE_ALERTA_VENTA = "LIMITE_ALERTA_VENTA";
    public static final String COL_LATITUD = "LATITUD";
    public static final String COL_LONGITUD = "LONGITUD";
    public static final String COL_FECHA_CREACION_TAREA = "FECHA_CREACION_TAREA";
    public static final String COL_FECHA_CREACION_ALERTA = "FECHA_CREACION_ALERTA";
    public static final String COL_TIPO_ELEMENTO = "TIPO_ELEMENTO";
    public static final String COL_DESCRIPCION = "DESCRIPCION";
    public static final String COL_NOMBRE_PRODUCTO = "NOMBRE_PRODUCTO";
    /**
     * Read under the same format rule as FECHA_INVENTARIO: a yyyy-MM-dd prefix, or "-" when the
     * date is missing.
     */
    public static final String COL_FECHA_VENTA = "FECHA_VENTA";
    public static final String COL_PENDING = "PENDING";
    public static final String COL_ID_MOTIVO = "ID_MOTIVO";
    public static final String COL_STATUS = "STATUS";
    public static final String COL_RESOLUTION_DATE = "RESOLUTION_DATE";
    public static final String COL_DUE_DATE = "DUE_DATE";
    /**
     * These two column names differ only in word order and are separate columns, so one cannot
     * stand in for the other in a query.
     */
    public static final String COL_ULTIMA_FECHA_ACTUALIZACION = "ULTIMA_FECHA_ACTUALIZACION";
    public static final String COL_FECHA_ULTIMA_ACTUALIZACION = "FECHA_ULTIMA_ACTUALIZACION";
    public static final String COL_CODIGO = "CODIGO";
    public static final String COL_NOMBRE_PUBLICO_FUERZA_VENTA = "NOMBRE_PUBLICO_FUERZA_VENTA";
    public static final String COL_DESCRIPTIVO1 = "DESCRIPTIVO_1";
    public static final String COL_COLOR = "COLOR";
    public static final String COL_COLOR_TEXTO = "COLOR_TEXTO";
    public static final String COL_ACRONIMO = "ACRONIMO";
    public static final String COL_ENUNCIADO = "ENUNCIADO";
    public static final String COL_RESPUESTA = "RESPUESTA";
    public static final String COL_STOCK_TRANSITO_UNIDAD = "STOCK_TRANSITO_UNIDAD";
    public static final String COL_VENTA_PROMEDIO = "VENTA_PROMEDIO";
    public static final String COL_VENTA_PROMEDIO_UNIDADES = "VENTA_PROMEDIO_UNIDADES";
    public static final String COL_OPORTUNIDAD_7_DIAS = "OPORTUNIDAD_7_DIAS";
    public static final String COL_OPORTUNIDAD_7_DIAS_UNIDADES = "OPORTUNIDAD_7_DIAS_UNIDADES";
    //Columnas de propiedades cliente
    public static final String COL_ID_PROPCLIENT = "ID";
    /**
     * In the retailer update-date table, this is the last-execution date that every sales and
     * stock date is colored against.
     */
    public static final String COL_FECHA_ULT_EJECUCION = "FECHA_ULT_EJECUCION";

    public static final String COL_ID_TAREA_PROGRAMADA= "ID";
    /**
     * Holds a reference to the ID of a scheduled-task row.
     */
    public static final String COL_ID_FK_TAREAS_PROGRAMADAS = "ID_TAREA_PROGRAMADA";

    //Columnas de la tabla gestiones
    public static final String COL_FECHA_GESTIONADA = "FECHA_GESTIONADA";
    /**
     * These equal the LATITUD and LONGITUD strings of COL_LATITUD and COL_LONGITUD, so both names
     * select the same column.
     */
    public static final String COL_LATITUD_LOCAL = "LATITUD";
    public static final String COL_LONGITUD_LOCAL = "LONGITUD";
    public static final String COL_PICTURE_PATH = "PICTURE_PATH";
    public static final String COL_FECHA_INICIO = "FECHA_INICIO";
    public static final String COL_FECHA_TERMINO = "FECHA_TERMINO";
    public static final String COL_NOMBRE_LOCAL = "NOMBRE_LOCAL";
    public static final String COL_NOMBRE_RETAILER = "NOMBRE_RETAILER";
    public static final String COL_DIRECCION_LOCAL = "DIRECCION_LOCAL";

    //Columnas tabla respuesta
    public static final String COL_ID_FK_PREGUNTAS = "ID_PREGUNTA";
    public static final String COL_ID_FK_RESPUESTA = "ID_RESPUESTA";
    public static final String COL_TEXTO = "TEXTO";
    public static final String COL_OBLIGATORIO = "OBLIGATORIO";

    //Columnas tabla preguntas
    public static final String COL_VALOR = "VALOR";

    public static final String COL_ID_RESPUESTA = "ID";
    public static final String COL_ID_PREGUNTA = "ID";
    public static final String COL_ID_OPCIONES = "ID";

    //Columnas tabla locales
    public static final String COL_COD_PLU = "COD_PLU";
    public static final String COL_COD_LOCAL = "COD_LOCAL";
    public static final String COL_JEFE_LOCAL = "JEFE_LOCAL";
    public static final String COL_REPONEDOR_LOCAL = "REPONEDOR_LOCAL";
    /**
     * ActivityFechaActualizacion shows this value as the retailer name in its source column.
     */
    public static final String COL_NOMBRE_CADENA = "NOMBRE_CADENA";
    public static final String COL_PLU_RETAILER = "PLU_RETAILER";
    /**
     * The constant name is COL_REPONEDOR, but the column text is NOMBRE_REPONEDOR.
     */
    public static final String COL_REPONEDOR = "NOMBRE_REPONEDOR";

    //Orden
    public final static String DEFAULT_SORT_ORDER = "ASC";

    //Constructor privado
    private TableConstants() {
    }
}
