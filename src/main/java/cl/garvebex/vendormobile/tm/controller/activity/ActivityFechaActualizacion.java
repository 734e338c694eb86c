/*
 * Shows, for each retailer, the date of its latest sales data and stock data, colored by whether
 * each is current. onCreate first loads every row of the retailer update-date table from the
 * content provider into a list. crearMatriz then sets a last-update label from shared preferences
 * and builds three side-by-side columns: retailer name, sales date and stock date. Rows line up
 * across the columns only because each column is built from the same list in the same order, with
 * the same padding.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.constans.TableConstants;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.FechaActualizacionPorRetailer;
import cl.garvebex.vendormobile.tm.util.MyDateUtils;

import elun.com.vendormobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityFechaActualizacion extends AppCompatActivity {
	/**
	 * Set once in onCreate, before crearMatriz; every column builder and getColor read it.
	 */
	private ArrayList<FechaActualizacionPorRetailer> fechaActualizacionPorRetailers;
	private ContentResolver contentResolever;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tm_fecha_actualizacion);
		getSupportActionBar().setTitle("Fecha de Actualización");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_left2);
		// Must come before crearMatriz, since the column builders loop over this list and getColor
		// reads its first element.
		fechaActualizacionPorRetailers = getFechasActualizacionRetailers();
		crearMatriz();
	}

	private void crearMatriz() {
		fechaActualizacion();
		columnaFuente();
		columnaVenta();
		columnaStock();
	}

	private void fechaActualizacion() {
		SharedPreferences prefs = getSharedPreferences("VendorMobile", Context.MODE_MULTI_PROCESS);
		// An empty string comes back when the key was never saved, which leaves the label blank.
		String fechaUltimaActualizacion = prefs.getString("fechaUltimaActualizacion", "");
		TextView fechaActualizacion = (TextView) findViewById(R.id.tareaActualizadaAlDia);
		fechaActualizacion.setText(fechaUltimaActualizacion);
	}

	private void columnaFuente() {
		RelativeLayout fuenteLayout = (RelativeLayout) findViewById(R.id.laytFuente);
		crearCabeceraFuente(fuenteLayout);
		llenarColumnaFuente(fuenteLayout);
	}

	private void crearCabeceraFuente(RelativeLayout fuenteLayout) {
		TextView fuente = new TextView(this);
		fuente.setText("Fuente");
		fuente.setTextSize(16);
		fuente.setTextColor(Color.parseColor("#424242"));
		fuente.setTypeface(null, Typeface.BOLD);
		fuenteLayout.addView(fuente);
	}

	private void llenarColumnaFuente(RelativeLayout fuenteLayout) {
		List<String> listNombreRetailers = getListNombreRetailers();
		TextView columnaFuente;
		LinearLayout nombreRetailers = new LinearLayout(this);
		nombreRetailers.setOrientation(LinearLayout.VERTICAL);
		// Each column uses the same 38-pixel top padding on its container and on every row, which
		// keeps the rows aligned across the three columns.
		nombreRetailers.setPadding(0, 38, 0, 0);
		for (int indice = 0; indice < listNombreRetailers.size(); indice++) {
			columnaFuente = new TextView(this);
			columnaFuente.setText(listNombreRetailers.get(indice));
			columnaFuente.setTextSize(14);
			columnaFuente.setPadding(0, 38, 0, 0);
			nombreRetailers.addView(columnaFuente);
		}
		fuenteLayout.addView(nombreRetailers);
	}

	private List<String> getListNombreRetailers() {
		List<String> listNombreRetailers = new ArrayList<>();
		for(FechaActualizacionPorRetailer fechasActualizacionRetailer : fechaActualizacionPorRetailers) {
			listNombreRetailers.add(fechasActualizacionRetailer.getNombreRetailer());
		}
		return listNombreRetailers;
	}

	private void columnaVenta() {
		RelativeLayout ventaLayout = (RelativeLayout) findViewById(R.id.laytVenta);
		crearCabeceraVenta(ventaLayout);
		llenarColumnaVenta(ventaLayout);
	}

	private void crearCabeceraVenta(RelativeLayout ventaLayout) {
		TextView venta = new TextView(this);
		venta.setText("Ventas");
		venta.setTextSize(16);
		venta.setTextColor(Color.parseColor("#424242"));
		venta.setTypeface(null, Typeface.BOLD);
		ventaLayout.addView(venta);
	}

	private void llenarColumnaVenta(RelativeLayout ventaLayout) {
		List<String> listFechaVentas = getListFechaVentas();
		TextView ventas;
		LinearLayout fechasVentas = new LinearLayout(this);
		fechasVentas.setOrientation(LinearLayout.VERTICAL);
		fechasVentas.setPadding(0, 38, 0, 0);
		for (int indice = 0; indice < listFechaVentas.size(); indice++) {
			ventas = new TextView(this);
			// A "-" value is shown as is; any other value must be at least ten characters, and its
			// yyyy-MM-dd prefix is passed to calculoMesDia for display.
			ventas.setText(!listFechaVentas.get(indice).equalsIgnoreCase("-") ? MyDateUtils.calculoMesDia(listFechaVentas.get(indice).substring(0, 10)) : listFechaVentas.get(indice));
			ventas.setTextSize(14);
			// getColor is given the unshortened value, so it can compare the full date.
			ventas.setTextColor(Color.parseColor(getColor(listFechaVentas.get(indice))));
			ventas.setTypeface(null, Typeface.BOLD);
			ventas.setPadding(0, 38, 0, 0);
			fechasVentas.addView(ventas);
		}
		ventaLayout.addView(fechasVentas);
	}

	private List<String> getListFechaVentas() {
		List<String> listFechaVentas = new ArrayList<>();
		for(FechaActualizacionPorRetailer fechasActualizacionRetailer : fechaActualizacionPorRetailers) {
			// Removes a midnight UTC suffix, leaving a bare date. Values with any other time keep
			// that time, but the later substring(0, 10) still takes only the date part.
			listFechaVentas.add(fechasActualizacionRetailer.getFechaVenta().replaceAll("T00:00:00Z", ""));
		}
		return listFechaVentas;
	}


	private void columnaStock() {
		RelativeLayout stockLayout = (RelativeLayout) findViewById(R.id.laytStock);
		crearCabeceraStock(stockLayout);
		llenarColumnaStock(stockLayout);
	}

	private void crearCabeceraStock(RelativeLayout stockLayout) {
		TextView stock = new TextView(this);
		stock.setText("Stock");
		stock.setTextSize(16);
		stock.setTextColor(Color.parseColor("#424242"));
		stock.setTypeface(null, Typeface.BOLD);
		stockLayout.addView(stock);
	}

	private void llenarColumnaStock(RelativeLayout stockLayout) {
		List<String> listFechaStock = getListFechaStock();
		TextView stock;
		LinearLayout fechasStock = new LinearLayout(this);
		fechasStock.setOrientation(LinearLayout.VERTICAL);
		fechasStock.setPadding(0, 38, 0, 0);
		for (int indice = 0; indice < listFechaStock.size(); indice++) {
			stock = new TextView(this);
			// Uses the same display and color rules as the sales column.
			stock.setText(!listFechaStock.get(indice).equalsIgnoreCase("-") ? MyDateUtils.calculoMesDia(listFechaStock.get(indice).substring(0, 10)) : listFechaStock.get(indice));
			stock.setTextSize(14);
			stock.setTextColor(Color.parseColor(getColor(listFechaStock.get(indice))));
			stock.setTypeface(null, Typeface.BOLD);
			stock.setPadding(0, 38, 0, 0);
			fechasStock.addView(stock);
		}
		stockLayout.addView(fechasStock);
	}

	private List<String> getListFechaStock() {
		List<String> listFechaStock = new ArrayList<>();
		for(FechaActualizacionPorRetailer fechasActualizacionRetailer : fechaActualizacionPorRetailers) {
			// Stock dates come from FECHA_INVENTARIO and are shortened the same way as the sales
			// dates.
			listFechaStock.add(fechasActualizacionRetailer.getFechaInventario().replaceAll("T00:00:00Z", ""));
		}
		return listFechaStock;
	}

	private ArrayList<FechaActualizacionPorRetailer> getFechasActualizacionRetailers() {
		ArrayList<FechaActualizacionPorRetailer> fechasActualizacion = new ArrayList<>();
		contentResolever = App.appContext.getContentResolver();
		// The query has no projection, selection or sort order, so the rows appear in whatever
		// order the provider returns them.
		Cursor cursor = contentResolever.query(TMContentProvider.CONTENT_URI_FECHA_ACTUALIZACION_RETAILERS, null, null, null, null);

		while(cursor.moveToNext()) {
			// Column indexes are looked up again for each row, although they are the same for
			// every row of one cursor.
			int indexNombreCadena = cursor.getColumnIndex(TableConstants.COL_NOMBRE_CADENA);
			int indexFechaVenta = cursor.getColumnIndex(TableConstants.COL_FECHA_VENTA);
			int indexFechaInventario = cursor.getColumnIndex(TableConstants.COL_FECHA_INVENTARIO);
			int indexFechaUltimaEjecucion = cursor.getColumnIndex(TableConstants.COL_FECHA_ULT_EJECUCION);

			FechaActualizacionPorRetailer fechaActualizacionPorRetailer = new FechaActualizacionPorRetailer();
			fechaActualizacionPorRetailer.setNombreRetailer(cursor.getString(indexNombreCadena));
			fechaActualizacionPorRetailer.setFechaVenta(cursor.getString(indexFechaVenta));
			fechaActualizacionPorRetailer.setFechaInventario(cursor.getString(indexFechaInventario));
			fechaActualizacionPorRetailer.setFechaUltimaEjecucion(cursor.getString(indexFechaUltimaEjecucion));
			fechasActualizacion.add(fechaActualizacionPorRetailer);
		}
		// Closed only after every row has been copied into plain objects, so nothing keeps a
		// reference to the cursor.
		cursor.close();
		return fechasActualizacion;
	}

	// Red when the date is missing or older than the last execution, green otherwise
	private String getColor(String fechaToCompare) {
		// getColor is only called from the row loops, so the list has at least one element when
		// get(0) runs. Hyphens are turned into slashes so that the deprecated Date(String)
		// constructor can parse the value.
		String fechaUltimaEjecucion = fechaActualizacionPorRetailers.get(0).getFechaUltimaEjecucion().replace("-", "/");
		Date dateUltimaEjecucion = new Date(fechaUltimaEjecucion);

		if (!fechaToCompare.equalsIgnoreCase("-")) {
			String fecha = fechaToCompare.substring(0, 10);
			fecha = fecha.replace("-", "/");
			Date dateToComapre = new Date(fecha);
			// A date on the same day as the last execution, or later, counts as current and is
			// shown in green. Only a strictly earlier date is shown in red.
			if (!dateUltimaEjecucion.after(dateToComapre)) {
				return "#2E7D32";
			} else {
				return "#F44336";
			}

		} else {
			return "#F44336";
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		// Any other menu item is left to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
