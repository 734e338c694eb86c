/*
 * Holds one task record as a mutable bean whose fields are read and written only through getters
 * and setters, with no validation or copying. Two id accessor pairs share one field, and
 * sumarOportunidadLocal accumulates into oportunidadLocal instead of replacing it. Wrapper-typed
 * fields start as null, while the three primitive long fields start at 0, so "not set" looks
 * different for each kind.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * There is no explicit constructor, so instances come from the implicit no-argument constructor
 * and are filled through setters.
 */
public class Tarea {
    private String codPluRetail;
    private String direccionLocal;
    /**
     * The task state is kept as free text, and this class enforces no set of allowed values.
     */
    private String estado_tarea;
    private String nombreLocal;
    private String nombreProducto;
    private String color;
    private String colorTexto;
    private String codigo;
    private String acronimo;
    private String latitud;
    private String longitud;
    private String stockTransitoUnidad;
    private String nombreRetailer;
    /**
     * This is kept as a String, unlike fechaAlerta, which is a Date; this class does no parsing or
     * formatting between the two.
     */
    private String fechaCreacionAlerta;
    private BigDecimal oportunidad7Dias;
    private BigDecimal oportunidad7DiasUnidades;
    /**
     * Starts as null and becomes non-null only through setOportunidadLocal or
     * sumarOportunidadLocal.
     */
    private BigDecimal oportunidadLocal;
    private Long id_motivo;
    private Long id_gestion;
    private Integer motivoSeleccionado;
    /**
     * A Boolean rather than a boolean, so it can be null; isPending and getPending both return it
     * as stored, null included.
     */
    private Boolean pending;
    private Date due_date;
    private Integer prioridad;
    private Integer venta;
    private Integer inventario;
    private Integer gestionSeleccionada;
    /**
     * limiteVenta and limiteInventario are stored as given; nothing here compares venta or
     * inventario against them.
     */
    private Integer limiteVenta;
    private Integer tareasEjecucionPDV;
    private Integer limiteInventario;
    /**
     * ultimaFechaActualizacion and fecha_ultima_actualizacion are independent fields, so setting
     * one leaves the other unchanged.
     */
    private Date ultimaFechaActualizacion;
    private Date fecha_ultima_actualizacion;
    private Date fecha_creacion_tarea;
    private Date fechaAlerta;
    private Date resolution_date;
    private String picture_path;
    /**
     * The primitive ids and version default to 0, which cannot be told apart from an explicit 0
     * set by a caller.
     */
    private long idAlerta;
    /**
     * getId/setId and getIdTarea/setIdTarea both read and write this same field.
     */
    private long idTarea;
    private long versionTarea;
    private String jefeLocal;
    private String codPlu;
    private String DiasAlerta;
    private String codLocal;
    private String ultimaVisitaFecha;
    private String ultimaVisitaNombre;
    private String reponedorLocal;
    private String fechaGestionada;
    /**
     * Returns idTarea, exactly as getIdTarea does.
     */
    public long getId() {
        return idTarea;
    }

    /**
     * Writes idTarea, so a later getIdTarea returns this value too.
     */
    public void setId(long id) {
        this.idTarea = id;
    }

    public String getEstado_tarea() {
        return estado_tarea;
    }

    public void setEstado_tarea(String estado_tarea) {
        this.estado_tarea = estado_tarea;
    }

    public Date getDue_date() {
        return due_date;
    }

    public void setDue_date(Date due_date) {
        this.due_date = due_date;
    }

    public Long getId_motivo() {
        return id_motivo;
    }

    public void setId_motivo(Long id_motivo) {
        this.id_motivo = id_motivo;
    }

    public Long getId_gestion() {
        return id_gestion;
    }

    public void setId_gestion(Long id_gestion) {
        this.id_gestion = id_gestion;
    }

    public String getPicture_path() {
        return picture_path;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }

    public Date getResolution_date() {
        return resolution_date;
    }

    public void setResolution_date(Date resolution_date) {
        this.resolution_date = resolution_date;
    }

    public Integer getPrioridad() {
        return prioridad;
    }

