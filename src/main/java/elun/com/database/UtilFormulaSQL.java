/*
 * Builds SQL expression text for report columns from an int formula code. getSQLFormulaSubTotal
 * gives the aggregate for subtotal rows, mostly SUM ratios that return -999999 or 0 when the
 * denominator is not positive; getSQLFormulaDatos gives the per-row expression; isSplit flags
 * codes that return the SPLIT marker; appendToQuery returns the join the history formulas need.
 * Column names are built by appending out_value to fixed prefixes, so it must be a suffix that
 * exists in the queried table.
 */
package elun.com.database;

import java.util.Iterator;

import org.json.JSONObject;

public class UtilFormulaSQL {
    public static String UNSPLIT = "(100*1)";
    public static String SPLIT = "__SPLIT__";



    public static String getSQLFormulaSubTotal(int formula, String column, String out_value){
        // Codes 9, 10, 14 and 15 break without assigning, so they return this constant expression.
        String resp = "(100*1)";
        // -999999 marks a ratio whose base is not positive
        switch (formula) {
            case 1:
                resp = "SUM(" + column + ")";
                break;
            case 6:
                // Percentage of SO_MA over SO_AA; sums of 50 and 200 give 50/200*100 = 25.
                resp = "CASE WHEN SUM(SO_AA_"+out_value+") > 0 THEN "+
                        " (SUM(SO_MA_" + out_value + ") /SUM( SO_AA_"+out_value+")*100) ELSE -999999 END";
                break;

            case 8:
                // Growth of SO_AACT over SO_A_ANT_A in percent; sums of 120 and 100 give
                // (120-100)/100*100 = 20.
                resp = "CASE WHEN SUM(SO_A_ANT_A_"+out_value+") > 0 THEN "+
                        "(((SUM(SO_AACT_" + out_value + ") - SUM(SO_A_ANT_A_"+out_value+"))/SUM(SO_A_ANT_A_"+out_value+"))*100) "+
                        "ELSE -999999 END";
                break;
            case 2:
                // Codes 2 to 5, the ones isSplit tests for, return the SPLIT marker instead of an
                // expression.
                resp = SPLIT;
                break;
            case 3:
                resp = SPLIT;
                break;
            case 4:
                resp = SPLIT;
                break;
            case 5:
                resp = SPLIT;
                break;
            case 21:
                // Inventory divided by average daily units from three monthly history columns over
                // 90 days; INV 600 and a history of 900 give 600/(900/90) = 60. A history sum of
                // zero gives 0 here, not -999999.
                resp = "CASE WHEN (SUM(historico_mes_22_UN)+SUM(historico_mes_23_UN)+SUM(historico_mes_24_UN)) > 0 THEN " +
                        " (SUM(INV_MA_UN) / ((SUM(historico_mes_22_UN)+SUM(historico_mes_23_UN)+SUM(historico_mes_24_UN))/90)) ELSE 0 END";
                break;
            case 22:
                resp = "CASE WHEN (SUM(historico_mes_22_UN)+SUM(historico_mes_23_UN)+SUM(historico_mes_24_UN)) > 0 THEN " +
                        " (SUM(INV_MAA_UN) / ((SUM(historico_mes_22_UN)+SUM(historico_mes_23_UN)+SUM(historico_mes_24_UN))/90)) ELSE 0 END";
                break;
            case 23:
                // Same idea over twelve weekly history columns and 84 days; INV 840 and a history
                // of 1680 give 840/(1680/84) = 42.
                resp = "CASE WHEN (SUM(historico_sem_93_UN)+SUM(historico_sem_94_UN)+SUM(historico_sem_95_UN)+SUM(historico_sem_96_UN)+SUM(historico_sem_97_UN)+SUM(historico_sem_98_UN)+SUM(historico_sem_99_UN)+SUM(historico_sem_100_UN)+SUM(historico_sem_101_UN)+SUM(historico_sem_102_UN)+SUM(historico_sem_103_UN)+SUM(historico_sem_104_UN)) > 0 THEN " +
                        " (SUM(INV_SA_UN) / ((SUM(historico_sem_93_UN)+SUM(historico_sem_94_UN)+SUM(historico_sem_95_UN)+SUM(historico_sem_96_UN)+SUM(historico_sem_97_UN)+SUM(historico_sem_98_UN)+SUM(historico_sem_99_UN)+SUM(historico_sem_100_UN)+SUM(historico_sem_101_UN)+SUM(historico_sem_102_UN)+SUM(historico_sem_103_UN)+SUM(historico_sem_104_UN))/84)) ELSE 0 END";
                break;
            case 24:
                // One month of history over 30 days; INV 300 and a history of 600 give
                // 300/(600/30) = 15.
                resp = "CASE WHEN SUM(historico_mes_24_UN) > 0 THEN "+
                        " (SUM(INV_MA_UN) / (SUM(historico_mes_24_UN)/30)) ELSE -999999 END";
                break;
            case 9:
                break;
            case 10:
                break;
            case 11:
                resp = "CASE WHEN SUM(SO_SAA_"+out_value+") > 0 THEN "+
                       "(((SUM(SO_SA_"+out_value+") - SUM(SO_SAA_"+out_value+"))/SUM(SO_SAA_"+out_value+"))*100) "+
                       "ELSE -999999 END";
                break;
            case 12:
                resp = "CASE WHEN SUM(SO_AA_MC_"+out_value+") > 0 THEN "+
                       "(((SUM(SO_MC_"+out_value+") - SUM(SO_AA_MC_"+out_value+"))/SUM(SO_AA_MC_"+out_value+"))*100) "+
                       "ELSE -999999 END";
                break;
            case 14:
                break;
            case 15:
                break;
            case 16:
                // Codes 16 and 17 also return the SPLIT marker.
                resp = SPLIT;
                break;
            case 17:
                resp = SPLIT;
                break;
            case 18:
                resp = "CASE WHEN SUM(SO_AAA_"+out_value+") > 0 THEN "+
                       "(((SUM(SO_MAA_"+out_value+") - SUM(SO_AAA_"+out_value+"))/SUM(SO_AAA_"+out_value+"))*100) "+
                       "ELSE -999999 END";
                break;
            case 19:
                // Negated percentage gap between SO_AA and proyeccion; 200 and 250 give
                // ((200-250)/200*100)*-1 = 25.
                resp = "CASE WHEN SUM(SO_AA_"+out_value+") > 0 THEN "+
                       " ((SUM(SO_AA_"+out_value+") - SUM(proyeccion_"+out_value+"))/SUM(SO_AA_"+out_value+")*100)*-1 "+
                       "ELSE -999999 END";
                break;
            case 25:
                // Attainment against the target column; sales of 80 and a target of 100 give
                // 80*100/100 = 80. Codes 26 and 27 use the MAA and MC columns instead.
                resp = "CASE WHEN SUM(META_MA_"+out_value+") > 0 THEN "+
                        " ((SUM(SO_MA_"+out_value+")*100) / SUM(META_MA_"+out_value+")) ELSE -999999 END ";
                break;
            case 26:
                resp = "CASE WHEN SUM(META_MAA_"+out_value+") > 0 THEN "+
                        " ((SUM(SO_MAA_"+out_value+")*100) / SUM(META_MAA_"+out_value+")) ELSE -999999 END ";
                break;
            case 27:
                resp = "CASE WHEN SUM(META_MC_"+out_value+") > 0 THEN "+
                        " ((SUM(SO_MC_"+out_value+")*100) / SUM(META_MC_"+out_value+")) ELSE -999999 END ";
                break;
            case 28:
                resp = "CASE WHEN SUM(historico_mes_24_UN) > 0 THEN "+
                       " (SUM(INV_MAA_UN) / (SUM(historico_mes_24_UN)/30)) ELSE -999999 END";
                break;
            default:
                resp = "SUM(" + column + ")";
                break;
        }
        return resp;
    }

