/*
 * Caches references to the child views of one alert row so a RecyclerView adapter can fill and
 * reuse the row without searching the view tree again. All lookups happen once, in the
 * constructor, against the inflated row view. The fields are public so the binding code can set
 * texts, spinner choices, visibility and click handlers on them directly. The row pairs the
 * alert's name and type with an expandable section holding its figures.
 */
package cl.garvebex.vendormobile.tm.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import elun.com.vendormobile.R;

public class ViewHolderAlerta extends RecyclerView.ViewHolder {

    public TextView nombreAlertas;
    public ExpandableRelativeLayout expandableLayoutAlerta;
    public RelativeLayout layoutExpandirAlerta;
    public RelativeLayout layoutExpandirAlerta2;

    public TextView ValorPluProveedor;
    public TextView ValorPluRetailer;
    public TextView ValorDiasAlerta;
    public TextView ValorOportunidadSieteDias;
    public TextView ValorVentaStock;
    public TextView ValorStockTransito;
    public RelativeLayout layoutAlerta;

    public View viewIcon_local;
    public ImageView viewCompartirAlerta;

    public TextView textoOpSellOutSieteDias;
    public TextView tipoAlerta;

    public Spinner spnMotivo;
    public Spinner spnGestion;

    public ImageView checkVerdeAlertas;

    public TextView nombreLocal;

    /**
     * Takes the inflated alert row. findViewById returns null for any id the layout lacks, so the
     * matching field stays null, and each cast assumes the view found has the listed class.
     */
    public ViewHolderAlerta(View v) {
        super(v);

        nombreAlertas = (TextView) v.findViewById(R.id.txtNombreAlerta);
        expandableLayoutAlerta = (ExpandableRelativeLayout) v.findViewById(R.id.expandableLayoutAlerta);
        layoutExpandirAlerta = (RelativeLayout) v.findViewById(R.id.lytExpandirAlerta);
        layoutExpandirAlerta2 = (RelativeLayout) v.findViewById(R.id.lytExpandirAlerta2);
        ValorPluProveedor = (TextView) v.findViewById(R.id.txtValorPluProveedor);
        ValorPluRetailer = (TextView) v.findViewById(R.id.txtValorPluRetailer);
        ValorDiasAlerta = (TextView) v.findViewById(R.id.txtValorDiasAlerta);
        ValorOportunidadSieteDias = (TextView) v.findViewById(R.id.txtValorOpSellOutSieteDias);
        ValorVentaStock = (TextView) v.findViewById(R.id.txtValorVentaStock);
        ValorStockTransito = (TextView) v.findViewById(R.id.txtValorStockTransito);
        layoutAlerta = (RelativeLayout) v.findViewById(R.id.layout_alertas);

        // Kept as a plain View, so only View members such as visibility or background are
        // reachable without a cast.
        viewIcon_local = v.findViewById(R.id.viewIcon_local);
        viewCompartirAlerta = (ImageView) v.findViewById(R.id.viewCompartir);

        textoOpSellOutSieteDias = (TextView) v.findViewById(R.id.txtOpSellOutSieteDias);
        tipoAlerta = (TextView) v.findViewById(R.id.txtTipoAlerta);

        spnMotivo = (Spinner) v.findViewById(R.id.spnMotivo);
        spnGestion = (Spinner) v.findViewById(R.id.spnGestion);

        checkVerdeAlertas = (ImageView) v.findViewById(R.id.check_verde_alertas);

        nombreLocal = (TextView) v.findViewById(R.id.txtNombreLocal);

    }
}
