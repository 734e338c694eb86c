/*
 * Builds SQL text for a reporting screen and returns it without running it: lookups of reports,
 * views, columns and graphs, report data ordered by level-2 and level-3 group totals, totals rows,
 * and chart queries chosen by graph number. Table names come from the CAB_AP_, CAB_, REPO_AP and
 * REPO_ helpers and column lists from join, so every data query pairs an apertura table with a
 * view table on their correlativo column. Nearly every builder passes its text through queryName
 * to log it before returning it. graphMap and graphMapHeader dispatch on graph number and level,
 * and graphNames, hasDrillDown, isPie, hasNivel2 and isUNMO describe the same numbers.
 */
package elun.com.database;

import android.util.Log;

import elun.com.ReadWriteFile;

import java.util.List;

import org.json.JSONObject;

public class Queries {
    /**
     * Tag under which queryName sends every query to the Android log.
     */
    private static String _QUERY_ = "QUERY";

    /**
     * Logs a built query twice, once through ReadWriteFile.write with a seconds timestamp in front
     * and once with Log.d under the QUERY tag. The text is a leading dot, the method name of the
     * stack frame at index 3 between two rows of equals signs, and then the query, each on its own
     * line. Which caller that frame names depends on how deep this call sits below the builder.
     */
    private static void queryName(String q)
	{
		// Uses the platform line separator rather than a fixed newline, so the log file gets the
		// device's own line endings.
		String r = "."+
				System.getProperty("line.separator")+
	            "========================"+
	            System.getProperty("line.separator")+
                Thread.currentThread().getStackTrace()[3].getMethodName()+
	            System.getProperty("line.separator")+
	            "========================"+
	            System.getProperty("line.separator")+
	            q+
	            System.getProperty("line.separator");
		
		// Dividing currentTimeMillis by 1000 gives whole seconds, so 1700000000123 ms is written
		// as 1700000000. The timestamp goes only to the file, and the Log.d entry carries the same
		// block without it.
		ReadWriteFile.write(System.getProperty("line.separator")+
	            new Long(System.currentTimeMillis()/1000).toString()+
	            System.getProperty("line.separator")+
	            r);
		Log.d(_QUERY_, r);
	}


    /**
     * Returns the same text as getProductos. Each call logs separately, so the two are told apart
     * in the log only by the method name queryName picks up.
     */
    public static String getProductsRoutine() {
        String r = "SELECT * from dim_productos";
        queryName(r);
        return r;
    }

    /**
     * Fetches the colour bands of one semaphore as colour, lower bound and upper bound rows. The
     * id is appended as a number, so semaphoreRange(4) ends with "id_semaforo=4".
     */
    static String semaphoreRange(int semaphoreId) {
        String r = "select color_marca, min_marca, max_marca from items_semaforo where id_semaforo="+semaphoreId;
        queryName(r);
	    return r;
    }

    /**
     * Selects the given header columns from the apertura header table joined to one view's header
     * table on CORRELATIVO. With reportId 7 and viewId 2 the FROM part reads "CAB_AP_7 JOIN
     * CAB_7_2 ON CAB_AP_7.CORRELATIVO = CAB_7_2.CORRELATIVO". dimNames must not be empty because
     * join throws on an empty list.
     */
    public static String getAllHeaders(List<String> dimNames, int reportId, int viewId) {
        String r = "select "+
                " "+join(dimNames)+" "+
                " from "+
                ""+CAB_AP_(reportId)+" "+
                "JOIN "+ CAB_(reportId,viewId)+" ON "+ CAB_AP_(reportId)+".CORRELATIVO = "+CAB_(reportId,viewId)+".CORRELATIVO";
        queryName(r);
        return r;
    }

    /**
     * Passes caller-built SQL through unchanged, so the only effect is the log entry.
     */
    public static String buildCustomQuery(String query) {
        queryName(query); //log
        return query;
    }

    /**
     * Wraps two grouped subqueries so that rows come back ordered first by a level-2 total and
     * then by the level-3 value. nivel_3 runs formulaF with select, from and groupBy, and nivel_2
     * runs only the first formula with formulaF2, select and groupBy. The two are left-joined on
     * the first name in ns, and the outer SELECT keeps only the formula_i columns. ns must hold at
     * least one name, and formulaF must name its expressions formula_0, formula_1 and so on in
     * order.
     */
    public static String nivel3CustomQuery(List<String> ns, String formulaF, String formulaF2, String select, String from, String groupBy) {
		// Removes every occurrence of "SELECT " with its trailing space, and only in that case, so
		// "SELECT sum(a) formula_0, sum(b) formula_1" becomes "sum(a) formula_0, sum(b) formula_1"
		// and can be reused both inside nivel_3 and piece by piece.
		formulaF = formulaF.replace("SELECT ", ""); //remove SELECT keyword
		// The number of pieces sets how many formula_i names the outer SELECT lists: the example
		// above splits into 2 and gives formula_0 and formula_1. Every comma counts, so a comma
		// inside one expression also adds a piece and a name.
		String[] formulas = formulaF.split(",");

		String formulaO="";
		// Marks whether a name has been written yet, so that a comma goes before every name but
		// the first. For two pieces the loop yields "formula_0,formula_1".
		int firstLoop = 0;
		for (int i = 0; i < formulas.length; i++) {
			formulaO += (firstLoop==0? "": ",") + "formula_"+i;
			firstLoop=1;
		}
		//nivel_2 renombra formula_0 como formula_0x para distinguirla de nivel_3.formula_0
		String r = " SELECT "+formulaO+" FROM  "+
			"(SELECT "+ns.get(0)+","+ formulaF +" "+ select + from+ groupBy + ") as nivel_3 "+
				"LEFT JOIN (\n SELECT "+ns.get(0)+", "+
				formulas[0].replace("formula_0","formula_0x")+
				" "+formulaF2+" "+
				select+
                groupBy.replace("formula_0","formula_0x")+
				" ) as nivel_2 "+
				"ON "+"nivel_3."+ns.get(0)+" = nivel_2."+ns.get(0)+" ORDER BY nivel_2.formula_0x DESC, nivel_3.formula_0 DESC"
				;
        // nivel_3 keeps the formula_0 name while nivel_2 calls its copy formula_0x, so the ORDER
        // BY can sort by nivel_2.formula_0x and then by nivel_3.formula_0 without the names
        // clashing.
        queryName(r); //log

		return r;
	}

    /**
     * Returns every report row with its columns from ns, ordered by the sum of its first-column
     * group and then by its own value. The data_reporte subquery joins REPO_AP_<reportId> with
     * REPO_<reportId>_<viewId> on correlativo. sumatorias_parciales sums ns[numDims] per ns[0]
     * value and is left-joined back on ns[0], so each row carries its group total.
     */
    public static String getAllData_Nivel2(List<String> ns, int reportId, int viewId, List<JSONObject> allDimObjs) {
        // numDims is the count of dimension objects, and ns.get(numDims) is the entry just after
        // the first numDims names. ns must therefore hold more than numDims names.
        int numDims = allDimObjs.size();
        // With ns = [region, store, sales] and two dimension objects, sales is summed per region.
        // A region totalling 500 sorts before one totalling 300, and inside each region the rows
        // run from the highest sales down.
        String r = "SELECT "+join(ns)+" FROM "+
                "(SELECT "+join(ns)+
                " FROM "+ REPO_AP(reportId)+
                " JOIN "+ REPO_(reportId, viewId)+
                " ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, viewId, "correlativo")+
                ")  data_reporte "+
                " LEFT JOIN ("+
                " SELECT "+ns.get(0)+" AS nivel2, "+
                "Sum("+ns.get(numDims)+") AS suma "+
                " FROM "+
                " "+ REPO_AP(reportId)+
                " JOIN "+ REPO_(reportId,viewId)+" ON "+ REPO_AP(reportId,"correlativo")+" = "+ REPO_(reportId, viewId,"correlativo")+""+
                " GROUP BY "+ns.get(0)+
                " ORDER BY "+ns.get(0)+" desc) sumatorias_parciales "+
                "ON data_reporte."+ns.get(0)+" = sumatorias_parciales.nivel2  "+
                "ORDER BY sumatorias_parciales.suma DESC, data_reporte."+ns.get(numDims)+" DESC" //ORDER BY
                ;
        queryName(r);
        return r;
    }
    /**
     * Like getAllData_Nivel2 but with two grouping levels. resultado_nivel_3 sums ns[numDims+1]
     * per pair of ns[0] and ns[1], and resultado_nivel_2 sums ns[numDims] per ns[0]. The two are
     * joined into resultados_finales, which is then left-joined to every report row on both ns[0]
     * and ns[1].
     */
    public static String getAllData_Nivel3(List<String> ns, int reportId, int viewId, List<JSONObject> allDimObjs) {

        // ns must hold at least numDims+2 names, because index numDims+1 is read for the level-3
        // sum.
        int numDims = allDimObjs.size();
        // Rows are ordered by the level-2 total, then the level-3 total, then ns[1], then the
        // row's own ns[numDims]. The inner GROUP BY clauses refer to the select aliases
        // apertura_nivel_2, apertura_nivel_3 and apertura_nivel_2q, so the database must accept
        // aliases in GROUP BY.
        String r =
            "SELECT "+join(ns)+
                " FROM   (SELECT "+join(ns)+
                " FROM   "+ REPO_AP(reportId)+
                " JOIN "+ REPO_(reportId, viewId)+
                " ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, viewId, "correlativo")+
                ")  data_reporte "+
                " LEFT JOIN "+
                "(Select apertura_nivel_2, apertura_nivel_3, suma_nivel_2, suma_nivel_3 from "+
                "("+
                "             SELECT "+ns.get(0)+" AS apertura_nivel_2, "+ns.get(1)+" as apertura_nivel_3, Sum("+ns.get(numDims+1)+") AS suma_nivel_3"+
                "             FROM   "+ REPO_AP(reportId)+" JOIN "+ REPO_(reportId,viewId)+" ON "+ REPO_AP(reportId,"correlativo")+" = "+ REPO_(reportId,viewId,"correlativo")+""+
                "             GROUP BY apertura_nivel_2, apertura_nivel_3 \n"+
                " ) resultado_nivel_3 "+
                "LEFT JOIN ("+
                "       SELECT "+ns.get(0)+" AS apertura_nivel_2q, Sum("+ns.get(numDims)+") AS suma_nivel_2"+
                "             FROM   "+ REPO_AP(reportId)+" JOIN "+ REPO_(reportId,viewId)+" ON "+ REPO_AP(reportId,"correlativo")+" = "+ REPO_(reportId,viewId,"correlativo")+""+
                "             GROUP BY apertura_nivel_2q"+
                "\n"+
                " )"+
                "resultado_nivel_2 ON resultado_nivel_3.apertura_nivel_2 = resultado_nivel_2.apertura_nivel_2q "+
                ") resultados_finales "+
                "ON data_reporte."+ns.get(0)+" = resultados_finales.apertura_nivel_2 AND data_reporte."+ns.get(1)+" = resultados_finales.apertura_nivel_3 "+
                "ORDER BY suma_nivel_2 DESC, suma_nivel_3 DESC, "+ns.get(1)+" DESC, data_reporte."+ns.get(numDims)+" DESC";

        queryName(r);
        return r;
    }