    public void setPrioridad(Integer prioridad) {
        this.prioridad = prioridad;
    }

    public Date getFecha_creacion_tarea() {
        return fecha_creacion_tarea;
    }

    public void setFecha_creacion_tarea(Date fecha_creacion_tarea) {
        this.fecha_creacion_tarea = fecha_creacion_tarea;
    }

    public Date getFecha_ultima_actualizacion() {
        return fecha_ultima_actualizacion;
    }

    public void setFecha_ultima_actualizacion(Date fecha_ultima_actualizacion) {
        this.fecha_ultima_actualizacion = fecha_ultima_actualizacion;
    }

    public long getVersionTarea() {
        return versionTarea;
    }

    public void setVersionTarea(long versionTarea) {
        this.versionTarea = versionTarea;
    }

    /**
     * Returns the wrapper, so a caller writing if (t.isPending()) gets a NullPointerException from
     * unboxing when pending was never set.
     */
    public Boolean isPending() {
        return pending;
    }

    public void setPending(Boolean pending) {
        this.pending = pending;
    }

    /**
     * Returns the same field as isPending; both accessors exist side by side.
     */
    public Boolean getPending() {
        return pending;
    }

    public String getCodLocal() {
        return codLocal;
    }

    public void setCodLocal(String codLocal) {
        this.codLocal = codLocal;
    }

    public String getCodPlu() {
        return codPlu;
    }

    public void setCodPlu(String codPlu) {
        this.codPlu = codPlu;
    }

    public String getCodPluRetail() {
        return codPluRetail;
    }

    public void setCodPluRetail(String codPluRetail) {
        this.codPluRetail = codPluRetail;
    }

    public String getDiasAlerta() {
        return DiasAlerta;
    }

    public void setDiasAlerta(String diasAlerta) {
        // No this prefix is needed here because the parameter name differs from the field only in
        // the case of its first letter.
        DiasAlerta = diasAlerta;
    }

    public String getDireccionLocal() {
        return direccionLocal;
    }

    public void setDireccionLocal(String direccionLocal) {
        this.direccionLocal = direccionLocal;
    }

    public Date getFechaAlerta() {
        return fechaAlerta;
    }

    public void setFechaAlerta(Date fechaAlerta) {
        this.fechaAlerta = fechaAlerta;
    }

    public String getFechaCreacionAlerta() {
        return fechaCreacionAlerta;
    }

    public void setFechaCreacionAlerta(String fechaCreacionAlerta) {
        this.fechaCreacionAlerta = fechaCreacionAlerta;
    }

    public Integer getInventario() {
        return inventario;
    }

    public void setInventario(Integer inventario) {
        this.inventario = inventario;
    }

    public String getJefeLocal() {
        return jefeLocal;
    }

    public void setJefeLocal(String jefeLocal) {
        this.jefeLocal = jefeLocal;
    }

    public String getNombreLocal() {
        return nombreLocal;
    }

