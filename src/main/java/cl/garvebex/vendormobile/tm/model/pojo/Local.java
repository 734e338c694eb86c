/*
 * Holds one store's data, filled through setters after the empty constructor; no method here
 * computes or checks anything. Latitude and longitude stay as text, so whoever plots the store
 * must parse them and cope with values that do not parse. Both opportunity fields are boxed
 * Doubles that stay null until set, so unboxing them needs a null check first.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

/**
 * A store of the user's route, as listed by get_locales, with its summed sell-out opportunity.
 */
public class Local {
    private String codigoLocal;
    private String nombreLocal;
    private String direccion;
    private String nombreRetailer;
    private String nombrePublicoFuerzaVenta;
    private String reponedor;
    /**
     * Kept as text exactly as set; no parsing or range check happens in this class.
     */
    private String latitud;
    private String longitud;
    /**
     * Kept separately from oportunidadUnidades; neither value is computed from the other in this
     * class.
     */
    private Double oportunidad;
    private Double oportunidadUnidades;

    public Local(){}

    public String getCodigoLocal() {
        return codigoLocal;
    }

    public void setCodigoLocal(String codigoLocal) {
        this.codigoLocal = codigoLocal;
    }

    public String getNombreLocal() {
        return nombreLocal;
    }

    public void setNombreLocal(String nombreLocal) {
        this.nombreLocal = nombreLocal;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getNombreRetailer() {
        return nombreRetailer;
    }

    public void setNombreRetailer(String nombreRetailer) {
        this.nombreRetailer = nombreRetailer;
    }

    public String getNombrePublicoFuerzaVenta() {
        return nombrePublicoFuerzaVenta;
    }

    public void setNombrePublicoFuerzaVenta(String nombrePublicoFuerzaVenta) {
        this.nombrePublicoFuerzaVenta = nombrePublicoFuerzaVenta;
    }

    public String getReponedor() {
        return reponedor;
    }

    public void setReponedor(String reponedor) {
        this.reponedor = reponedor;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public Double getOportunidad() {
        return oportunidad;
    }

    public void setOportunidad(Double oportunidad) {
        this.oportunidad = oportunidad;
    }

    public Double getOportunidadUnidades() {
        return oportunidadUnidades;
    }

    public void setOportunidadUnidades(Double oportunidadUnidades) {
        this.oportunidadUnidades = oportunidadUnidades;
    }
}
