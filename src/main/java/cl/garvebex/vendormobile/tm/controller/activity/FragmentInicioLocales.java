/*
 * Shows the user's locales in a list loaded from the locales content URI through a CursorLoader,
 * with a header that totals their two sales figures. Search text filters the list, and a toggle
 * cycles its order between units, amounts and distance. Each load rebuilds the list in
 * onLoadFinished, keeps it for the search filter, and sorts it by the label shown in
 * textoUnidadesMontos. The sync menu item requests a content sync and starts a location lookup:
 * onConnected picks a fix, MostrarDireccion turns it into address text off the main thread, and
 * setLocation saves the coordinates in the "VendorMobile" preferences. orderListLocalesCercanos
 * reads those saved coordinates on later loads, so distance order only works once a fix has been
 * saved.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.adapters.ViewRecyclerAdapterInicio;
import cl.garvebex.vendormobile.tm.adapters.ViewRecyclerAdapterResumen;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.db.utilDb.UtilDb;
import cl.garvebex.vendormobile.tm.model.pojo.Local;
import cl.garvebex.vendormobile.tm.rest.RestClient;
import cl.garvebex.vendormobile.tm.services.TMServicesResumen;
import cl.garvebex.vendormobile.tm.syncAdapter.config.GenericAccountService;
import cl.garvebex.vendormobile.tm.syncAdapter.config.SyncConfigUtils;
import cl.garvebex.vendormobile.tm.syncAdapter.util.SyncService;
import cl.garvebex.vendormobile.tm.util.FormatoNumero;
import cl.garvebex.vendormobile.tm.util.InternetUtils;
import cl.garvebex.vendormobile.tm.util.UtilFiltros;
import cl.garvebex.vendormobile.tm.util.UtilLogin;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import elun.com.vendormobile.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The fragment itself is the search listener, the loader callbacks, the Play services connection
 * callbacks and the location listener, so each registration below passes this.
 */
