package cl.garvebex.vendormobile.tm.controller.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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
import cl.garvebex.vendormobile.tm.adapters.ViewRecyclerAdapterLocal;
import cl.garvebex.vendormobile.tm.db.RestfulDatabaseHelper;
import cl.garvebex.vendormobile.tm.model.pojo.Gestion;
import cl.garvebex.vendormobile.tm.model.pojo.Motivo;
import cl.garvebex.vendormobile.tm.model.pojo.MotivoGestion;
import cl.garvebex.vendormobile.tm.model.pojo.Tarea;
import cl.garvebex.vendormobile.tm.util.MyDateUtils;
import cl.garvebex.vendormobile.tm.util.UtilFiltros;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import elun.com.vendormobile.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shows the alert tasks of one store, read from the tareas content provider, sorted by seven-day
 * opportunity in amount or in units and filterable from the search box. It also asks the fused
 * location provider for a fix.
 */
public class FragmentLocalAlertas extends Fragment implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	public static final String ARG_PAGE = "ARG_PAGE";

	private int mPage;

	private RecyclerView recyclerView;

	private TextView emptyView;

	/**
	 * The store code given to newInstance, read back from the arguments in onCreate.
	 */
	private String codLocals = "";

	private List<Tarea> listaLocalesFiltros = new ArrayList<>();

	private MotivoGestion motivoGestion;

	UtilFiltros utilFiltros = new UtilFiltros();

	private Boolean inicioActivity = true;

	private String ultimaUbicacion = "";

	private SharedPreferences sp;

	// SharedPreferences de la aplicación
	SharedPreferences sharedPreferences = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);

	// Despliegue del Layout
	ExpandableLayout header;
	int scrollD;

	// SwitchMonto - Unidad
	TextView textoUnidadesMontos = null;

	TextView tipoAlerta = null;

	private LocationManager manager;

	/**
	 * Times are in milliseconds: ONE_MIN is 60000, TWO_MIN 120000 and FIVE_MIN 300000.
	 */
	private static final long ONE_MIN = 1000 * 60;
	private static final long TWO_MIN = ONE_MIN * 2;
	private static final long FIVE_MIN = ONE_MIN * 5;
	/**
	 * Updates are requested every 30000 ms and accepted no faster than every 5000 ms.
	 */
	private static final long POLLING_FREQ = 1000 * 30;
	private static final long FASTEST_UPDATE_FREQ = 1000 * 5;
	/**
	 * Accuracy values are radii in metres, so smaller means better. Polling stops below 25 m, and
	 * a cached fix above 500 m is not used.
	 */
	private static final float MIN_ACCURACY = 25.0f;
	private static final float MIN_LAST_READ_ACCURACY = 500.0f;

	private LocationRequest mLocationRequest;


	/**
	 * This is the preferred method of using location services. The FusedLocationProviderApi class handles the selection of GPS, Wi-Fi and cellular depending on the accuracy needed and device state to find the location.
	 * To retrieve the location, the first step is to instantiate the class GoogleApiClient and add it to your activity's lifecycle callbacks (i.e. your activity's methods) by implementing:
	 *  ·    onConnected()
	 *  ·    onConnectionSuspended()
	 *  ·    onConnectionFailed()
	 */
	GoogleApiClient mGoogleApiClient;
	Location mLocation;

	// var se inicia cuando se retorna la dirección a partir de la latitud y longitud
	protected Location mLastLocation;

	/**
	 * The page number and the store code travel in the fragment arguments.
	 */
	public static FragmentLocalAlertas newInstance(int page, String id_local) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		args.putString("codLocal", id_local);
		FragmentLocalAlertas fragment = new FragmentLocalAlertas();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Determinate if fragment is retained across restarts
		setRetainInstance(true);
		codLocals = getArguments().getString("codLocal");

		// Determine if Play Services are available
		if (servicesAvailable())  {

			// Create a new location request
			mLocationRequest = LocationRequest.create();

			// Use high accuracy
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			// Update every POLLING_FREQ milliseconds
			mLocationRequest.setInterval(POLLING_FREQ);

			// Update no more than 5 secs.
			mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);

			/**
			 * Create a new Google Api Client with automatic location updates
			 */
			mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();

			mPage = getArguments().getInt(ARG_PAGE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tm_activity_local_alertas, container, false);

		// Expandable Layout
		header = (ExpandableLayout) rootView.findViewById(R.id.header_alertas);
		header.setExpanded(true);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewAlerta);

		emptyView = (TextView) rootView.findViewById(R.id.empty_view);

		recyclerView.setHasFixedSize(false);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

		// Definir el layout de la Lista
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

		// Loader id 1 is shared with the restarts in the toggle listener and in onStop. All of
		// them deliver to onLoadFinished.
		getActivity().getSupportLoaderManager().initLoader(1, null, this);
		// Lista de opciones Motivos, correspondientes a la opción seleccionada en cada item.
		motivoGestion = obtenerMotivoGestionDeDB();

		// Unidades y montos
		RelativeLayout lyt = (RelativeLayout) rootView.findViewById(R.id.lyt_unidades_montos_alerta);
		textoUnidadesMontos = (TextView) rootView.findViewById(R.id.txtUnidadesMontos_alerta);
		tipoAlerta = (TextView) rootView.findViewById(R.id.txtTipoAlerta_alerta);

		lyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The label text is the sort state that onLoadFinished reads. Changing it and
				// restarting the loader re-queries and re-sorts the list.
				if (textoUnidadesMontos.getText().toString().equalsIgnoreCase("Unidades")) {
					textoUnidadesMontos.setText("Montos");
					getActivity().getSupportLoaderManager().restartLoader(1, null, FragmentLocalAlertas.this);
				} else {
					textoUnidadesMontos.setText("Unidades");
					getActivity().getSupportLoaderManager().restartLoader(1, null, FragmentLocalAlertas.this);
				}
			}
		});

		return rootView;
	}

	// Oculta el Panel de Filtros
	private void hide(ExpandableLayout header) {
		header.collapse();
	}

	// Muestra el Panel de Filtros
	private void show(ExpandableLayout header) {
		header.expand();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// indicating that this fragment will handle to populate the menu
		setHasOptionsMenu(true);

    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflar el menú; agrega items a la ActionBar, si está presente.
		inflater.inflate(R.menu.tm_menu_search_only, menu);

		MenuItem menuItem = menu.findItem(R.id.tm_search_alertas);
        SearchView sv = (SearchView) MenuItemCompat.getActionView(menuItem);
        sv.setOnQueryTextListener(this);
		sv.setQueryHint("Filtrar...");

		ImageView closeBtn = (ImageView)sv.findViewById(R.id.search_close_btn);
		closeBtn.setImageResource(R.drawable.tm_close);

		SearchView.SearchAutoComplete searchAutoCompleteTextView = (SearchView.SearchAutoComplete) sv.findViewById(R.id.search_src_text);

		searchAutoCompleteTextView.setTextColor(Color.WHITE);
		searchAutoCompleteTextView.setHintTextColor( getResources().getColor(R.color.hd_light_column));

		MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				return true;  // Return true to collapse action view
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;  // Return true to expand action view
			}


		});
    }

	@Override
	public boolean onQueryTextSubmit(String query) {
        return false;
    }

	@Override
	public boolean onQueryTextChange(String newText) {
		final List<Tarea> filteredModelList = filter(listaLocalesFiltros, newText);
		// Filters the last loaded and sorted list, not the database, then replaces the adapter.
		// The query text is passed along to the adapter.
		recyclerView.setAdapter(new ViewRecyclerAdapterLocal(filteredModelList, motivoGestion.getMotivos(), motivoGestion.getGestiones(), this, newText));

		return true;
    }

	private List<Tarea> filter(List<Tarea> locales, String query) {

        // Both sides are lowercased with the default locale, so matching is a case-insensitive
        // substring test. An empty query matches every task.
        query = query.toLowerCase();

		final List<Tarea> filteredModelList = new ArrayList<>();
		for (Tarea local : locales) {
			final String porFiltrar = utilFiltros.obtenerRetailerDataFiltrableAlerta(local).toLowerCase();
			if (porFiltrar.contains(query)) {
				filteredModelList.add(local);
            }
        }
        return filteredModelList;
    }

	/********************* Funciones que cargan los Datos a los Fragments ************************/

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		// Definir el Content Provider desde el cual se obtendran los datos.
		String URL = "content://cl.garvebex.vendormobile.tm.db.TMContentProvider/tareas";
		Uri uri = Uri.parse(URL);
		// No projection or selection is given, so every row of every store is returned. The store
		// filter is applied in onLoadFinished.
		return new CursorLoader(getActivity().getApplicationContext(), uri, null, null, null, null);

	}

	/**
	 * Cargar las Alertas a mostrar en el RecyclerView de FragmentLocalAlertas
	 */
	@Override
	public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {

		List<Tarea> listaLocales = new ArrayList<>();
		Double cantidadHechas = 0.0;
		Double cantidadCompletadas = 0.0;

		int componentColumnIndex;
		int descripcionColumnIndex;
		int codigoRetailerColumnIndex;
		int codigoRetailerDescriptivoColumnIndex;
		int oportunidad7DiasColumnIndex;
		int oportunidad7DiasUnidadesColumnIndex;
		int ventaColumnIndex;
		int stockTransitoUnidadColumnIndex;
		int inventarioColumnIndex;
		int limiteVentaColumnIndex;
		int limiteInventarioColumnIndex;
		int motivoSeleccionadoColumnIndex;
		int gestionSeleccionadaColumnIndex;
		int nombreLocalColumnIndex;
		int codLocalColumnIndex;
		int fechaGestionadaColumnIndex;
		int fechaCreacionColumnIndex;
		int codigoAlertaIndex;
		int acronimoColumnIndex;
		int colorColumnIndex;
		int colorTextoColumnIndex;

        int pendingIndex;

		// A loader that already holds data delivers the same cursor again, left after its last row.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {

			String codigoLocal = cursor.getString(cursor.getColumnIndex("COD_LOCAL"));
			// Índices de las columnas de la tabla de tareas
			componentColumnIndex = cursor.getColumnIndex("NOMBRE_PRODUCTO");
			descripcionColumnIndex = cursor.getColumnIndex("COD_PLU");
			codigoRetailerColumnIndex = cursor.getColumnIndex("PLU_RETAILER");
			codigoRetailerDescriptivoColumnIndex = cursor.getColumnIndex("DESCRIPTIVO_1");
			oportunidad7DiasColumnIndex = cursor.getColumnIndex("OPORTUNIDAD_7_DIAS");
			oportunidad7DiasUnidadesColumnIndex = cursor.getColumnIndex("OPORTUNIDAD_7_DIAS_UNIDADES");
			ventaColumnIndex = cursor.getColumnIndex("VENTA");
			stockTransitoUnidadColumnIndex = cursor.getColumnIndex("STOCK_TRANSITO_UNIDAD");
			inventarioColumnIndex = cursor.getColumnIndex("INVENTARIO");
			limiteVentaColumnIndex = cursor.getColumnIndex("LIMITE_ALERTA_VENTA");
			limiteInventarioColumnIndex = cursor.getColumnIndex("LIMITE_ALERTA_STOCK");
			// Columns en las que se guarda el Motivo y la Gestion seleccionada para esta tarea
			motivoSeleccionadoColumnIndex = cursor.getColumnIndex("ID_MOTIVO");
			gestionSeleccionadaColumnIndex = cursor.getColumnIndex("ID_GESTION");
			nombreLocalColumnIndex = cursor.getColumnIndex("NOMBRE_LOCAL");
			codLocalColumnIndex = cursor.getColumnIndex("COD_LOCAL");
			fechaGestionadaColumnIndex = cursor.getColumnIndex("FECHA_GESTIONADA");
			// Unlike the other lookups, this one throws IllegalArgumentException when the column
			// is absent, which aborts the whole load.
			fechaCreacionColumnIndex = cursor.getColumnIndexOrThrow("FECHA_CREACION_ALERTA");
			codigoAlertaIndex = cursor.getColumnIndex("CODIGO");
			acronimoColumnIndex = cursor.getColumnIndex("ACRONIMO");
			colorColumnIndex = cursor.getColumnIndex("COLOR");
			colorTextoColumnIndex = cursor.getColumnIndex("COLOR_TEXTO");
            pendingIndex = cursor.getColumnIndex("PENDING");

			// Only rows whose COD_LOCAL equals the current store code, ignoring case, become
			// tasks.
			if (codLocals.equalsIgnoreCase(codigoLocal)) {
				// Utilizar la información obtenida de cada fila de la base de datos y crear una lista de tareas
				Tarea data = new Tarea();

				// Guardar los datos sacadas de la base de datos en una instancia de Tarea
				data.setNombreProducto(cursor.getString(componentColumnIndex));
				data.setCodPlu(cursor.getString(descripcionColumnIndex));
				data.setCodPluRetail(cursor.getString(codigoRetailerColumnIndex));
				// These columns are stored as text and parsed here. A null or non-numeric value
				// throws and stops the load.
				data.setOportunidad7Dias(BigDecimal.valueOf(Double.parseDouble(cursor.getString(oportunidad7DiasColumnIndex))));
				data.setOportunidad7DiasUnidades(BigDecimal.valueOf(Double.parseDouble(cursor.getString(oportunidad7DiasUnidadesColumnIndex))));
				data.setVenta(Integer.valueOf(cursor.getString(ventaColumnIndex)));
				data.setStockTransitoUnidad(cursor.getString(stockTransitoUnidadColumnIndex));
				data.setInventario(Integer.valueOf(cursor.getString(inventarioColumnIndex)));
				data.setLimiteVenta(Integer.valueOf(cursor.getString(limiteVentaColumnIndex)));
				data.setLimiteInventario(Integer.valueOf(cursor.getString(limiteInventarioColumnIndex)));
				// En el caso de que se haya gestionado la tarea antes, entonces tiene un motivo y gestion guardado
				data.setMotivoSeleccionado(cursor.getInt(motivoSeleccionadoColumnIndex));
				data.setGestionSeleccionada(cursor.getInt(gestionSeleccionadaColumnIndex));
				data.setCodLocal(cursor.getString(codLocalColumnIndex));
				data.setNombreLocal(cursor.getString(nombreLocalColumnIndex));
				// Obtener la fecha en la que se ingresaró el Motivo y Gestión
				data.setFechaGestionada(cursor.getString(fechaGestionadaColumnIndex));
				data.setFechaCreacionAlerta(cursor.getString(fechaCreacionColumnIndex));
				data.setDiasAlerta(diasTranscurridosAlerta(data.getFechaCreacionAlerta()));
				data.setCodigo(cursor.getString(codigoAlertaIndex));
				data.setAcronimo(cursor.getString(acronimoColumnIndex));
				data.setColor(cursor.getString(colorColumnIndex));
				data.setColorTexto(cursor.getString(colorTextoColumnIndex));
                data.setPending(Boolean.parseBoolean(cursor.getString(pendingIndex)));

				// Mostrar tareas sin motivo ingresado o marcadas como pendientes
				if ((data.getMotivoSeleccionado() == null) || (data.getMotivoSeleccionado() == 0) || cursor.getString(pendingIndex).equals("TRUE") )
					listaLocales.add(data);
			}
		}

		List<Tarea> listaAMostrar;

		// "Unidades" selects the unit sort; any other label text selects the amount sort.
		if(textoUnidadesMontos.getText().toString().equalsIgnoreCase("Unidades")){
			listaAMostrar = orderListAlertasPorUnidades(listaLocales);
		}else {
			listaAMostrar = orderListAlertas(listaLocales);
		}

		if (listaAMostrar.isEmpty()) {
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

		// Kept so that search filtering works on the same sorted list the adapter shows.
		listaLocalesFiltros = listaAMostrar;

		// Se establece el Adapter con la Data pertinente al RecyclerView
		recyclerView.setAdapter(new ViewRecyclerAdapterLocal(listaAMostrar, motivoGestion.getMotivos(), motivoGestion.getGestiones(), this, ""));


            //Si la cantidad de alertas actual es mayor que la anterior, notificar el cambio al tab de alertas

                if(sharedPreferences.getString("cantidadALertas" + codLocals, "sp_no_creado").equalsIgnoreCase("sp_no_creado")){
                    if(listaAMostrar.size()>0){
                        ((ActivityLocal)getActivity()).notifyTabStripChanged(0, 1);
                    }
                }else{//Existe el sp, comparar
					// The value is only ever written below as the decimal string of a list size.
					int cantidadanterior=Integer.valueOf(sharedPreferences.getString("cantidadALertas" + codLocals, ""));
					if(listaAMostrar.size()>cantidadanterior){
						((ActivityLocal)getActivity()).notifyTabStripChanged(0, 1);
					}
                }
                // Always saved, so a drop in count lowers the baseline for the next comparison.
                sharedPreferences.edit().putString("cantidadALertas" + codLocals,String.valueOf(listaAMostrar.size())).apply();


	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {

	}

	/**
	 * Returns the whole days between now and the alert's creation time, as a string.
	 */
	private String diasTranscurridosAlerta(String fechaCreacionAlerta) {
		SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.mmm'Z'");
		Calendar c = Calendar.getInstance();
		String date = dateFormatGmt.format(c.getTime());
		Date today = MyDateUtils.stringToDate(date);
		Date endDate = MyDateUtils.stringToDate(fechaCreacionAlerta);
		Long milliseconds = today.getTime() - endDate.getTime();
		// 86400000 ms per day. Long division truncates toward zero, so 36 hours gives "1".
		long days = milliseconds / (24 * 60 * 60 * 1000);
		return String.valueOf(days);
	}

	/**
	 * Sorts the given list in place, largest seven-day amount first, and returns that same list.
	 * For example, 1200 comes before 300. compareTo ignores scale, so 2.0 and 2.00 tie.
	 */
	private List<Tarea> orderListAlertas(List<Tarea> rawList) {
		Collections.sort(rawList, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Tarea p1 = (Tarea) o1;
				Tarea p2 = (Tarea) o2;
				return new BigDecimal(String.valueOf(p2.getOportunidad7Dias()))
						.compareTo(new BigDecimal(String.valueOf(p1.getOportunidad7Dias())));
			}});
		return rawList;
	}


	/**
	 * Same as orderListAlertas, but keyed on the seven-day opportunity in units.
	 */
	private List<Tarea> orderListAlertasPorUnidades(List<Tarea> rawList) {
		Collections.sort(rawList, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Tarea p1 = (Tarea) o1;
				Tarea p2 = (Tarea) o2;
				return new BigDecimal(String.valueOf(p2.getOportunidad7DiasUnidades()))
						.compareTo(new BigDecimal(String.valueOf(p1.getOportunidad7DiasUnidades())));
			}});
		return rawList;
	}

	/*************************************** Db Management *******************************************/

	/**
	 * Obtiene todos los Motivos y Gestiones almacenados en la tabla MOTIVOS y GESTIONES respectivamente, en la Base de Datos y los devuelve almacenados dentro de un POJO llamado MotivoGestion.
	 * Una lista de Motivos y una lista de Gestiones.
	 * @return POJO con los Motivos y Gestiones almacenados en la base de datos
	 */
	public MotivoGestion obtenerMotivoGestionDeDB() {
		// Each list starts with an id 0 entry that stands for "nothing chosen yet". onLoadFinished
		// relies on that when it treats motivo 0 as unmanaged.
		MotivoGestion motivoGestion = new MotivoGestion();
		RestfulDatabaseHelper mDBSQLiteHelper = new RestfulDatabaseHelper(App.appContext.getApplicationContext());
		SQLiteDatabase db;
		db = mDBSQLiteHelper.getWritableDatabase();
		ArrayList<Motivo> listaMotivos = new ArrayList<>();
		ArrayList<Gestion> listaGestiones = new ArrayList<>();
		// Opción base por defecto cuando el usuario aún no ha tomado una opción
		listaMotivos.add(new Motivo(0, "Motivo"));
		listaGestiones.add(new Gestion(0, "Gestión"));
		Cursor cursorM = db.rawQuery("Select ID_MOTIVO,NOMBRE_MOTIVO from MOTIVOS", null);
		if (cursorM != null) {
			while (cursorM.moveToNext()) {
				Motivo motivo = new Motivo();
				motivo.setId(cursorM.getInt(cursorM.getColumnIndex("ID_MOTIVO")));
				motivo.setNombre(cursorM.getString(cursorM.getColumnIndex("NOMBRE_MOTIVO")));
				listaMotivos.add(motivo);
			}
		}
		Cursor cursorG = db.rawQuery("Select ID_GESTION,NOMBRE_GESTION from GESTIONES", null);
		if (cursorG != null) {
			while (cursorG.moveToNext()) {
				Gestion gestion = new Gestion();
				gestion.setId(cursorG.getInt(cursorG.getColumnIndex("ID_GESTION")));
				gestion.setNombre(cursorG.getString(cursorG.getColumnIndex("NOMBRE_GESTION")));
				listaGestiones.add(gestion);
			}
		}

		motivoGestion.setMotivos(listaMotivos);
		motivoGestion.setGestiones(listaGestiones);
		db.close();
		cursorM.close();
		cursorG.close();
		return motivoGestion;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Forces a fresh query, so the list reflects rows written while the fragment was stopped.
		getActivity().getSupportLoaderManager().restartLoader(1, null, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Verify that Google Play services is available before making a request.
	 *
	 * @return true if Google Play services is available, otherwise false
	 */
	private boolean servicesAvailable() {

		// On failure this also shows the Play services error dialog, once on every call.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		} else {
			GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 0).show();
			return false;
		}
	}

	@Override
	public void onConnected(Bundle dataBundle) {

		// Polls for new fixes when the cached fix is missing, worse than 500 m, or more than two
		// minutes old. A fix taken three minutes ago triggers polling.
		if(servicesAvailable()) {
			// Get the best and most recent location of the device, which may be null in rare
			// cases when a location is not available.
			Location bestResult = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);
			mLocation = bestResult;

			// Si payService ya no es acurrate o se excedio el tiempo, busca otro ServiceResult
			if (null == bestResult
					|| bestResult.getAccuracy() > MIN_LAST_READ_ACCURACY
					|| bestResult.getTime() < System.currentTimeMillis()
					- TWO_MIN) {

				// Without fine or coarse location permission no updates are requested. No
				// permission prompt is made here.
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
				mLocation = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);

				// Schedule a runnable to unregister location listeners
				ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
				scheduler.schedule(new Runnable() {
					@Override
					public void run() {
						LocationServices.FusedLocationApi.
								removeLocationUpdates(mGoogleApiClient, FragmentLocalAlertas.this);
					}
				}, ONE_MIN, TimeUnit.MILLISECONDS);
				// The scheduled task still runs; the thread then ends.
				scheduler.shutdown();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Get the best and most recent location of the device, which may be null
	 * in rare cases when no location is available.
	 */
	private Location bestLastKnownLocation(float minAccuracy, long minTime) {
		Location bestResult = null;
		// Starting at Float.MAX_VALUE lets any real fix win the first comparison.
		float bestAccuracy = Float.MAX_VALUE;
		long bestTime = Long.MIN_VALUE;

		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
				mGoogleApiClient);

		// Obtén el Last Known Location y verifica que si es más acurrate y más reciente
		if (null != mLastLocation) {
			float accuracy = mLastLocation.getAccuracy();
			long time = mLastLocation.getTime();

			if (accuracy < bestAccuracy) {
				bestResult = mLastLocation;
				bestAccuracy = accuracy;
				bestTime = time;
			}
		}

		// Return best reading or null
		if (bestAccuracy > minAccuracy
				|| bestTime < System.currentTimeMillis() - minTime) {
			return null;
		}
		else {
			return bestResult;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	/*
	 * When in the polling state, once
	 * the desired accuracy is reached, this
	 * client can disconnect and request an
	 * intent instead
	 */
		if (mLocation == null || location.getAccuracy() < mLocation.getAccuracy()) {
			mLocation = location;

			// If the reading is acurrate, stop polling
			if (location.getAccuracy() < MIN_ACCURACY) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			}
		}
	}

	// Metodo encargado de obtener la posicion
	private class MostrarDireccion extends AsyncTask<Location, Void, String> {

		Location loc;

		@Override
		protected String doInBackground(Location... loc) {
			this.loc = loc[0];
			return obtenerDireccion(loc[0]);
		}

		@Override
		protected void onPostExecute(String ubicacionActual) {
			// Variable de la ubicación anterior del usuario
			ultimaUbicacion = sp.getString("ultimaUbicacion", "");

			if (ubicacionActual != null) {
				// The address is shown and saved only when it differs from the last saved one, or
				// on the first result for this instance.
				if (!ubicacionActual.equalsIgnoreCase(ultimaUbicacion)) {
					setLocation(loc, ubicacionActual);
				} else if (inicioActivity == true) {
					setLocation(loc, ubicacionActual);
				}
			}
		}


		private String obtenerDireccion(Location loc) {
			String ubicacionActual = null;

			// If either coordinate is exactly 0.0, geocoding is skipped and the raw "lat,\nlng"
			// text is shown instead.
			if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
				/*
				 * Reverse Geocoding is long-running and synchronous. Wrap it in an AsyncTask.
				 */
				try {
					Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
					// At most one address is requested. An IOException is logged and leaves the
					// result null, and onPostExecute ignores a null result.
					List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
					if (!addresses.isEmpty()) {
						ubicacionActual = "Estoy en: \n" + addresses.get(0).getAddressLine(0);
					}
				} catch (IOException ioException) {
					// Catch network or other I/O problems.
					Log.v("Reverse Geocode failed", ioException.getMessage());
				}
			} else
				ubicacionActual = loc.getLatitude() + "," + "\n" + loc.getLongitude();

			return ubicacionActual;
		}

		/**
		 * Saves the address, latitude and longitude as strings. It clears inicioActivity, so a
		 * later identical address is not shown again.
		 */
		private void setLocation(Location loc, String ubicacionActual) {
			mLastLocation = loc;
			sp.edit().putString("ultimaUbicacion", ubicacionActual).apply();
			Toast.makeText(getActivity(), ubicacionActual, Toast.LENGTH_SHORT).show();
			sp.edit().putString("Latitud", "" + mLastLocation.getLatitude()).apply();
			sp.edit().putString("Longitud", "" + mLastLocation.getLongitude()).apply();
			System.out.println("Latitud" + mLastLocation.getLatitude());
			if (inicioActivity)
				inicioActivity = false;
		}
	}



}
