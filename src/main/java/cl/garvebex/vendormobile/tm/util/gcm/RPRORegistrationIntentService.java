package cl.garvebex.vendormobile.tm.util.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cl.garvebex.vendormobile.tm.rest.RestClient;
import cl.garvebex.vendormobile.tm.rest.RestClientException;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import elun.com.vendormobile.R;

import java.io.IOException;

public class RPRORegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    private static final String[] TOPICS = {"global"};

    /** Extra of the intent started on a token refresh, which sends the new token as it is. */
    public static final String TOKEN_RENOVADO = "tokenRenovado";

    /**
     * Set by obtenerCred, which runs before the login starts this service. A token refresh may
     * come in a new process, where they are still null, so it does not compare them.
     */
    private static String serverAct;
    private static String serverAnt;
    private static String userAct;
    private static String userAnt;

    public RPRORegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        boolean renovado = intent.getBooleanExtra(TOKEN_RENOVADO, false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            Log.i("serverAnt", String.valueOf(serverAnt));
            Log.i("serverAct", String.valueOf(serverAct));
            Log.i("userAnt", String.valueOf(userAnt));
            Log.i("userAct", String.valueOf(userAct));

            // Initially this call goes out to the network to retrieve the token, subsequent calls
            // are local.
            InstanceID instanceID = InstanceID.getInstance(this);
            // When the server changed, the old token is deleted first so getToken issues a new
            // one.
            if(!renovado && !serverAct.equalsIgnoreCase(serverAnt)) {
                instanceID.deleteToken(getString(R.string.gcm_defaultSenderId),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            }
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i("RegIntentService", "GCM Registration Token obtained");


            // The token is sent when it was refreshed, when the server changed, or when the server
            // is the same but the user changed. Otherwise it is not resent.
            if (renovado || !serverAct.equalsIgnoreCase(serverAnt)) {
                sendRegistrationToServer(token);
            }

            if (!renovado && serverAct.equalsIgnoreCase(serverAnt) && !userAct.equalsIgnoreCase(userAnt)){

                sendRegistrationToServer(token);
            }



            // Subscribe to topic channels
            subscribeTopics(token);

            // Record that the token registration completed.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            // Any failure stores false. The broadcast below is sent in both cases.
            Log.d(TAG, "Failed to complete token refresh", e);
            // If fetching the token or updating the registration fails, the flag is cleared.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify UI that registration is complete.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Sends the user's GCM registration token to the backend.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) throws RestClientException {
        RestClient client = new RestClient();
        try {
            // A REST failure is printed and thrown, so the caller stores SENT_TOKEN_TO_SERVER as
            // false.
            client.enviarToken(token);
        } catch (RestClientException e) {
            e.printStackTrace();
            throw e;
        }

        Log.d("enviando token al bof: ", "token enviado");
    }

    private void subscribeTopics(String token) throws IOException {
    }

    /**
     * Argument order: current server, previous server, current user, previous user.
     */
    public static void obtenerCred(String serverActual, String serverAnterior, String userActual, String userAnterior) {

        serverAnt = serverAnterior;
        serverAct = serverActual;
        userAnt = userAnterior;
        userAct = userActual;

    }

}
