/*
 * Provides a static method that builds and returns a query string.
 */
package cl.garvebex.vendormobile.tm.db;

public class TareasProgramadasSQLHelper{

    public static String selectTareaPorID(){
        StringBuilder builder = new StringBuilder();
        return builder.toString();
    }
}
