/*
 * Shows a blocking alert when stored preferences say the user has no assigned stores, and uses a
 * preference flag so repeated calls do not stack dialogs.
 */
package cl.garvebex.vendormobile.tm.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import cl.garvebex.vendormobile.tm.App;

public class NotificationUtil {
	
	private static SharedPreferences sp;
	
	
public static void AlertaSinLocales(Context ctx) {
		
		// Stored in the static field because the button listener reads it later.
		sp = App.appContext.getSharedPreferences("VendorMobile",Context.MODE_PRIVATE);
		
		Boolean noHayLocalesEnEjecucion =  sp.getBoolean("sinLocalesEnEjecucion", false);
		Boolean alertaEjecucionVisible = sp.getBoolean("AlertaEnEjecucion", false);
		
		if (noHayLocalesEnEjecucion && !alertaEjecucionVisible) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

			alertDialogBuilder.setTitle("Sin Locales.");

			alertDialogBuilder
					.setMessage("Le informamos que no tiene locales asignados. Favor comuníquese con su Administrador.")
					.setCancelable(false)
					.setPositiveButton("CERRAR", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("AlertaEnEjecucion", false);
							editor.commit();
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();

			// The flag is set before show, so a second call while this dialog is open sees it and
			// returns; the CERRAR button clears it again.
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("AlertaEnEjecucion", true);
			editor.commit();
			
			alertDialog.show();
		}
	}




}