    public static String getSQLFormulaDatos(int formula, String out_value){
        // Any code other than 24 or 28 returns out_value unchanged.
        String resp = out_value;
        switch (formula)
        {
            case 24:
                resp = "CASE WHEN historico_mes_24_UN > 0 THEN "+
                       " (INV_MA_UN / (historico_mes_24_UN/30)) ELSE -999999 END ";
                break;
            case 28:
                resp = "CASE WHEN historico_mes_24_UN > 0 THEN "+
                       " (INV_MAA_UN / (historico_mes_24_UN/30)) ELSE -999999 END ";
                break;
        }
        return resp;
    }

    public static boolean isSplit(int formula){
        return formula == 2 || formula == 3|| formula == 4|| formula == 5;
    }

    /**
     * Checks each entry of jobject, each of which must be an object with an int "formula". The
     * first entry using 21, 22, 23, 24 or 28 returns the join, so at most one join is produced.
     */
    public static String appendToQuery(JSONObject jobject, int report_id){
        try {
            Iterator<?> keys = jobject.keys();
            while ( keys.hasNext() ) {
                String key = (String)keys.next();

                JSONObject aData = jobject.getJSONObject(key);
                int formula = aData.getInt("formula");
                // these formulas read the historico columns of the repo_<id>_3 table
                switch(formula)
                {
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 28:
                        // For report id 7 this gives "join repo_7_3 on REPO_AP_7.correlativo =
                        // repo_7_3.correlativo".
                        return "join repo_"+report_id+"_3 on REPO_AP_"+report_id+".correlativo = repo_"+report_id+"_3.correlativo";
                }
            }
        }catch(Exception e){

        }

        // Also returned when an entry is not an object or has no int formula, since the exception
        // ends the scan.
        return "";
    }
}
