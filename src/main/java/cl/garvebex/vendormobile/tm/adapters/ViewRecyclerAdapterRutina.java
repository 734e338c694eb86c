/*
 * Binds a list of scheduled tasks, one per row, showing each task's statement, category and
 * answered-versus-total question count with a check mark, and opens the routine form activity when
 * a row is tapped. onCreateViewHolder saves the parent Context that onBindViewHolder and
 * listoParaEnviar later use for resources and the ready-to-send check. Each row's click listener
 * captures that task's name, id, description and end date. It passes them to
 * customOnClickListener, which bundles them into the activity's extras.
 */
package cl.garvebex.vendormobile.tm.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.controller.activity.ActivityFormularioRutina;
import cl.garvebex.vendormobile.tm.model.pojo.TareaProgramada;
import cl.garvebex.vendormobile.tm.util.UtilPreguntas;
import cl.garvebex.vendormobile.tm.viewholders.ViewHolderRutina;

import elun.com.vendormobile.R;

import java.util.List;

public class ViewRecyclerAdapterRutina extends RecyclerView.Adapter<ViewHolderRutina> {
    private List<TareaProgramada> data;
    private Context context;
    private Long idTareaProgramada;


    public ViewRecyclerAdapterRutina(List<TareaProgramada> listaTareaProgramada) {
        this.data= listaTareaProgramada;
    }



    @Override
    public ViewHolderRutina onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.tm_recycler_view_list_row_rutina, parent, false);
        return new ViewHolderRutina(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderRutina holder, int position) {
        Resources res = context.getResources();
        final TareaProgramada tp = this.data.get(position);
        final int numeroPreguntas = tp.getPreguntas().size();
        int numeroPreguntasContestadas = tp.obtenerContestadas();

        holder.nombretarea.setText(tp.getEnunciado());
        holder.tipoTarea.setText(tp.getCategoria());

        holder.tipoTarea.setBackgroundColor(res.getColor(R.color.material_blue_grey_800));

        holder.textoDisponible.setText("Preguntas "+ String.valueOf(numeroPreguntasContestadas)+"/"+numeroPreguntas);


        // All answered gives green text and the green check; fewer answered gives grey text and a
        // white background in place of the check.
        if (numeroPreguntasContestadas == numeroPreguntas){
            holder.textoDisponible.setTextColor(res.getColor(R.color.verde_gestionado));
            holder.checkVerdeRutina.setBackground(res.getDrawable(R.drawable.material_check_green));
        }
        else if (numeroPreguntasContestadas < numeroPreguntas){
            holder.textoDisponible.setTextColor(res.getColor(R.color.resumen_texto_gris));
            holder.checkVerdeRutina.setBackground(res.getDrawable(R.color.white));
        }

        // A task that is ready to send is shown as complete even if its answered count is below
        // the total, overriding the colours set just above.
        if (listoParaEnviar(tp.getId())){
            holder.textoDisponible.setTextColor(res.getColor(R.color.verde_gestionado));
            holder.checkVerdeRutina.setBackground(res.getDrawable(R.drawable.material_check_green));
        }

        final String nomTareaRutina = tp.getEnunciado();
        // The id is also kept in the field, which each bind overwrites with the latest row's id.
        final Long codTareaRutina = idTareaProgramada = tp.getId();
        final String descripcionTareaRutina = tp.getDescripcion();
        // Keeps only the first ten characters of the end date; a shorter string throws
        // StringIndexOutOfBoundsException.
        final String fechaTermino = tp.getFechaTermino().substring(0,10);
        holder.layoutItemRutina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customOnClickListener(nomTareaRutina, codTareaRutina, descripcionTareaRutina, fechaTermino);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Starts the activity from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * set; the four values go in as extras under the keys below.
     */
    public void customOnClickListener(String nombreTarea, Long idTarea, String descripcion, String fechaTermino) {
        Intent i = new Intent(App.appContext, ActivityFormularioRutina.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("nomTareaRutina", nombreTarea);
        bundle.putLong("idTareaRutina",idTarea);
        bundle.putString("descripcionTareaRutina", descripcion);
        bundle.putString("fechaTermino", fechaTermino);
        i.putExtras(bundle);
        App.appContext.startActivity(i);
    }

    private Boolean listoParaEnviar(Long idTarea){
        return UtilPreguntas.tpListoParaEnviar(idTarea, context);
    }
}