    /**
     * Codes returned by requiresSpecialPostQuery: 0 means no extra step and 1 means the dual bar
     * plus spline step.
     */
    public static final int SPECIAL_NONE = 0;
    public static final int SPECIAL_POST_QUERY_DUALBAR_SPLINE = 1;
    /**
     * Only query type 1 asks for the special post-query; every other value, including 0 and
     * negatives, gets SPECIAL_NONE.
     */
    public static int requiresSpecialPostQuery(int queryType) {
        switch (queryType) {
            case 1:
                return SPECIAL_POST_QUERY_DUALBAR_SPLINE;
            default:
                return SPECIAL_NONE;
        }

    }

    /**
     * Joins getTotalesPart1 and getTotalesPart2 into one statement. Each part also logs itself, so
     * one call leaves three log entries: the SELECT part, the FROM part and the full query.
     */
    public static String getTotales(String strSelect, int reportId, int viewId, String s) {
        //select is e.g. "Sum(xx), sum(yy)"
        String q = getTotalesPart1(strSelect);
        q += getTotalesPart2(reportId,viewId, s);

        queryName(q);
        return q;
    }

    /**
     * Prefixes the caller's aggregate list, for example "Sum(a), sum(b)", with SELECT and two
     * spaces. The list is inserted as given.
     */
    public static String getTotalesPart1(String strSelect){
        String r = "SELECT  "+strSelect;
        queryName(r);
        return r;
    }
    /**
     * Builds the FROM clause over REPO_AP_<reportId> joined to REPO_<reportId>_<viewId> on
     * CORRELATIVO. s is appended as given after a trailing space, so it can start straight with
     * WHERE or GROUP BY. With 7, 2 and "WHERE x=1" the text ends "REPO_7_2.CORRELATIVO WHERE x=1".
     */
    public static String getTotalesPart2(int reportId, int viewId, String s){
        String r = " from "+
                ""+ REPO_AP(reportId)+" JOIN "+ REPO_(reportId,viewId)+" ON "+ REPO_AP(reportId)+".CORRELATIVO = "+ REPO_(reportId,viewId)+".CORRELATIVO "
                +s
                ;
        queryName(r);
        return r;
    }

    /**
     * Returns every row of rep_maestra_locales, with the column set left to the table.
     */
    public static String getRuta()
	{
        String r = "select * from rep_maestra_locales";
        queryName(r);
        return r;
	}
	/**
	 * Returns every row of dim_productos, the same text getProductsRoutine builds.
	 */
	public static String getProductos()
	{
        String r = "select * from dim_productos";
        queryName(r);
        return r;
	}

    /**
     * The argument is compared with the nivel column, not with id_reporte, and the user id in the
     * filter is the constant 1. Rows come back as id and name, ordered by id_reporte.
     */
    static String getReportNames(int reportId) {

        String r = " SELECT id_reporte"
                + ", nom_reporte"
                + " FROM reporte "
                + " WHERE nivel="+reportId
                + " AND usuario_id_usuario=1 "
                + " ORDER BY reporte.id_reporte";
        queryName(r);
        return r;
    }

    /**
     * Lists the views of one report as id and name, in the order given by orden_vista.
     */
    public static String getViewNames(int reportId) {
        String r = " SELECT vista_reporte.id_vista"
                + ", vista_reporte.nom_vista"
                + " FROM vista_reporte "
                + " WHERE reporte_id_reporte="+reportId
                + " ORDER BY orden_vista";
        queryName(r);
        return r;
    }

    /**
     * The argument is matched against apertura_id_apertura, so the caller must pass an apertura
     * id. One row comes back per column with name, data type, width, font type and sort flag, in
     * ORDER_APERTURA order.
     */
    public static String getApertura(int reportId) {
        //Query para seleccionar/obtener nombre/ancho/etc de cada column de reporte; fila por fila
        String r = "SELECT"
                + " nom_columna"
                + ", tipo_dato"
                + ", ancho_col"
                + ", tipo_fuente"
                + ", PERMITE_ORDEN "
                + " FROM columna_apertura "
                + " WHERE apertura_id_apertura="+reportId
                + " ORDER by ORDEN_APERTURA";
        queryName(r);
        return r;
    }

    /**
     * Chains reporte to apertura to columna_apertura with inner joins, so a report with no
     * apertura or no columns returns no rows at all. SELECT * returns the columns of all three
     * tables side by side.
     */
    public static String getApertura2(int reportId){
        String r =
                "SELECT * FROM "
                        +"reporte"
                        +" INNER JOIN "
                        + "apertura"
                        + " ON reporte.id_reporte=apertura.reporte_id_reporte"
                        + " INNER JOIN "
                        + "columna_apertura"
                        + " ON apertura.id_apertura=columna_apertura.apertura_id_apertura"
                        + " WHERE reporte.id_reporte="+reportId;

        queryName(r);
        return r;
    }

    /**
     * Lists the graphs enabled for report i by joining the graph catalogue to
     * graficos_disponibles, giving id, name and description.
     */
    public static String getAvailableGraphs(int i) {
        String r =
                "SELECT id_grafico, nom_grafico, descripcion "
                        +"FROM graficos AS gr "
                        +"JOIN graficos_disponibles dis "
                        +"ON dis.graficos_id_grafico = gr.id_grafico "
                        +"WHERE reporte_id_reporte = "+ String.valueOf(i);
        queryName(r);
        return r;
    }

    /**
     * Returns the display columns of one view of a report: name, data type, semaphore flag, total
     * flag, formula and width. Only rows with POR_DEFECTO = 0 are kept, and showUN picks UN_MON =
     * 1 when true and 0 when false. Rows are sorted by ORDEN_VISTA.
     */
    public static String getReportViewColumns(int reportId, int viewId, boolean showUN) {
        String r = "select NOM_COLUMNA"
                +",TIPO_dato_1"
                +",APLIca_semaforo"
                +",APLIca_total"
                +",formula"
                +",ancho_col"
                +" from columna_vista"
                +" where"
                +" VISTA_REPORTE_ID_REPORTE ="+reportId
                +" AND VISTA_REPORTE_ID_VISTA ="+viewId
                +" AND POR_DEFECTO = 0"
                +" AND UN_MON ="+(showUN?"1":"0")
                +" ORDER BY ORDEN_VISTA"
                ;
        queryName(r);
        return r;
    }

    /**
     * Applies the same filters and order as getReportViewColumns but keeps only name and formula,
     * so row i of both results describes the same column.
     */
    public static String getReportFormulas(int reportId, int viewId, boolean showUN) {
        String r = "SELECT nom_columna"
                +", formula"
                + " FROM columna_vista"
                + " WHERE VISTA_REPORTE_ID_REPORTE ="+reportId
                + " AND VISTA_REPORTE_ID_VISTA ="+viewId
                + " AND POR_DEFECTO = 0"
                + " AND UN_MON ="+(showUN?"1":"0")
                + " ORDER BY ORDEN_VISTA";

        queryName(r);
        return r;
    }

    /**
     * Name of the apertura header table: CAB_AP_(7) gives "CAB_AP_7".
     */
    private static String CAB_AP_(int reportId) {
        return "CAB_AP_"+reportId;
    }
    /**
     * Name of a view header table: CAB_(7, 2) gives "CAB_7_2". Many chart header builders pass a
     * fixed view number here.
     */
    private static String CAB_(int reportId, int viewId) {
        return "CAB_"+reportId+"_"+viewId;
    }

    /**
     * Column reference on the apertura data table: REPO_AP(7, "correlativo") gives
     * "REPO_AP_7.correlativo". The one-argument form below gives the bare table name.
     */
    private static String REPO_AP(int reportId, String alias) {
        return "REPO_AP_"+reportId+"."+alias;
    }
    private static String REPO_AP(int reportId) {
        return "REPO_AP_"+reportId;
    }


    /**
     * Name of a view data table: REPO_(7, 2) gives "REPO_7_2", and the three-argument form adds
     * ".alias" after it.
     */
    private static String REPO_(int reportId, int viewId) {
        return "REPO_"+reportId+"_"+viewId;
    }
    private static String REPO_(int reportId, int viewId, String alias) {
        return "REPO_"+reportId+"_"+viewId+"."+alias;
    }

