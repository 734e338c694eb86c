/*
 * Supports text filtering of Local and Tarea records. It builds one searchable string per record
 * from its fields, and it highlights the first match of a filter inside a displayed text.
 */
package cl.garvebex.vendormobile.tm.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import cl.garvebex.vendormobile.tm.model.pojo.Local;
import cl.garvebex.vendormobile.tm.model.pojo.Tarea;

import java.math.BigDecimal;
import java.util.Locale;

public class UtilFiltros {

	
	/**
	 * Busca el texto del filtro dentro del texto en pantalla (sin distinguir
	 * mayúsculas) y, si lo encuentra, lo destaca en negrita y color verde.
	 * 
	 * @param textoFiltro Texto que se desea filtrar sobre la data
	 * @param textoEnPantalla Data a filtrar
	 */
	
	public Spannable destacarTextoFiltrado(String textoFiltro, String textoEnPantalla) {
		
		Spannable texto = new SpannableString(textoEnPantalla);
		// Both sides are lowercased with Locale.US, so matching does not depend on the device
		// language. With "Hola Mundo" and filter "mun", inicio is 5 and fin is 8, which covers
		// "Mun". An empty filter matches at 0 and gives an empty span.
		int inicio = textoEnPantalla.toLowerCase(Locale.US).
				indexOf(textoFiltro.toLowerCase(Locale.US));
		int fin = inicio + textoFiltro.length();
		
		if (inicio != -1) {
			
			// A single empty state set makes the color apply in every view state.
			ColorStateList color = new ColorStateList(new int[][] { new int[] {}},
					new int[] {Color.rgb(102, 187, 106)});
			
			// A null family and a -1 size keep the text's own font family and size, so only the
			// bold style and the color change.
			TextAppearanceSpan colorSpan = new TextAppearanceSpan(
					null,
					Typeface.BOLD,
					-1,
					color, 
					null);
			texto.setSpan(colorSpan, inicio, fin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return texto;
	}
	
	public String obtenerRetailerDataFiltrableLocal(Local local) {
		
		// Fields are joined without separators, so a filter may also match across the end of one
		// field and the start of the next.
		StringBuilder datos = new StringBuilder();

		datos.append(local.getNombreLocal().toLowerCase());
		// The amount goes through formatearNumero with the "$" and grouping rules, giving text
		// such as "$1.234".
		datos.append(FormatoNumero.formatearNumero(new BigDecimal(local.getOportunidad().doubleValue()),FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES));
		datos.append(local.getDireccion().toLowerCase());
		datos.append(local.getNombreRetailer().toLowerCase());
		datos.append(local.getReponedor().toLowerCase());
		
		return datos.toString();
	}
	
	public String obtenerRetailerDataFiltrableAlerta(Tarea tarea) {

		StringBuilder datos = new StringBuilder();

		// Unlike the Local version, these fields are appended without lowercasing.
		datos.append(tarea.getNombreProducto());
		datos.append ( FormatoNumero.formatearNumero(tarea.getOportunidad7Dias(),FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES));
		datos.append(tarea.getCodPlu());
		datos.append(tarea.getCodPluRetail());
		datos.append(tarea.getDiasAlerta());
		datos.append(tarea.getStockTransitoUnidad());
		datos.append(getTipoAlerta(tarea));
		
		return datos.toString();
	}
	
	/**
	 * Compares sale and inventory against their limits: both at or under their limits gives "Max",
	 * only sale gives "Venta", only inventory gives "Stock", and neither gives "Sin info".
	 * Example: venta 10 with limite 20, and inventario 50 with limite 30, gives "Venta".
	 */
	private String getTipoAlerta(Tarea tarea) {
		int costoVenta = tarea.getVenta();
		int inventario = tarea.getInventario();
		int percentilVenta = tarea.getLimiteVenta();
		int percentilInventario = tarea.getLimiteInventario();
		String tipoAlerta = "Sin info";

		if (costoVenta <= percentilVenta) {
			if (inventario <= percentilInventario) {
				tipoAlerta = "Max";
			} else {
				tipoAlerta = "Venta";
			}
		} else {
			if (inventario <= percentilInventario) {
				tipoAlerta = "Stock";
			} 
		}
		return tipoAlerta;
	}

}
