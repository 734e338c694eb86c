/*
 * Binds Tarea alerts into expandable rows showing the product, the PLU codes, the alert days, the
 * 7-day opportunity, sales and stock, stock in transit, and a colored alert-type badge. Each row
 * also gets two spinners, motivo and gestión, built from lists that all rows share. The spinners
 * start at the index stored on the Tarea, and ListenerSpnGestion and ListenerSpnMotivo are
 * attached on every bind. A row turns green with a check only when neither spinner is at index 0.
 * The share button builds a plain-text summary from the row's displayed texts. Row expansion is
 * tracked by position in expandState, as in the nearby-locals adapter.
 */
package cl.garvebex.vendormobile.tm.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import cl.garvebex.vendormobile.tm.controller.activity.FragmentLocalAlertas;
import cl.garvebex.vendormobile.tm.listeners.ListenerSpnGestion;
import cl.garvebex.vendormobile.tm.listeners.ListenerSpnMotivo;
import cl.garvebex.vendormobile.tm.listeners.OnLongClickListener;
import cl.garvebex.vendormobile.tm.model.pojo.Gestion;
import cl.garvebex.vendormobile.tm.model.pojo.Motivo;
import cl.garvebex.vendormobile.tm.model.pojo.Tarea;
import cl.garvebex.vendormobile.tm.util.FormatoNumero;
import cl.garvebex.vendormobile.tm.util.UtilFiltros;
import cl.garvebex.vendormobile.tm.viewholders.ViewHolderAlerta;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.Utils;

import elun.com.vendormobile.R;

import java.util.List;

public class ViewRecyclerAdapterLocal extends RecyclerView.Adapter<ViewHolderAlerta>
{
	/**
	 * Static, so every instance shares the context of whichever holder was created last;
	 * compartirAlerta launches the chooser from it.
	 */
	private static Context context;
	/**
	 * nombreLocal is overwritten on each bind with the local name of the most recently bound
	 * Tarea, and compartirAlerta reads it.
	 */
	private String query, nombreLocal;
	private SparseBooleanArray expandState = new SparseBooleanArray();
	private final List<Tarea> data;
	private final List<Motivo> motivo;
	private final List<Gestion> gestion;

	LocationManager manager;

	UtilFiltros utilFiltros = new UtilFiltros();
	private FragmentLocalAlertas fragmentLocalAlertas;



	public ViewRecyclerAdapterLocal( final List<Tarea> data, final List<Motivo> motivo, final List<Gestion> gestion, FragmentLocalAlertas fragmentLocalAlertas, String query)
	{

		this.fragmentLocalAlertas = fragmentLocalAlertas;
		this.motivo = motivo;
		this.gestion = gestion;
		this.data = data;
		this.query = query;

		// Needs the fragment to be attached, because getActivity is dereferenced here.
		manager = (LocationManager) fragmentLocalAlertas.getActivity().getSystemService(Context.LOCATION_SERVICE);

		for (int i = 0; i < data.size(); i++)
		{
			expandState.append(i, false);
		}

	}


	@Override
	public ViewHolderAlerta onCreateViewHolder(ViewGroup parent, int viewType)
	{
		context = parent.getContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		View convertView = LayoutInflater.from(context).inflate(R.layout.tm_recycler_view_list_row_alertas, parent, false);
		return new ViewHolderAlerta(convertView);
	}

