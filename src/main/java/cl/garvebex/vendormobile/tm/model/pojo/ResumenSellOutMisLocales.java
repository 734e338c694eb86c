/*
 * Holds a month's sell-out figures for the user's stores, in money and in units, next to last
 * year's same month, the targets and the soma values. It derives progress and growth indicators
 * from them on demand. No constructor fills the BigDecimal fields, so they stay null until set,
 * and every calculation reads them at call time. Most methods return 0 when the divisor's integer
 * part is 0, and they round differently: the progreso methods truncate a percent, cumplimientoMeta
 * rounds the ratio to two decimals first, and the getAvance methods return a raw ratio.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

import cl.garvebex.vendormobile.tm.util.FormatoNumero;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ResumenSellOutMisLocales {
    public String fecha;
    public String mesCalculado;
    public BigDecimal  selloutMesActual;
    public BigDecimal  selloutMesActualUni;
    public BigDecimal  selloutMesAnioAnterior;
    public BigDecimal  selloutMesAnioAnteriorUni;
    public BigDecimal selloutMetaActualMon;
    public BigDecimal selloutMetaActualUni;
    public BigDecimal selloutMetaAcumActualMon;
    public BigDecimal selloutMetaAcumActualUni;

    public BigDecimal  soma;
    public BigDecimal  somaUni;

    public String statusWSSellOutMisLocales;// puede ser nulo

    /**
     * Gives the current month as a truncated percent of the same month a year earlier: 150 against
     * 200 gives 75. The guard uses intValue, so a prior value below 1 in magnitude also returns 0.
     */
    public  int progresoSellOut(){
        if (selloutMesAnioAnterior.intValue() == 0) {
            return 0;
        } else  {
            return (int)(((selloutMesActual.doubleValue() * 100d) / selloutMesAnioAnterior.doubleValue()));
        }

    }

    /**
     * Unit counterpart of progresoSellOut.
     */
    public  int progresoSellOutUni(){
        if (selloutMesAnioAnteriorUni.intValue() == 0) {
            return 0;
        } else  {
            return (int)(((selloutMesActualUni.doubleValue() * 100d) / selloutMesAnioAnteriorUni.doubleValue()));
        }

    }

    //sellout mes actual/meta de mes actual => avance metas
    public  int progresoMetasMon(){
        if (selloutMetaActualMon.intValue() == 0) {
            return 0;
        } else  {
            return (int)(((selloutMesActual.doubleValue() * 100d) / selloutMetaActualMon.doubleValue()));
        }

    }
    //sellout mes actual/meta de mes actual => avance metas
    public  int progresoMetasUni(){
        if (selloutMetaActualUni.intValue() == 0) {
            return 0;
        } else  {
            return (int)(((selloutMesActualUni.doubleValue() * 100d) / selloutMetaActualUni.doubleValue()));
        }

    }


    /**
     * Gives the growth of selloutMesActual over soma as a percent with one decimal, using 7-digit
     * precision and rounding toward zero. For example, 115 against 100 gives 15.0, and 1 against 3
     * gives -66.66667, cut to -66.6.
     */
    public Double getCrecimiento(){
        if(soma.intValue()==0){
            return new Double(0.0);
        }else {
            return selloutMesActual.subtract(soma).divide(soma,MathContext.DECIMAL32).multiply(BigDecimal.valueOf(100)).setScale(1, RoundingMode.DOWN).doubleValue();
        }
    }

    /**
     * Unit counterpart of getCrecimiento, with the same precision and rounding.
     */
    public Double getCrecimientoUni(){
        if(somaUni.intValue()==0){
            return new Double(0.0);
        }else {
            return selloutMesActualUni.subtract(somaUni).divide(somaUni,MathContext.DECIMAL32).multiply(BigDecimal.valueOf(100)).setScale(1, RoundingMode.DOWN).doubleValue();
        }
    }
    /**
     * Rounds the ratio to two decimals before scaling: 2 against 3 gives 0.67 and then 67, where
     * progresoMetasMon truncates the same inputs to 66.
     */
    public int cumplimientoMeta(){
        if(selloutMetaActualMon.intValue()==0){
            return 0;
        }else {
            return selloutMesActual.divide(this.selloutMetaActualMon, 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).intValue();
        }
    }
    /**
     * Unit counterpart of cumplimientoMeta, with the same two-decimal rounding.
     */
    public int cumplimientoMetaUni(){
        if(selloutMetaActualUni.intValue()==0){
            return 0;
        }else {
            return selloutMesActualUni.divide(this.selloutMetaActualUni, 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).intValue();
        }
    }
    /**
     * Returns a plain ratio, not a percent: 150 against 200 gives 0.75.
     */
    public double getAvanceSellOut(){
        if(selloutMesAnioAnterior.intValue()==0){
            return 0.0;
        }else {
            return selloutMesActual.divide(selloutMesAnioAnterior, MathContext.DECIMAL32).doubleValue();
        }
    }
    /**
     * Unit counterpart of getAvanceSellOut.
     */
    public double getAvanceSellOutUni(){
        if(selloutMesAnioAnteriorUni.intValue()==0){
            return 0.0;
        }else {
            return selloutMesActualUni.divide(selloutMesAnioAnteriorUni, MathContext.DECIMAL32).doubleValue();
        }
    }
    /**
     * Gives the same kind of ratio, taken against the monthly target with 7-digit precision.
     */
    public double getAvanceMeta(){
        if(selloutMetaActualMon.intValue()==0){
            return 0.0;
        }else {
            return selloutMesActual.divide(this.selloutMetaActualMon, MathContext.DECIMAL32).doubleValue();
        }

    }
    /**
     * Unit counterpart of getAvanceMeta.
     */
    public double getAvanceMetaUni(){
        if(selloutMetaActualUni.intValue()==0){
            return 0.0;
        }else {
            return selloutMesActualUni.divide(this.selloutMetaActualUni, MathContext.DECIMAL32).doubleValue();
        }

    }
    // fraccion del mes transcurrida a la fecha indicada
    public double getAvanceTiempo(){
        // FormatoNumero.formatFecha turns fecha into a Date, so fecha must be in a format that
        // helper accepts.
        Date datefecha = FormatoNumero.formatFecha(fecha);
        Calendar calendarFecha= new GregorianCalendar();
        calendarFecha.setTime(datefecha);

        // The maximum comes from the month of fecha itself, so February gives 28 or 29. Because
        // the maximum is a double, the division keeps its fraction: day 15 of a 30-day month gives
        // 0.5, and the last day gives 1.0.
        double maximoDiasDelMes = calendarFecha.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dia = calendarFecha.get(Calendar.DAY_OF_MONTH);
        return dia/maximoDiasDelMes;
    }


    public BigDecimal getSelloutMesActual() {
        return selloutMesActual;
    }

    public void setSelloutMesActual(BigDecimal selloutMesActual) {
        this.selloutMesActual = selloutMesActual;
    }

    public BigDecimal getSelloutMesAnioAnterior() {
        return selloutMesAnioAnterior;
    }

    public void setSelloutMesAnioAnterior(BigDecimal selloutMesAnioAnterior) {
        this.selloutMesAnioAnterior = selloutMesAnioAnterior;
    }

    public BigDecimal getSoma() {
        return soma;
    }

    public void setSoma(BigDecimal soma) {
        this.soma = soma;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getMesCalculado() {
        return mesCalculado;
    }

    public void setMesCalculado(String mesCalculado) {
        this.mesCalculado = mesCalculado;
    }

    public String getStatusWSSellOutMisLocales() {
        return statusWSSellOutMisLocales;
    }

    public void setStatusWSSellOutMisLocales(String statusWSSellOutMisLocales) {
        this.statusWSSellOutMisLocales = statusWSSellOutMisLocales;
    }


    public BigDecimal getSelloutMetaActualMon() {
        return selloutMetaActualMon;
    }

    public void setSelloutMetaActualMon(BigDecimal selloutMetaActualMon) {
        this.selloutMetaActualMon = selloutMetaActualMon;
    }

    public BigDecimal getSelloutMetaActualUni() {
        return selloutMetaActualUni;
    }

    public void setSelloutMetaActualUni(BigDecimal selloutMetaActualUni) {
        this.selloutMetaActualUni = selloutMetaActualUni;
    }

    public BigDecimal getSelloutMetaAcumActualMon() {
        return selloutMetaAcumActualMon;
    }

    public void setSelloutMetaAcumActualMon(BigDecimal selloutMetaAcumActualMon) {
        this.selloutMetaAcumActualMon = selloutMetaAcumActualMon;
    }

    public BigDecimal getSelloutMetaAcumActualUni() {
        return selloutMetaAcumActualUni;
    }

    public void setSelloutMetaAcumActualUni(BigDecimal selloutMetaAcumActualUni) {
        this.selloutMetaAcumActualUni = selloutMetaAcumActualUni;
    }

    public BigDecimal getSelloutMesActualUni() {
        return selloutMesActualUni;
    }

    public void setSelloutMesActualUni(BigDecimal selloutMesActualUni) {
        this.selloutMesActualUni = selloutMesActualUni;
    }

    public BigDecimal getSelloutMesAnioAnteriorUni() {
        return selloutMesAnioAnteriorUni;
    }

    public void setSelloutMesAnioAnteriorUni(BigDecimal selloutMesAnioAnteriorUni) {
        this.selloutMesAnioAnteriorUni = selloutMesAnioAnteriorUni;
    }

    public BigDecimal getSomaUni() {
        return somaUni;
    }

    public void setSomaUni(BigDecimal somaUni) {
        this.somaUni = somaUni;
    }
}