    /**
     * Turns ["a", "b"] into "a,b" by writing a comma after every name and then dropping the last
     * character. names must not be empty: an empty list leaves the builder at length 0, and
     * deleteCharAt(-1) then throws StringIndexOutOfBoundsException.
     */
    private static String join(List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            sb.append(n).append(',');
        }
        // Removes the comma written after the last name.
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }


    /**
     * Selects the listed columns straight from the apertura header table CAB_AP_<reportId>, with
     * no join.
     */
    public static String getAPHeader(List<String> names, int reportId) {
        String r = "Select "+join(names)+" from "+ CAB_AP_(reportId);
        queryName(r);
        return r;
    }

    /**
     * Selects the listed columns straight from the apertura data table REPO_AP_<reportId>, with no
     * join.
     */
    public static String getAPData(List<String> names, int reportId) {
        String r = "Select "+join(names)+" from "+ REPO_AP(reportId);
        queryName(r);
        return r;
    }

    /**
     * Selects the listed columns from the header table of one view, CAB_<reportId>_<viewId>.
     */
    private static String getViewHeader(List<String> names, int reportId, int viewId){
        String r = "Select "+join(names)+" from "+ CAB_(reportId,viewId);
        queryName(r);
        return r;
    }

    /**
     * Selects the listed columns from the data table of one view, REPO_<reportId>_<viewId>.
     */
    private static String getViewData(List<String> names, int reportId, int viewId){
        String r = "Select "+join(names)+" from "+ REPO_(reportId,viewId);
        queryName(r);
        return r;
    }

    /**
     * Sums so_ma_mo per retail value over the view data joined to the apertura data. This gives
     * one slice per retailer and ends in a semicolon. cod_retailer builds the same text.
     */
    public static String pieQueryX(int reportId, int viewId) {
        String r =
                "SELECT "+ REPO_AP(reportId)+".retail, "
                        +" SUM("+ REPO_(reportId,viewId)+".so_ma_mo) "
                        +" FROM "+ REPO_(reportId,viewId)+""
                        +" JOIN "+ REPO_AP(reportId)+""
                        +" ON "+ REPO_(reportId,viewId)+".correlativo = "+ REPO_AP(reportId)+".correlativo "
                        +" GROUP BY "+ REPO_AP(reportId)+".retail;";
        queryName(r);
        return r;
    }

	/**
	 * Picks the chart query for graphNum. Level 1 gets the Nivel1 variant, which aggregates per
	 * the column named in fromDate, and any other level gets the Nivel2 variant filtered to one
	 * drill-down value. Graphs 1 and 2 ignore level. Numbers without a case fall through to the
	 * empty string.
	 */
	public static String graphMap(int graphNum, int reportId, int viewId, int level, String drillDownVal, boolean tipoDeDato, String fromDate, String table_name) {

        // Turns the drill-down value into a SQL string literal by doubling each single quote and
        // wrapping the result in quotes, so ab'c becomes 'ab''c'. A null value is left as null and
        // is only used in Nivel2 queries.
        if ((drillDownVal != null))  {
            drillDownVal = ("'"+drillDownVal.replace("'", "''")+"'"); //string dbquery
        }

        // The split graphs 7, 10, 16 and 18 also receive tipoDeDato, which picks UN or MO columns
        // inside their queries.
        switch(graphNum){
            case 1: return ventasHistoricasTotales_Nivel1(reportId, viewId, fromDate);
            case 2: return estacionalidadTotales_Nivel1(reportId, viewId, fromDate);
            case 3:  return (level == 1 ? ventasHistoricasDetalle_Nivel1(reportId, viewId, fromDate) : ventasHistoricasDetalle_Nivel2(reportId, viewId, drillDownVal, fromDate, table_name));
            case 4:  return (level == 1 ? crecimientosDetalle_Nivel1(reportId, viewId, fromDate) : crecimientosDetalle_Nivel2(reportId, viewId, drillDownVal, fromDate, table_name));
            case 5:  return (level == 1 ? estacionalidadDetalle_Nivel1(reportId, viewId, fromDate) : estacionalidadDetalle_Nivel2(reportId, viewId, drillDownVal, fromDate, table_name));
            case 6: return (level == 1 ? ventasDelMesDetalle_Nivel1(reportId, viewId, fromDate) : ventasDelMesDetalle_Nivel2(reportId, viewId, drillDownVal, fromDate, table_name));
            case 7: return (level == 1 ? splitDelMesDetalle_Nivel1(reportId, viewId, tipoDeDato, fromDate): splitDelMesDetalle_Nivel2(reportId,viewId,drillDownVal, tipoDeDato, fromDate, table_name)); 
            case 9: return (level == 1 ? ventasAnoAcumuladoDetalle_Nivel1(reportId, viewId, fromDate) : ventasAnoAcumuladoDetalle_Nivel2(reportId, viewId, drillDownVal, fromDate, table_name));
            case 10: return (level == 1 ? splitAnoAcomulado_Nivel1(reportId, viewId, tipoDeDato, fromDate): splitAnoAcomulado_Nivel2(reportId,viewId, drillDownVal, tipoDeDato, fromDate, table_name));
            case 15: return (level == 1 ? ventasUltimoMesCerrado_Nivel1(reportId, viewId, fromDate) : ventasUltimoMesCerrado_Nivel2(reportId, viewId, drillDownVal, fromDate, table_name));
            case 16: return (level == 1 ? splitUltimoMesCerrado_Nivel1(reportId, viewId, tipoDeDato, fromDate): splitUltimoMesCerrado_Nivel2(reportId,viewId, drillDownVal, tipoDeDato, fromDate, table_name));
            case 17: return (level == 1 ? ventasDelMesAcomulado_Nivel1(reportId, viewId, fromDate) : ventasDelMesAcomulado_Nivel2(reportId, viewId, drillDownVal, fromDate, table_name));
            case 18: return (level == 1 ? splitDelMesAcomulado_Nivel1(reportId, viewId, tipoDeDato, fromDate): splitDelMesAcomulado_Nivel2(reportId,viewId, drillDownVal, tipoDeDato, fromDate, table_name));
        }
        // Reached by graph numbers with no case above, such as 8 or 11.
        return "";
    }

    /**
     * Returns the query for the header row of the same chart graphMap builds, using the same graph
     * numbers. Any other number gets the empty string.
     */
    public static String graphMapHeader(int graphNum, int reportId, int viewId) {
        switch(graphNum){
            case 1:
                return ventasHistoricasTotales_Cabeceras(reportId, viewId);
            case 2:
                return estacionalidadTotales_Cabeceras(reportId, viewId);
            case 3:
                return ventasHistoricasDetalle_Cabeceras(reportId, viewId);
            case 4:
                return crecimientosDetalle_Cabeceras(reportId, viewId);
            case 5:
                return estacionalidadDetalle_Cabeceras(reportId, viewId);
            case 6:
                return ventasDelMesDetalle_Cabeceras(reportId, viewId);
            case 7:
                return splitDelMesDetalle_Cabeceras(reportId, viewId);
            case 9:
                return ventasAnoAcumuladoDetalle_Cabeceras(reportId, viewId);
            case 10:
                return  splitAnoAcomulado_Cabeceras(reportId, viewId);
            case 15:
                return  ventasUltimoMesCerrado_Cabeceras(reportId, viewId);
            case 16:
                return  splitUltimoMesCerrado_Cabeceras(reportId, viewId);
            case 17:
                return  ventasDelMesAcomulado_Cabeceras(reportId, viewId);
            case 18:
                return  splitDelMesAcomulado_Cabeceras(reportId, viewId);

            default: return "";
        }
    }
    
    
    /**
     * Reads the 24 monthly historico header values from CAB_<reportId>_3. The view part of the
     * name is always 3, the table that the historico data queries read.
     */
    private static String ventasHistoricasDetalle_Cabeceras(int reportId, int viewId) {
        String q = "SELECT HISTORICO_MES_01_MO, HISTORICO_MES_02_MO, HISTORICO_MES_03_MO, HISTORICO_MES_04_MO, HISTORICO_MES_05_MO, HISTORICO_MES_06_MO, HISTORICO_MES_07_MO, HISTORICO_MES_08_MO, HISTORICO_MES_09_MO, HISTORICO_MES_10_MO, HISTORICO_MES_11_MO, HISTORICO_MES_12_MO, HISTORICO_MES_13_MO, HISTORICO_MES_14_MO, HISTORICO_MES_15_MO, HISTORICO_MES_16_MO, HISTORICO_MES_17_MO, HISTORICO_MES_18_MO, HISTORICO_MES_19_MO, HISTORICO_MES_20_MO, HISTORICO_MES_21_MO, HISTORICO_MES_22_MO, HISTORICO_MES_23_MO, HISTORICO_MES_24_MO FROM "+ CAB_(reportId, 3);
        queryName(q);
        return q;
    }
    /**
     * Sums each of the 24 historico months per value of the fromDate column, with that column
     * first, over REPO_<reportId>_3 joined to the apertura data.
     */
    private static String ventasHistoricasDetalle_Nivel1(int reportId, int viewId, String fromDate) {
        String q = "SELECT "+fromDate+", SUM(HISTORICO_MES_01_MO), SUM(HISTORICO_MES_02_MO), SUM(HISTORICO_MES_03_MO), SUM(HISTORICO_MES_04_MO), SUM(HISTORICO_MES_05_MO), SUM(HISTORICO_MES_06_MO), SUM(HISTORICO_MES_07_MO), SUM(HISTORICO_MES_08_MO), SUM(HISTORICO_MES_09_MO), SUM(HISTORICO_MES_10_MO), SUM(HISTORICO_MES_11_MO), SUM(HISTORICO_MES_12_MO), SUM(HISTORICO_MES_13_MO), SUM(HISTORICO_MES_14_MO), SUM(HISTORICO_MES_15_MO), SUM(HISTORICO_MES_16_MO), SUM(HISTORICO_MES_17_MO), SUM(HISTORICO_MES_18_MO), SUM(HISTORICO_MES_19_MO), SUM(HISTORICO_MES_20_MO), SUM(HISTORICO_MES_21_MO), SUM(HISTORICO_MES_22_MO), SUM(HISTORICO_MES_23_MO), SUM(HISTORICO_MES_24_MO) FROM " +
                REPO_(reportId, 3)+" " +
                "JOIN "+ REPO_AP(reportId)+" " +
                "ON "+ REPO_AP(reportId, "correlativo")+"= "+ REPO_(reportId, 3, "correlativo")+" " +
                "GROUP BY "+fromDate;
        queryName(q);
        return q;
    }
    /**
     * Returns the raw 24 monthly historico values row by row, without aggregation, for the rows
     * where the table_name column equals drillDownVal.
     */
    private static String ventasHistoricasDetalle_Nivel2(int reportId, int viewId, String drillDownVal, String table_name, String fromDate) {
        String q = "SELECT "+fromDate+", HISTORICO_MES_01_MO, HISTORICO_MES_02_MO, HISTORICO_MES_03_MO, HISTORICO_MES_04_MO, HISTORICO_MES_05_MO, HISTORICO_MES_06_MO, HISTORICO_MES_07_MO, HISTORICO_MES_08_MO, HISTORICO_MES_09_MO, HISTORICO_MES_10_MO, HISTORICO_MES_11_MO, HISTORICO_MES_12_MO, HISTORICO_MES_13_MO, HISTORICO_MES_14_MO, HISTORICO_MES_15_MO, HISTORICO_MES_16_MO, HISTORICO_MES_17_MO, HISTORICO_MES_18_MO, HISTORICO_MES_19_MO, HISTORICO_MES_20_MO, HISTORICO_MES_21_MO, HISTORICO_MES_22_MO, HISTORICO_MES_23_MO, HISTORICO_MES_24_MO FROM "+ REPO_(reportId, 3)+" JOIN "+ REPO_AP(reportId)+" ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 3, "CORRELATIVO")+" WHERE "+table_name+" = "+drillDownVal+"";
        queryName(q);
        return q;
    }
    /**
     * Reads the 12 estacionalidad header values from CAB_<reportId>_5.
     */
    private static String estacionalidadDetalle_Cabeceras(int reportId, int viewId) {
        String q = "SELECT ESTAC_MES_01_MO, ESTAC_MES_02_MO, ESTAC_MES_03_MO, ESTAC_MES_04_MO, ESTAC_MES_05_MO, ESTAC_MES_06_MO, ESTAC_MES_07_MO, ESTAC_MES_08_MO, ESTAC_MES_09_MO, ESTAC_MES_10_MO, ESTAC_MES_11_MO, ESTAC_MES_12_MO FROM "+ CAB_(reportId, 5);
        queryName(q);
        return q;
    }

    /**
     * Reads the same 24 historico headers from CAB_<reportId>_3 as
     * ventasHistoricasDetalle_Cabeceras. The embedded newlines do not change the SQL.
     */
    private static String MesParaConsultarMesCerrado(int reportId, int viewId) {
        String q = "SELECT HISTORICO_MES_01_MO,HISTORICO_MES_02_MO,HISTORICO_MES_03_MO,HISTORICO_MES_04_MO,HISTORICO_MES_05_MO,\n" +
                "HISTORICO_MES_06_MO,\n" +
                "HISTORICO_MES_07_MO,HISTORICO_MES_08_MO,HISTORICO_MES_09_MO,HISTORICO_MES_10_MO,HISTORICO_MES_11_MO,\n" +
                "HISTORICO_MES_12_MO,\n" +
                "HISTORICO_MES_13_MO,HISTORICO_MES_14_MO,HISTORICO_MES_15_MO,HISTORICO_MES_16_MO,HISTORICO_MES_17_MO,\n" +
                "HISTORICO_MES_18_MO,\n" +
                "HISTORICO_MES_19_MO,HISTORICO_MES_20_MO,HISTORICO_MES_21_MO,HISTORICO_MES_22_MO,HISTORICO_MES_23_MO,\n" +
                "HISTORICO_MES_24_MO FROM "+ CAB_(reportId, 3);
        queryName(q);
        return q;
    }
    /**
     * Sums only historico months 13 to 24, the second half of the 24, per fromDate value. This
     * gives 12 values matching the 12 estacionalidad headers while reading the historico table of
     * view 3.
     */
    private static String estacionalidadDetalle_Nivel1(int reportId, int viewId, String fromDate) {
        String q = "SELECT "+fromDate+","+
                "SUM(HISTORICO_MES_13_MO),"+
                "SUM(HISTORICO_MES_14_MO),"+
                "SUM(HISTORICO_MES_15_MO),\n" +
                "SUM(HISTORICO_MES_16_MO),\n" +
                "SUM(HISTORICO_MES_17_MO)," +
                "SUM(HISTORICO_MES_18_MO),"+
                "SUM(HISTORICO_MES_19_MO),"+
                "SUM(HISTORICO_MES_20_MO),\n"+
                "SUM(HISTORICO_MES_21_MO),\n" +
                "SUM(HISTORICO_MES_22_MO),"+
                "SUM(HISTORICO_MES_23_MO),"+
                "SUM(HISTORICO_MES_24_MO)\n" +
                "FROM "+ REPO_(reportId, 3)+" " +
                "JOIN "+ REPO_AP(reportId)+" " +
                "ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 3, "correlativo")+" " +
                "GROUP BY "+fromDate;
        queryName(q);
        return q;
    }
    /**
     * At level 2 reads the stored ESTAC_MES columns of view 5 for the drilled-down rows, rather
     * than summing historico months as level 1 does.
     */
    private static String estacionalidadDetalle_Nivel2(int reportId, int viewId, String drillDownVal, String table_name, String fromDate) {
        String q =
                "SELECT "+fromDate+", "+
                "ESTAC_MES_01_MO,"+
                "ESTAC_MES_02_MO,"+
                "ESTAC_MES_03_MO," +
                "ESTAC_MES_04_MO,"+
                "ESTAC_MES_05_MO,"+
                "ESTAC_MES_06_MO, "+
                "ESTAC_MES_07_MO," +
                "ESTAC_MES_08_MO," +
                "ESTAC_MES_09_MO," +
                "ESTAC_MES_10_MO," +
                "ESTAC_MES_11_MO," +
                "ESTAC_MES_12_MO " +
                "FROM "+ REPO_(reportId, 5)+" " +
                "JOIN "+ REPO_AP(reportId)+" " +
                "ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 5, "correlativo")+" "+
                "WHERE "+table_name+" = "+drillDownVal+"";
        queryName(q);
        return q;
    }

    /**
     * Reads the 12 growth header values from CAB_<reportId>_4.
     */
    public static String crecimientosDetalle_Cabeceras(int reportId, int viewId) {
        String q = "SELECT CREC_MES_01_MO, CREC_MES_02_MO, CREC_MES_03_MO, CREC_MES_04_MO, CREC_MES_05_MO, CREC_MES_06_MO, CREC_MES_07_MO, CREC_MES_08_MO, CREC_MES_09_MO, CREC_MES_10_MO, CREC_MES_11_MO, CREC_MES_12_MO FROM "+ CAB_(reportId, 4);
        queryName(q);
        return q;
    }
    /**
     * Computes per fromDate value the percent growth of month k+12 over month k for k from 1 to
     * 12. If SUM(01) is 200 and SUM(13) is 250 the column is (250-200)/200*100 = 25. A base sum of
     * 0 or less gives 0 instead of dividing.
     */
    public static String crecimientosDetalle_Nivel1(int reportId, int viewId, String fromDate) {
        String q = "SELECT "+fromDate+
                ", CASE WHEN SUM(HISTORICO_MES_01_MO) > 0 THEN  ((SUM(HISTORICO_MES_13_MO) - SUM(HISTORICO_MES_01_MO))/SUM(HISTORICO_MES_01_MO))*100  ELSE 0  END"+
                ", CASE WHEN SUM(HISTORICO_MES_02_MO) > 0 THEN ((SUM(HISTORICO_MES_14_MO) - SUM(HISTORICO_MES_02_MO))/SUM(HISTORICO_MES_02_MO))*100  ELSE 0  END"+
                ", CASE WHEN SUM(HISTORICO_MES_03_MO) > 0 THEN ((SUM(HISTORICO_MES_15_MO) -  SUM(HISTORICO_MES_03_MO))/SUM(HISTORICO_MES_03_MO))*100  ELSE 0  END"+
                ", CASE  WHEN SUM(HISTORICO_MES_04_MO) > 0 THEN ((SUM(HISTORICO_MES_16_MO) -  SUM(HISTORICO_MES_04_MO))/SUM(HISTORICO_MES_04_MO))*100  ELSE 0  END"+
                ", CASE WHEN SUM(HISTORICO_MES_05_MO) > 0 THEN ((SUM(HISTORICO_MES_17_MO) -  SUM(HISTORICO_MES_05_MO))/SUM(HISTORICO_MES_05_MO))*100  ELSE 0  END"+
                ", CASE WHEN  SUM(HISTORICO_MES_06_MO) > 0 THEN ((SUM(HISTORICO_MES_18_MO) -  SUM(HISTORICO_MES_06_MO))/SUM(HISTORICO_MES_06_MO))*100  ELSE 0  END"+
                ", CASE WHEN  SUM(HISTORICO_MES_07_MO) > 0 THEN ((SUM(HISTORICO_MES_19_MO) -  SUM(HISTORICO_MES_07_MO))/SUM(HISTORICO_MES_07_MO))*100  ELSE 0  END"+
                ", CASE WHEN  SUM(HISTORICO_MES_08_MO) > 0 THEN ((SUM(HISTORICO_MES_20_MO) -  SUM(HISTORICO_MES_08_MO))/SUM(HISTORICO_MES_08_MO))*100  ELSE 0  END"+
                ", CASE WHEN  SUM(HISTORICO_MES_09_MO) > 0 THEN ((SUM(HISTORICO_MES_21_MO) -  SUM(HISTORICO_MES_09_MO))/SUM(HISTORICO_MES_09_MO))*100  ELSE 0  END"+
                ", CASE WHEN  SUM(HISTORICO_MES_10_MO) > 0 THEN ((SUM(HISTORICO_MES_22_MO) -  SUM(HISTORICO_MES_10_MO))/SUM(HISTORICO_MES_10_MO))*100  ELSE 0  END"+
                ", CASE WHEN SUM(HISTORICO_MES_11_MO) > 0 THEN ((SUM(HISTORICO_MES_23_MO) - SUM(HISTORICO_MES_11_MO))/SUM(HISTORICO_MES_11_MO))*100  ELSE 0  END"+
                ", CASE WHEN  SUM(HISTORICO_MES_12_MO) > 0 THEN ((SUM(HISTORICO_MES_24_MO) -  SUM(HISTORICO_MES_12_MO))/SUM(HISTORICO_MES_12_MO))*100  ELSE 0  END"+
                " FROM "+ REPO_(reportId,3)+""+
                " JOIN "+ REPO_AP(reportId)+
                " ON "+ REPO_AP(reportId,"correlativo")+" = "+ REPO_(reportId,3,"correlativo")+
                " GROUP BY "+fromDate;
        queryName(q);
        return q;
    }
    /**
     * Returns the stored CREC_MES values of view 4 for the drilled-down rows. Unlike the other
     * Nivel2 queries it does not select the fromDate column first.
     */
    public static String crecimientosDetalle_Nivel2(int reportId, int viewId, String drillDownVal, String table_name, String fromDate) {
        String q = "SELECT" +
                " CREC_MES_01_MO," +
                " CREC_MES_02_MO," +
                " CREC_MES_03_MO, " +
                " CREC_MES_04_MO," +
                " CREC_MES_05_MO," +
                " CREC_MES_06_MO," +
                " CREC_MES_07_MO," +
                " CREC_MES_08_MO, " +
                " CREC_MES_09_MO," +
                " CREC_MES_10_MO," +
                " CREC_MES_11_MO," +
                " CREC_MES_12_MO" +
                " FROM "+ REPO_(reportId, 4)+" "+
                "JOIN "+ REPO_AP(reportId)+" " +
                "ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 4, "correlativo")+" " +
                "WHERE "+table_name+" = "+drillDownVal+"";
        queryName(q);
        return q;
    }
    /**
     * Reads the three month-accumulated header values from CAB_<reportId>_9.
     */
    private static String ventasDelMesAcomulado_Cabeceras(int reportId, int viewId) {
        String q = "SELECT SO_MAA_MO, SO_AAA_MO, CREC_MAA_MO FROM "+ CAB_(reportId, 9);
        queryName(q);
        return q;
    }
    /**
     * Per fromDate value gives the SO_MAA and SO_AAA sums and DIVI, the percent change of MAA over
     * AAA. MAA 150 against AAA 120 gives (150-120)/120*100 = 25, and an AAA sum of 0 or less gives
     * 0. Rows are ordered by the MAA sum, largest first.
     */
    private static String ventasDelMesAcomulado_Nivel1(int reportId, int viewId, String fromDate) {
        String q = "SELECT "+fromDate+","+
                "SUM(SO_MAA_MO), "+
                "SUM(SO_AAA_MO), "+
                "CASE WHEN (SUM(SO_AAA_MO)>0) THEN ((SUM(SO_MAA_MO)-SUM(SO_AAA_MO))/SUM(SO_AAA_MO))*100 " +
                " ELSE 0  END DIVI "+
                "FROM "+ REPO_(reportId, 9)+" "+
                "JOIN "+ REPO_AP(reportId)+" "+
                "ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 9, "correlativo")+" "+
                "GROUP BY "+fromDate+" "+
                "ORDER BY SUM(SO_MAA_MO) desc, "+fromDate+" desc";
        queryName(q);
        return q;
    }
    /**
     * Returns the stored month-accumulated values and growth of view 9 for the drilled-down rows,
     * largest so_maa_mo first.
     */
    private static String ventasDelMesAcomulado_Nivel2(int reportId, int viewId, String drillDownVal, String table_name, String fromDate) {
        String q= "SELECT "+fromDate+", "+
                "so_maa_mo,"+
                "so_aaa_mo, "+
                "crec_maa_mo "+
                " FROM "+ REPO_(reportId, 9)+" "+
                "JOIN "+ REPO_AP(reportId)+" "+
                "ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 9, "correlativo")+" " +
                "WHERE "+table_name+" = "+drillDownVal+" " +
                "ORDER BY so_maa_mo DESC";
        queryName(q);
        return q;
    }
    /**
     * Reads the single split header value from CAB_<reportId>_9.
     */
    private static String splitDelMesAcomulado_Cabeceras(int reportId, int viewId) {
        String q = "SELECT SPLIT_MAA_MO FROM "+ CAB_(reportId, 9);
        queryName(q);
        return q;
    }
    /**
     * Gives each fromDate group's share, in percent, of the overall so_maa total. The total comes
     * from a one-row subquery r1, cross-joined with a comma so every group can divide by it, and
     * campoDato picks the UN or MO column. Groups of 30 and 70 out of 100 give splits of 30 and
     * 70, listed largest first together with their MAA and AAA sums.
     */
    private static String splitDelMesAcomulado_Nivel1(int reportId, int viewId, boolean tipoDeDato, String fromDate) {
        String campoDato = (tipoDeDato ? "UN" : "MO");
        String q = "SELECT "+fromDate+", "+
                "CASE WHEN r1.sum_so_maa_p > 0  THEN ( Sum(rep."+"so_maa_"+campoDato+" ) / r1.sum_so_maa_p ) * 100 ELSE 0 END AS SPLIT , "+
                "Sum(" +"so_maa_"+campoDato+"), "+
                "Sum(" +"so_aaa_"+campoDato+") FROM "+ REPO_(reportId, 9)+" AS rep "+
                "JOIN "+ REPO_AP(reportId)+" AS app "+
                "ON app.correlativo = rep.correlativo, "+
                " (SELECT Sum("+"so_maa_"+(!tipoDeDato ? "MO" : "UN")+") AS sum_so_maa_p "+
                " FROM "+ REPO_(reportId, 9)+" " +
                "JOIN "+ REPO_AP(reportId)+" " +
                "ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 9, "correlativo")+
                " )  AS r1 " +
                "GROUP BY "+fromDate+" "+
                "ORDER BY split DESC";
        queryName(q);
        return q;
    }
    /**
     * Both r1 and the outer query keep only the drilled-down rows, so each row's split is its
     * share of that group: rows of 20 and 60 give 25 and 75. The query is logged with Log.d only,
     * so unlike queryName it is not also written through ReadWriteFile.
     */
    private static String splitDelMesAcomulado_Nivel2(int reportId, int viewId, String drillDownVal, boolean tipoDeDato, String table_name, String fromDate) {
        String campoDato = (tipoDeDato ? "UN" : "MO");
        String q = "SELECT "+fromDate+","+
                "CASE WHEN r1.sum_so_maa_p > 0  THEN ( so_maa_"+campoDato+" / r1.sum_so_maa_p) * 100 ELSE 0 END AS SPLIT, "+
                "so_maa_"+campoDato+","+
                "so_aaa_"+campoDato+" "+
                "FROM "+ REPO_(reportId, 9)+" "+
                "JOIN "+ REPO_AP(reportId)+" ON "+ REPO_(reportId, 9, "correlativo")+" = "+ REPO_AP(reportId, "correlativo")+", "+
                "(SELECT Sum(so_maa_"+(!tipoDeDato ? "MO" : "UN")+") "+
                " AS sum_so_maa_p "+
                "FROM "+ REPO_(reportId, 9)+" "+
                "JOIN "+ REPO_AP(reportId)+" ON "+ REPO_(reportId, 9, "correlativo")+" = "+ REPO_AP(reportId, "correlativo")+" "+
                "WHERE "+table_name+" = "+drillDownVal+") AS r1 " +
                "WHERE "+ table_name+" = "+drillDownVal+" "+
                "ORDER BY split DESC";
        Log.d("QUERY", q);
        return q;
    }
    /**
     * Reads the current-month sales header values from CAB_<reportId>_1.
     */
    private static String ventasDelMesDetalle_Cabeceras(int reportId, int viewId) {
        String q = "SELECT SO_MA_MO, SO_AA_MO, AVANCE_MA_MO FROM "+ CAB_(reportId, 1);
        queryName(q);
        return q;
    }
    /**
     * Per fromDate value gives the SO_MA and SO_AA sums and DIVI = MA/AA*100, the current month as
     * a percent of the comparison month. 120 against 100 gives 120. DIVI is 0 unless both sums are
     * above 0.
     */
    private static String ventasDelMesDetalle_Nivel1(int reportId, int viewId, String fromDate){
        String q =
        "SELECT "+fromDate+", "+
                " Sum(so_ma_mo), " +
                " Sum(so_aa_mo), " +
                " CASE " +
                " WHEN ( Sum(so_ma_mo) > 0 ) " +
                " AND ( Sum(so_aa_mo) > 0 )" +
                " THEN ( Sum(so_ma_mo) / Sum(so_aa_mo) ) * 100 " +
                " ELSE 0 " +
                " END DIVI " +
                " FROM "+ REPO_(reportId, 1) + " JOIN "+ REPO_AP(reportId)+" ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 1, "correlativo")+
                " GROUP  BY "+fromDate+
                " ORDER  BY Sum(so_ma_mo) DESC, "+fromDate+" DESC";

        queryName(q);
        return q;
    }


    /**
     * Returns the stored current-month values and avance of view 1 for the drilled-down rows,
     * largest so_ma_mo first.
     */
    private static String ventasDelMesDetalle_Nivel2(int reportId, int viewId, String drillDownVal, String table_name, String fromDate){
        String q = "SELECT "+fromDate+", so_ma_mo, so_aa_mo, avance_ma_mo " +
                " FROM "+ REPO_(reportId, 1) + " JOIN "+ REPO_AP(reportId)+" ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 1, "correlativo")+" " +
                "WHERE  "+table_name+" = " +drillDownVal+
                " ORDER  BY so_ma_mo DESC";
        queryName(q);
        return q;
    }

    /**
     * Reads the current-month split header value from CAB_<reportId>_1.
     */
    public static String splitDelMesDetalle_Cabeceras(int reportId, int viewId) {
        String q = "SELECT SPLIT_MA_MO FROM "+ CAB_(reportId, 1);
        queryName(q);
        return q;
    }

    /**
     * The subquery divides the overall total by 100 before it is used as the divisor, so the ratio
     * comes out already in percent. A group of 25 out of 200 gives a total of 2 and a split of
     * 12.5. The total subquery uses the same UN or MO suffix as campoDato.
     */
    public static String splitDelMesDetalle_Nivel1(int reportId, int viewId, boolean tipoDeDato, String fromDate){

        String campoDato = (tipoDeDato ? "UN" : "MO");
        String q = "SELECT "+fromDate+","+
                "  CASE "+
                " WHEN sumatoria.total > 0 THEN Sum(rep.so_ma_"+campoDato+") / sumatoria.total " +
                " ELSE 0 " +
                " END AS SPLIT " +
                "FROM "+ REPO_(reportId, 1)+" rep " +
                " JOIN "+ REPO_AP(reportId)+" AS app " +
                " ON app.correlativo = rep.correlativo, " +
                "(SELECT Sum(so_ma_"+(!tipoDeDato ? "MO" : "UN")+")/100 AS total " +
                " FROM "+ REPO_(reportId, 1)+" " +
                "JOIN "+ REPO_AP(reportId)+" ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 1, "correlativo")+")" +
                "  AS sumatoria "+
                "GROUP  BY "+fromDate
                ;
        queryName(q);
        return q;
    }
    /**
     * Restricts both the total subquery r1 and the outer rows to the drilled-down value, so each
     * row's split is its percent of that group's so_ma total. There is no GROUP BY, so the result
     * has one row per data row.
     */
    public static String splitDelMesDetalle_Nivel2(int reportId, int viewId, String drillDownVal, boolean tipoDeDato, String table_name, String fromDate) {
        String campoDato = (tipoDeDato ? "UN" : "MO");
        String q =
                "SELECT "+fromDate+" ,  "+
                        "CASE "+
                        " WHEN r1.sum_so_ma_p > 0 THEN (so_ma_"+campoDato+" / r1.sum_so_ma_p)*100 " +
                        " ELSE 0  END AS SPLIT "+
                            " FROM "+ REPO_(reportId,1)+" " +
                            "JOIN "+ REPO_AP(reportId)+" " +
                            "ON "+ REPO_(reportId,1,"correlativo")+" = "+ REPO_AP(reportId,"correlativo")+
                            ", " +
                        " (SELECT Sum(so_ma_"+(!tipoDeDato ? "MO" : "UN")+") " +
                        "AS sum_so_ma_p " +
                        "FROM "+ REPO_(reportId,1)+" "+
                            "JOIN "+ REPO_AP(reportId)+" "+
                            "ON "+ REPO_(reportId,1,"correlativo")+" = "+ REPO_AP(reportId,"correlativo")+" "+
                            " WHERE  "+table_name+" = "+drillDownVal+") " +
                            "AS r1  " +
                            "WHERE  "+table_name+" = "+drillDownVal;

        queryName(q);
        return q;
    }

    /**
     * Reads the last-closed-month header values from CAB_<reportId>_10.
     */
    public static String ventasUltimoMesCerrado_Cabeceras(int reportId, int viewId) {
        String q = "SELECT SO_MC_MO, SO_AA_MC_MO, CREC_MC_MO FROM "+ CAB_(reportId, 10);
        queryName(q);
        return q;
    }

    /**
     * Per fromDate value gives the SO_MC and SO_AA_MC sums and DIVI, the percent change of MC over
     * AA_MC. 90 against 100 gives -10, and an AA_MC sum of 0 or less gives 0. Rows are ordered by
     * the MC sum, largest first.
     */
    public static String ventasUltimoMesCerrado_Nivel1(int reportId, int viewId, String fromDate) {
        String q = "SELECT "+fromDate+","+
                "SUM(SO_MC_MO), "+
                "SUM(SO_AA_MC_MO), "+
                "CASE WHEN (SUM(SO_AA_MC_MO)>0) THEN ((SUM(SO_MC_MO) - SUM(SO_AA_MC_MO))/SUM(SO_AA_MC_MO))*100 " +
                "ELSE 0 END DIVI " +
                "FROM "+ REPO_(reportId, 10)+" "+
                "JOIN "+ REPO_AP(reportId)+" "+
                "ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 10, "correlativo")+" "+
                "GROUP BY "+fromDate+" "+
                "ORDER BY SUM(SO_MC_MO) desc, "+fromDate+" desc";

        queryName(q); //log
        return q;
    }

    /**
     * Returns the stored last-closed-month values and growth of view 10 for the drilled-down rows,
     * largest SO_MC_MO first.
     */
    public static String ventasUltimoMesCerrado_Nivel2(int reportId, int viewId, String drillDownVal, String table_name, String fromDate) {
        String q =
                "SELECT "+fromDate+", "+
                "SO_MC_MO, "+
                "SO_AA_MC_MO, "+
                "CREC_MC_MO"+
                " FROM "+ REPO_(reportId, 10)+" "+
                "JOIN "+ REPO_AP(reportId)+" "+
                "ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 10, "correlativo")+" "+
                "WHERE "+table_name+" = "+drillDownVal+" "+
                "ORDER BY SO_MC_MO desc";

        queryName(q); //log
        return q;
    }

    /**
     * Reads the last-closed-month split header value from CAB_<reportId>_10.
     */
    public static String splitUltimoMesCerrado_Cabeceras(int reportId, int viewId){
        String q =  "SELECT SPLIT_MC_MO FROM "+ CAB_(reportId, 10);
        queryName(q); //log
        return q;
    }

    /**
     * Multiplies before dividing, Sum*100/total, to get each fromDate group's percent of the
     * overall so_mc total. 30 out of 120 gives 25. A total of 0 or less gives 0.
     */
    public static String splitUltimoMesCerrado_Nivel1(int reportId, int viewId, boolean tipoDeDato, String fromDate){
        String campoDato = (tipoDeDato ? "UN" : "MO");
        String q = "SELECT "+fromDate+", "+
                "CASE WHEN sumatoria.total > 0 THEN Sum(rep.so_mc_" + campoDato + ")*100 / sumatoria.total ELSE 0 END"+
                " AS SPLIT "+
                "FROM "+ REPO_(reportId, 10)+" AS rep "+
                "JOIN "+ REPO_AP(reportId)+" AS app "+
                "ON app.correlativo = rep.correlativo, "+
                "(SELECT Sum(so_mc_" + (!tipoDeDato ? "MO" : "UN") + ") AS total  " +
                "FROM "+ REPO_(reportId, 10)+" "+
                "JOIN "+ REPO_AP(reportId)+" ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 10, "correlativo")+
                " ) " +
                "AS sumatoria " +
                "GROUP BY "+fromDate;

        queryName(q); //log
        return q;
    }

    /**
     * The total subquery has no WHERE while the outer query keeps only the drilled-down rows. The
     * splits are therefore shares of the overall SO_MC total, grouped per fromDate value, and
     * within one drill-down group they need not add up to 100.
     */
    public static String splitUltimoMesCerrado_Nivel2(int reportId, int viewId, String drillDownVal, boolean tipoDeDato, String table_name, String fromDate){
        String campoDato = (tipoDeDato ? "UN" : "MO");
        String q =
                "SELECT "+fromDate+", "+
                "CASE WHEN sumatoria.total > 0 THEN "+
                "(SUM(rep.SO_MC_"+campoDato+")/sumatoria.total)*100 "+
                " ELSE 0 END AS SPLIT "+
                "FROM "+ REPO_(reportId, 10)+" AS rep " +
                "JOIN "+ REPO_AP(reportId)+" AS app ON  app.CORRELATIVO = rep.CORRELATIVO, " +
                "(SELECT SUM(SO_MC_"+(!tipoDeDato ? "MO" : "UN")+") as total " +
                "FROM "+ REPO_(reportId, 10)+" " +
                "JOIN "+ REPO_AP(reportId)+" ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 10, "correlativo")+
                " )  as sumatoria " +
                "WHERE "+table_name+" = "+drillDownVal+" " +
                "GROUP BY "+fromDate;

        queryName(q); //log

        return q;

    }

    /**
     * Reads the year-to-date header values from CAB_<reportId>_2.
     */
    public static String ventasAnoAcumuladoDetalle_Cabeceras(int reportId, int viewId) {
        String q = "SELECT SO_AACT_MO, SO_A_ANT_A_MO, CREC_AA_MO FROM "+ CAB_(reportId, 2);
        queryName(q);
        return q;
    }

    /**
     * DIVI is the percent change of this year's accumulated sales over last year's, computed as
     * ratio*100-100: 120 against 100 gives 20. It is 0 unless both sums are above 0. Rows are
     * ordered by the so_aact_mo sum, largest first.
     */
    public static String ventasAnoAcumuladoDetalle_Nivel1(int reportId, int viewId, String fromDate){
        String q = "SELECT "+fromDate+", Sum(so_aact_mo)," +
                " Sum(so_a_ant_a_mo)," +
                " CASE" +
                " WHEN ( Sum(so_aact_mo) > 0 )" +
                " AND ( Sum(so_a_ant_a_mo) > 0 )" +
                " THEN ( (" +
                " Sum(so_aact_mo) / Sum(so_a_ant_a_mo)" +
                " ) * 100 ) - 100" +
                " ELSE 0 " +
                "END DIVI" +
                " FROM " + REPO_(reportId, 2) +
                " JOIN " + REPO_AP(reportId) +
                " ON " + REPO_AP(reportId, "correlativo") + " = " + REPO_(reportId, 2, "correlativo") +
                " GROUP  BY "+fromDate +
                " ORDER  BY Sum(so_aact_mo) DESC"
                ;
        queryName(q);
        return q;
    }

    /**
     * Computes the same DIVI formula inside each fromDate group of the drilled-down rows, next to
     * the so_aact_mo and so_a_ant_a_mo columns, ordered by so_aact_mo descending.
     */
    public static String ventasAnoAcumuladoDetalle_Nivel2(int reportId, int viewId, String drillDownVal, String table_name, String fromDate){
        String q = "SELECT "+fromDate+", "+
                " so_aact_mo," +
                " so_a_ant_a_mo," +
                " CASE" +
                " WHEN ( Sum(so_aact_mo) > 0 )" +
                " AND ( Sum(so_a_ant_a_mo) > 0 )" +
                " THEN ( (" +
                " Sum(so_aact_mo) / Sum(so_a_ant_a_mo)" +
                " ) * 100 ) - 100" +
                " ELSE 0 " +
                "END DIVI" +
                " FROM "+ REPO_(reportId, 2)+" " +
                "JOIN "+ REPO_AP(reportId)+" ON "+ REPO_AP(reportId,"correlativo")+" = "+ REPO_(reportId,2,"correlativo")+" " +
                "WHERE  "+table_name+" = "+drillDownVal+" GROUP  BY " +fromDate+" ORDER  BY so_aact_mo DESC"
                ;
        queryName(q);
        return q;
    }

    /**
     * Reads the year-to-date split header value from CAB_<reportId>_2.
     */
    public static String splitAnoAcomulado_Cabeceras(int reportId, int viewId) {
        String q = "SELECT SPLIT_ACUM_AA_MO FROM "+ CAB_(reportId, 2);
        queryName(q);
        return q;
    }

    /**
     * Gives each fromDate group's percent of the overall SO_AACT total from view 2. The one-row
     * subquery r1 supplies the total through a comma cross join, with the same UN or MO suffix as
     * campoDato.
     */
    public static String splitAnoAcomulado_Nivel1(int reportId, int viewId, boolean tipoDeDato, String fromDate) {
        String campoDato = (tipoDeDato ? "UN" : "MO");
        String q = "SELECT "+fromDate+","+
                "CASE WHEN r1.sum_so_aacct_p >0 THEN (SUM(rep."+"SO_AACT_"+campoDato+")/r1.sum_so_aacct_p)*100 ELSE 0 END AS SPLIT " +
                "FROM "+ REPO_(reportId, 2)+" AS rep "+
                "JOIN "+ REPO_AP(reportId)+" AS app "+
                "ON app.CORRELATIVO = rep.CORRELATIVO, "       +
                "(SELECT SUM(" +"SO_AACT_"+ (!tipoDeDato ? "MO" : "UN")+") as sum_so_aacct_p FROM "+ REPO_(reportId, 2)+
                " JOIN "+ REPO_AP(reportId)+" ON  "+ REPO_AP(reportId,"correlativo")+" = "+ REPO_(reportId,2,"correlativo")+") as r1 "+
                "GROUP BY "+fromDate

                ;
        queryName(q);
        return q;
    }

    /**
     * Filters both the r1 total and the outer rows to the drill-down value, so each row's split is
     * its percent of that group. There is no GROUP BY, so the result has one row per data row.
     */
    public static String splitAnoAcomulado_Nivel2(int reportId, int viewId, String drillDownVal, boolean tipoDeDato, String table_name, String fromDate){
        String campoDato = (tipoDeDato ? "UN" : "MO");
        String q = "SELECT "+fromDate+", "+
                "CASE WHEN r1.sum_so_aacct_p > 0 THEN ( so_aact_"+campoDato+" / r1.sum_so_aacct_p )*100 ELSE 0 END AS SPLIT "+
                "FROM "+ REPO_(reportId, 2)+" " +
                "JOIN "+ REPO_AP(reportId)+" ON "+ REPO_(reportId, 2)+".correlativo = "+ REPO_AP(reportId)+".correlativo, " +
                " (SELECT Sum(so_aact_"+(!tipoDeDato ? "MO" : "UN")+") AS sum_so_aacct_p FROM "+ REPO_(reportId, 2)+" " +
                "JOIN "+ REPO_AP(reportId)+" ON "+ REPO_(reportId, 2)+".correlativo = "+ REPO_AP(reportId)+".correlativo" +
                " WHERE  "+table_name+" = "+drillDownVal+" ) AS r1 " +
                "WHERE  "+table_name+" = "+drillDownVal
        ;
        queryName(q); //log
        return q;
    }

    /**
     * Returns all 24 historico header values from CAB_<reportId>_3. This is the header for graph
     * 2, whose data query sums only months 7 to 18.
     */
    public static String estacionalidadTotales_Cabeceras(int reportId, int viewId) {
        String q =
                "SELECT "+
                        "HISTORICO_MES_01_MO,"+
                        "HISTORICO_MES_02_MO,"+
                        "HISTORICO_MES_03_MO,"+
                        "HISTORICO_MES_04_MO,"+
                        "HISTORICO_MES_05_MO,"+
                        "HISTORICO_MES_06_MO, "+
                        "HISTORICO_MES_07_MO,"+
                        "HISTORICO_MES_08_MO,"+
                        "HISTORICO_MES_09_MO,"+
                        "HISTORICO_MES_10_MO,"+
                        "HISTORICO_MES_11_MO,"+
                        "HISTORICO_MES_12_MO, "+
                        "HISTORICO_MES_13_MO,"+
                        "HISTORICO_MES_14_MO,"+
                        "HISTORICO_MES_15_MO,"+
                        "HISTORICO_MES_16_MO,"+
                        "HISTORICO_MES_17_MO,"+
                        "HISTORICO_MES_18_MO, "+
                        "HISTORICO_MES_19_MO,"+
                        "HISTORICO_MES_20_MO,"+
                        "HISTORICO_MES_21_MO,"+
                        "HISTORICO_MES_22_MO,"+
                        "HISTORICO_MES_23_MO,"+
                        "HISTORICO_MES_24_MO "+
                "FROM "+ CAB_(reportId, 3)
                ;
        queryName(q);
        return q;
    }

    /**
     * Returns one row of 12 sums, historico months 7 to 18, over every joined row. There is no
     * GROUP BY, so fromDate is not used.
     */
    public static String estacionalidadTotales_Nivel1(int reportId, int viewId, String fromDate) {
        String q =
                "SELECT "+
                        " "+
                        "SUM(HISTORICO_MES_07_MO),"+
                        "SUM(HISTORICO_MES_08_MO),"+
                        "SUM(HISTORICO_MES_09_MO), "+
                        "SUM(HISTORICO_MES_10_MO),"+
                        "SUM(HISTORICO_MES_11_MO),"+
                        "SUM(HISTORICO_MES_12_MO),  "+
                        "SUM(HISTORICO_MES_13_MO),"+
                        "SUM(HISTORICO_MES_14_MO),"+
                        "SUM(HISTORICO_MES_15_MO), "+
                        "SUM(HISTORICO_MES_16_MO),"+
                        "SUM(HISTORICO_MES_17_MO),"+
                        "SUM(HISTORICO_MES_18_MO)  "+
                        "FROM "+ REPO_(reportId, 3)+" "+
                "JOIN "+ REPO_AP(reportId)+" "+
                "ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 3, "correlativo")
                ;
        queryName(q);
        return q;
    }

    /**
     * Lists 24 historico headers from CAB_<reportId>_3 and 12 growth headers from
     * CAB_<reportId>_4, 36 columns in all. The comma cross-joins the two tables, so each row of
     * one is paired with each row of the other.
     */
    public static String ventasHistoricasTotales_Cabeceras(int reportId, int viewId) {
        String q =
                "SELECT "+
                        "HISTORICO_MES_01_MO,"+
                        "HISTORICO_MES_02_MO,"+
                        "HISTORICO_MES_03_MO,"+
                        "HISTORICO_MES_04_MO,"+
                        "HISTORICO_MES_05_MO,"+
                        "HISTORICO_MES_06_MO,\n"+
                        "HISTORICO_MES_07_MO,"+
                        "HISTORICO_MES_08_MO,"+
                        "HISTORICO_MES_09_MO,"+
                        "HISTORICO_MES_10_MO,"+
                        "HISTORICO_MES_11_MO,"+
                        "HISTORICO_MES_12_MO,\n"+
                        "HISTORICO_MES_13_MO,"+
                        "HISTORICO_MES_14_MO,"+
                        "HISTORICO_MES_15_MO,"+
                        "HISTORICO_MES_16_MO,"+
                        "HISTORICO_MES_17_MO,"+
                        "HISTORICO_MES_18_MO,\n"+
                        "HISTORICO_MES_19_MO,"+
                        "HISTORICO_MES_20_MO,"+
                        "HISTORICO_MES_21_MO,"+
                        "HISTORICO_MES_22_MO,"+
                        "HISTORICO_MES_23_MO,"+
                        "HISTORICO_MES_24_MO,\n"+
                        "CREC_MES_01_MO,"+
                        "CREC_MES_02_MO,"+
                        "CREC_MES_03_MO,"+
                        "CREC_MES_04_MO,"+
                        "CREC_MES_05_MO,"+
                        "CREC_MES_06_MO,\n"+
                        "CREC_MES_07_MO,"+
                        "CREC_MES_08_MO,"+
                        "CREC_MES_09_MO,"+
                        "CREC_MES_10_MO,"+
                        "CREC_MES_11_MO,"+
                        "CREC_MES_12_MO\n"+
                        "FROM "+ CAB_(reportId, 3)+", "+ CAB_(reportId, 4);
        queryName(q);
        return q;
    }

    /**
     * Returns one row over every joined row: the 24 monthly historico sums, then 12 growth
     * percents of month k+12 over month k computed as in crecimientosDetalle_Nivel1. The column
     * order matches the 24 plus 12 headers of ventasHistoricasTotales_Cabeceras.
     */
    public static String ventasHistoricasTotales_Nivel1(int reportId, int viewId, String fromDate) {
        String q = "SELECT" +
                " Sum(historico_mes_01_mo)," +
                "Sum(historico_mes_02_mo)," +
                " Sum( \n" +
                "historico_mes_03_mo)," +
                "Sum( historico_mes_04_mo)," +
                "Sum(historico_mes_05_mo)," +
                "Sum( \n" +
                "historico_mes_06_mo)," +
                " Sum(historico_mes_07_mo)," +
                "Sum(historico_mes_08_mo)," +
                " Sum( \n" +
                "historico_mes_09_mo)," +
                "Sum(historico_mes_10_mo)," +
                " Sum(historico_mes_11_mo)," +
                "Sum( \n" +
                "historico_mes_12_mo)," +
                " Sum(historico_mes_13_mo)," +
                "Sum(historico_mes_14_mo)," +
                " Sum( \n" +
                "historico_mes_15_mo)," +
                "Sum(historico_mes_16_mo)," +
                " Sum(historico_mes_17_mo)," +
                "Sum( \n" +
                "historico_mes_18_mo)," +
                " Sum(historico_mes_19_mo)," +
                "Sum(historico_mes_20_mo)," +
                " Sum( \n" +
                "historico_mes_21_mo)," +
                "Sum(historico_mes_22_mo)," +
                " Sum(historico_mes_23_mo)," +
                "Sum( \n" +
                "historico_mes_24_mo)," +
                "CASE WHEN Sum(historico_mes_01_mo) > 0 THEN ( ( Sum( \n" +
                "historico_mes_13_mo) - Sum(historico_mes_01_mo) ) / Sum( historico_mes_01_mo) ) \n" +
                "* 100 ELSE 0 END," +
                "CASE WHEN Sum(historico_mes_02_mo) > 0 THEN ( ( Sum( \n" +
                "historico_mes_14_mo) - Sum(historico_mes_02_mo) ) / Sum( historico_mes_02_mo ) \n" +
                ") * 100 ELSE 0 END," +
                "CASE WHEN Sum(historico_mes_03_mo) > 0 THEN ( ( Sum( \n" +
                "historico_mes_15_mo) - Sum(historico_mes_03_mo) ) / Sum( historico_mes_03_mo) \n" +
                ") * 100 ELSE 0 END," +
                "CASE WHEN Sum(historico_mes_04_mo) > 0 THEN ( ( Sum( \n" +
                "historico_mes_16_mo) - Sum(historico_mes_04_mo) ) / Sum( historico_mes_04_mo) \n" +
                ") * 100 ELSE 0 END," +
                "CASE WHEN Sum(historico_mes_05_mo) > 0 THEN ( ( Sum( \n" +
                "historico_mes_17_mo) - Sum( historico_mes_05_mo) ) / Sum ( \n" +
                "historico_mes_05_mo) ) * 100 ELSE 0 END,CASE WHEN Sum(historico_mes_06_mo) > \n" +
                "0 THEN ( ( Sum(historico_mes_18_mo) - Sum( historico_mes_06_mo) ) / Sum( \n" +
                "historico_mes_06_mo) ) * 100 ELSE 0 END," +
                "CASE WHEN Sum(historico_mes_07_mo) > \n" +
                "0 THEN ( ( Sum(historico_mes_19_mo) - Sum( historico_mes_07_mo) ) / Sum( \n" +
                "historico_mes_07_mo) ) * 100 ELSE 0 END," +
                "CASE WHEN Sum(historico_mes_08_mo) > \n" +
                "0 THEN ( ( Sum(historico_mes_20_mo) - Sum( historico_mes_08_mo) ) / Sum( \n" +
                "historico_mes_08_mo) ) * 100 ELSE 0 END," +
                "CASE WHEN Sum(historico_mes_09_mo) \n" +
                "> 0 THEN ( ( Sum(historico_mes_21_mo) - Sum(historico_mes_09_mo) ) / Sum( \n" +
                "historico_mes_09_mo) ) * 100 ELSE 0 END," +
                "CASE WHEN Sum(historico_mes_10_mo) \n" +
                "> 0 THEN ( ( Sum(historico_mes_22_mo) - Sum(historico_mes_10_mo) ) / Sum( \n" +
                "historico_mes_10_mo) ) * 100 ELSE 0 END," +
                "CASE WHEN Sum(historico_mes_11_mo) \n" +
                "> 0 THEN ( ( Sum(historico_mes_23_mo) - Sum(historico_mes_11_mo) ) / Sum( \n" +
                "historico_mes_11_mo) ) * 100 ELSE 0 END, CASE WHEN Sum(historico_mes_12_mo) \n" +
                "> 0 THEN ( ( Sum(historico_mes_24_mo) - Sum(historico_mes_12_mo) ) / Sum( \n" +
                "historico_mes_12_mo) ) * 100 ELSE 0 END  FROM "+ REPO_(reportId, 3)+" JOIN "+ REPO_AP(reportId)+" ON "+ REPO_AP(reportId, "correlativo")+" = "+ REPO_(reportId, 3, "correlativo") ;
        queryName(q);
        return q;
    }

    /**
     * Sums so_ma_mo per retail value for the given view. This is the same text pieQueryX produces.
     */
    public static String cod_retailer(int reportId, int viewId) {
        String q =
                "SELECT "+
                REPO_AP(reportId)+".retail, " +
                " SUM("+ REPO_(reportId, viewId)+".so_ma_mo) " +
                " FROM "+ REPO_(reportId, viewId)+" " +
                "JOIN "+ REPO_AP(reportId)+" " +
                "ON "+ REPO_(reportId, viewId)+".correlativo = "+ REPO_AP(reportId)+".correlativo " +
                " GROUP BY "+REPO_AP(reportId)+".retail;";
        queryName(q); //log
        return q;
    }

    /**
     * Display title for each graph number that graphMap handles, each starting with a space. Any
     * other number gives "?".
     */
    public static String graphNames(int graphNum) {
        switch(graphNum) {
            case 1: return " Ventas Hist\u00f3ricas Totales";
            case 3: return " Ventas Hist\u00f3ricas Detalle";
            case 2: return " Estacionalidad Totales";
            case 5: return " Estacionalidad Detalle";
            case 17: return " Ventas Del Mes Acomulado";
            case 6: return " Ventas Del Mes Detalle";
            case 9: return " Ventas A\u00c3\u00b1o Acumulado Detalle";
            case 15: return " Ventas \u00daltimo Mes Cerrado";
            case 4: return " Crecimientos Detalle";
            case 18: return " Split Del Mes Acomulado";
            case 7: return " Split Del Mes Detalle";
            case 10: return " Split A\u00c3\u00b1o Acomulado";
            case 16: return " Split \u00daltimo Mes Cerrado";
        }
        return "?";
    }

    /**
     * True for every number except 1 and 2, the totals graphs whose graphMap query ignores level
     * and drillDownVal.
     */
    public static boolean hasDrillDown(int graphNum) {
        return
                (graphNum != 1 && graphNum != 2);
    }
    /**
     * True for any number not in the list, so the split graphs 7, 10, 16 and 18 and numbers with
     * no query at all count as pie charts.
     */
    public static boolean isPie(int graphNum) {
        return
                (
                        graphNum != 1
                                && graphNum != 2
                                && graphNum != 3
                                && graphNum != 4
                                && graphNum != 5
                                && graphNum != 6
                                && graphNum != 9
                                && graphNum != 15
                                && graphNum != 17
                );
    }
    /**
     * Same test as hasDrillDown: only 1 and 2 have no level-2 query in graphMap.
     */
    public static boolean hasNivel2(int graphNum) {
        return
                (graphNum != 1 &&
                        graphNum != 2);
    }

    /**
     * True only for the five listed numbers. Of these, 7, 10, 16 and 18 are the split graphs whose
     * graphMap queries switch between UN and MO columns through tipoDeDato.
     */
    public static boolean isUNMO(int graphNum) {
        return
                (
                        graphNum == 7 ||
                        graphNum == 10 ||
                        graphNum == 14 ||
                        graphNum == 16 ||
                        graphNum == 18
                );
    }
}
