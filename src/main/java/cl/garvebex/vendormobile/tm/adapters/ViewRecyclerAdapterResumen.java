/*
 * Fills a single summary row with three blocks from two result objects: point-of-sale alert
 * opportunity and stock, sale and max alert percentages; the month's sell-out against the previous
 * year; and the month's goal progress. The constructor takes both objects plus a mode string.
 * onBindViewHolder reads the mode case-insensitively as "Montos" or "unidades" to pick amount or
 * unit figures, formats and progress values. Three private helpers compare sell-out or goal
 * progress with elapsed-time progress to choose red, yellow or green. The Context saved in
 * onCreateViewHolder is reused by onBindViewHolder, so creation must come first.
 */
package cl.garvebex.vendormobile.tm.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.model.pojo.ResumenAlertasPDV;
import cl.garvebex.vendormobile.tm.model.pojo.ResumenSellOutMisLocales;
import cl.garvebex.vendormobile.tm.util.FormatoNumero;

import elun.com.vendormobile.R;

public class ViewRecyclerAdapterResumen extends RecyclerView.Adapter<ViewRecyclerAdapterResumen.ViewHolder> {

    private final ResumenAlertasPDV dataResumenAlertasPDV;
    private final ResumenSellOutMisLocales dataResumenSellOutMisLocales;
    /**
     * Set from the parent in onCreateViewHolder; onBindViewHolder and its helpers read resources
     * from it.
     */
    private Context context;
    /**
     * Display mode, compared case-insensitively against "Montos" and "unidades"; any other value
     * leaves the mode-dependent texts and progress bars as the layout left them.
     */
    private String unidadesOMontos;

    public ViewRecyclerAdapterResumen(ResumenAlertasPDV alertasPDV, ResumenSellOutMisLocales sellOutMisLocales, String unidadesOMontos){
        dataResumenAlertasPDV=alertasPDV;
        dataResumenSellOutMisLocales=sellOutMisLocales;
        this.unidadesOMontos=unidadesOMontos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.tm_recycler_view_list_row_resumen, viewGroup, false);

