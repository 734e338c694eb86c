/*
 * Serves as the home screen: it shows two tabs, starts a sync, asks for location permission, gets
 * a location fix from the fused location provider, turns it into an address, and stores it with
 * its coordinates in shared preferences. onCreate builds the location request and the Play
 * services client; onConnected then chooses between the last known fix and live updates, and
 * onLocationChanged keeps only fixes that are more accurate. Every chosen fix goes through
 * MostrarDireccion, which geocodes in the background via obtenerDireccion and then calls
 * setLocation on the UI thread. onResume checks the required app version against the server and
 * warns when no location provider is enabled.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.adapters.TabsPagerInicioAdapter;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.ViewCustomPagerTab;
import cl.garvebex.vendormobile.tm.rest.RestClient;
import cl.garvebex.vendormobile.tm.rest.RestClientException;
import cl.garvebex.vendormobile.tm.syncAdapter.config.GenericAccountService;
import cl.garvebex.vendormobile.tm.syncAdapter.util.SyncReceiver;
import cl.garvebex.vendormobile.tm.util.InternetUtils;
import cl.garvebex.vendormobile.tm.util.UtilMensajeActualizacion;
import cl.garvebex.vendormobile.tm.util.UtilPropiedadesCliente;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.tbruyelle.rxpermissions2.RxPermissions;

import elun.com.vendormobile.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ActivityInicio extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

  /**
   * Fix whose address was last stored by setLocation, unlike mLocation, which is the best fix
   * received so far.
   */
  protected Location mLastLocation;
  RestClient restClient;
  private LocationRequest mLocationRequest;
  private static final float MIN_ACCURACY = 25.0f;
  private static final float MIN_LAST_READ_ACCURACY = 500.0f;
  private static final long POLLING_FREQ = 1000 * 30;
  private static final long FASTEST_UPDATE_FREQ = 1000 * 5;
  private static final long FIVE_MIN = 1000 * 60 * 5;
  private static final long TWO_MIN = 1000 * 60 * 2;
  private static final long ONE_MIN = 1000 * 60;
  UtilMensajeActualizacion utilMensajeActualizacion = new UtilMensajeActualizacion();
  PagerSlidingTabStrip tabsStrip;
  SyncReceiver myReceiver;
  Location mLocation;
  GoogleApiClient mGoogleApiClient;
  /**
   * Copy of the stored "ultimaUbicacion" preference, reread in each onPostExecute before
   * comparing.
   */
  private String ultimaUbicacion = "";
  private SharedPreferences sp;
  UtilMensajeActualizacion utilMensajeActualizacionSinLocalizacion = new UtilMensajeActualizacion();
  /**
   * Stays true until the first address is stored, so the first result after creation is saved even
   * when its text matches the stored one.
   */
  private Boolean inicioActivity = true;
  private LocationManager manager;
  private boolean activoGPS = true;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passing null instead of savedInstanceState makes the activity start without restoring saved
    // state, so the pager fragments are recreated from scratch.
    super.onCreate(null);
    manager = (LocationManager) getSystemService(LOCATION_SERVICE);
    mLocationRequest = LocationRequest.create();
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); // accuracy
    // Live updates arrive about every 30 s, and no more often than every 5 s when other apps
    // request fixes.
    mLocationRequest.setInterval(POLLING_FREQ);
    mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);


    sp = getSharedPreferences("VendorMobile", MODE_PRIVATE);
    // enableAutoManage ties the client's connection to this activity's lifecycle, and callbacks
    // come to onConnected, onConnectionFailed and onLocationChanged here.
    mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .enableAutoManage(this, this)
            .build();

    if (mGoogleApiClient != null) {
      mGoogleApiClient.connect();
    }

    setContentView(R.layout.tm_activity_inicio);
    RxPermissions rxPermissions = new RxPermissions(this);
    rxPermissions
            .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(permission -> {
              // The dialog appears only when the permission is denied and the system will no
              // longer show a rationale, meaning the user must grant it from the app's settings
              // screen.
              if(!permission.granted){
                if(permission.shouldShowRequestPermissionRationale){}else{
                  new AlertDialog.Builder(this)
                          .setTitle("Permiso Requerido")
                          .setMessage("Para poder guardar tu actividad en el Punto de Venta es necesario el permiso de Ubicación Toca Ajustes > Permisos, y activa Ubicación")
                          .setPositiveButton("Ajustes", (dialog, which) -> {
                              Intent intent = new Intent();
                              intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                              Uri uri = Uri.fromParts("package", getPackageName(), null);
                              intent.setData(uri);
                              startActivity(intent);})
                          .setNegativeButton("Cancelar", (dialogInterface, i) -> {dialogInterface.dismiss();
                          })
                          .create().show();
                }
              }
            });

    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(0);
    notificationManager.cancel(1);

    tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
    pager.setOffscreenPageLimit(0);

    // Both tabs start with a badge of 0; notifyTabStripChanged updates the badges later by
    // position.
    ArrayList<ViewCustomPagerTab> tabs = new ArrayList<>();
    tabs.add(new ViewCustomPagerTab("RESUMEN", 0));
    tabs.add(new ViewCustomPagerTab("LOCALES", 0));
    TabsPagerInicioAdapter adapter = new TabsPagerInicioAdapter(getSupportFragmentManager(), tabs);
    pager.setAdapter(adapter);
    tabsStrip.setViewPager(pager);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("ACTION_SYNC");
    myReceiver = new SyncReceiver();
    registerReceiver(myReceiver, intentFilter);

    // Manual and expedited flags ask the sync framework to run this sync right away instead of
    // waiting for its own schedule.
    Bundle extras = new Bundle();
    extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
    ContentResolver.requestSync(GenericAccountService.GetAccount("cl.garvebex.vendormobile.tm.account"), "cl.garvebex.vendormobile.tm.db.TMContentProvider", extras);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    finish();
    unregisterReceiver(myReceiver);
  }

  @Override
  public void onBackPressed() {
    // Sends the task to the background instead of finishing, so the activity and its receiver stay
    // alive.
    this.moveTaskToBack(true);
  }

  @Override
  public void onConnected(Bundle bundle) {
      if (mGoogleApiClient.isConnected()) {
        // Returns the last known fix only when its accuracy is within 500 m, otherwise null.
        mLocation = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);
        // Live updates are needed when no usable fix exists or it is older than two minutes; for
        // example, a 40 m fix taken 3 minutes ago goes here, while a 120 m fix taken 90 s ago goes
        // to the else branch.
        if (mLocation == null || mLocation.getAccuracy() > MIN_LAST_READ_ACCURACY || mLocation.getTime() < System.currentTimeMillis() - TWO_MIN) {
          if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
          }
          LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
          // mLocation may still be null here; obtenerDireccion then returns null and onPostExecute
          // does nothing, so only later onLocationChanged calls store an address.
          mLocation = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);
          new MostrarDireccion().execute(mLocation);

	        // stop listening for updates after one minute
	        ScheduledExecutorService worker = Executors.newScheduledThreadPool(1);
	        Runnable task = new Runnable() {
		        public void run() {
			        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, ActivityInicio.this);
		        }
	        };
	        // After shutdown, the already scheduled removal still runs, because a
	        // ScheduledThreadPoolExecutor runs delayed tasks after shutdown by default; no new
	        // tasks are accepted.
	        worker.schedule(task, ONE_MIN, TimeUnit.MILLISECONDS);
	        worker.shutdown();

        } else {
          if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

	          return;
          }
          // The last fix is read again rather than reusing mLocation, and it is geocoded only when
          // the provider returns one.
          mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
          if (mLocation == null) {
          System.out.println("NO HAY GPS");
          } else {
            new MostrarDireccion().execute(mLocation);
          }
        }
      }
      else
      System.out.println("PUTA NO SE");
  }

  @Override
  public void onConnectionSuspended(int i) {
      System.out.println("SUSPEDIDO");
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
      System.out.println("FALLO");
  }

  @Override
  public void onLocationChanged(Location current) {

    // Only a more accurate fix replaces the current one, and its address is shown and stored.
    // Once a fix is within 25 m, no better one is needed and updates stop.
    if (mLocation == null || current.getAccuracy() < mLocation.getAccuracy()) {
      mLocation = current;
      new MostrarDireccion().execute(current);
      // For example, a 30 m fix replacing a 60 m one is stored but updates continue, while an 18 m
      // fix also stops them.
      if (current.getAccuracy() < MIN_ACCURACY)
	      LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The version check and the provider check both run only when the device has a connection.
    if (InternetUtils.hayConexion(this)) {
      new VersionTask().execute();

      if(!servicesAvailable()) {
          // The no-location dialog is skipped while the update dialog's ad field is set.
          if (utilMensajeActualizacion.ad == null) {
              utilMensajeActualizacionSinLocalizacion.dialogoSinLocalizacion(this);
          }
          this.activoGPS=false;
      }
    }
  }




  /**
   * Relies on the strip's first child being the row of tabs, each a RelativeLayout holding a badge
   * view; for example, pos 1 with valor 3 shows "3" on the LOCALES tab, and valor 0 hides the
   * badge.
   */
  public void notifyTabStripChanged(int pos, int valor) {
    LinearLayout root = (LinearLayout) tabsStrip.getChildAt(0);
    RelativeLayout tabContainer = (RelativeLayout) root.getChildAt(pos);

    TextView textView = (TextView) tabContainer.findViewById(R.id.badge);
    if (valor > 0) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(String.valueOf(valor));
    } else {
      textView.setVisibility(View.GONE);
    }

  }

  /**
   * True when either the GPS or the network provider is enabled in system settings, whatever the
   * permission state.
   */
  private boolean servicesAvailable() {

     boolean enabledGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

      boolean enabledWiFi = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);


    return enabledGPS || enabledWiFi;
  }

  /**
   * Saves the address text and the coordinates as strings under "ultimaUbicacion", "Latitud" and
   * "Longitud", shows the text as a toast, and ends the first-result phase.
   */
  private void setLocation(Location loc, String nuevaUbicacion){
    mLastLocation = loc;
    sp.edit().putString("ultimaUbicacion", nuevaUbicacion).apply();
    Toast.makeText(getApplicationContext(), nuevaUbicacion, Toast.LENGTH_SHORT).show();
    sp.edit().putString("Latitud", ""+loc.getLatitude()).apply();
    sp.edit().putString("Longitud", ""+loc.getLongitude()).apply();
    inicioActivity = false;
  }
  private class MostrarDireccion extends AsyncTask<Location, Void, String> {
    /**
     * Holds the geocoded location so onPostExecute can pass it to setLocation, since the result
     * carries only the text.
     */
    Location loc;
    @Override
    protected String doInBackground(Location... params) {
      loc = params[0];
      return obtenerDireccion(params[0]);
    }

    @Override
    protected void onPostExecute(String mensaje) {
      // A null result is ignored; a text that differs, ignoring case, from the stored one is
      // always saved, and a matching text is saved only on the first result since creation.
      ultimaUbicacion = sp.getString("ultimaUbicacion","");
		if(mensaje!=null) {
			if (!mensaje.equalsIgnoreCase(ultimaUbicacion)) {
				setLocation(loc, mensaje);
			} else {
				if (inicioActivity) {
					setLocation(loc, mensaje);
				}
			}
		}
    }
  }
  /**
   * Returns null without a connection, for a null location, when the geocoder finds nothing, or on
   * an IOException.
   */
  private String obtenerDireccion(Location loc) {
    List<Address> list = null;
    String direccionEscrita = null;
    if(InternetUtils.hayConexion(this) && loc != null){
      // If either coordinate is exactly 0, the raw "lat,\nlon" text is returned without calling
      // the geocoder.
      if(loc.getLatitude() == 0 || loc.getLongitude() == 0){
        return loc.getLatitude() + ",\n" + loc.getLongitude();
      }else{
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
          // Asks for at most one address and uses only its first line, prefixed with "Estoy en:
          // \n".
          list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
          if (!list.isEmpty()) {
            Address address = list.get(0);
            direccionEscrita = "Estoy en: \n" + address.getAddressLine(0);
          }
        } catch (IOException e) {
          Log.v("Reverse Geocode failed", e.getMessage());
        }
      }
    }
    return direccionEscrita;
  }
  /**
   * Returns null without either location permission, when there is no last location or when its
   * accuracy is worse than minAccuracy metres.
   * At most one candidate is ever compared.
   */
  private Location bestLastKnownLocation(float minAccuracy, long minTime) {
    Location bestResult = null;
    float bestAccuracy = Float.MAX_VALUE;
    long bestTime = Long.MIN_VALUE;
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return null;
    }
    Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    if (location != null) {
      float accuracy = location.getAccuracy();
      long time = location.getTime();
      if (accuracy < bestAccuracy) {
        bestResult= location;
        bestAccuracy = accuracy;
        bestTime = time;
      }
    }
    // The MAX_VALUE start makes an absent location fail this test; for example, a 30 m fix against
    // minAccuracy 500 is returned, while a 700 m fix gives null.
    if( bestAccuracy > minAccuracy || bestTime < minTime) {
      return null;
    } else {
      return bestResult;
    }
  }

  private class VersionTask extends AsyncTask<Void, Void, Boolean>{
    @Override
    protected Boolean doInBackground(Void... voids) {
        // Server properties are refreshed first; if that fails, the check continues with the
        // values already stored locally.
        restClient = new RestClient();
        try {
            UtilPropiedadesCliente.insertarPropiedadesCliente(restClient.getPropiedadesCliente());
        } catch (RestClientException e) {
            e.printStackTrace();
        }
        String[] columnasLeer = {"VALOR"};
        // If several rows match, the last one read wins, and its dots are removed before the
        // number is compared.
        Cursor c = App.appContext.getContentResolver().query(TMContentProvider.CONTENT_URI_PROPIEDADES_CLIENTE, columnasLeer, " PROPIEDAD = 'version_obligatoria'", null, null);
        String version = null;
        while (c.moveToNext()) {
            String propiedad = c.getString(c.getColumnIndex("VALOR"));
            propiedad = propiedad.replace(".", "");
            version = propiedad;
        }
        c.close();
        if(version!=null){
            // version of this build, without dots
            int mm = 63;
            // For example, "6.4" becomes 64, which is greater than 63, so the task returns false
            // and the update dialog shows, while "6.3" gives 63 and passes; any other character
            // left after removing dots makes parseInt throw.
            int nn = Integer.parseInt(version);
            if(mm < nn){
                return false;
            }else{
                return true;
            }
        }else{
            // With no required version stored, the app is treated as up to date.
            return true;
        }
    }

    @Override
    protected void onPostExecute(Boolean s) {
        if(!s) {
            utilMensajeActualizacion.dialogo(ActivityInicio.this);
        }
        super.onPostExecute(s);
    }
  }
}
