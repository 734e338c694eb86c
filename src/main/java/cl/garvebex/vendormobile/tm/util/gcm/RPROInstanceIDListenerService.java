package cl.garvebex.vendormobile.tm.util.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class RPROInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {

     // Fetch updated Instance ID token and notify our app's server of any changes

        Intent intent = new Intent(this, RPRORegistrationIntentService.class);
        intent.putExtra(RPRORegistrationIntentService.TOKEN_RENOVADO, true);
        // The token is fetched and possibly sent to the server by RPRORegistrationIntentService,
        // not here.
        startService(intent);
    }
}
