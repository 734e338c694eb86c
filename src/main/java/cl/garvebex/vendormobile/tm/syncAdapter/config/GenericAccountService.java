/*
 * Exposes a do-nothing account authenticator to the system. onCreate builds it, onBind returns its
 * binder, and GetAccount names the single account used for syncing. Every authenticator operation
 * either throws UnsupportedOperationException or returns null, so requests to add or confirm an
 * account change nothing.
 */
package cl.garvebex.vendormobile.tm.syncAdapter.config;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Authenticator service for the sync account. The account only exists so the sync framework can
 * run TMSyncAdapter: it has no password, and the authenticator supports no operation.
 */
public class GenericAccountService extends Service {

    /**
     * A fixed name, so every GetAccount call with the same type yields an equal account.
     */
    private static final String ACCOUNT_NAME = "VendorMobile";

    private Authenticator mAuthenticator;

    /**
     * The app's one sync account. Every call gives an equal Account.
     */
    public static Account GetAccount(String accountType) {
        return new Account(ACCOUNT_NAME, accountType);
    }

    @Override
    public void onCreate() {
        // Built once when the service is created; onBind relies on it having been set before any
        // bind.
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients reach the authenticator only through this binder.
        return mAuthenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            // Returns no bundle and creates no account.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
                throws NetworkErrorException {
            // No credential check happens; null is returned for every account.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) throws NetworkErrorException {
            // The account has no tokens, so any token request fails with this exception.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
                throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}
