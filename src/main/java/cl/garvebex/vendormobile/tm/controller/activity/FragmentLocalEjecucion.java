/*
 * Loads the scheduled tasks of type EJECUCION for the code in codigoLocal through a CursorLoader
 * on the tasks content URI. Each row becomes a TareaProgramada with its question attached, and the
 * tasks are shown sorted in a RecyclerView, or as an empty-state text when there are none.
 * onCreate reads the page and code from the arguments set by newInstance, and onCreateView then
 * starts loader 4. Each finished load compares the row count with a count saved in shared
 * preferences to decide whether to notify the activity's tab strip. onStop restarts the loader so
 * the next delivery comes from a fresh query.
 */
package cl.garvebex.vendormobile.tm.controller.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.adapters.ViewRecyclerAdapterRutina;
import cl.garvebex.vendormobile.tm.db.TMContentProvider;
import cl.garvebex.vendormobile.tm.model.pojo.TareaProgramada;
import cl.garvebex.vendormobile.tm.util.UtilPreguntas;
import cl.garvebex.vendormobile.tm.util.UtilSorts;

import elun.com.vendormobile.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentLocalEjecucion  extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * The code passed to newInstance, read back from the arguments in onCreate.
     */
    private String codigoLocal = "";
    RecyclerView recyclerView;
    private TextView emptyView;
    private int mPage;
    /**
     * Opened from the application context when the fragment is constructed, so it exists before
     * onCreate. It is the same VendorMobile file that ReInstallReceiver clears, which also wipes
     * the saved counts that onLoadFinished compares against.
     */
    SharedPreferences sharedPreferences = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);

    /**
     * Both values travel in the arguments Bundle so onCreate can read them back, and the code is
     * stored under the key codLocal, which onCreate must read unchanged.
     */
    public static FragmentLocalEjecucion newInstance(int page, String localActual) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString("codLocal", localActual);
        FragmentLocalEjecucion fragment = new FragmentLocalEjecucion();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        codigoLocal = getArguments().getString("codLocal");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tm_activity_local_ejecucion, container, false);

        recyclerView = (RecyclerView)
                view.findViewById(R.id.recyclerViewEjecucion);

        recyclerView.setHasFixedSize(false); //para no mantener constante el tamaño

        //Decoracion para recycler
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // Layout en una lista vertical
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        emptyView = (TextView) view.findViewById(R.id.empty_view);
        // Loader ids belong to the activity's LoaderManager, not to the fragment, so this id must
        // differ from the 2 used by FragmentLocalRutina. If a loader with id 4 already exists, its
        // cached cursor is delivered here instead of a new query starting.
        getActivity().getSupportLoaderManager().initLoader(4, null, this);


        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        //consulta al ContentProvider de las tareas de ejecucion del local
        String where = "tarea_programada.TIPO = 'EJECUCION' and tarea_programada.COD_LOCAL = ?";
        // codigoLocal is bound through the ? placeholder, while the EJECUCION type is fixed in the
        // text. The null projection returns every column, which the name lookups below rely on.
        return new CursorLoader(getActivity().getApplicationContext(), TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, null, where, new String[]{codigoLocal}, null);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {

        List<TareaProgramada> tareaProgramadaList = new ArrayList<>();

        // A loader that already holds data delivers the same cursor again, left after its last
        // row, so it is rewound first and moveToNext visits every row. An empty result leaves the
        // list empty.
        data.moveToPosition(-1);
        while (data.moveToNext()) {

            // Indices are looked up by name on every row, so the result does not depend on the
            // provider's column order.
            int columnId = data.getColumnIndex("ID");
            int columnTipo = data.getColumnIndex("TIPO");
            int columnCodLocal = data.getColumnIndex("COD_LOCAL");
            int columnfechaInicio = data.getColumnIndex("FECHA_INICIO");
            int columnfechaTermino = data.getColumnIndex("FECHA_TERMINO");
            int columnEnunciado = data.getColumnIndex("ENUNCIADO");
            int columnCategoria = data.getColumnIndex("CATEGORIA");
            int columnStatus = data.getColumnIndex("STATUS");
            int columnPending = data.getColumnIndex("PENDING");
            int columnDescripcion = data.getColumnIndex("DESCRIPCION");

            TareaProgramada tareaProgramada = new TareaProgramada();
            tareaProgramada.setId(data.getLong(columnId));
            tareaProgramada.setTipo(data.getString(columnTipo));
            tareaProgramada.setCodLocal(data.getString(columnCodLocal));
            tareaProgramada.setFechaInicio(data.getString(columnfechaInicio));
            tareaProgramada.setFechaTermino(data.getString(columnfechaTermino));
            tareaProgramada.setEnunciado(data.getString(columnEnunciado));
            tareaProgramada.setCategoria(data.getString(columnCategoria));
            tareaProgramada.setStatus(data.getString(columnStatus));
            // Boolean.parseBoolean gives true only for the text true in any letter case, so a null
            // column or a value such as 1 becomes false.
            tareaProgramada.setPending(Boolean.parseBoolean(data.getString(columnPending)));
            tareaProgramada.setDescripcion(data.getString(columnDescripcion));
            // Each row triggers a separate database read for its question, keyed by the id that
            // was just set.
            tareaProgramada.setPregunta(UtilPreguntas.obtenerPreguntaBD(tareaProgramada.getId()));
            tareaProgramadaList.add(tareaProgramada);
        }

        if (tareaProgramadaList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        for (TareaProgramada tareaProgramada: tareaProgramadaList){
            String categoria = tareaProgramada.getCategoria();


        }

        // A new adapter is built on every delivery instead of the old one being updated, so the
        // list shows the latest query after sorting.
        ViewRecyclerAdapterRutina adapter = new ViewRecyclerAdapterRutina(UtilSorts.sortTareasProgramadas(tareaProgramadaList));
        recyclerView.setAdapter(adapter);

        // The saved count is an empty string only before the first load for this code, and then
        // any non-empty result calls notifyTabStripChanged(2, 1). After that, only growth
        // notifies: with a saved 3, a load of 5 rows notifies, while a load of 3 or fewer does
        // not.
        if (sharedPreferences.getString("cantidadEjecucion"+codigoLocal,"").equalsIgnoreCase("")){
            if (tareaProgramadaList.size()>0){
                ((ActivityLocal) getActivity()).notifyTabStripChanged(2,1);
            }
        }else{
            int cantidad = Integer.valueOf(sharedPreferences.getString("cantidadEjecucion"+codigoLocal,""));
            if (tareaProgramadaList.size()>cantidad) {
                ((ActivityLocal) getActivity()).notifyTabStripChanged(2, 1);
            }
        }

        // The count is written after the comparison, so the next delivery is compared against this
        // one.
        sharedPreferences.edit().putString("cantidadEjecucion"+codigoLocal, String.valueOf(tareaProgramadaList.size())).apply();


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    @Override
    public void onStop() {
        super.onStop();
        // Restarting discards the current cursor and queries again, so the next delivery reflects
        // changes made while the fragment was stopped.
        getActivity().getSupportLoaderManager().restartLoader(4, null, this);

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