    public void setNombreLocal(String nombreLocal) {
        this.nombreLocal = nombreLocal;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public String getNombreRetailer() {
        return nombreRetailer;
    }

    public void setNombreRetailer(String nombreRetailer) {
        this.nombreRetailer = nombreRetailer;
    }

    public BigDecimal getOportunidad7Dias() {
        return oportunidad7Dias;
    }

    public void setOportunidad7Dias(BigDecimal oportunidad7Dias) {
        this.oportunidad7Dias = oportunidad7Dias;
    }

    public String getReponedorLocal() {
        return reponedorLocal;
    }

    public void setReponedorLocal(String reponedorLocal) {
        this.reponedorLocal = reponedorLocal;
    }

    public Date getUltimaFechaActualizacion() {
        return ultimaFechaActualizacion;
    }

    public void setUltimaFechaActualizacion(Date ultimaFechaActualizacion) {
        this.ultimaFechaActualizacion = ultimaFechaActualizacion;
    }

    public Integer getVenta() {
        return venta;
    }

    public void setVenta(Integer venta) {
        this.venta = venta;
    }

    public String getStockTransitoUnidad() {
        return stockTransitoUnidad;
    }

    public void setStockTransitoUnidad(String stockTransitoUnidad) {
        this.stockTransitoUnidad = stockTransitoUnidad;
    }

    /**
     * Returns the same field as getId, so a write through either setter is seen by both getters.
     */
    public long getIdTarea() {
        return idTarea;
    }

    /**
     * Overwrites the value set by setId, because both setters target idTarea.
     */
    public void setIdTarea(long idTarea) {
        this.idTarea = idTarea;
    }

    public long getIdAlerta() {
        return idAlerta;
    }

    public void setIdAlerta(long idAlerta) {
        this.idAlerta = idAlerta;
    }

    public Integer getTareasEjecucionPDV() {
        return tareasEjecucionPDV;
    }

    public void setTareasEjecucionPDV(Integer tareasEjecucionPDV) {
        this.tareasEjecucionPDV = tareasEjecucionPDV;
    }

    public String getUltimaVisitaNombre() {
        return ultimaVisitaNombre;
    }

    public void setUltimaVisitaNombre(String ultimaVisitaNombre) {
        this.ultimaVisitaNombre = ultimaVisitaNombre;
    }

    public String getUltimaVisitaFecha() {
        return ultimaVisitaFecha;
    }

    public void setUltimaVisitaFecha(String ultimaVisitaFecha) {
        this.ultimaVisitaFecha = ultimaVisitaFecha;
    }

    public Integer getMotivoSeleccionado() {
        return motivoSeleccionado;
    }

    public void setMotivoSeleccionado(Integer motivoSeleccionado) {
        this.motivoSeleccionado = motivoSeleccionado;
    }

    public Integer getLimiteVenta() {
        return limiteVenta;
    }

    public void setLimiteVenta(Integer limiteVenta) {
        this.limiteVenta = limiteVenta;
    }

    public Integer getLimiteInventario() {
        return limiteInventario;
    }

    public void setLimiteInventario(Integer limiteInventario) {
        this.limiteInventario = limiteInventario;
    }

    public BigDecimal getOportunidadLocal() {
        return oportunidadLocal;
    }

    public void setOportunidadLocal(BigDecimal oportunidadLocal) {
        this.oportunidadLocal = oportunidadLocal;
    }

    /**
     * Adds the given amount to the running oportunidadLocal, treating a null total as zero first.
     * Example: with the field null, adding 5.00 stores 0 + 5.00 = 5.00, and adding 2.5 next gives
     * 7.50, because BigDecimal.add keeps the larger scale of its operands. A null argument makes
     * add throw NullPointerException, and by then a null total has already been replaced by zero.
     */
    public void sumarOportunidadLocal(BigDecimal oportunidadLocal){
        // Without this step, the first call on a fresh object would call add on null.
        if(this.oportunidadLocal == null) {
            this.oportunidadLocal = new BigDecimal(0);
        }
        // BigDecimal is immutable, so the sum must be reassigned; calling add alone would discard
        // the result.
        this.oportunidadLocal = this.oportunidadLocal.add(oportunidadLocal);
    }

    public Integer getGestionSeleccionada() {
        return gestionSeleccionada;
    }

    public void setGestionSeleccionada(Integer gestionSeleccionada) {
        this.gestionSeleccionada = gestionSeleccionada;
    }

    public String getFechaGestionada() {
        return fechaGestionada;
    }

    public void setFechaGestionada(String fechaGestionada) {
        this.fechaGestionada = fechaGestionada;
    }

    /**
     * Coordinates are kept as text, and no numeric range or format is checked.
     */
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

    public BigDecimal getOportunidad7DiasUnidades() {
        return oportunidad7DiasUnidades;
    }

    public void setOportunidad7DiasUnidades(BigDecimal oportunidad7DiasUnidades) {
        this.oportunidad7DiasUnidades = oportunidad7DiasUnidades;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getAcronimo() {
        return acronimo;
    }

    public void setAcronimo(String acronimo) {
        this.acronimo = acronimo;
    }

    /**
     * color and colorTexto are stored as given, and no format is checked.
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColorTexto() {
        return colorTexto;
    }

    public void setColorTexto(String colorTexto) {
        this.colorTexto = colorTexto;
    }
}
