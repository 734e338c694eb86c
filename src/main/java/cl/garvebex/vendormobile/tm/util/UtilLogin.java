/*
 * Logs the user out by clearing the "logeado" flag in the shared preferences and cancelling the
 * notifications with ids 0 and 1.
 */
package cl.garvebex.vendormobile.tm.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import cl.garvebex.vendormobile.tm.App;

public class UtilLogin {
	
	public static void cerrarSesion(Context ctx) {

		SharedPreferences shared = App.appContext.getSharedPreferences("VendorMobile",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("logeado", false);
		// commit writes synchronously, so the flag is stored before the notifications are
		// cancelled and the method returns.
		editor.commit();
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
		notificationManager.cancel(1);
	}
}