public class FragmentInicioLocales extends Fragment implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Durations in milliseconds: ONE_MIN is the delay before location updates are stopped, TWO_MIN
     * is the age limit for reusing a fix in onConnected, and FIVE_MIN is passed to
     * bestLastKnownLocation as minTime.
     */
    private static final long ONE_MIN = 1000 * 60;
    private static final long TWO_MIN = ONE_MIN * 2;
    private static final long FIVE_MIN = ONE_MIN * 5;
    /**
     * The LocationRequest built on sync asks for updates every 30 seconds and accepts them as
     * often as every 5 seconds.
     */
    private static final long POLLING_FREQ = 1000 * 30;
    private static final long FASTEST_UPDATE_FREQ = 1000 * 5;
    /**
     * Accuracy radii in meters: a fix under 25 m makes onLocationChanged stop updates, and a last
     * known fix worse than 500 m is rejected.
     */
    private static final float MIN_ACCURACY = 25.0f;
    private static final float MIN_LAST_READ_ACCURACY = 500.0f;
    /**
     * Only created in the sync menu branch, before the client is built or reconnected, so it is
     * set whenever onConnected passes it to requestLocationUpdates.
     */
    private LocationRequest mLocationRequest;
    UtilFiltros utilFiltros = new UtilFiltros();
    private List<Local> listaLocal;
    int scrollD;
    /**
     * After each load this is the same list object as listaLocal, so search results keep the
     * current sort order; it stays empty until the first load finishes.
     */
    List<Local> listaLocalesFiltros = new ArrayList<Local>();
    Location mLocation;
    /**
     * Assigned in onLoadFinished; the sync menu listener and the search adapter use it, so it is
     * null before the first load.
     */
    Context context;
    private int loaderID;
    private int mPage;
    ExpandableLayout header;
    protected LocationManager manager;
    private SharedPreferences sp;
    RecyclerView recyclerView;
    /**
     * Same preference file as sp; here it holds cantidadLocales, the locale count from the
     * previous load.
     */
    SharedPreferences sharedPreferences = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
    TextView textoUnidadesMontos = null;
    TextView tipoAlerta = null;

    GoogleApiClient mGoogleApiClient;
    protected Location mLastLocation;
    private String ultimaUbicacion = "";
    /**
     * True until setLocation first runs, so the first address of this fragment is saved and shown
     * even when it equals the saved one.
     */
    private Boolean inicioActivity = true;
    FragmentManager fm = getFragmentManager();



    /**
     * Returns a new instance of this fragment for the given page.
     */
    public static FragmentInicioLocales newInstance(int page) {
        // The page index stored here is read back in onCreate.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FragmentInicioLocales fragment = new FragmentInicioLocales();
        fragment.setArguments(args);

        return fragment;
    }




    //Este metodo crea la cuenta SyncAdapter
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Obtiene una cuenta que apunta a un ContentProvider:
        SyncConfigUtils.CreateSyncAccount(activity.getApplicationContext());
    }

    //Este metodo crea la cuenta SyncAdapter
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Obtiene una cuenta que apunta a un ContentProvider:
        SyncConfigUtils.CreateSyncAccount(getActivity().getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requires arguments set through newInstance; without them getArguments returns null and
        // this line throws.
        mPage = getArguments().getInt(ARG_PAGE);  //pestaña tabs

        // Starts SyncService every time the fragment is created.
        Intent intent = new Intent(getActivity(), SyncService.class);
        getActivity().startService(intent);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tm_activity_inicio_tareas,container,false);

        // sp must be assigned here before any load finishes or any address arrives, because
        // orderListLocalesCercanos and MostrarDireccion both read it.
        sp = getActivity().getSharedPreferences("VendorMobile",Context.MODE_PRIVATE);

        if (view != null)
        {
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            header = (ExpandableLayout) view.findViewById(R.id.layout_header_tareas);
            header.setExpanded(true);
            recyclerView.setHasFixedSize(false);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);

            RelativeLayout lytUnidadesMontos = (RelativeLayout) view.findViewById(R.id.lyt_unidades_montos);
            textoUnidadesMontos = (TextView)view.findViewById(R.id.txtUnidadesMontos);
            tipoAlerta = (TextView) view.findViewById(R.id.txtTipoAlerta);
            // onCreateLoader builds the same query for every id, so id 3 only marks this first
            // load; the toggle and onStop restart id 1.
            this.getActivity().getSupportLoaderManager().initLoader(3, null, this);

            // Each tap moves the label Unidades → Montos → Cercanos → Unidades, with any other
            // text going to Unidades. It then restarts the loader, so onLoadFinished re-sorts for
            // the new label.
            lytUnidadesMontos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textoUnidadesMontos.getText().toString().equalsIgnoreCase("Unidades")) {
                        textoUnidadesMontos.setText("Montos");
                        getActivity().getSupportLoaderManager().restartLoader(1, null, FragmentInicioLocales.this);
                    } else {
                        if (textoUnidadesMontos.getText().toString().equalsIgnoreCase("Montos")) {
                            textoUnidadesMontos.setText("Cercanos");
                            getActivity().getSupportLoaderManager().restartLoader(1, null, FragmentInicioLocales.this);
                        } else {
                            textoUnidadesMontos.setText("Unidades");
                            getActivity().getSupportLoaderManager().restartLoader(1, null, FragmentInicioLocales.this);
                        }
                    }
                }
            });

        }else
        {
            System.out.println("No encontro la vista");
        }

        return view;
    }

    private void hide(ExpandableLayout expandableLayout) {
        expandableLayout.collapse();
    }

    private void show(ExpandableLayout expandableLayout){
        expandableLayout.expand();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.tm_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.tm_search_inicio);
        MenuItem syncMenuItem = menu.findItem(R.id.tm_sync);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Filtrar...");

        // Replaces the close icon and recolors the search text and hint to fit the toolbar.
        ImageView v = (ImageView) searchView.findViewById(R.id.search_close_btn);
        v.setImageResource(R.drawable.tm_close);

        SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(getResources().getColor(R.color.hd_light_column));

        searchView.setOnQueryTextListener(this);

        // Returning false lets the click go on to onOptionsItemSelected, which runs the sync. This
        // listener only adds a toast when RestClient reports no network, and it reads context,
        // which is set only after the first load.
        syncMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {


                if(!RestClient.isNetworkAvailable(context)==true)
                {

                    Toast.makeText(context,"Sin Conexión a Internet",Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        // Both callbacks return true so the search view is allowed to open and close.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
    }



    @Override
    public boolean onQueryTextSubmit(String query)
    {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {


        // Filters the list from the last load on every keystroke and replaces the adapter; the
        // adapter also receives the typed text.
        List<Local> filteredModeList = filter(listaLocalesFiltros, newText);
        recyclerView.setAdapter(new ViewRecyclerAdapterInicio(filteredModeList,this,newText,context));

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private List<Local> filter(List<Local> listaLocal , String newText) {
        // Only the query is lowercased; the text from utilFiltros is searched as returned. An
        // empty query keeps every locale, since every string contains "". For example, "Centro"
        // becomes "centro" and matches only text containing "centro".
        newText = newText.toLowerCase();

        final List<Local> filteredModeList = new ArrayList<Local>();
        for (Local model : listaLocal) {

            final String text =utilFiltros.obtenerRetailerDataFiltrableLocal(model);
            if (text.contains(newText)) {
                filteredModeList.add(model);
            }
        }
        return filteredModeList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // Logout runs in a fixed order: end the session, open the login screen, reset tables,
            // clear preferences, and finish the host activity last.
            case R.id.cerrarSesion:
                UtilLogin.cerrarSesion(getActivity().getApplicationContext());
                Intent intentLogin = new Intent(getActivity().getApplicationContext(), ActivityLogin.class);
                startActivity(intentLogin);
                // Dropping and recreating every table leaves the next session with empty local
                // data.
                UtilDb.deleteAllTable();
                UtilDb.createAllTable();

                TMServicesResumen db = new TMServicesResumen(getActivity());

                ViewRecyclerAdapterResumen viewRecyclerAdapterResumen = new ViewRecyclerAdapterResumen(db.obtenerResumenAlertasPDV(), db.obtenerResumenSellOutMisLocales(), textoUnidadesMontos.getText().toString());
                viewRecyclerAdapterResumen.notifyDataSetChanged();

                // Clearing the file also removes cantidadLocales, ultimaUbicacion and the saved
                // coordinates.
                App.appContext.getSharedPreferences("VendorMobile",Context.MODE_PRIVATE).edit().clear().commit();

                this.getActivity().finish();
                break;
            case R.id.tm_sync:
                Log.i("Se presiono el boton","sincronizar");

                Bundle settingsBundle = new Bundle();

                // The request has to exist before the client connects, because onConnected hands
                // it to requestLocationUpdates.
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationRequest.setInterval(POLLING_FREQ);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);

                sp = getActivity().getSharedPreferences("VendorMobile",Context.MODE_PRIVATE);

                // Reconnecting an existing client makes onConnected run again and look for a new
                // fix. The first press builds an auto-managed client, which Play services connects
                // and disconnects along with the activity's lifecycle.
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient.connect();
                    System.out.println("conectando");
                }else
                {
                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .enableAutoManage(getActivity(), 5, this)
                            .build();
                }


                // The manual and expedited extras ask the sync framework to run this sync right
                // away instead of on its schedule.
                settingsBundle.putBoolean(

                        ContentResolver.SYNC_EXTRAS_MANUAL, true);

                settingsBundle.putBoolean(

                        ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

                ContentResolver.requestSync(

                        GenericAccountService.GetAccount("cl.garvebex.vendormobile.tm.account"),

                        "cl.garvebex.vendormobile.tm.db.TMContentProvider",

                        settingsBundle);
                break;
            case R.id.version:
                // Looks up the installed package to show its version name in a toast.
                PackageInfo pinfo = null;
                try {
                    pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String versionName = pinfo.versionName;
                Toast.makeText(getActivity(),versionName,Toast.LENGTH_LONG).show();
                break;
        }


        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The id is only recorded; every loader queries all locales with no selection or sort, and
        // ordering is done in onLoadFinished.
        loaderID = i;
        // Returns a new CursorLoader
        return new CursorLoader(
                getActivity().getApplicationContext(),   // Application context
                TMContentProvider.CONTENT_URI_LOCALES,        // Table to query
                null,     // Projection to return
                null,            // No selection clause
                null,            // No selection arguments
                null             // Default sort order
        );

    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        context=getActivity();


        // A new list is built on every load, so nothing carries over from the previous cursor.
        listaLocal = new ArrayList<Local>();

        Double oportunidadTotalUnidades = 0.0;

        Log.i("Entro","OnLoadFinished inicioLocales");

        Double oportunidadTotal = 0.0;


        // A loader kept from before a recreation delivers the cursor that was already read here.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {

            final Local local = new Local();

            int indexNombreLocal = cursor.getColumnIndex("NOMBRE_LOCAL");
            int indexDireccionLocal = cursor.getColumnIndex("DIRECCION_LOCAL");
            int indexNombreRetailer = cursor.getColumnIndex("NOMBRE_RETAILER");
            int indexPublicoFuerzaVenta = cursor.getColumnIndex("NOMBRE_PUBLICO_FUERZA_VENTA");
            int indexReponedor = cursor.getColumnIndex("NOMBRE_REPONEDOR");
            int indexCodLocal = cursor.getColumnIndex("COD_LOCAL");
            int indexPromedioAlertas = cursor.getColumnIndex("VENTA_PROMEDIO");
            int indexPromedioUnidades = cursor.getColumnIndex("VENTA_PROMEDIO_UNIDADES");
            int indexLatitud = cursor.getColumnIndex("LATITUD");
            int indexLongitud = cursor.getColumnIndex("LONGITUD");

            local.setNombreLocal(cursor.getString(indexNombreLocal));
            local.setDireccion(cursor.getString(indexDireccionLocal));
            local.setNombrePublicoFuerzaVenta(cursor.getString(indexPublicoFuerzaVenta));
            local.setReponedor(cursor.getString(indexReponedor));
            local.setNombreRetailer(cursor.getString(indexNombreRetailer));
            local.setCodigoLocal(cursor.getString(indexCodLocal));
            local.setLatitud(cursor.getString(indexLatitud));
            local.setLongitud(cursor.getString(indexLongitud));

            // Both average columns must hold numeric text; Double.parseDouble throws on null or
            // non-numeric values and stops the load.
            Double oportunidad =  Double.parseDouble(cursor.getString(indexPromedioAlertas));
            Double oportunidadUnidades =  Double.parseDouble(cursor.getString(indexPromedioUnidades));

            local.setOportunidad(oportunidad);
            local.setOportunidadUnidades(oportunidadUnidades);

            listaLocal.add(local);

            oportunidadTotal = oportunidadTotal + oportunidad;
            oportunidadTotalUnidades = oportunidadTotalUnidades + oportunidadUnidades;

        }

        // These are sums. For example, two locales
        // with VENTA_PROMEDIO 100.5 and 200 give a money total of 300.5.
        tipoAlerta.setText("Total: "+FormatoNumero.formatearNumero(new BigDecimal(oportunidadTotal),FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES)+"/"+FormatoNumero.formatearNumero(new BigDecimal(oportunidadTotalUnidades),FormatoNumero.ENTERO_SEPARADOR_MILES));


        // Aliases rather than copies, so the sort below also orders the list the search filter
        // reads.
        listaLocalesFiltros=listaLocal;

        // The label picks the order: Unidades sorts by units, Montos by amount, and anything else
        // by distance.
        if(textoUnidadesMontos.getText().toString().equalsIgnoreCase("Unidades"))
        {
            orderListLocalesPorUnidades(listaLocal);
        }else
        {
            if(textoUnidadesMontos.getText().toString().equalsIgnoreCase("Montos"))
            {
                orderListLocales(listaLocal);
            }else
            {
                orderListLocalesCercanos(listaLocal);
            }

        }

        // An empty query string is passed because the list is unfiltered.
        recyclerView.setAdapter(new ViewRecyclerAdapterInicio(listaLocal,this,"",context));

        // Compares with the count saved by the previous load. For example, a saved "12" and 14
        // rows now make the host mark tab 1. An empty value means no earlier load and skips the
        // check.
        if (!sharedPreferences.getString("cantidadLocales", "").equalsIgnoreCase("")){
            int cantidadLocalesBD =  Integer.valueOf(sharedPreferences.getString("cantidadLocales", ""));
            if (listaLocal.size() >cantidadLocalesBD  ){
                // The cast requires the host activity to be ActivityInicio.
                ActivityInicio activity = (ActivityInicio) getActivity();
                activity.notifyTabStripChanged(1, 1);
            }
        }
        sharedPreferences.edit().putString("cantidadLocales", String.valueOf(listaLocal.size())).apply();

    }

    /**
     * Sums OPORTUNIDAD_7_DIAS over the tareas rows of one locale through its own helper, closing
     * the cursor and helper before returning. The -1 default is kept only when the cursor has no
     * row.
     */
    private Double obtenerOportunidadAlertas(String codigoLocal) {
        RestfulDatabaseHelper mDbHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String obtenerOportunidadAlertas = "select sum(OPORTUNIDAD_7_DIAS) from tareas where COD_LOCAL = ?";

        Cursor cursor = db.rawQuery(obtenerOportunidadAlertas, new String[]{String.valueOf(codigoLocal)});
        double promedio = -1;

        if (cursor.moveToFirst())
        {
            promedio = cursor.getDouble(0);
        }

        cursor.close();
        mDbHelper.close();
        return promedio;
    }

    /**
     * Sorts descending by amount, because each comparison puts the second locale's value first.
     * For example, amounts 100 and 300 end up ordered 300, 100. The list is sorted in place and
     * also returned.
     */
    private List<Local> orderListLocales(List<Local> listaLocales ) {
        Collections.sort(listaLocales, new Comparator() {
            public int compare(Object retailer1, Object retailer2) {


                BigDecimal venta1 = new BigDecimal(String.valueOf(((Local) retailer2).getOportunidad()));
                BigDecimal venta2 = new BigDecimal(String.valueOf(((Local) retailer1).getOportunidad()));

                return venta1.compareTo(venta2);

            }
        });
        return listaLocales;
    }

    /**
     * Same descending sort as orderListLocales, using the unit figure.
     */
    private List<Local> orderListLocalesPorUnidades(List<Local> listaLocales ) {
        Collections.sort(listaLocales, new Comparator() {
            public int compare(Object retailer1, Object retailer2) {


                BigDecimal venta1 = new BigDecimal(String.valueOf(((Local) retailer2).getOportunidadUnidades()));
                BigDecimal venta2 = new BigDecimal(String.valueOf(((Local) retailer1).getOportunidadUnidades()));

                return venta1.compareTo(venta2);

            }
        });
        return listaLocales;
    }

    /**
     * Builds a Local holding the device coordinates saved by setLocation. When no latitude has
     * been saved yet, the list keeps its load order; otherwise it is sorted nearest first.
     */
    private List<Local> orderListLocalesCercanos(List<Local> listaLocales) {

        final Local nuevo = new Local();

        nuevo.setLatitud(sp.getString("Latitud",null));
        nuevo.setLongitud(sp.getString("Longitud",null));

        if(nuevo.getLatitud()!=null)
        {
            Collections.sort(listaLocales, new Comparator() {
                public int compare(Object retailer1, Object retailer2) {

                    Double distancia1 = new Double(distancia(nuevo,(Local) retailer1));
                    Double distancia2 = new Double(distancia(nuevo,(Local) retailer2));
                    return   distancia1.compareTo(distancia2);

                }
            });
        }


        return listaLocales;
    }

    /**
     * Returns the distance in meters from Location.distanceTo after parsing the stored coordinate
     * strings. When either latitude is missing it returns Float.MAX_VALUE, so such locales sort
     * last.
     */
    public Float distancia(Local yo,Local local)

    {

        Location locationYo = new Location("dispositivo");
        Location locationLocal = new Location("local");
        if(yo.getLatitud() != null && local.getLatitud() !=null) {

            locationLocal.setLatitude(Double.valueOf(local.getLatitud()));
            locationLocal.setLongitude(Double.valueOf(local.getLongitud()));

            locationYo.setLatitude(Double.valueOf(yo.getLatitud()));
            locationYo.setLongitude(Double.valueOf(yo.getLongitud()));

            return locationYo.distanceTo(locationLocal);
        }else
        {
            System.out.println("sin posicion");
            return Float.MAX_VALUE;
        }
    }



    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Nothing is released here; the adapter holds Local objects copied from the rows, not the
        // cursor.
        System.out.println("QUE ES ESTO");
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (mGoogleApiClient.isConnected()) {
            mLocation = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);
            // A last known fix is reused directly only when it is within 500 m and at most two
            // minutes old; otherwise updates start after the permission check below.
            if (mLocation != null
                    && !(mLocation.getAccuracy() > MIN_LAST_READ_ACCURACY)
                    && mLocation.getTime() >= System.currentTimeMillis() - TWO_MIN) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                mLocation = LocationServices.FusedLocationApi.getLastLocation(
                        mGoogleApiClient);
                if (mLocation != null) {
                    new MostrarDireccion().execute(mLocation);
                } else {
                    System.out.println("NO HAY GPS");
                }
            }else {
                // When neither fine nor coarse location is granted, no updates are requested and
                // no address is shown.
                if ((ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                        (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    return;
                } else {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient, mLocationRequest, this);
                    mLocation = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);
                    if (mLocation != null) {
                        new MostrarDireccion().execute(mLocation);
                        // Stops location updates after one minute
                        final ScheduledExecutorService worker = Executors.newScheduledThreadPool(1);
                        worker.schedule(new Runnable() {
                            @Override
                            public void run() {
                                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, FragmentInicioLocales.this);

                            }
                        }, ONE_MIN, TimeUnit.MILLISECONDS);
                        worker.shutdown();
                    } else {
                        // Fallback with no accuracy or age check: any last location the client has
                        // is geocoded.
                        mLocation = LocationServices.FusedLocationApi.getLastLocation(
                                mGoogleApiClient);
                        if (mLocation == null) {
                            System.out.println("NO HAY GPS");
                        } else {
                            new MostrarDireccion().execute(mLocation);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps whichever fix has the smallest accuracy radius, and passes it to MostrarDireccion,
     * through which the saved coordinates and toast change.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mLocation == null
                || location.getAccuracy() < mLocation.getAccuracy()) {
            mLocation = location;
            new MostrarDireccion().execute(location);
            // For example, fixes of 40 m and then 18 m: the second replaces the first, is
            // geocoded, and stops updates because it is under 25 m.
            if (location.getAccuracy() < MIN_ACCURACY) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        mGoogleApiClient, this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Geocoding runs in doInBackground, off the main thread; onPostExecute runs on the main thread
     * and may save the result.
     */
    private class MostrarDireccion extends AsyncTask<Location, Void, String> {

        Location loc;
        @Override
        protected String doInBackground(Location... params) {
            // The fix is kept so onPostExecute saves the coordinates of the same location the text
            // describes.
            loc = params[0];
            return obtenerDireccion(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            // An address equal to the saved one is only applied on the first result of this
            // fragment, which avoids repeating the same toast.
            ultimaUbicacion = sp.getString("ultimaUbicacion","");

            if (result != null)
            {
                if(!result.equalsIgnoreCase(ultimaUbicacion))
                {
                    setLocation(loc,result);
                }else{

                    if(inicioActivity)
                    {
                        setLocation(loc,result);
                    }
                }
            }
        }
    }

    private String obtenerDireccion(Location location)
    {
        String res = null;

        // When online, it reverse geocodes unless latitude or longitude is exactly 0.0, which
        // returns null. When offline, it returns coordinate text such as "-33.4,\n-70.6".
        if(InternetUtils.hayConexion(getActivity()))
        {
            if (location.getLatitude() != 0.0 && location.getLongitude() != 0.0)
            {
                try {
                    Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
                    List<Address> list =
                            gcd.getFromLocation(location.getLatitude(),
                                    location.getLongitude(), 1);
                    // An empty result list or an IOException leaves res null, and onPostExecute
                    // then saves nothing.
                    if (list.isEmpty() != true)
                    {
                        Address direccion = list.get(0);

                        res = "Estoy en: \n" + direccion.getAddressLine(0);
                    }

                } catch (IOException e) {
                    Log.v("Reverse Geocode failed", e.getMessage());
                }
            }

        }else
        {
            res = location.getLatitude()+",\n"+location.getLongitude();
        }

        return res;
    }

    private void setLocation(Location loc, String result)
    {
        mLastLocation = loc;

        // The saved text is what later results are compared against in onPostExecute.
        sp.edit().putString("ultimaUbicacion",result).apply();

        Toast.makeText(getActivity().getApplicationContext(),result,Toast.LENGTH_SHORT).show();

        // Coordinates are stored as decimal strings, which distancia parses back with
        // Double.valueOf on the next distance sort.
        sp.edit().putString("Latitud",""+loc.getLatitude()).apply();
        sp.edit().putString("Longitud",""+loc.getLongitude()).apply();

        inicioActivity = false;
    }


    /**
     * Looks at a single candidate, the fused provider's last location. It returns null without a
     * location permission, without a fix, when accuracy exceeds minAccuracy, or when the fix time
     * is below minTime. For example, a 650 m fix with minAccuracy 500 gives null.
     */
    private Location bestLastKnownLocation(float minAccuracy, long minTime) {
        Location bestResult = null;
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;

        // Get the best most recent location currently available
        if ((ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        } else {
            Location mCurrentLocation =
                    LocationServices.FusedLocationApi.getLastLocation(
                            mGoogleApiClient);

            if (mCurrentLocation != null) {
                float accuracy = mCurrentLocation.getAccuracy();
                long time = mCurrentLocation.getTime();

                if (accuracy < bestAccuracy) {
                    bestResult = mCurrentLocation;
                    bestAccuracy = accuracy;
                    bestTime = time;
                }
            }
        }

        // Return best reading or null
        if (bestAccuracy > minAccuracy
                || bestTime < minTime) {
            return null;
        } else {
            return bestResult;
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();

        // Connects an existing client on pause, which can trigger onConnected and a new location
        // lookup.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }


    @Override
    public void onStop()
    {
        // Restarts loader 1 before stopping, so the list is queried again and sorted by the label
        // shown at that moment.
        getActivity().getSupportLoaderManager().restartLoader(1, null, this);
        super.onStop();
    }


}
