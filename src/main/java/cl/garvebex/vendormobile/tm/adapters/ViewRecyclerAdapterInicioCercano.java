/*
 * Binds a list of Local stores into expandable rows that show the name, the opportunity amount and
 * units, the address and the reponedor, with each text passed through UtilFiltros to highlight the
 * filter query. A retailer logo is loaded into each row by Picasso. Each row's open or closed
 * state lives in expandState by position: the expandable layout's listener writes it, and every
 * bind reads it back. The row button goes through entrarAlLocal, which checks the GPS rule and a
 * stored "Latitud" before it opens ActivityLocal. context and manager are only set in
 * onCreateViewHolder, so binding and the button both depend on a holder having been created first.
 */
package cl.garvebex.vendormobile.tm.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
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
import cl.garvebex.vendormobile.tm.controller.activity.FragmentInicioLocalesCercanos;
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

public class ViewRecyclerAdapterInicioCercano extends RecyclerView.Adapter<ViewRecyclerAdapterInicioCercano.ViewHolder>
{
	/**
	 * Held by reference, and getItemCount reads its size on each call; expandState is only seeded
	 * for the size the list had at construction.
	 */
	private final List<Local> data;
	private Context context;
	private SharedPreferences sp;
	/**
	 * The same query is handed to destacarTextoFiltrado for every highlighted field of every row.
	 */
	private String filterQuery;
	private UtilFiltros utilFiltros = new UtilFiltros();
	/**
	 * Maps each adapter position to whether its row is expanded; a position that was never stored
	 * reads as false from SparseBooleanArray.get.
	 */
	private SparseBooleanArray expandState = new SparseBooleanArray();
	/**
	 * Assigned in onCreateViewHolder and read by gpsActivado.
	 */
	private LocationManager manager;
	private FragmentInicioLocalesCercanos fragmentInicioLocalesCercanos;

	public ViewRecyclerAdapterInicioCercano( final List<Local> data, FragmentInicioLocalesCercanos fragmentInicioLocalesCercanos, String query, Context context)
	{
		this.filterQuery = query;
		this.fragmentInicioLocalesCercanos = fragmentInicioLocalesCercanos;
		this.data = data;
		// The "Latitud" key of this preferences file decides in entrarAlLocal whether a location
		// is known.
		sp = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);

