/*
 * Checks that the push token ends up in the server state under the logged-in user, both after
 * login and after each token refresh. Tokens come from InstanceID for the app's default sender and
 * the Instance ID scope. A refresh deletes the token and starts RPROInstanceIDListenerService,
 * whose work runs only when AppHost.runStartedServices is called. The second test also clears four
 * static fields of RPRORegistrationIntentService, as a new process would, and the refresh must
 * still register the new token.
 */
package cl.garvebex.vendormobile.tm.util.gcm;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.AppHost;
import elun.com.vendormobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RPRORegistrationIntentServiceTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void loginRegistersThePushTokenAndATokenRefreshRegistersTheNewOne() throws Exception {
        AppHost.login("demo", "ana", "ana123");
        AppHost.runStartedServices();

        InstanceID instanceID = InstanceID.getInstance(App.appContext);
        String sender = App.appContext.getString(R.string.gcm_defaultSenderId);
        // Same sender and scope as the registration, so this must be the token the server holds.
        String token = instanceID.getToken(sender, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertEquals(token, AppHost.serverState().getJSONObject("pushTokens").getString("ana"));
        // The flag in the default preferences must be true once the token was sent; false is the
        // default when it was never written.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(App.appContext)
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));

        // The push host rotates the token and tells the app through its InstanceID listener.
        instanceID.deleteToken(sender, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
        App.appContext.startService(new Intent("com.google.android.gms.iid.InstanceID")
                .setClass(App.appContext, RPROInstanceIDListenerService.class));
        AppHost.runStartedServices();

        String nuevo = AppHost.serverState().getJSONObject("pushTokens").getString("ana");
        // Must differ, or an old token left on the server could not be told apart from a fresh
        // registration.
        assertNotEquals(token, nuevo);
        assertEquals(instanceID.getToken(sender, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null), nuevo);
    }

    @Test
    public void aTokenRefreshIsSentWithServerAndUserUnchangedOrNotKnownInANewProcess() throws Exception {
        AppHost.login("demo", "ana", "ana123");
        // A second identical login leaves both server and user unchanged, the first case the test
        // name covers.
        AppHost.login("demo", "ana", "ana123");
        AppHost.runStartedServices();
        assertEquals(refrescar(), AppHost.serverState().getJSONObject("pushTokens").getString("ana"));

        // A new process: the login has not handed its credentials to the service.
        for (String campo : new String[]{"serverAct", "serverAnt", "userAct", "userAnt"}) {
            // With serverAct, serverAnt, userAct and userAnt all null the service knows no login,
            // yet the refresh must still reach the server.
            ReflectionHelpers.setStaticField(RPRORegistrationIntentService.class, campo, null);
        }
        assertEquals(refrescar(), AppHost.serverState().getJSONObject("pushTokens").getString("ana"));
    }

    /** The push host rotates the token and tells the app; returns the new token. */
    private static String refrescar() throws Exception {
        InstanceID instanceID = InstanceID.getInstance(App.appContext);
        String sender = App.appContext.getString(R.string.gcm_defaultSenderId);
        instanceID.deleteToken(sender, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
        App.appContext.startService(new Intent("com.google.android.gms.iid.InstanceID")
                .setClass(App.appContext, RPROInstanceIDListenerService.class));
        AppHost.runStartedServices();
        // Read after the service has run, so this returns the token the refresh created instead of
        // making another.
        return instanceID.getToken(sender, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
    }
}
