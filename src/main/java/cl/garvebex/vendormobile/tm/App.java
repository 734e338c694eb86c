package cl.garvebex.vendormobile.tm;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import cl.garvebex.vendormobile.tm.model.pojo.MotivoGestion;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

/**
 * Application subclass whose static fields are set in onCreate, before any activity is created, so
 * other classes can read them.
 */
public class App extends MultiDexApplication {

    public static MotivoGestion motivoGestion;

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        motivoGestion = new MotivoGestion();

        /** Obtenemos contexto de la App para usarlo en toda la app*/
        appContext = getApplicationContext();

        /*Obtener nombre de la empresa y el nombre del login para enviarlo a crashlytics*/

        SharedPreferences preferencias = this.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
        // Both values fall back to "default" when no login has been stored yet, for example on a
        // first launch.
        String nombreEmpresa = preferencias.getString("last_logged_empresa", "default");
        String nombreUsuario = preferencias.getString("last_logged_username", "default");

        /* Configuramos el crash reporting */
        configureCrashReporting(nombreEmpresa, nombreUsuario);

    }

    private void configureCrashReporting(String nombreEmpresa, String nombreUsuario) {

        // Set up Crashlytics, always enabled
        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder().disabled(false).build();


        // Fabric must be initialised with this kit before the static Crashlytics setters below are
        // called.
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(crashlyticsCore)
                .build();

        // Initialize Fabric with crashlytics.
        Fabric.with(this, crashlyticsKit);

        // Fixed identifier; the company name goes in the user-name slot and the login name in the
        // email slot.
        Crashlytics.setUserIdentifier("Vendor-Mobile-Android");
        Crashlytics.setUserName(nombreEmpresa);
        Crashlytics.setUserEmail(nombreUsuario);
    }

}