		// append suits keys added in ascending order, and that is the order this loop uses.
		for (int i = 0; i < data.size(); i++) {
			expandState.append(i, false);
		}
	}

	static public class ViewHolder extends RecyclerView.ViewHolder
	{

		public TextView nombreLocal, valorOportunidad, valorDireccion, valorJefeDeLocal, valorTareasEjecucion,
				txtReponedor, valorReponedor;
		public ExpandableRelativeLayout expandableLayout;
		public RelativeLayout layoutExpandir, layoutPrincipal;
		public ImageView imagenRetailer;
		public Button button;
		public View iconoExpandir;

		public ViewHolder(View view)
		{
			super(view);
			this.nombreLocal = (TextView) view.findViewById(R.id.txtNombreLocal);
			this.layoutExpandir = (RelativeLayout)view.findViewById(R.id.lytExpandir);
			this.expandableLayout = (ExpandableRelativeLayout)view.findViewById(R.id.expandableLayout);
			this.valorOportunidad = (TextView)view.findViewById(R.id.txtValorSellout);

			this.valorDireccion = (TextView)view.findViewById(R.id.txtValorDireccion);

			this.txtReponedor = (TextView)view.findViewById(R.id.txtReponedor);
			this.valorReponedor = (TextView)view.findViewById(R.id.txtValorReponedor);

			this.imagenRetailer = (ImageView)view.findViewById(R.id.imagenRetailer);

			this.layoutPrincipal = (RelativeLayout)view.findViewById(R.id.layout_principal);

			this.button = (Button)view.findViewById(R.id.botonIrAlLocal);
			this.iconoExpandir = view.findViewById(R.id.iconoExpandir);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Captured here because onBindViewHolder, entrarAlLocal and IngresoAlLocal all use this
		// field, not the view's own context.
		context = parent.getContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.tm_recycler_view_list_row_locales_cercanos, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
			final Local item = data.get(position);
			String op, upc;

			final Resources resource = this.context.getResources();

			holder.nombreLocal.setText(utilFiltros.destacarTextoFiltrado(filterQuery, item.getNombreLocal()));
			holder.nombreLocal.setOnLongClickListener(new OnLongClickListener(context, item.getNombreLocal()));

			// The amount and the units are each wrapped in a BigDecimal rounded to 16 significant
			// digits (DECIMAL64) and formatted with a different format constant; the results are
			// joined as "amount/units" before highlighting.
			op = FormatoNumero.formatearNumero(new BigDecimal(item.getOportunidad(), MathContext.DECIMAL64),FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES);
			upc =FormatoNumero.formatearNumero(new BigDecimal(item.getOportunidadUnidades(), MathContext.DECIMAL64),FormatoNumero.ENTERO_SEPARADOR_MILES);

			holder.valorOportunidad.setText(utilFiltros.destacarTextoFiltrado(filterQuery, op + "/" + upc));
			holder.valorDireccion.setText(utilFiltros.destacarTextoFiltrado(filterQuery, item.getDireccion()));
			holder.valorDireccion.setOnLongClickListener(new OnLongClickListener(context, item.getDireccion()));

			holder.valorReponedor.setText(utilFiltros.destacarTextoFiltrado(filterQuery, item.getReponedor()));

			// The label next to the reponedor value takes the item's public sales-force name and
			// is not highlighted.
			holder.txtReponedor.setText(item.getNombrePublicoFuerzaVenta());

			String imagenRetailerRuta = obtenerImagenRetailer(item.getNombreRetailer());

			// The same placeholder drawable is shown while loading and when loading fails, so a
			// missing logo file leaves the placeholder in place.
			Picasso.get().load(imagenRetailerRuta)
					.placeholder(R.drawable.ic_retailer_placeholder)
					.error(R.drawable.ic_retailer_placeholder).into(holder.imagenRetailer);

			holder.itemView.setBackgroundColor(resource.getColor(R.color.white));
			holder.expandableLayout.setBackgroundColor(resource.getColor(R.color.white));

			holder.expandableLayout.setInterpolator(Utils.createInterpolator(Utils.FAST_OUT_SLOW_IN_INTERPOLATOR));
			// Restores this position's stored state; a recycled holder would otherwise keep the
			// previous row's expansion.
			holder.expandableLayout.setExpanded(expandState.get(position));

			holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter()
			{
				@Override
				public void onPreOpen()
				{
					holder.iconoExpandir.setBackground(resource.getDrawable(R.drawable.minus));
					// position is captured at bind time, so the flag is stored under the position
					// this holder had when it was last bound.
					expandState.put(position, true);
				}

				@Override
				public void onPreClose()
				{
					holder.iconoExpandir.setBackground(resource.getDrawable(R.drawable.plus));
					expandState.put(position, false);
				}
			});

			// Both branches set the icon because a recycled holder still shows the previous row's
			// plus or minus drawable.
			if(expandState.get(position))
			{
				holder.iconoExpandir.setBackground(resource.getDrawable(R.drawable.minus));
			}
			else
			{
				holder.iconoExpandir.setBackground(resource.getDrawable(R.drawable.plus));
			}

			// A tap toggles the section, and the listener above then swaps the icon and records
			// the new state.
			holder.layoutPrincipal.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					onClickButton(holder.expandableLayout);
				}
			});

			holder.button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					entrarAlLocal(holder, item);
				}
			});
	}

	/**
	 * Replaces spaces with underscores, lowercases the name and adds ".png" to the base path, so
	 * "Foo Bar" becomes ".../foo_bar.png". nombreRetailer must not be null, because contains would
	 * throw a NullPointerException.
	 */
	private String obtenerImagenRetailer(String nombreRetailer){

		String rutaBase = "https://assets.example/MantenedorLocal/resources/logos/";
		if(  nombreRetailer .contains(" ")){
			nombreRetailer = nombreRetailer.replace(" ", "_");
		}
		String rutaImagen = nombreRetailer.toLowerCase();
		return rutaBase+rutaImagen+".png";
	}

	private void onClickButton(final ExpandableLayout expandableLayout)
	{
		expandableLayout.toggle();
	}

	@Override
	public int getItemCount()
	{
		return data.size();
	}

	/**
	 * Builds a linear 300 ms animation of the target's "rotation" property from one angle to the
	 * other; the caller must start it.
	 */
	public ObjectAnimator createRotateAnimator(final View target, final float from, final float to)
	{
		final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
		animator.setDuration(300);
		animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
		return animator;
	}

	/**
	 * Needs manager, which onCreateViewHolder sets.
	 */
	private boolean gpsActivado(){
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Sends the displayed name as plain text, since toString drops the highlight spans, along with
	 * the local's code as extras for ActivityLocal.
	 */
	private void IngresoAlLocal( ViewHolder holder, Local item){

		Intent intent = new Intent(fragmentInicioLocalesCercanos.getActivity(), ActivityLocal.class);
		Bundle bundle = new Bundle();
		bundle.putString("nomLocal", holder.nombreLocal.getText().toString());
		bundle.putString("codLocal", item.getCodigoLocal().toString());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * When GPS is mandatory and the provider is off, only the enable-GPS prompt is shown. In every
	 * other case the local opens if a latitude has been saved, and the no-location dialog appears
	 * if not.
	 */
	private void entrarAlLocal( ViewHolder holder, Local item){
		if(UtilGps.gpsObligatorio()) {
			if (gpsActivado() == false) {
				UtilGps.activarGPS(context);
			} else {
				if (sp.getString("Latitud", null) != null)
					IngresoAlLocal(holder,item);
				else
					UtilGps.dialogoSinLocalizacion(context);
			}
		}else{
			if (sp.getString("Latitud", null) != null)
				IngresoAlLocal(holder,item);
			else
				UtilGps.dialogoSinLocalizacion(context);
		}
	}
}
