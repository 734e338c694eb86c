/*
 * Converts between epoch milliseconds, Calendar, Date and date strings, and renders dates in
 * Spanish as day, " de ", month name. The parsers return null on text that does not match.
 * formatearFecha and obtenerFechaActual pass their parsed values on through stringToDate,
 * stringToDate2 and dateToCalendar. Four separate lookups map months to Spanish names, each with a
 * different input: Calendar constants, zero-based getMonth, 1-based ints, and "01" to "12"
 * strings.
 */
package cl.garvebex.vendormobile.tm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyDateUtils {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private MyDateUtils() {

	}

	public static long currentDateMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * type is a Calendar field constant and ammount may be negative; for example, Calendar.HOUR
	 * with -2 gives the millis of two hours before now.
	 */
	public static long addToCurrent(int type, int ammount) {
		Calendar calendar = Calendar.getInstance();
		Date currentDate = new Date();
		calendar.setTime(currentDate);
		calendar.add(type, ammount);
		return calendar.getTimeInMillis();
	}

	public static String dateToStringForWS(Long currentTimeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTimeMillis);
		int anio = calendar.get(Calendar.YEAR);
		int mes = calendar.get(Calendar.MONTH);
		int dia = calendar.get(Calendar.DAY_OF_MONTH);
		return String.valueOf(dia) + "/" + String.valueOf(mes) + "/" + String.valueOf(anio);
	}

	/**
	 * Builds the day of month, then " de ", then the Spanish name of the current month, all read
	 * from the device clock.
	 */
	public static String getFechaActualizacion() {
		String nombreMes="";
		Calendar calendar = Calendar.getInstance();
		int dia = calendar.get(Calendar.DAY_OF_MONTH);
		int mes = calendar.get(Calendar.MONTH);

		String d = String.valueOf(dia);

		switch (mes) {
			case Calendar.JANUARY:
				nombreMes = "Enero";
				break;

			case Calendar.FEBRUARY:
				nombreMes = "Febrero";
				break;

			case Calendar.MARCH:
				nombreMes = "Marzo";
				break;

			case Calendar.APRIL:
				nombreMes = "Abril";
				break;

			case Calendar.MAY:
				nombreMes = "Mayo";
				break;

			case Calendar.JUNE:
				nombreMes = "Junio";
				break;

			case Calendar.JULY:
				nombreMes = "Julio";
				break;

			case Calendar.AUGUST:
				nombreMes = "Agosto";
				break;

			case Calendar.SEPTEMBER:
				nombreMes = "Septiembre";
				break;

			case Calendar.OCTOBER:
				nombreMes = "Octubre";
				break;

			case Calendar.NOVEMBER:
				nombreMes = "Noviembre";
				break;

			case Calendar.DECEMBER:
				nombreMes = "Diciembre";
				break;

			default:
				nombreMes = "Mes invalido";

		}
		return d + " de " + nombreMes;
	}

	public static String formatearFecha(String fechaParaFormatear, boolean flag) {
		Date fecha = null;
		StringBuilder dateBuilder = new StringBuilder();

		// With flag set, the input is expected in Date.toString() form and is appended back as a
		// Date, so a failed parse appends the text "null". Otherwise the input is "yyyy-MM-dd" and
		// becomes day, " de ", month name.
		if (flag) {
			fecha = MyDateUtils.stringToDate2(fechaParaFormatear);
			dateBuilder.append(fecha);
		} else {
			// A failed parse leaves fecha null, and Calendar.setTime then throws inside
			// dateToCalendar.
			fecha = MyDateUtils.stringToDate(fechaParaFormatear);
			Calendar calendar = MyDateUtils.dateToCalendar(fecha);
			dateBuilder.append(calendar.get(Calendar.DAY_OF_MONTH));
			dateBuilder.append(" de ");
			// Calendar.MONTH is zero-based while nombreDelMes expects 1 for Enero, hence the +1.
			dateBuilder.append(nombreDelMes(calendar.get(Calendar.MONTH) + 1));
		}

		System.out.println("DATE: " + dateBuilder.toString());
		return dateBuilder.toString();

	}

	/**
	 * Returns null, after printing the stack trace, when the text does not start with a
	 * "yyyy-MM-dd" date.
	 */
	public static Date stringToDate(String dato) {
		Date fecha = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		try {
			fecha = format.parse(dato);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return fecha;
	}

	public static Date stringToDate2(String dato) {
		Date fecha = null;
		// Locale.ENGLISH lets English day and month abbreviations such as "Mon" and "Jan" parse
		// whatever the device language is.
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
		try {
			fecha = format.parse(dato);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return fecha;
	}

	public static Calendar dateToCalendar(Date dato) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dato);
		return calendar;

	}

	/**
	 * Formats the current time as text and parses it back with stringToDate, which reads only the
	 * leading "yyyy-MM-dd". The result is midnight of today in the default time zone.
	 */
	public static Date obtenerFechaActual() {
		Date dateAux;
		Calendar calendar = Calendar.getInstance();
		dateAux = calendar.getTime(); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.mmm'Z'");
		String s =  sdf.format(dateAux);
		return MyDateUtils.stringToDate(s);
	}

	/**
	 * Reads fixed positions of a "yyyy-MM-dd" prefix: year from 0-4, month from 5-7 and day from
	 * 8-10. Text shorter than ten characters throws StringIndexOutOfBoundsException.
	 */
	public static String fechaFormatoFormulario(String fecha) {
		String mes = obtenerMes(fecha.substring(5, 7));
		String dia = fecha.substring(8, 10);
		String anio = fecha.substring(0, 4);
		return dia + " de " + mes + " de " + anio;

	}

	/**
	 * Expects a two-digit month with a leading zero; "1" or "13" gives "Mes invalido".
	 */
	private static String obtenerMes(String mes) {
		String nombreMes;

		switch (mes) {
			case "01":
				nombreMes = "Enero";
				break;

			case "02":
				nombreMes = "Febrero";
				break;

			case "03":
				nombreMes = "Marzo";
				break;

			case "04":
				nombreMes = "Abril";
				break;

			case "05":
				nombreMes = "Mayo";
				break;

			case "06":
				nombreMes = "Junio";
				break;

			case "07":
				nombreMes = "Julio";
				break;

			case "08":
				nombreMes = "Agosto";
				break;

			case "09":
				nombreMes = "Septiembre";
				break;

			case "10":
				nombreMes = "Octubre";
				break;

			case "11":
				nombreMes = "Noviembre";
				break;

			case "12":
				nombreMes = "Diciembre";
				break;

			default:
				nombreMes = "Mes invalido";

		}
		return nombreMes;
	}
	
	/**
	 * Returns the day digits taken straight from the input (everything from index 8 on), joined by
	 * "-" to an abbreviated month name. If parsing fails, the month shown is the current one.
	 */
	public static String calculoMesDia (String date){
		SimpleDateFormat formatter;
		Date fechaFormat = new Date();
		String formatoFecha = "yyyy-MM-dd";

		formatter = new SimpleDateFormat(formatoFecha);

		try {
			fechaFormat = formatter.parse(date);

		} catch (ParseException e) {
			System.out.println("FECHA "+date);
			e.printStackTrace();
		}
		String nombreMes = "";
		
		
		switch (fechaFormat.getMonth()){
		case 0:
			nombreMes = "Ene";
			break;

		case 1:
			nombreMes = "Feb";
			break;

		case 2:
			nombreMes = "Mar";
			break;

		case 3:
			nombreMes = "Abril";
			break;

		case 4:
			nombreMes = "Mayo";
			break;

		case 5:
			nombreMes = "Jun";
			break;

		case 6:
			nombreMes = "Jul";
			break;

		case 7:
			nombreMes = "Agos";
			break;

		case 8:
			nombreMes = "Sept";
			break;

		case 9:
			nombreMes = "Oct";
			break;

		case 10:
			nombreMes = "Nov";
			break;

		case 11:
			nombreMes = "Dic";
			break;

		default:
			nombreMes = " ";
			break;
		}
		return date.substring(8) + "-" + nombreMes;
	}
	
	// Recibe el mes con base 1 (1 = Enero)
	public static String nombreDelMes (int mes) {
		String nombreMes = "";
		
		switch (mes) {
		case 1:
			nombreMes = "Enero";
			break;

		case 2:
			nombreMes = "Febrero";
			break;

		case 3:
			nombreMes = "Marzo";
			break;

		case 4:
			nombreMes = "Abril";
			break;

		case 5:
			nombreMes = "Mayo";
			break;

		case 6:
			nombreMes = "Junio";
			break;

		case 7:
			nombreMes = "Julio";
			break;

		case 8:
			nombreMes = "Agosto";
			break;

		case 9:
			nombreMes = "Septiembre";
			break;

		case 10:
			nombreMes = "Octubre";
			break;

		case 11:
			nombreMes = "Noviembre";
			break;

		case 12:
			nombreMes = "Diciembre";
			break;

		default:
			nombreMes = "Mes invalido";

		}
	return nombreMes;	
	}

}
