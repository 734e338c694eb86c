package cl.garvebex.vendormobile.tm.util.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.controller.activity.ActivityInicio;

import com.google.android.gms.gcm.GcmListenerService;

import elun.com.vendormobile.R;

/**
 * Receives GCM downstream messages and shows them as notifications. It also posts the sync-failure
 * notification.
 */
public class GCMListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        // Topic and direct messages are treated the same below.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        // A notification is shown only while "logeado" is true in the "VendorMobile" preferences.
        // Otherwise the message is only logged.
        SharedPreferences app_preferences = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
        boolean logeado = app_preferences.getBoolean("logeado", false);

        if(logeado) {
            /**
             * Production applications would usually process the message here.
             * Eg: - Syncing with server.
             *     - Store message in local database.
             *     - Update UI.
             */

            /**
             * In some cases it may be useful to show a notification indicating to the user
             * that a message was received.
             */
            sendNotification(data);
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param bundle GCM message received.
     */
    private void sendNotification(Bundle bundle) {

        Intent intent = new Intent(this, ActivityInicio.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT, so the intent fires once. The tap and the action
        // button share it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Title and body come from the "gcm.notification.*" keys, not from "message".
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.vendorpro)
                .setContentTitle(bundle.getString("gcm.notification.title"))
                .setContentText(bundle.getString("gcm.notification.body"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("gcm.notification.body")))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .addAction(R.drawable.sync, "Sincronizar ahora", pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 means each new message replaces the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * Static so sync code can call it with any Context. It uses id 1 so it does not replace a
     * message notification.
     */
    public static void sendSyncErrorNotification(Context context) {

        Intent intent = new Intent(context, ActivityInicio.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.vendorpro)
                .setContentTitle("Sincronización Fallida")
                .setContentText("Favor intente nuevamente con una conexión activa a internet")
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Favor intente nuevamente con una conexión activa a internet"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .addAction(R.drawable.sync, "reintentar", pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1, notificationBuilder.build());
    }
}
