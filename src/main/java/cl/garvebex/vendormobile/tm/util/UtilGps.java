/*
 * Checks whether a client property makes GPS required and whether the GPS provider is on. It also
 * shows the dialogs that send the user to the location settings screen or warn that no location
 * fix is available yet. The property lookup goes through the app's content provider, and the
 * dialogs are built on the caller's Context.
 */
package cl.garvebex.vendormobile.tm.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;

public class UtilGps {

	public static boolean gpsObligatorio() {
		String columnas[] = { "VALOR" };
		Cursor cursorGpsObigatorio = App.appContext.getContentResolver().query(TMContentProvider
				.CONTENT_URI_PROPIEDADES_CLIENTE, columnas," PROPIEDAD = 'gpsObligatorio'", null,
                null);
		// Stays false when no row matches: moveToNext leaves the cursor on no row, getString
		// throws, and the empty catch keeps false.
		boolean esGpsObligatorio = false;
		cursorGpsObigatorio.moveToNext();
		int columnaIndex = cursorGpsObigatorio.getColumnIndex("VALOR");
		try {
			// Only "true" in any letter case counts as required; any other value gives false.
			esGpsObligatorio = Boolean.parseBoolean(cursorGpsObigatorio.getString(columnaIndex));
		} catch (Exception e) {
		} finally {
			cursorGpsObigatorio.close();
		}
		return esGpsObligatorio;
	}

	public static boolean gpsActivado() {

		// Only the GPS provider is checked; network-based location being on does not count.
		LocationManager locationManager = (LocationManager) App.appContext.getSystemService
                (Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

	}

	/**
	 * Returns as soon as the dialog is shown; it neither waits for nor checks whether the user
	 * turns location on.
	 */
	public static void activarGPS(final Context context) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(context);
		final String mensaje = "Los servicios de localización están deshabilitados. ¿Deseas " +
                "habilitarlos para registrar tu actividad en el Punto de Venta?";
		final String btnPositive = "ACEPTAR";
		final String btnNegative = "CANCELAR";

		alert.setMessage(mensaje);
		// Not cancelable, so only the two buttons close it.
		alert.setCancelable(false);

		alert.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(onGPS);
				dialog.cancel();
			}

		}).setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		alert.create().show();

	}

	/**
	 * Offers one button and cannot be cancelled, so the only way out of the dialog is the settings
	 * screen.
	 */
	public static void activarGpsSinCacelar(final Context context) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		String mensaje = "Los servicios de localización se han deshabilitados. Debes " +
				"habilitarlos para registrar tu actividad en el Punto de Venta.";
		String btnPositive = "ACEPTAR";

		alert.setMessage(mensaje);
		alert.setCancelable(false);

		alert.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(onGPS);
				dialog.cancel();
			}
		});

		alert.create().show();
	}

	public static void dialogoSinLocalizacion(final Context context) {
		final String mensaje = "Aún no se dispone de una localización. Podrá registrar sus gestiones, " +
				"pero no su ubicación actual. Si quiere mejorar este proceso, por favor salga del local y " +
				"vuelva a abrir la aplicación.";
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Buscando GPS");
		alert.setMessage(mensaje).setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							// The listener does nothing, but pressing the button still dismisses
							// the dialog, as AlertDialog buttons do.
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
	}

	
}