	@Override
	public void onBindViewHolder(final ViewHolderAlerta holder, final int position)
	{
		Tarea item = data.get(position);
		final Resources resource = context.getResources();
		nombreLocal = item.getNombreLocal();
		holder.nombreAlertas.setText(utilFiltros.destacarTextoFiltrado(query, item.getNombreProducto()));
		holder.nombreAlertas.setOnLongClickListener(new OnLongClickListener(context, item.getNombreProducto()));
		holder.ValorPluProveedor.setText(utilFiltros.destacarTextoFiltrado(query, item.getCodPlu()));
		holder.ValorPluRetailer.setText(utilFiltros.destacarTextoFiltrado(query, item.getCodPluRetail()));
		holder.ValorDiasAlerta.setText(utilFiltros.destacarTextoFiltrado(query, item.getDiasAlerta()));

		// Unlike the nearby-locals adapter, the 7-day values go straight to the formatter without
		// a BigDecimal conversion.
		String op = FormatoNumero.formatearNumero(item.getOportunidad7Dias(),FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES);
		String upc =FormatoNumero.formatearNumero(item.getOportunidad7DiasUnidades(),FormatoNumero.ENTERO_SEPARADOR_MILES);

		holder.ValorOportunidadSieteDias.setText(utilFiltros.destacarTextoFiltrado(query, op + "/" + upc));

		// getVenta and getInventario must not be null, since toString is called on each of them.
		String valorVentaStock = item.getVenta().toString() + "/" + item.getInventario().toString();
		holder.ValorVentaStock.setText(utilFiltros.destacarTextoFiltrado(query, valorVentaStock));

		// Transit stock is shown without highlighting, so the filter never marks it.
		String valorStockTransito = String.valueOf(item.getStockTransitoUnidad());
		holder.ValorStockTransito.setText(valorStockTransito);

		holder.itemView.setBackgroundColor(resource.getColor(R.color.white));
		// The helpers below fall back to "#ffffff" when a color is null, but Color.parseColor
		// throws IllegalArgumentException on any other string it cannot parse.
		holder.tipoAlerta.setBackgroundColor(Color.parseColor(obtenerColor(item)));
		holder.tipoAlerta.setTextColor(Color.parseColor(obtenerColorTexto(item)));
		holder.tipoAlerta.setText(utilFiltros.destacarTextoFiltrado(query, getTipoAlerta(item)));

		holder.expandableLayoutAlerta.setInterpolator(Utils.createInterpolator(Utils.FAST_OUT_SLOW_IN_INTERPOLATOR));
		holder.expandableLayoutAlerta.setExpanded(expandState.get(position));
		holder.expandableLayoutAlerta.setListener(new ExpandableLayoutListenerAdapter() {
			@Override
			public void onPreOpen()
			{
				holder.viewIcon_local.setBackground(resource.getDrawable(R.drawable.minus));
				expandState.put(position, true);
			}

			@Override
			public void onPreClose()
			{
				holder.viewIcon_local.setBackground(resource.getDrawable(R.drawable.plus));
				expandState.put(position, false);
			}
		});

		if(expandState.get(position))
		{
			holder.viewIcon_local.setBackground(resource.getDrawable(R.drawable.minus));
		}
		else
		{
			holder.viewIcon_local.setBackground(resource.getDrawable(R.drawable.plus));
		}

		// A fresh ArrayAdapter is built on each bind, but it wraps the same motivo and gestión
		// lists for every row.
		SpinnerAdapter spinAdapter = getSpinnerAdapterMotivo(motivo);
		holder.spnMotivo.setAdapter(spinAdapter);


		SpinnerAdapter spinAdapterGestion = getSpinnerAdapterGestion(gestion);
		holder.spnGestion.setAdapter(spinAdapterGestion);

		// A Tarea with no stored choice starts at index 0, which the check below counts as not yet
		// chosen.
		if(item.getMotivoSeleccionado() == null)
		{
			holder.spnMotivo.setSelection(0);
		}
		else
		{
			holder.spnMotivo.setSelection(item.getMotivoSeleccionado());
		}

		if(item.getGestionSeleccionada() == null)
		{
			holder.spnGestion.setSelection(0);
		}
		else
		{
			holder.spnGestion.setSelection(item.getGestionSeleccionada());
		}

		// The row counts as managed only when both spinners are past index 0; otherwise the colors
		// are reset to grey and the check view to white, because the holder may be recycled from a
		// managed row.
		if(holder.spnMotivo.getSelectedItemPosition() != 0 && holder.spnGestion.getSelectedItemPosition() != 0)
		{
			holder.ValorOportunidadSieteDias.setTextColor(resource.getColor(R.color.verde_gestionado));
			holder.textoOpSellOutSieteDias.setTextColor(resource.getColor(R.color.verde_gestionado));
			holder.checkVerdeAlertas.setBackground(resource.getDrawable(R.drawable.material_check_green));
		}
		else
		{
			holder.ValorOportunidadSieteDias.setTextColor(resource.getColor(R.color.resumen_texto_gris));
			holder.textoOpSellOutSieteDias.setTextColor(resource.getColor(R.color.resumen_texto_gris));
			holder.checkVerdeAlertas.setBackground(resource.getDrawable(R.color.white));
		}

		// Each listener object gets the item and the holder and is registered as both the
		// selection listener and the touch listener of its spinner.
		ListenerSpnGestion listenerSpnGestion = new ListenerSpnGestion(item,holder);
		holder.spnGestion.setOnItemSelectedListener(listenerSpnGestion);
		holder.spnGestion.setOnTouchListener(listenerSpnGestion);

		ListenerSpnMotivo listenerSpnMotivo = new ListenerSpnMotivo(item, holder);
		holder.spnMotivo.setOnItemSelectedListener(listenerSpnMotivo);
		holder.spnMotivo.setOnTouchListener(listenerSpnMotivo);

		holder.layoutAlerta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onClickButton(holder.expandableLayoutAlerta);

			}
		});

		holder.viewCompartirAlerta.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				compartirAlerta(holder);
			}
		});

	}

	/**
	 * Reads the values from the holder's views, so the shared text uses the formatted strings
	 * shown on screen, with the local name taken from nombreLocal. FLAG_ACTIVITY_NEW_TASK is added
	 * because the start goes through the stored context.
	 */
	public void compartirAlerta(ViewHolderAlerta holder_alertas){

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				holder_alertas.nombreAlertas.getText()
					+ "\nNombre Local: " + nombreLocal
					+ "\nTipo de Alerta: " + holder_alertas.tipoAlerta.getText()
					+ "\nVenta promedio semanal: " + holder_alertas.ValorOportunidadSieteDias.getText()
					+ "\nVenta stock: " + holder_alertas.ValorVentaStock.getText()
					+ "\nPLU Proveedor: " + holder_alertas.ValorPluProveedor.getText()
					+ "\nPLU Retailer: " + holder_alertas.ValorPluRetailer.getText()
					+ "\nDías alerta: " + holder_alertas.ValorDiasAlerta.getText()
					+ "\n\nStock en tránsito: " + holder_alertas.ValorStockTransito.getText()
					+ "\n\nFavor indique por qué ocurrió y qué hizo al respecto");


		context.startActivity(Intent.createChooser(shareIntent, "Compartir alerta"));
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


	public SpinnerAdapter getSpinnerAdapterMotivo(List<Motivo> motivo)
	{
		ArrayAdapter<Motivo> adapterSpinner =
				new ArrayAdapter<Motivo>(fragmentLocalAlertas.getActivity()   ,R.layout.spinner_btn, motivo);
		adapterSpinner.setDropDownViewResource(R.layout.spinner_prod);
		return adapterSpinner;
	}

	public SpinnerAdapter getSpinnerAdapterGestion(List<Gestion> gestion)
	{
		ArrayAdapter<Gestion> adapterSpinnerGestion =
				new ArrayAdapter<Gestion>(fragmentLocalAlertas.getActivity()   ,R.layout.spinner_btn, gestion);
		adapterSpinnerGestion.setDropDownViewResource(R.layout.spinner_prod);
		return adapterSpinnerGestion;
	}

	/**
	 * Parses only the first character, so "3 - X" gives 3 and "12 - Y" gives 1. An empty string
	 * throws StringIndexOutOfBoundsException, and a non-digit first character throws
	 * NumberFormatException.
	 */
	public int obtenerIndiceItem(String item)
	{
		String subItem = item.substring(0, 1);

		return Integer.parseInt(subItem);
	}

	/**
	 * A null color falls back to "#ffffff"; any other value is returned unchanged for
	 * Color.parseColor.
	 */
	private String obtenerColor(Tarea tarea){

		String color = "";

		if(tarea.getColor() == null){
			color = "#ffffff";
		}else{
			color = tarea.getColor();
		}

		return color;

	}

	/**
	 * A null acronym shows as "Sin info", and this text is highlighted like the other fields.
	 */
	private String getTipoAlerta(Tarea tarea){

		String tipo_alerta = "";

		if(tarea.getAcronimo() == null){
			tipo_alerta = "Sin info";
		}else{
			tipo_alerta = tarea.getAcronimo();
		}

		return tipo_alerta;

	}

	/**
	 * A null text color also falls back to "#ffffff", the same default as the background.
	 */
	private String obtenerColorTexto(Tarea tarea){

		String colorTexto = "";

		if(tarea.getColorTexto() == null){
			colorTexto = "#ffffff";
		}else{
			colorTexto = tarea.getColorTexto();
		}

		return colorTexto;

	}


}
