// Stand-in for GcmReceiver (play-services-gcm is not served here): hands a received intent to the
// app's own service that declares an intent-filter for the same action.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Intent query = new Intent(action);
        query.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        ServiceInfo service = services.get(0).serviceInfo;
        Intent forward = new Intent(intent);
        forward.setComponent(new ComponentName(service.packageName, service.name));
        // Started here without the wake lock that the library's receiver holds while the service
        // starts.
        context.startService(forward);
    }
}
