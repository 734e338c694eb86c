/*
 * On its broadcast, clears the VendorMobile preferences synchronously with commit, opens the login
 * screen, and then drops and recreates the tables through UtilDb.deleteAllTable and
 * createAllTable.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.db.utilDb.UtilDb;

public class ReInstallReceiver extends BroadcastReceiver {

    public ReInstallReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE).edit().clear().commit();
        Intent i = new Intent(context, ActivityLogin.class);
        // A receiver's context is not an activity, so the new-task flag is needed to start one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        UtilDb.deleteAllTable();
        UtilDb.createAllTable();
    }
}
