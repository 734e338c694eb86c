/*
 * Carries four plain String values for one retailer: its name and three dates (fechaVenta,
 * fechaInventario, fechaUltimaEjecucion), kept as text with no parsing or format check. It can be
 * built in one step through the four-argument constructor, or built empty and then filled through
 * the setters, so any field may still be null when read.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

public class FechaActualizacionPorRetailer {
    private String nombreRetailer;
    private String fechaVenta;
    private String fechaInventario;
    private String fechaUltimaEjecucion;

    public FechaActualizacionPorRetailer(String nombreRetailer, String fechaVenta, String fechaInventario, String fechaUltimaEjecucion) {
        this.nombreRetailer = nombreRetailer;
        this.fechaVenta = fechaVenta;
        this.fechaInventario = fechaInventario;
        this.fechaUltimaEjecucion = fechaUltimaEjecucion;
    }

    /**
     * Leaves every field null, so callers must set the values before reading them.
     */
    public FechaActualizacionPorRetailer() {

    }

    public String getNombreRetailer() {
        return nombreRetailer;
    }

    public void setNombreRetailer(String nombreRetailer) {
        this.nombreRetailer = nombreRetailer;
    }

    public String getFechaVenta() {
        return fechaVenta;
    }

    public void setFechaVenta(String fechaVenta) {
        this.fechaVenta = fechaVenta;
    }

    public String getFechaInventario() {
        return fechaInventario;
    }

    public void setFechaInventario(String fechaInventario) {
        this.fechaInventario = fechaInventario;
    }

    public String getFechaUltimaEjecucion() {
        return fechaUltimaEjecucion;
    }

    public void setFechaUltimaEjecucion(String fechaUltimaEjecucion) {
        this.fechaUltimaEjecucion = fechaUltimaEjecucion;
    }
}
