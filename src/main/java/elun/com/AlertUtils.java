/*
 * Shows a cancelable error dialog with the given title and message, whose only button closes it
 * without further action.
 */
package elun.com;

import android.app.AlertDialog;
import android.content.Context;

public class AlertUtils {

    public static void showErrorAlert(Context ctx, String title, String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert
        .setCancelable(true)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton("Cerrar",null);

        alert.create().show();
    }
}
