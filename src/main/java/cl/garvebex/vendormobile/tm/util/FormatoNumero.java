/*
 * Formats amounts and unit counts as text with thousands grouping, and turns timestamp strings
 * into Date objects or Spanish month names. formatearNumero converts a BigDecimal to text and
 * passes it to formatTextNumber. formatTextNumber reads the grouping separator, the decimal
 * separator and the decimal count from the "VendorMobile" shared preferences on every call, so a
 * preference change takes effect on the next format. The decimal part of the DecimalFormat pattern
 * comes from cantidadDecimales. The date parsers fall back to the current time when the text does
 * not match.
 */
package cl.garvebex.vendormobile.tm.util;

import android.content.Context;
import android.content.SharedPreferences;

import cl.garvebex.vendormobile.tm.App;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatoNumero {

	public static final int ENTERO_SIGNO_PESO_SEPARADOR_MILES = 1;
	public static final int ENTERO_SEPARADOR_MILES = 2;
	
	/**
	 * Reassigned by each formatTextNumber call, so it holds the pattern of the most recent format.
	 */
	private static String patron;
	private static DecimalFormat myFormatter;
	/**
	 * Initialized when the class loads, so App.appContext must already be set before any member of
	 * this class is first used.
	 */
	public static SharedPreferences sharedPreferences = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);

	
    /**
     * Both known types take the same path; if formatTextNumber throws, the plain
     * BigDecimal.toString() text is returned instead, and any other type also returns that plain
     * text unformatted.
     */
    public static String formatearNumero(BigDecimal value, int type){
        String defaultValue = value.toString();
        String formattedValue;
        switch(type){

            case ENTERO_SIGNO_PESO_SEPARADOR_MILES:
                try {
                    formattedValue = formatTextNumber(defaultValue, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    formattedValue = defaultValue;
                }
                return formattedValue;
            case ENTERO_SEPARADOR_MILES:
                try {
                    formattedValue = formatTextNumber(defaultValue, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    formattedValue = defaultValue;
                }
                return formattedValue;
            default:
                return defaultValue;
        }


    }

    public static String formatTextNumber(String value, int type){
        String ret="0";
        DecimalFormatSymbols otherSymbols;
        // A null value gives an empty string, and "N/A" in any letter case passes through
        // unchanged; both happen before any preference is read.
        if(value == null)
            return "";
        else if(value.equalsIgnoreCase("N/A"))
            return value;
        else {
            // The GERMAN symbols are only a starting point, since both separators are overwritten
            // next; any stored value other than "." selects ',' for either separator.
            otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
            if(sharedPreferences.getString("separador_miles", ".").equalsIgnoreCase("."))
                otherSymbols.setGroupingSeparator('.');
            else
                otherSymbols.setGroupingSeparator(',');

            if(sharedPreferences.getString("separador_decimal",",").equalsIgnoreCase("."))
                otherSymbols.setDecimalSeparator('.');
            else
                otherSymbols.setDecimalSeparator(',');
        }
        switch(type){

            case ENTERO_SIGNO_PESO_SEPARADOR_MILES:
                try {
                    // With "cantidad_decimales_en_montos" at "2" the pattern is "###,###.##"; a
                    // non-numeric preference throws here, and the outer catch returns "0".
                    patron = "###,###"+cantidadDecimales(Integer.parseInt(sharedPreferences.getString("cantidad_decimales_en_montos", "0")));

                    myFormatter = new DecimalFormat(patron, otherSymbols);

                    try{
                        // Whole numbers parse as Long, while text with a fraction or an exponent
                        // fails that parse and goes through Double. Example with '.' grouping, ','
                        // decimal and 2 decimals: "1234.5" fails the Long parse and formats as
                        // "$1.234,5", since '#' drops trailing zeros. If Double also fails, its
                        // exception reaches the outer catch and "0" is returned.
                        ret = "$" + myFormatter.format(new Long(value));
                    }
                    catch(NumberFormatException e){
                        ret = "$"+ myFormatter.format(Double.parseDouble(value));
                    }

                    return ret;
                } catch (Exception e) {
                    return ret;
                }

            case ENTERO_SEPARADOR_MILES:
                try {
                    // Same flow as the amount case, but it uses the "cantidad_decimales_unidades"
                    // preference and adds no "$" prefix.
                    patron = "###,###"+cantidadDecimales(Integer.parseInt(sharedPreferences.getString("cantidad_decimales_unidades", "0")));

                    myFormatter = new DecimalFormat(patron, otherSymbols);
                    try{
                        ret = myFormatter.format(new Long(value));
                    }
                    catch(NumberFormatException e){
                        ret = myFormatter.format(Double.parseDouble(value));
                    }

                    return ret;
                } catch (Exception e) {
                    return ret;
                }
        }
        // Reached only for a type other than the two constants.
        return "";
    }

    public static Date formatFecha (String fecha){
        SimpleDateFormat formatter;
        // Starts as the current time, so a parse failure returns now rather than null.
        Date fechaFormat = new Date();
        // The quotes make 'T' and 'Z' literals, so the text is read in the device's default time
        // zone.
        String formatoFecha = "yyyy-MM-dd'T'HH:mm:ss'Z'";

        formatter = new SimpleDateFormat(formatoFecha);

        try {
            fechaFormat = formatter.parse(fecha);

        } catch (ParseException e) {
            System.out.println("NO SE PUDO PARSEAR FECHA "+fecha);
            e.getMessage();

        }
        return fechaFormat;
    }

    public static Date formatFechaTareasProgramadas (String fecha){
        SimpleDateFormat formatter;
        Date fechaFormat = new Date();
        // Same as formatFecha, but the text must have three millisecond digits before the literal
        // Z; a failure also yields the current time.
        String formatoFecha = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        formatter = new SimpleDateFormat(formatoFecha);

        try {
            fechaFormat = formatter.parse(fecha);

        } catch (ParseException e) {
            System.out.println("FECHA "+fecha);
            e.printStackTrace();
        }
        return fechaFormat;
    }

    public static String calculoMes (String date){
        SimpleDateFormat formatter;
        Date fechaFormat = new Date();
        String formatoFecha = "yyyy-MM-dd'T'HH:mm:ss'Z'";

        formatter = new SimpleDateFormat(formatoFecha);

        try {
            fechaFormat = formatter.parse(date);

        } catch (ParseException e) {
            System.out.println("FECHA "+date);
            e.printStackTrace();
        }
        String nombreMes = "";
        // getMonth is zero-based, so 0 maps to Enero; after a parse failure this names the current
        // month.
        switch (fechaFormat.getMonth()){
            case 0:
                nombreMes = "Enero";
                break;

            case 1:
                nombreMes = "Febrero";
                break;

            case 2:
                nombreMes = "Marzo";
                break;

            case 3:
                nombreMes = "Abril";
                break;

            case 4:
                nombreMes = "Mayo";
                break;

            case 5:
                nombreMes = "Junio";
                break;

            case 6:
                nombreMes = "Julio";
                break;

            case 7:
                nombreMes = "Agosto";
                break;

            case 8:
                nombreMes = "Septiembre";
                break;

            case 9:
                nombreMes = "Octubre";
                break;

            case 10:
                nombreMes = "Noviembre";
                break;

            case 11:
                nombreMes = "Diciembre";
                break;

            default:
                nombreMes = " ";
                break;
        }
        return nombreMes;
    }

    /**
     * 0 gives an empty suffix, so the pattern has no decimal part; 3 gives ".###", which allows up
     * to three optional decimal digits.
     */
    public static String cantidadDecimales (int decimales){
        StringBuilder patron =  new StringBuilder();

        if(decimales == 0)
            patron.append("");
        else
            patron.append(".");

        for(int i = 1;i<=decimales;i++){
            patron.append("#");
        }
        return patron.toString();
    }
}
