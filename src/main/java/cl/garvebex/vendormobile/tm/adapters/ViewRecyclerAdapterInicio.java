/*
 * Binds a list of Local stores to expandable rows. Each row shows the store name, address,
 * opportunity amount and units, replenisher and a retailer logo, with most text passed through the
 * filter helper using the current query. Tapping a row toggles its expandable section, and
 * expandState keeps the open or closed state of each position so a row restores it when rebound.
 * The row button runs entrarAlLocal, which checks the GPS requirement, the enabled location
 * providers and a stored latitude before opening ActivityLocal, possibly after a warning dialog.
 * onCreateViewHolder must run before binding because it captures the context and LocationManager
 * that later steps use.
 */
package cl.garvebex.vendormobile.tm.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.controller.activity.ActivityLocal;
import cl.garvebex.vendormobile.tm.controller.activity.FragmentInicioLocales;
import cl.garvebex.vendormobile.tm.listeners.OnLongClickListener;
import cl.garvebex.vendormobile.tm.model.pojo.Local;
import cl.garvebex.vendormobile.tm.util.FormatoNumero;
import cl.garvebex.vendormobile.tm.util.UtilFiltros;
import cl.garvebex.vendormobile.tm.util.UtilGps;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.Utils;
import com.squareup.picasso.Picasso;

import elun.com.vendormobile.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

public class ViewRecyclerAdapterInicio extends RecyclerView.Adapter<ViewRecyclerAdapterInicio.ViewHolder> {

    /**
     * Expansion state per adapter position; the constructor fills one false entry per item, and
     * the row listeners update it as rows open or close.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private final List<Local> data;
    private UtilFiltros utilFiltros = new UtilFiltros();
    private String filterQuery;
    private FragmentInicioLocales fragmentInicioLocales;
    private Context context;
    private LocationManager manager;
    /**
     * Preferences stored under "VendorMobile"; only the "Latitud" key is read here, to decide
     * whether a location is already available.
     */
    private SharedPreferences sp;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nombreLocal;
        public RelativeLayout layoutExpandir;
        public ExpandableRelativeLayout expandableLayout;
        public TextView valorOportunidad;
        public TextView valorTareasEjecucion;
        public TextView valorJefeDeLocal;
        public TextView valorDireccion;

        public TextView txtReponedor;
        public TextView valorReponedor;

        public ImageView imagenRetailer;

        public RelativeLayout layoutPrincipal;

        public Button button;

        public View iconoExpandir;

