/*
 * Shows the stores nearest to the device position saved in preferences, at most three of them.
 * Creating the fragment starts the sync service. Building the view checks whether the GPS provider
 * is on: if so it inflates the list layout and sets up recyclerView, otherwise it inflates the
 * no-stores layout. Either way it starts loader 4 over the stores content URI. When the load
 * finishes, each cursor row becomes a Local, the list is sorted by straight-line distance from the
 * "Latitud"/"Longitud" preference values, and the first three go to a new adapter. The sp field,
 * set in onCreateView, must exist before a load result is sorted.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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

import cl.garvebex.vendormobile.tm.adapters.ViewRecyclerAdapterInicioCercano;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.Local;
import cl.garvebex.vendormobile.tm.syncAdapter.util.SyncService;
import cl.garvebex.vendormobile.tm.util.UtilFiltros;

import com.github.aakira.expandablelayout.ExpandableLayout;

import elun.com.vendormobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentInicioLocalesCercanos extends Fragment implements SearchView.OnQueryTextListener,
		LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Set in both branches of onCreateView; orderListLocales reads the saved device coordinates
	 * from it.
	 */
	private SharedPreferences sp;
	RecyclerView recyclerView;
	public static final String ARG_PAGE = "ARG_PAGE";
	UtilFiltros utilFiltros = new UtilFiltros();
	/**
	 * After a load this is a subList view over the sorted list, holding at most three stores.
	 */
	List<Local> listaLocalesFiltros= new ArrayList<>();
	Context context;
	boolean stop = false;
	/**
	 * Fetched at the start of onCreateView, before servicesAvailable reads it.
	 */
	protected LocationManager manager;




	/**
	 * Only the page number goes into the arguments bundle.
	 */
	public static FragmentInicioLocalesCercanos newInstance(final int page, List<Local> listaLocales){
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		FragmentInicioLocalesCercanos pagerFrag = new FragmentInicioLocalesCercanos();
		pagerFrag.setArguments(args);
		return pagerFrag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Runs on every creation of the fragment, before any view exists.
		Intent service = new Intent(getActivity(), SyncService.class);
		getActivity().startService(service);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState) {
		manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );
		// With GPS off the no-stores layout is used and recyclerView is left null, so later loads
		// skip building the list.
		if (servicesAvailable()) {
			View view = inflater.inflate(R.layout.activity_listado_locales_cercanos, container, false);
			sp = getActivity().getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
			if (view != null) {
				recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
				recyclerView.setHasFixedSize(false);
				recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
				recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
				// Loader 4 lives in this fragment's own loader manager, so it ends with the fragment.
				getLoaderManager().initLoader(4, null, this);
			}

			return view;
		} else {
			View view = inflater.inflate(R.layout.activity_sin_locales_cercanos, container, false);
			sp = getActivity().getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
			if (view != null) {
				getLoaderManager().initLoader(4, null, this);
			}

			return view;
		}
	}

	
	private void hide(final ExpandableLayout expandableLayout) {
		expandableLayout.collapse();
		
	}
	
	private void show(final ExpandableLayout expandableLayout) {
		expandableLayout.expand();
	}
	

	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
				
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int i, final Bundle bundle) {
		// No projection, selection or sort order, so every row and column comes back; ordering by
		// distance is done in memory.
		return new CursorLoader(getActivity().getApplicationContext(),
				TMContentProvider.CONTENT_URI_LOCALES, null, null, null, null);
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> cursorLoader,final Cursor cursor) {

		// Only the list layout, inflated while the GPS was on, sets recyclerView. With the other
		// layout it was never set, so setAdapter below must not run.
		if (recyclerView != null) {

			context = getActivity();

			Double oportunidad = 0.0;
			Double oportunidadUnidades = 0.0;
			List<Local> listaLocales = new ArrayList<>();
			Local local;
			Log.i("Entro", "OnLoadFinished inicioLocales");
			// A view created again gets the cursor that was already read here.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				local = new Local();
				int indiceNombreLocal = cursor.getColumnIndex("NOMBRE_LOCAL");
				int indiceDireccion = cursor.getColumnIndex("DIRECCION_LOCAL");
				int indiceNomCadena = cursor.getColumnIndex("NOMBRE_RETAILER");
				int indiceNombrePublico = cursor.getColumnIndex("NOMBRE_PUBLICO_FUERZA_VENTA");
				int indicenombreRepo = cursor.getColumnIndex("NOMBRE_REPONEDOR");
				int indiceCodigo = cursor.getColumnIndex("COD_LOCAL");
				int indiceOportunidad = cursor.getColumnIndex("VENTA_PROMEDIO");
				int indiceOportunidadUnidades = cursor.getColumnIndex("VENTA_PROMEDIO_UNIDADES");
				int indiceLatitud = cursor.getColumnIndex("LATITUD");
				int indiceLongitud = cursor.getColumnIndex("LONGITUD");

				local.setNombreLocal(cursor.getString(indiceNombreLocal));
				local.setDireccion(cursor.getString(indiceDireccion));
				local.setNombrePublicoFuerzaVenta(cursor.getString(indiceNombrePublico));
				local.setReponedor(cursor.getString(indicenombreRepo));
				local.setNombreRetailer(cursor.getString(indiceNomCadena));
				local.setCodigoLocal(cursor.getString(indiceCodigo));
				// The average-sale columns are read as text and parsed; Double.parseDouble throws
				// on null or non-numeric text.
				Double oportunidadLocal = Double.parseDouble(cursor.getString(indiceOportunidad));
				Double oportunidadUnidadesLocal = Double.parseDouble(cursor.getString(indiceOportunidadUnidades));
				local.setOportunidad(oportunidadLocal);
				local.setOportunidadUnidades(oportunidadUnidadesLocal);
				local.setLatitud(cursor.getString(indiceLatitud));
				local.setLongitud(cursor.getString(indiceLongitud));

				listaLocales.add(local);

				// Running totals over all rows, e.g. rows of 10.5 and 4.5 give 15.0.
				oportunidad = oportunidad + oportunidadLocal;
				oportunidadUnidades = oportunidadUnidades + oportunidadUnidadesLocal;
			}

			// The list is sorted in place and the same object comes back.
			List<Local> listaLocalesOrdenada = orderListLocales(listaLocales);

			// Example: 5 sorted stores give subList(0, 3), the three nearest; 2 stores give
			// subList(0, 2), both; 0 stores keep the empty list itself.
			if((listaLocalesOrdenada.size() > 0) && (listaLocalesOrdenada.size() > 2)) {
				listaLocalesFiltros = listaLocalesOrdenada.subList(0, 3);
			}else if((listaLocalesOrdenada.size() > 0) && (listaLocalesOrdenada.size() < 3)) {

				listaLocalesFiltros = listaLocalesOrdenada.subList(0, listaLocalesOrdenada.size());
			} else {
				listaLocalesFiltros = listaLocalesOrdenada;
			}

			// A new adapter replaces the previous one on every delivery.
			recyclerView.setAdapter(new ViewRecyclerAdapterInicioCercano(listaLocalesFiltros, this, "", context));
		}




	}
	
	

	/**
	 * Sorts in place only when a latitude was saved; with none the stores stay in cursor order.
	 */
	private List<Local> orderListLocales(final List<Local> listLocales) {

		/* Ordeno lista de menor a mayor distancia*/
		final Local nuevo = new Local();
		nuevo.setLatitud(sp.getString("Latitud", null));
		nuevo.setLongitud(sp.getString("Longitud", null));
		if(nuevo.getLatitud() != null) {
			Collections.sort(listLocales, new Comparator<Local>() {

				@Override
				public int compare(Local c1, Local c2) {
					// Each distance is narrowed to float and boxed as Double for compareTo; stores
					// without a latitude get Float.MAX_VALUE and sort after the others.
					return new Double(distancia(nuevo, c1).floatValue()).compareTo(new Double(distancia(nuevo, c2).floatValue()));

				}
			});
		}

		return listLocales;
	}

	/**
	 * Returns metres from Location.distanceTo. Only the two latitudes are checked for null before
	 * both latitude and longitude are parsed.
	 */
	public Float distancia(Local yo, Local local) {
		/*locationYo donde yo estoy*/
		Location locationYo = new Location("dispositivo");
		Location locationLocal = new Location("local");
		
		
		
		if((yo.getLatitud() != null) && (local.getLatitud() != null)) {
			
			locationLocal.setLatitude(Double.valueOf(local.getLatitud()));
	        locationLocal.setLongitude(Double.valueOf(local.getLongitud()));
	        locationYo.setLatitude(Double.valueOf(yo.getLatitud()));
	        locationYo.setLongitude(Double.valueOf(yo.getLongitud()));
	        
			return locationYo.distanceTo(locationLocal);
		} else {
			System.out.println("sin posicion");
			// Sentinel distance for a missing position, larger than any real result.
			return Float.MAX_VALUE;
		}
		
	}

	
	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		
	}
	@Override
	public boolean onQueryTextChange(final String newText) {
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(final String s) {
		return false;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		return true;
	}

	/**
	 * True only when the GPS provider is enabled; other location providers are not checked.
	 */
	private boolean servicesAvailable() {
		if(manager.isProviderEnabled( LocationManager.GPS_PROVIDER )){

			return true;

		}else{
			return false;
		}
	}
}
