/*
 * Shows alert and sell-out summaries built by TMServicesResumen in a RecyclerView. The adapter is
 * rebuilt from the service when the view is created, on every delivery of loader 0 over the tasks
 * URI, on resume, and during logout. A label toggles between "Montos" and "Unidades" and restarts
 * loader 0, so the next rebuild uses the new mode. Each delivery also shows the last update date
 * from preferences and raises a no-stores alert when the "sinLocalesEnEjecucion" flag is set.
 * Logout clears the session, recreates all tables, wipes the "VendorMobile" preferences and
 * finishes the host.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.adapters.ViewRecyclerAdapterResumen;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.db.utilDb.UtilDb;
import cl.garvebex.vendormobile.tm.services.TMServicesResumen;
import cl.garvebex.vendormobile.tm.util.NotificationUtil;
import cl.garvebex.vendormobile.tm.util.UtilLogin;

import elun.com.vendormobile.R;

public class FragmentInicioResumen extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {


    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;
    private TextView txtTipoAlerta_resumen;
    /**
     * Its text is both the toggle state and the mode string passed to every new adapter.
     */
    private TextView textoUnidadesMontos;
    RecyclerView recyclerView;
    ViewRecyclerAdapterResumen resumenAdapter;
    TMServicesResumen servicioTM;

    public static FragmentInicioResumen newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FragmentInicioResumen fragment = new FragmentInicioResumen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tm_activity_inicio_resumen, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewResumen);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        servicioTM = new TMServicesResumen(getActivity());
        txtTipoAlerta_resumen = (TextView) view.findViewById(R.id.txtTipoAlerta_resumen);
        textoUnidadesMontos = (TextView) view.findViewById(R.id.txtUnidadesMontos_resumen);

        txtTipoAlerta_resumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the application context rather than an activity, which is why
                // FLAG_ACTIVITY_NEW_TASK is added.
                Intent i = new Intent(App.appContext, ActivityFechaActualizacion.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.appContext.startActivity(i);
            }
        });

        textoUnidadesMontos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: "Montos" becomes "Unidades", then loader 0 restarts. Case is ignored,
                // and any other text is left as it is with no restart.
                if (textoUnidadesMontos.getText().toString().equalsIgnoreCase("Montos")) {
                    textoUnidadesMontos.setText("Unidades");
                    getActivity().getSupportLoaderManager().restartLoader(0, null, FragmentInicioResumen.this);
                } else if (textoUnidadesMontos.getText().toString().equalsIgnoreCase("Unidades")) {
                    textoUnidadesMontos.setText("Montos");
                    getActivity().getSupportLoaderManager().restartLoader(0, null, FragmentInicioResumen.this);
                }
            }
        });

        // Built synchronously from the service queries, so the list shows data before the loader
        // delivers.
        resumenAdapter = new ViewRecyclerAdapterResumen(servicioTM.obtenerResumenAlertasPDV(), servicioTM.obtenerResumenSellOutMisLocales(), textoUnidadesMontos.getText().toString());

        recyclerView.setAdapter(resumenAdapter);

        // Started once the views exist: a loader kept from before a recreation delivers at once.
        // Loader 0 shares the activity's loader manager with the other pages, so its id must not
        // be reused there.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);

        // Turns on the menu callbacks so the shared menu gets its search and sync items hidden.
        setHasOptionsMenu(true);

        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tm_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.tm_search_inicio);
        MenuItem syncMenuItem = menu.findItem(R.id.tm_sync);
        searchMenuItem.setVisible(false);
        syncMenuItem.setVisible(false);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The returned cursor is never read; its delivery only triggers the rebuild in
        // onLoadFinished.
        return new CursorLoader(getActivity().getApplicationContext(),
                TMContentProvider.CONTENT_URI_TAREAS, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        servicioTM = new TMServicesResumen(getActivity());
        // The adapter is rebuilt with the label's current text, which carries the mode chosen by
        // the toggle.
        resumenAdapter = new ViewRecyclerAdapterResumen(servicioTM.obtenerResumenAlertasPDV(), servicioTM.obtenerResumenSellOutMisLocales(), textoUnidadesMontos.getText().toString());
        resumenAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(resumenAdapter);


        // Defaults to false, so no alert is raised when the flag was never written.
        Boolean sinLocalesEnEjecucion = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE)
                .getBoolean("sinLocalesEnEjecucion", false);

        if (sinLocalesEnEjecucion) {
            NotificationUtil.AlertaSinLocales(getActivity());
        }

        SharedPreferences prefs = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_MULTI_PROCESS);
        // Defaults to an empty string, which leaves the label reading just "Datos al ".
        String fechaActualizacion = prefs.getString("fechaUltimaActualizacion", "");
        txtTipoAlerta_resumen.setText("Datos al " + fechaActualizacion);


    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.cerrarSesion:
                // Logout order: clear the session, open the login screen, drop and recreate all
                // tables, rebuild the adapter over the now empty tables, clear all preferences,
                // then finish the host.
                UtilLogin.cerrarSesion(getActivity().getApplicationContext());
                startActivity(new Intent(getActivity().getApplicationContext(), ActivityLogin.class));
                UtilDb.deleteAllTable();
                UtilDb.createAllTable();
                servicioTM = new TMServicesResumen(getActivity());
                resumenAdapter = new ViewRecyclerAdapterResumen(servicioTM.obtenerResumenAlertasPDV(), servicioTM.obtenerResumenSellOutMisLocales(), textoUnidadesMontos.getText().toString());
                resumenAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(resumenAdapter);
                // commit writes synchronously, so the preferences are empty before finish runs.
                App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE).edit().clear().commit();
                getActivity().finish();

                break;
            case R.id.version:
                PackageInfo pInfo = null;
                try {
                    pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The versionName of this app's own package is shown in a long toast.
                String version = pInfo.versionName;
                Toast.makeText(getActivity(), version, Toast.LENGTH_LONG).show();

            default:
                break;
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume so data changed while the page was hidden is shown.
        servicioTM = new TMServicesResumen(getActivity());
        resumenAdapter = new ViewRecyclerAdapterResumen(servicioTM.obtenerResumenAlertasPDV(), servicioTM.obtenerResumenSellOutMisLocales(), textoUnidadesMontos.getText().toString());
        resumenAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(resumenAdapter);
    }
}