        public ViewHolder(View v) {
            super(v);
            nombreLocal = (TextView) v.findViewById(R.id.txtNombreLocal);

            layoutExpandir = (RelativeLayout) v.findViewById(R.id.lytExpandir);
            expandableLayout = (ExpandableRelativeLayout) v.findViewById(R.id.expandableLayout);

            valorOportunidad = (TextView) v.findViewById(R.id.txtValorSellout);
            valorDireccion = (TextView) v.findViewById(R.id.txtValorDireccion);
            txtReponedor = (TextView) v.findViewById(R.id.txtReponedor);
            valorReponedor = (TextView) v.findViewById(R.id.txtValorReponedor);

            imagenRetailer = (ImageView) v.findViewById(R.id.imagenRetailer);

            layoutPrincipal = (RelativeLayout) v.findViewById(R.id.layout_principal);
            button = (Button) v.findViewById(R.id.botonIrAlLocal);

            iconoExpandir = v.findViewById(R.id.iconoExpandir);
        }
    }

    /**
     * Reads App.appContext, so App.onCreate must have run first. The loop appends keys 0 to size-1
     * in ascending order; a position with no entry still reads as false from
     * SparseBooleanArray.get.
     */
    public ViewRecyclerAdapterInicio(List<Local> data,FragmentInicioLocales fragmentLocales, String filterQuery, Context context) {
        this.filterQuery = filterQuery;
        this.fragmentInicioLocales = fragmentLocales;
        this.data = data;
        this.sp = App.appContext.getSharedPreferences("VendorMobile",Context.MODE_PRIVATE);

        for (int i = 0; i < data.size(); i++) {
            expandState.append(i, false);
        }
    }

    private void onClickButton(final ExpandableLayout expandableLayout) {
        expandableLayout.toggle();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and LocationManager are stored on the adapter here rather than in the
        // constructor, and onBindViewHolder, gpsActivado and the store-entry path reuse them.
        context = parent.getContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.tm_recycler_view_list_row_locales, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Local item = data.get(holder.getAdapterPosition());
        Resources resource = context.getResources();

        holder.nombreLocal.setText(utilFiltros.destacarTextoFiltrado(filterQuery, item.getNombreLocal()));
        holder.nombreLocal.setOnLongClickListener(new OnLongClickListener(context,item.getNombreLocal()));

        // The opportunity value is converted through double into a BigDecimal with 16-digit
        // precision and formatted as a peso amount with thousands separators; the units value uses
        // the plain integer format with separators.
        String valorSellOut = FormatoNumero.formatearNumero(new BigDecimal(item.getOportunidad().doubleValue(), MathContext.DECIMAL64), FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES);
        String valorSellOutUnidad = FormatoNumero.formatearNumero(new BigDecimal(item.getOportunidadUnidades().doubleValue(), MathContext.DECIMAL64), FormatoNumero.ENTERO_SEPARADOR_MILES);
        // Both values are joined as "amount/units" before the filter helper is applied, so the
        // query is matched against the combined string.
        holder.valorOportunidad.setText(utilFiltros.destacarTextoFiltrado(filterQuery, valorSellOut + "/" + valorSellOutUnidad));

        holder.valorDireccion.setText(utilFiltros.destacarTextoFiltrado(filterQuery, item.getDireccion()));
        holder.valorDireccion.setOnLongClickListener(new OnLongClickListener(context,item.getDireccion()));

        holder.valorReponedor.setText(utilFiltros.destacarTextoFiltrado(filterQuery, item.getReponedor()));
        holder.txtReponedor.setText(item.getNombrePublicoFuerzaVenta());

        // The logo is fetched by URL, and the same placeholder drawable is used while loading and
        // on error, so a retailer without a logo file shows the placeholder.
        String url = obtenerImagenRetailer(item.getNombreRetailer());
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.ic_retailer_placeholder)
                .error(R.drawable.ic_retailer_placeholder)
                .into(holder.imagenRetailer);


        // Backgrounds are set on every bind, so a rebound row always shows white whatever it
        // displayed before.
        holder.itemView.setBackgroundColor(resource.getColor(R.color.white));
        holder.expandableLayout.setBackgroundColor(resource.getColor(R.color.white));

        holder.expandableLayout.setInterpolator(Utils.createInterpolator(Utils.FAST_OUT_SLOW_IN_INTERPOLATOR));
        // Restores the saved state for this position; the listener then writes later opens and
        // closes back into expandState, keyed by the position captured at bind time.
        holder.expandableLayout.setExpanded(expandState.get(position));
        holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                holder.iconoExpandir.setBackground(resource.getDrawable(R.drawable.minus));
                expandState.put(position, true);

            }

            @Override
            public void onPreClose() {
                holder.iconoExpandir.setBackground(resource.getDrawable(R.drawable.plus));
                expandState.put(position, false);
            }
        });

        // The icon is also set directly here, because the listener changes it only when the layout
        // opens or closes.
        if (!expandState.get(position)){
            holder.iconoExpandir.setBackground(resource.getDrawable(R.drawable.plus));
        }else{
            holder.iconoExpandir.setBackground(resource.getDrawable(R.drawable.minus));
        }

        holder.layoutPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // toggle opens or closes the section, which reaches the listener above to switch
                // the icon and record the new state.
                onClickButton(holder.expandableLayout);

            }
        });

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                entrarAlLocal(holder,item);

                //evento para entrar al local (actividad gestionlocal)

            }
        });
    }

    /**
     * Builds the logo URL from the retailer name: spaces become underscores and the result is
     * lower-cased. For example, "Mi Tienda" becomes "mi_tienda.png" under the logos path. A null
     * name throws at contains.
     */
    private String obtenerImagenRetailer(String nombreRetailer) {
        String url = "https://central.vendor.example/MantenedorLocal/resources/logos/";
        nombreRetailer = nombreRetailer.contains(" ") ? nombreRetailer.replace(" ","_"):nombreRetailer;
        nombreRetailer = nombreRetailer.toLowerCase();
        return url + nombreRetailer + ".png";
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns a 300 ms linear animator that rotates target from the from angle to the to angle in
     * degrees; the caller must start it.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }

    /**
     * Treats location as available when either the GPS or the network provider is enabled; manager
     * must already have been set by onCreateViewHolder.
     */
    private boolean gpsActivado() {

        boolean gpsEnable;

        gpsEnable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        gpsEnable = gpsEnable || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gpsEnable;
    }


    /**
     * The name is read from the displayed text, and toString drops any styling the filter helper
     * added. The intent is built with the fragment's activity but started through the adapter's
     * context.
     */
    private void IngresoAlLocal(final ViewHolder holder, final Local item) {
        Intent intent = new Intent(fragmentInicioLocales.getActivity(),ActivityLocal.class);
        Bundle bundle = new Bundle();
        bundle.putString("nomLocal", holder.nombreLocal.getText().toString());
        bundle.putString("codLocal", item.getCodigoLocal().toString());

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * When GPS is mandatory and no provider is enabled, only activarGPS runs and the store is not
     * opened on this tap. In every other case the stored "Latitud" preference decides: if it is
     * present, ActivityLocal opens directly; if it is absent, dialogoSinLocalizacion is shown, and
     * its OK button opens the store anyway.
     */
    private void entrarAlLocal(final ViewHolder holder, final Local item){
        //Codigo para accesar al local
        if (UtilGps.gpsObligatorio()) {
            //Si gps es obligatorio entonces..
            if (!gpsActivado()) {
                //Si gps no está activado entonces .. activar
                UtilGps.activarGPS(context);

            } else {
                //Si gps está activado entonces .. revisar punto gps
                if (sp.getString("Latitud", null) != null) {
                    //Con localización .. continuar a actividad gestion local
                    IngresoAlLocal(holder, item);

                } else {
                    // Sin localización .. continuar con aviso.
                    dialogoSinLocalizacion(context, holder, item);
                }
            }
        } else {

            //Si gps no es obligatorio ...
            if (sp.getString("Latitud", null) != null) {
                //Con localización .. continuar a actividad gestion local
                IngresoAlLocal(holder, item);
            } else {
                // Sin localización .. continuar con aviso.
                dialogoSinLocalizacion(context, holder, item);
            }
        }

    }

    /**
     * The dialog cannot be cancelled and has only an OK button, so the user leaves it only by
     * continuing into the store without a stored location.
     */
    public void dialogoSinLocalizacion(Context context, final ViewHolder holder, final Local item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Buscando GPS");
        builder.setMessage("Aún no se dispone de una localización. Podrá registrar sus gestiones, pero no su ubicación actual. " +
                "Si quiere mejorar este proceso, por favor salga del local y vuelva a abrir la aplicación.");
        builder.setCancelable(false);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IngresoAlLocal(holder,item);

            }
        });

        builder.create().show();
    }
}
