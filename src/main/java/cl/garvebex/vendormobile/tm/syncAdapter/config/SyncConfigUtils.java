package cl.garvebex.vendormobile.tm.syncAdapter.config;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class SyncConfigUtils {

    /**
     * 10 h × 60 min × 60 s × 1000 ms = 36,000,000 ms.
     */
    private static final long SYNC_FREQUENCY = 36000000L; // 10 hours (in milliseconds)

    private static final String PREF_SETUP_COMPLETE = "setup_complete";
    private static final String CONTENT_AUTHORITY = "cl.garvebex.vendormobile.tm.db.TMContentProvider";
    public static final String ACCOUNT_TYPE = "cl.garvebex.vendormobile.tm.account";

    public SyncConfigUtils() {
    }


    public static void CreateSyncAccount(Context context) {

        // Create account, if it's missing. (Either first run, or user has deleted account.)
        boolean newAccount = false;
        // Read before touching the account, so app data that was cleared while the account stayed
        // still forces an initial sync below.
        boolean setupComplete = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SETUP_COMPLETE, false);

        // Create account type, if it's missing. (Either first run, or user has deleted account.)
        Account account = GenericAccountService.GetAccount(ACCOUNT_TYPE);

        // Get an instance of the Android account manager
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        /*
         * Add the account and account type, no password or user data
         */
        if (accountManager.addAccountExplicitly(account, null, null)) {
            // This only runs when addAccountExplicitly returns true, meaning the account was just
            // added. An account that already exists keeps its current syncable setting.
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);

            newAccount = true;

        }

        // Schedule an initial sync if we detect problems with either our account or our local
        // data has been deleted. (Note that it's possible to clear app data WITHOUT affecting
        // the account list, so wee need to check both.)
        if (newAccount || !setupComplete) {
            TriggerRefresh();
            // The flag is written after the sync is requested, whether or not that sync later
            // succeeds. commit() writes synchronously.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SETUP_COMPLETE, true).commit();
        }
    }


    /**
     * Helper method to trigger an immediate sync ("refresh").
     *
     * Note that SYNC_EXTRAS_MANUAL will cause an immediate sync, without any optimization to
     * preserve battery life.
     */
    public static void TriggerRefresh() {
        // MANUAL and EXPEDITED together ask the framework to run this sync now, ahead of other
        // pending syncs.
        Bundle b = new Bundle();
        b.putBoolean(
                ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(
                ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // Uses the same GetAccount(ACCOUNT_TYPE) call as CreateSyncAccount, so the request targets
        // the account added there.
        ContentResolver.requestSync(
                GenericAccountService.GetAccount(ACCOUNT_TYPE),
                CONTENT_AUTHORITY,
                b);
    }

}
