/*
 * Builds a one-shot summary of a list of Tarea objects. The constructor first reads the last
 * update date from shared preferences, then walks the list once. Each task goes into one of three
 * alert counters, and its seven-day opportunity is added to a total; for managed tasks it is also
 * added to an accumulated amount. The counters are then turned into whole-number percentages of
 * the task count, and the progreso methods give the accumulated amounts as a share of the totals.
 * All results sit in public mutable fields, so direct writes or the setters can overwrite them
 * after construction.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

import android.content.Context;
import android.content.SharedPreferences;

import cl.garvebex.vendormobile.tm.App;

import java.math.BigDecimal;
import java.util.List;

public class ResumenAlertasPDV {
    public String fechaUltimaActualzacion;
    public BigDecimal oportunidadTotal;
    public BigDecimal oportunidadTotalUnidades;
    public BigDecimal oportunidadAcumulada;
    public BigDecimal oportunidadAcumuladaUnidades;
    public Integer  porcentajeAlertasDeStock;
    public Integer  porcentajeAlertasDeVenta;
    public Integer  porcentajeAlertasMaximas;


    /**
     * Reads the preference before computing, so App.appContext must already be set; a null list
     * throws NullPointerException at tareas.size().
     */
    public ResumenAlertasPDV(List<Tarea> tareas)
    {
        fechaUltimaActualzacion=getFechaDeActualizacionSharedPreferences();
        calcularAtributos(tareas);
    }

    public String getFechaDeActualizacionSharedPreferences()
    {
        // Opens the preferences file named VendorMobile; if the key was never written, the call
        // returns the default given here.
        SharedPreferences sharedPreferencesEjecucion = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_MULTI_PROCESS);
        return sharedPreferencesEjecucion.getString("fechaUltimaActualizacion","");
    }
    /**
     * Resets every result before the loop, so the fields start from zero rather than null. The
     * alert fields act as raw counters during the loop and hold percentages only after it ends.
     */
    private void calcularAtributos(List<Tarea> tareas)
    {
        oportunidadTotal = new BigDecimal(0);
        oportunidadTotalUnidades = new BigDecimal(0);
        oportunidadAcumulada = new BigDecimal(0);
        oportunidadAcumuladaUnidades = new BigDecimal(0);
        porcentajeAlertasDeStock = new Integer(0);
        porcentajeAlertasDeVenta = new Integer(0);
        porcentajeAlertasMaximas = new Integer(0);
        Integer totalTareas= tareas.size();
        for (int i = 0; i < tareas.size(); i++){
            int vntaMesActual = tareas.get(i).getVenta();
            int invActual = tareas.get(i).getInventario();
            int limiteVenta = tareas.get(i).getLimiteVenta();
            int limiteInventario = tareas.get(i).getLimiteInventario();
            // The three branches exclude each other. A task with sales above limiteVenta and
            // inventory above limiteInventario falls into none of them, so the three percentages
            // need not add up to 100.
            if ((vntaMesActual)>limiteVenta && invActual<=limiteInventario) {
                porcentajeAlertasDeStock+=1;
            }
            else if ((vntaMesActual)<=limiteVenta && invActual>limiteInventario) {
                porcentajeAlertasDeVenta+=1;
            }
            else if ((vntaMesActual)<=limiteVenta && invActual<=limiteInventario) {
                porcentajeAlertasMaximas+=1;
            }
            // A task counts as managed only when both ids are non-zero.
            long idAux = tareas.get(i).getId_motivo().longValue();
            long idGestionAux = tareas.get(i).getId_gestion().longValue();

            // solo las tareas gestionadas suman a la oportunidad acumulada
            if (idAux!=0 && idGestionAux!=0) {
                // The values go through their string form, so BigDecimal receives the printed
                // decimal value.
                BigDecimal oportunidad = new BigDecimal(String.valueOf(tareas.get(i).getOportunidad7Dias()));
                BigDecimal oportunidadUnidades = new BigDecimal(String.valueOf(tareas.get(i).getOportunidad7DiasUnidades()));
                oportunidadAcumulada = oportunidadAcumulada.add(oportunidad);
                oportunidadAcumuladaUnidades = oportunidadAcumuladaUnidades.add(oportunidadUnidades);
            }

            // Every task adds to the totals, whether or not it is managed.
            BigDecimal oportunidad = new BigDecimal(String.valueOf(tareas.get(i).getOportunidad7Dias()));
            BigDecimal oportunidadUnidades = new BigDecimal(String.valueOf(tareas.get(i).getOportunidad7DiasUnidades()));
            oportunidadTotal = oportunidadTotal.add(oportunidad);
            oportunidadTotalUnidades = oportunidadTotalUnidades.add(oportunidadUnidades);
        }
        // los contadores de alertas pasan a porcentaje sobre el total de tareas
        if(totalTareas!=0){
            // Example: 1 stock alert out of 3 tasks gives 33.33, which rounds to 33. With an empty
            // list this block is skipped and all three values stay 0.
            double  auxStock = ((double)porcentajeAlertasDeStock*100)/(double)totalTareas;
            double auxVenta = ((double)porcentajeAlertasDeVenta*100)/(double)totalTareas;
            double auxMax = ((double)porcentajeAlertasMaximas*100)/(double)totalTareas;
            porcentajeAlertasDeStock=Long.valueOf(Math.round(auxStock)).intValue();
            porcentajeAlertasDeVenta=Long.valueOf(Math.round(auxVenta)).intValue();
            porcentajeAlertasMaximas=Long.valueOf(Math.round(auxMax)).intValue();
        }




    }
    /**
     * Returns the accumulated amount as a truncated integer percent of the total: 30 of 120 gives
     * 25, and 29.9 of 120 gives 24. It returns 0 when the integer part of the total is 0.
     */
    public  int progresoOportunidad(){
        if (oportunidadTotal.intValue() == 0) {
            return 0;
        } else  {
            return (int)(((oportunidadAcumulada.doubleValue() * 100d) / oportunidadTotal.doubleValue()));
        }

    }
    /**
     * Gives the same truncated percent as progresoOportunidad, with the ratio taken from the unit
     * sums.
     */
    public  int progresoOportunidadUnidades(){
        if (oportunidadTotal.intValue() == 0) {
            return 0;
        } else  {
            return (int)(((oportunidadAcumuladaUnidades.doubleValue() * 100d) / oportunidadTotalUnidades.doubleValue()));
        }

    }

    public String getFechaUltimaActualzacion() {
        return fechaUltimaActualzacion;
    }

    public void setFechaUltimaActualzacion(String fechaUltimaActualzacion) {
        this.fechaUltimaActualzacion = fechaUltimaActualzacion;
    }

    public BigDecimal getOportunidadTotal() {
        return oportunidadTotal;
    }

    public BigDecimal getOportunidadTotalUnidades() {
        return oportunidadTotalUnidades;
    }

    public void setOportunidadTotalUnidades(BigDecimal oportunidadTotalUnidades) {
        this.oportunidadTotalUnidades = oportunidadTotalUnidades;
    }

    public void setOportunidadTotal(BigDecimal oportunidadTotal) {
        this.oportunidadTotal = oportunidadTotal;
    }

    public BigDecimal getOportunidadAcumulada() {
        return oportunidadAcumulada;
    }

    public void setOportunidadAcumulada(BigDecimal oportunidadAcumulada) {
        this.oportunidadAcumulada = oportunidadAcumulada;
    }

    public BigDecimal getOportunidadAcumuladaUnidades() {
        return oportunidadAcumuladaUnidades;
    }

    public void setOportunidadAcumuladaUnidades(BigDecimal oportunidadAcumuladaUnidades) {
        this.oportunidadAcumuladaUnidades = oportunidadAcumuladaUnidades;
    }

    public Integer getPorcentajeAlertasDeStock() {
        return porcentajeAlertasDeStock;
    }

    public void setPorcentajeAlertasDeStock(Integer porcentajeAlertasDeStock) {
        this.porcentajeAlertasDeStock = porcentajeAlertasDeStock;
    }

    public Integer getPorcentajeAlertasDeVenta() {
        return porcentajeAlertasDeVenta;
    }

    public void setPorcentajeAlertasDeVenta(Integer porcentajeAlertasDeVenta) {
        this.porcentajeAlertasDeVenta = porcentajeAlertasDeVenta;
    }

    public Integer getPorcentajeAlertasMaximas() {
        return porcentajeAlertasMaximas;
    }

    public void setPorcentajeAlertasMaximas(Integer porcentajeAlertasMaximas) {
        this.porcentajeAlertasMaximas = porcentajeAlertasMaximas;
    }


}