        return new ViewHolder(v);
    }

    /**
     * Looks up every view of the three summary blocks once per inflated row, so binding only sets
     * text, colours and progress.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView  TotalOportunidad;
        public TextView  BarOportunidadAcum;
        public TextView  stockAcumulado;
        public TextView  ventaAcumulada;
        public TextView  maxAcumulado;
        public RelativeLayout lytfechaAct;
        public TextView FechaUltActualizacion;
        public ProgressBar barOportunidad;

        public TextView tituloSellOutMisLocales;
        public TextView totalVentasAnoAnterior;
        public TextView ventasAcumuladas;
        public TextView crecimientoAcumulado;
        public ProgressBar barVentas;
        public TextView tituloCrecimiento;

        public TextView metaMesCurso;
        public ProgressBar barMetas;
        public TextView metaMesActual;
        public TextView metaMesAcum;
        public TextView cumplimientoMeta;


        public ViewHolder(View itemView) {
            super(itemView);
            //Componentes pertenecientes al resumen de Alertas de PDV
            TotalOportunidad = (TextView) itemView.findViewById(R.id.txtTotalOportunidad);
            BarOportunidadAcum = (TextView) itemView.findViewById(R.id.txtBarOportunidadAcum);
            stockAcumulado = (TextView) itemView.findViewById(R.id.txtValorStock);
            ventaAcumulada = (TextView) itemView.findViewById(R.id.txtValorVenta);
            maxAcumulado = (TextView) itemView.findViewById(R.id.txtValorMax);
            barOportunidad = (ProgressBar)itemView.findViewById(R.id.progressBarOportunidad);
            //Componentes pertenecientes al resumen de Sell Out Mis Locales
            tituloSellOutMisLocales = (TextView)itemView.findViewById(R.id.txtSOMisLocalesEnCurso);
            totalVentasAnoAnterior = (TextView)itemView.findViewById(R.id.txtTotalAnoAnterior);
            ventasAcumuladas = (TextView)itemView.findViewById(R.id.txtVentasAcum);
            crecimientoAcumulado = (TextView)itemView.findViewById(R.id.txtValoCreimiento);
            barVentas = (ProgressBar)itemView.findViewById(R.id.progressBarAnoAnterior);
            tituloCrecimiento = (TextView)itemView.findViewById(R.id.txtCrecimiento);

            //Componentes pertenecientes al resumen de Metas Mis Locales
            metaMesCurso = (TextView)itemView.findViewById(R.id.txtMetaMesCurso);
            barMetas = (ProgressBar)itemView.findViewById(R.id.progreso_meta);
            metaMesActual = (TextView)itemView.findViewById(R.id.txtMetaMesActual);
            metaMesAcum = (TextView)itemView.findViewById(R.id.txtMetaAcum);
            cumplimientoMeta = (TextView)itemView.findViewById(R.id.txtCumplimientoMeta);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        ResumenAlertasPDV AlertasPDV = this.dataResumenAlertasPDV;
        Resources res = context.getResources();
        context.getSharedPreferences("VendorMobile", Context.MODE_MULTI_PROCESS);
        // Total opportunity always shows both figures regardless of mode: the amount in the
        // peso-sign format and the units in the thousands-separator format, joined by a slash.
        holder.TotalOportunidad.setText(FormatoNumero.formatearNumero(AlertasPDV.getOportunidadTotal(),FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES)+"/"+FormatoNumero.formatearNumero(AlertasPDV.getOportunidadTotalUnidades(),FormatoNumero.ENTERO_SEPARADOR_MILES));
        // Units text is written first as the default; the mode branch below overwrites it in
        // amounts mode.
        holder.BarOportunidadAcum.setText(FormatoNumero.formatearNumero(AlertasPDV.getOportunidadAcumuladaUnidades(),FormatoNumero.ENTERO_SEPARADOR_MILES));
        holder.stockAcumulado.setText(AlertasPDV.getPorcentajeAlertasDeStock().toString()+"%");
        holder.ventaAcumulada.setText(AlertasPDV.getPorcentajeAlertasDeVenta().toString()+"%");
        holder.maxAcumulado.setText(AlertasPDV.getPorcentajeAlertasMaximas().toString()+"%");

        if (unidadesOMontos.equalsIgnoreCase("Montos")){
            holder.BarOportunidadAcum.setText(FormatoNumero.formatearNumero(AlertasPDV.getOportunidadAcumulada(),FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES));
            holder.barOportunidad.setProgress(AlertasPDV.progresoOportunidad());
        }
        else if (unidadesOMontos.equalsIgnoreCase("unidades")){
            holder.BarOportunidadAcum.setText(FormatoNumero.formatearNumero(AlertasPDV.getOportunidadAcumuladaUnidades(),FormatoNumero.ENTERO_SEPARADOR_MILES));
            holder.barOportunidad.setProgress(AlertasPDV.progresoOportunidadUnidades());
        }
        //Para la activity de Resumen Sell Out  Mis locales
        if (dataResumenSellOutMisLocales.getStatusWSSellOutMisLocales() != null) {
            ResumenSellOutMisLocales SellOutMisLocales = dataResumenSellOutMisLocales;
            // Stays 0 when the mode matches neither branch, which then colours the growth text
            // red.
            Double crecimiento = new Double(0);

            // Month label comes from FormatoNumero.calculoMes on the computed month and is reused
            // by the titles below.
            holder.tituloSellOutMisLocales.setText("Ventas Mis Locales: "+ FormatoNumero.calculoMes(SellOutMisLocales.getMesCalculado())+" en curso");
            holder.totalVentasAnoAnterior.setText("Total "+FormatoNumero.calculoMes(SellOutMisLocales.getMesCalculado())+" año anterior: "+FormatoNumero.formatearNumero(SellOutMisLocales.getSelloutMesAnioAnterior(),FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES)+"/"+FormatoNumero.formatearNumero(SellOutMisLocales.getSelloutMesAnioAnteriorUni(),FormatoNumero.ENTERO_SEPARADOR_MILES));
            if (unidadesOMontos.equalsIgnoreCase("Montos")){
                holder.ventasAcumuladas.setText(FormatoNumero.formatearNumero(SellOutMisLocales.getSelloutMesActual(), FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES));
                crecimiento = SellOutMisLocales.getCrecimiento();
                holder.barVentas.setProgress(SellOutMisLocales.progresoSellOut());
            }
            else if (unidadesOMontos.equalsIgnoreCase("Unidades")){
                holder.ventasAcumuladas.setText(FormatoNumero.formatearNumero(SellOutMisLocales.getSelloutMesActualUni(), FormatoNumero.ENTERO_SEPARADOR_MILES));
                crecimiento = SellOutMisLocales.getCrecimientoUni();
                holder.barVentas.setProgress(SellOutMisLocales.progresoSellOutUni());
            }

            holder.crecimientoAcumulado.setText(crecimiento + "%");
            // Zero or negative growth is red and positive is green; e.g. 0.0 gives red, 3.2 gives
            // green.
            if (crecimiento.compareTo(new Double(0)) <= 0) {
                holder.crecimientoAcumulado.setTextColor(App.appContext.getResources().getColor(R.color.resumen_barra_progreso_rojo));

            }
            else{
                holder.crecimientoAcumulado.setTextColor(App.appContext.getResources().getColor(R.color.resumen_barra_progreso_verde));
            }
            // Bar colour compares sell-out progress to elapsed-time progress, independent of the
            // progress value set above.
            holder.barVentas.setProgressDrawable(getColorProgressBar(res, SellOutMisLocales, unidadesOMontos));

            holder.metaMesCurso.setText("Metas Mis Locales: "+ FormatoNumero.calculoMes(SellOutMisLocales.getMesCalculado())+" en curso");
            // Goal total, like the previous-year total, always shows amount and units regardless
            // of mode.
            holder.metaMesActual.setText("Total meta "+FormatoNumero.calculoMes(SellOutMisLocales.getMesCalculado())+": "+FormatoNumero.formatearNumero(SellOutMisLocales.getSelloutMetaActualMon(),FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES)+"/"+FormatoNumero.formatearNumero(SellOutMisLocales.getSelloutMetaActualUni(),FormatoNumero.ENTERO_SEPARADOR_MILES));

            if (unidadesOMontos.equalsIgnoreCase("Montos")){
                holder.cumplimientoMeta.setText(String.valueOf(SellOutMisLocales.cumplimientoMeta())+"%");
                holder.metaMesAcum.setText(FormatoNumero.formatearNumero(SellOutMisLocales.getSelloutMesActual(),FormatoNumero.ENTERO_SIGNO_PESO_SEPARADOR_MILES));
                holder.barMetas.setProgress(SellOutMisLocales.progresoMetasMon());
            }
            else if (unidadesOMontos.equalsIgnoreCase("unidades")){
                holder.cumplimientoMeta.setText(String.valueOf(SellOutMisLocales.cumplimientoMetaUni())+"%");
                holder.metaMesAcum.setText(FormatoNumero.formatearNumero(SellOutMisLocales.getSelloutMesActualUni(),FormatoNumero.ENTERO_SEPARADOR_MILES));
                holder.barMetas.setProgress(SellOutMisLocales.progresoMetasUni());
            }

            holder.barMetas.setProgressDrawable(getColorProgressBarMetas(res, SellOutMisLocales, unidadesOMontos));

            // The helper returns a colour resource id, not a colour, so it is resolved through
            // res.getColor.
            holder.cumplimientoMeta.setTextColor(res.getColor(getIntegerColorProgressBarMetas(res, SellOutMisLocales, unidadesOMontos)));
        }


    }

    @Override
    public int getItemCount() {
        // The whole summary is one row, so the position argument is ignored in onBindViewHolder.
        return 1;
    }

    /**
     * Returns the red bar when sell-out progress is behind elapsed-time progress, and the green
     * bar when equal or ahead; e.g. time 0.6 and sell-out 0.4 gives red. With an unknown mode
     * sell-out progress stays 0, so the bar is red unless time progress is 0 or less.
     */
    private Drawable getColorProgressBar(Resources res, ResumenSellOutMisLocales dash, String unidadesOMontos) {
        double avanceTiempo = dash.getAvanceTiempo();
        double avanceSellOut = 0;

        if (unidadesOMontos.equalsIgnoreCase("MONTOS")){
            avanceSellOut = dash.getAvanceSellOut();
        }
        else if (unidadesOMontos.equalsIgnoreCase("UNIDADES")){
            avanceSellOut = dash.getAvanceSellOutUni();
        }

        if (avanceSellOut<avanceTiempo) {
            return res.getDrawable(R.drawable.progressbar_rojo);
        } else {
            return res.getDrawable(R.drawable.progressbar_verde);
        }
    }

    /**
     * Same rule as getColorProgressBar, applied to goal progress; unlike the text colour helper,
     * there is no yellow band here.
     */
    private Drawable getColorProgressBarMetas(Resources res, ResumenSellOutMisLocales dash, String unidadesOMontos) {
        double avanceTiempo = dash.getAvanceTiempo();
        double avanceMeta = 0;
        if (unidadesOMontos.equalsIgnoreCase("montos")){
            avanceMeta = dash.getAvanceMeta();
        }
        else if (unidadesOMontos.equalsIgnoreCase("unidades")){
            avanceMeta = dash.getAvanceMetaUni();
        }

        if (avanceMeta<avanceTiempo) {
            return res.getDrawable(R.drawable.progressbar_rojo);
        } else {
            return res.getDrawable(R.drawable.progressbar_verde);
        }
    }

    /**
     * Three-way colour for the goal percentage text: red when goal progress is behind time, yellow
     * when ahead by less than 0.1, green otherwise.
     */
    private int getIntegerColorProgressBarMetas(Resources res, ResumenSellOutMisLocales dash, String unidadesOMontos) {
        // The units mode compares the units-based goal progress, any other the amount-based one.
        double avanceMeta = dash.getAvanceMeta();
        if (unidadesOMontos.equalsIgnoreCase("unidades")){
            avanceMeta = dash.getAvanceMetaUni();
        }
        double avanceTiempo = dash.getAvanceTiempo();

        if (avanceMeta<avanceTiempo) {
            return R.color.resumen_barra_progreso_rojo;
        }
        // Worked example with time 0.50: goal 0.55 is yellow and goal 0.65 is green. Goal exactly
        // 0.50 fails both strict checks and is also green.
        if (avanceTiempo <avanceMeta && avanceMeta<(avanceTiempo+0.1)){
            return R.color.resumen_barra_progreso_amarillo;
        }else{
            return R.color.resumen_barra_progreso_verde;
        }

    }
}
