/*
 * Shows the RUTINA scheduled tasks for the code in codigoLocal whose end date is still after the
 * current date, building each TareaProgramada the same way as the execution list. Loader 2 is
 * started in both onCreate and onCreateView, so onLoadFinished ignores any delivery that arrives
 * before the RecyclerView exists. Each delivery rebuilds the sorted adapter, toggles the empty
 * view, compares the count with the one saved under cantidadRutina plus the code, and saves the
 * new count. onStop restarts the loader so the next delivery comes from a fresh query.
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
import cl.garvebex.vendormobile.tm.util.FormatoNumero;
import cl.garvebex.vendormobile.tm.util.MyDateUtils;
import cl.garvebex.vendormobile.tm.util.UtilPreguntas;
import cl.garvebex.vendormobile.tm.util.UtilSorts;

import elun.com.vendormobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentLocalRutina extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * The code passed to newInstance, read back from the arguments in onCreate.
     */
    private String codigoLocal = "";
    /**
     * This file is shared with FragmentLocalEjecucion and cleared by ReInstallReceiver. The two
     * fragments use different key prefixes per code, so their counts do not collide.
     */
    SharedPreferences sharedPreferences = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
    private int mPage;
    private RecyclerView recyclerView;
    private TextView emptyView;


    /**
     * onCreate reads codLocal before it starts the loader, so these arguments must be set before
     * the fragment is created.
     */
    public static FragmentLocalRutina newInstance(int page, String localActual) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString("codLocal", localActual);
        FragmentLocalRutina fragment = new FragmentLocalRutina();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codigoLocal = getArguments().getString("codLocal");

        // The loader starts here, before the view exists, which is why onLoadFinished checks
        // recyclerView. codigoLocal is read first because the query binds it.
        getActivity().getSupportLoaderManager().initLoader(2, null, this);
        mPage = getArguments().getInt(ARG_PAGE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tm_activity_local_rutina, container, false);

        recyclerView = (RecyclerView)
                view.findViewById(R.id.recyclerViewRutina);

        recyclerView.setHasFixedSize(false); //para no mantener constante el tamaño

        //Decoracion para recycler
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // Layout en una lista vertical
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // If the first query has not finished yet, this call only rebinds the callbacks, and the
        // result then arrives with the view in place.
        getActivity().getSupportLoaderManager().initLoader(2, null, this);
        emptyView = (TextView) view.findViewById(R.id.empty_view);

        return view;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The provider query is the same as the execution list except for the fixed TIPO value,
        // with the code bound to the placeholder.
        String where = "tarea_programada.TIPO = 'RUTINA' and tarea_programada.COD_LOCAL = ?";
        return new CursorLoader(getActivity().getApplicationContext(), TMContentProvider.CONTENT_URI_TAREAS_PROGRAMADAS, null, where, new String[]{codigoLocal}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {

        // When loader 2 already holds data, initLoader in onCreate delivers it before the view
        // exists; the initLoader in onCreateView delivers it again.
        if (recyclerView == null) {
            return;
        }
        List<TareaProgramada> tareaProgramadaList = new ArrayList<>();
        // A redelivered cursor is left after its last row.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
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
            // A null PENDING value, or any text other than true, parses to false.
            tareaProgramada.setPending(Boolean.parseBoolean(data.getString(columnPending)));
            tareaProgramada.setDescripcion(data.getString(columnDescripcion));
            // The question is read from the database for each row, and obtenerContestadas runs on
            // the same object before the date filter, so it also runs for tasks that end up
            // excluded.
            tareaProgramada.setPregunta(UtilPreguntas.obtenerPreguntaBD(tareaProgramada.getId()));
            tareaProgramada.obtenerContestadas();

            Date fechatermino = FormatoNumero.formatFecha(tareaProgramada.getFechaTermino());
            Date hoy = MyDateUtils.obtenerFechaActual();

            // The check is strictly after, so a task whose end date equals the value from
            // obtenerFechaActual is dropped. Only the remaining tasks reach the list, the badge
            // check and the saved count.
            if (fechatermino.after(hoy)) {
                tareaProgramadaList.add(tareaProgramada);
            }
        }

        if (tareaProgramadaList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // UtilSorts orders the list before the adapter receives it, and a fresh adapter replaces
        // the old one on each delivery.
        ViewRecyclerAdapterRutina adapter = new ViewRecyclerAdapterRutina(UtilSorts.sortTareasProgramadas(tareaProgramadaList));
        recyclerView.setAdapter(adapter);

        // No saved count means this is the first load for this code, so any non-empty list calls
        // notifyTabStripChanged(1, 1). Otherwise only growth notifies: with a saved 2, a load of 4
        // unexpired tasks notifies, while a saved 4 with 4 tasks does not.
        if (sharedPreferences.getString("cantidadRutina" + codigoLocal, "").equalsIgnoreCase("")) {
            if (tareaProgramadaList.size() > 0) {
                ((ActivityLocal) getActivity()).notifyTabStripChanged(1, 1);
            }
        } else {
            int cantidad = Integer.valueOf(sharedPreferences.getString("cantidadRutina" + codigoLocal, ""));
            if (tareaProgramadaList.size() > cantidad) {
                ((ActivityLocal) getActivity()).notifyTabStripChanged(1, 1);
            }
        }

        // Saving after the check makes the next comparison relative to this load, and expired
        // tasks are not counted because they were filtered out.
        sharedPreferences.edit().putString("cantidadRutina" + codigoLocal, String.valueOf(tareaProgramadaList.size())).apply();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    @Override
    public void onStop() {
        super.onStop();
        // Restarting discards the cached cursor and queries again, so the count checked on the
        // next delivery comes from current data.
        getActivity().getSupportLoaderManager().restartLoader(2, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
