/*
 * Builds and shows the blocking update dialog and keeps it in ad, so a caller can later dismiss it
 * or check whether it is showing. The no-location case goes to UtilGps.
 */
package cl.garvebex.vendormobile.tm.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class UtilMensajeActualizacion {

	/**
	 * The required-update dialog, null until dialogo shows it.
	 */
	public AlertDialog ad;

	/**
	 * Required-update dialog. It cannot be dismissed; its only button opens the app's page in the
	 * store so the user can update.
	 */
	public void dialogo(final Activity activity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle("Actualización requerida");
		alert.setMessage("Hay una nueva versión de la aplicación. Debes actualizarla para continuar.");
		// Back and taps outside cannot close it; only the button leaves it, after it opens the
		// store.
		alert.setCancelable(false);
		alert.setPositiveButton("ACTUALIZAR", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String paquete = activity.getPackageName();
				try {
					// Tries the store app's own scheme first. If no app handles it, startActivity
					// throws ActivityNotFoundException and the store's web page for the same
					// package is opened instead.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paquete)));
				} catch (ActivityNotFoundException e) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + paquete)));
				}
			}
		});
		// Each call builds and shows a new dialog and overwrites ad, so only the last dialog is
		// kept.
		ad = alert.create();
		ad.show();
	}

	/**
	 * Location services are off: the dialog of UtilGps.activarGPS, which leads to the location
	 * settings.
	 */
	public void dialogoSinLocalizacion(Activity activity) {
		UtilGps.activarGPS(activity);
	}
}
