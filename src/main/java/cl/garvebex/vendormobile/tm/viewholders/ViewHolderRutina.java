/*
 * Holds the child views of one routine-task row for a RecyclerView adapter, looked up once so that
 * rebinding a recycled row skips the view-tree search.
 */
package cl.garvebex.vendormobile.tm.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elun.com.vendormobile.R;

public class ViewHolderRutina extends RecyclerView.ViewHolder {

    public TextView nombretarea;
    public TextView tipoTarea;
    public TextView textoDisponible;
    public RelativeLayout layoutItemRutina;
    public ImageView iconoCheck;

    public ImageView checkVerdeRutina;

    /**
     * Expects a row inflated from a layout containing these ids; a missing id leaves the matching
     * field null.
     */
    public ViewHolderRutina(View v) {
        super(v);
        nombretarea = (TextView) v.findViewById(R.id.txtNombreRutina);
        tipoTarea = (TextView) v.findViewById(R.id.txtTipoTareaRutina);
        textoDisponible = (TextView) v.findViewById(R.id.txtDisponible);
        layoutItemRutina = (RelativeLayout) v.findViewById(R.id.layout_rutina);
        checkVerdeRutina = (ImageView) v.findViewById(R.id.check_verde_rutina);
    }
}
