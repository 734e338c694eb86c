package cl.garvebex.vendormobile.tm.controller.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.garvebex.vendormobile.tm.adapters.TabsPagerLocalAdapter;
import cl.garvebex.vendormobile.tm.model.pojo.ViewCustomPagerTab;
import cl.garvebex.vendormobile.tm.util.InternetUtils;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import elun.com.vendormobile.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ActivityLocal extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback,LocationListener {

    /**
     * All intervals are in milliseconds: 60000, 120000, 300000, then 30000 and 5000.
     */
    private static final long ONE_MIN = 1000 * 60;
    private static final long TWO_MIN = ONE_MIN * 2;
    private static final long FIVE_MIN = ONE_MIN * 5;
    private static final long POLLING_FREQ = 1000 * 30;
    private static final long FASTEST_UPDATE_FREQ = 1000 * 5;
    private String ultimaUbicacion = "";
    PagerSlidingTabStrip tabsStrip;
    GoogleApiClient mGoogleApiClient;
    /**
     * Both thresholds are in meters: 25 m counts as good enough to stop updates, and 500 m is the
     * loosest accepted cached fix.
     */
    private static final float MIN_ACCURACY = 25.0f;
    private static final float MIN_LAST_READ_ACCURACY = 500.0f;
    Location mLocation;
    private LocationRequest mLocationRequest;
    protected LocationManager manager;
    protected Location mLastLocation;
    private SharedPreferences sp;
    private Boolean inicioActivity = true;
    private LocationListener locationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Passing null instead of savedInstanceState means saved fragment state is never restored,
        // so the pager always builds its three tabs fresh.
        super.onCreate(null);
        manager = (LocationManager) this.getSystemService( Context.LOCATION_SERVICE );
        setContentView(R.layout.tm_activity_local);

        //Configuramos la solicitud de actualizaciones de ubicación //
        mLocationRequest = LocationRequest.create();
        // This asks for a high-accuracy fix about every 30 s but accepts deliveries as often as
        // every 5 s.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(POLLING_FREQ);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);

        sp = getSharedPreferences("VendorMobile", MODE_PRIVATE);

        // Auto-manage ties the client to this activity's lifecycle. onResume and onPause also
        // connect and disconnect it, so updates stop while paused.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this, this)
                .build();

        // The launching intent must carry "codLocal" and "nomLocal" extras; with no extras at all,
        // getExtras() returns null and the calls below throw.
        Bundle extras = getIntent().getExtras();
        String codLocal = extras.getString("codLocal");
        getSupportActionBar().setTitle(extras.getString("nomLocal"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_left2);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager_local);
        // A limit of 3 keeps all three tabs alive whichever one is selected.
        pager.setOffscreenPageLimit(3);
        ArrayList<ViewCustomPagerTab> tabs =  new ArrayList<ViewCustomPagerTab>();
        tabs.add(new ViewCustomPagerTab("ALERTAS",0));
        tabs.add(new ViewCustomPagerTab("RUTINA",0));
        tabs.add(new ViewCustomPagerTab("EJECUCI\u00d3N",0));

        pager.setAdapter(new TabsPagerLocalAdapter(getSupportFragmentManager(),this, codLocal, tabs));
        tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_local);
        tabsStrip.setViewPager(pager);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Este metodo me ayuda a obtener la direccion dada una localizacion (latitud - longitud) //
    private String obtenerDireccion(Location loc){
        Address locationAddress;
        String address = null;

        if(InternetUtils.hayConexion(this)){

            // A latitude or longitude of exactly 0.0 is treated as no fix, so the result stays
            // null and nothing is shown.
            if(loc.getLatitude()!=0.0 && loc.getLongitude()!=0.0){
                try {
                    // Buscamos los datos de Direccion de acuerdo a la coordenada, si Google me puede ayudar.
                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(this, Locale.getDefault());

                    // This is a blocking network lookup, which is why it runs from doInBackground.
                    // Only the first match is used.
                    addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                    if(!addresses.isEmpty()){
                        locationAddress = addresses.get(0);
                        address = "Estoy en: "+"\n";
                        address = address + locationAddress.getAddressLine(0);

                    }
                } catch (IOException ioException) {
                    Log.v("Reverse Geocode failed", ioException.getMessage());
                }
            }


        }else{
            // Si no hay conexion a internet se muestra las Coordenadas obtenidas.//
            address = loc.getLatitude() + ","+"\n"+loc.getLongitude();

        }
        // This is null when online but the lookup fails, finds nothing or gets a 0.0 coordinate.
        // onPostExecute ignores null.
        return address ;

    }

    //// Este metodo es el encargado de establecer la Ultima Latitud y Longitud con Exactitud encontrada y mostrar el Mensaje
    // con la direccion
    private void setLocation(Location loc, String address) {
        mLastLocation = loc;
        // Each key is written by its own asynchronous apply. Coordinates are stored as strings
        // under "Latitud" and "Longitud".
        sp.edit().putString("ultimaUbicacion",address).apply();
        Toast.makeText(getApplicationContext(),address,Toast.LENGTH_SHORT).show();
        sp.edit().putString("Latitud", String.valueOf(loc.getLatitude())).apply();
        sp.edit().putString("Longitud", String.valueOf(loc.getLongitude())).apply();
        // After this, an unchanged address no longer triggers a toast or a save.
        inicioActivity=false;
    }

    /**
     * This expects the strip's first child to be a LinearLayout with one RelativeLayout per tab
     * containing R.id.badge. position must be 0 to 2. A size of 0 or less hides the badge.
     */
    public void notifyTabStripChanged(int position, int size) {
        LinearLayout tabs = (LinearLayout) tabsStrip.getChildAt(0);
        RelativeLayout badgeView = (RelativeLayout) tabs.getChildAt(position);
        TextView badge = (TextView) badgeView.findViewById(R.id.badge);
        if (size > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(size));
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

            mGoogleApiClient.disconnect();
        }
    }

    // Método que recibe llamadas cuando la ubicación cambia. Si la nueva ubicación es más exacta que la ubicación que ya tenemos,
    // entonces esta ultima es establecida como mLocation.
    @Override
    public void onLocationChanged(Location loc) {
        //Si no tengo ubicación se le asigna cualquier ubicación.
        if ((mLocation == null) || (loc.getAccuracy() < mLocation.getAccuracy())) {
            mLocation = loc;
            // Si ya se cumple la precisión deseada, entonces detenga las actualizaciones.
            if (loc.getAccuracy() < MIN_ACCURACY) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }

    //Al conectar con Google Play Services solicito la ubicación//
    @Override
    public void onConnected(Bundle bundle) {
        if(mGoogleApiClient.isConnected()) {
            // Obtengo  la última ubicación en caché
            mLocation = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);
            //Comprobar si la ubicación en caché es precisa y reciente//
            if (mLocation != null && !(mLocation.getAccuracy() > MIN_LAST_READ_ACCURACY)
                    && mLocation.getTime() >= System.currentTimeMillis() - TWO_MIN) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                mLocation= LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if(mLocation!=null) {
                    MostrarDireccion direccion = new MostrarDireccion();
                    direccion.execute(mLocation);
                }else{
                    System.out.println("NO HAY GPS");
                }
            }else {
                // Compruebe si tenemos permiso para obtener localizaciones//
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // With neither fine nor coarse permission, this returns without requesting
                    // updates or showing an address.
                    return;
                }
                // Comience con actualizaciones de localización GPS
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                // Programo un task para la nueva lectura de gps. Parar la lectura del GPS después de que 1 minuto
                mLocation = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);
                if (mLocation != null) {
                    MostrarDireccion direccion = new MostrarDireccion();
                    direccion.execute(mLocation);
                    // This one-thread scheduler stops the update stream after ONE_MIN (60000 ms)
                    // even if no fix reached MIN_ACCURACY. Shut down at once, it still runs that
                    // task and then ends its thread.
                    ScheduledExecutorService scheduler =  Executors.newScheduledThreadPool(1);
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Dejar de usar el GPS
                            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, ActivityLocal.this);
                        }
                    }, ONE_MIN, TimeUnit.MILLISECONDS);
                    scheduler.shutdown();
                } else {
                    //Última ubicación conocida//
                    mLocation=LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if(mLocation==null){
                        //SALGO CUANDO NO HAY LATITUD NI LONGITUD
                        System.out.println("NO HAY GPS");
                    }else {
                        MostrarDireccion direccion = new MostrarDireccion();
                        direccion.execute(mLocation);
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        System.out.println("Se ha interrumpido la conexion con Google Play Services");
    }


    /**
     * Only the single fused last location is checked. With no permission or no fix, bestAccuracy
     * stays Float.MAX_VALUE and the result is null. A fix looser than minAccuracy also gives null.
     */
    private Location bestLastKnownLocation(float minAccuracy, long minTime) {
        Location bestResult = null;
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;

        //Compruebe si tenemos permisos en tiempo de ejecución para obtener los datos de localización
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            //Si tenemos localizacion
            if (lastLocation != null) {
                //Captura la precisión de la localizacion//
                float accuracy = lastLocation.getAccuracy();
                //Captura el tiempo de la localizacion//
                long time = lastLocation.getTime();
                //Verifique la precisión de esta ubicación
                if (accuracy < bestAccuracy) {
                    //Definir mi mejor resultado por ahora
                    bestResult = lastLocation;
                    bestAccuracy = accuracy;
                    bestTime = time;
                }
            }
        }

        //  Devolver el mejor resultado
        if (bestAccuracy > minAccuracy || bestTime < minTime) {

            return null;
        } else {
            return bestResult;
        }
    }

    // Recibe los errores de conexión si se necesita que se muestre el mensaje de error. //
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        System.out.println("FALLO HOUSTON!!");
    }

    private boolean servicesAvailable() {
        if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

            return true;
        }
        return false;
    }

    //Task para mostrar la dirección asincronamente//
    private class MostrarDireccion extends AsyncTask<Location, Void, String> {
        /**
         * This is set in doInBackground and read in onPostExecute for the same task.
         */
        Location loc;

        @Override
        protected String doInBackground(Location... location) {
            loc  = location[0];
            return obtenerDireccion(location[0]);
        }

        @Override
        protected void onPostExecute(String address) {
            // The new address is compared, ignoring case, with the one saved by the last
            // setLocation call.
            ultimaUbicacion = sp.getString("ultimaUbicacion","");

            if (address!= null ) {
                if (!address.equalsIgnoreCase(ultimaUbicacion)){
                    setLocation(loc,address);
                }else {
                    // The first result after the activity starts is always shown, even if it
                    // matches the saved address. Later repeats are skipped.
                    if (inicioActivity){
                        setLocation(loc,address);
                    }
                }

            }

        }
    }
}
