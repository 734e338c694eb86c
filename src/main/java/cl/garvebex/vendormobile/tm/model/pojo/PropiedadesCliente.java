/*
 * One name-value pair, filled through setters. Both the name and the value are strings, so a
 * consumer matches propiedad by text and converts valor itself. id is a boxed Integer and stays
 * null until set.
 */
package cl.garvebex.vendormobile.tm.model.pojo;

/**
 * One client property (name and value) from get_propiedades_cliente, such as version_obligatoria.
 */
public class PropiedadesCliente {
    private Integer id;
    private String propiedad;
    private String valor;

    public PropiedadesCliente(){}

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPropiedad() {
        return propiedad;
    }

    public void setPropiedad(String propiedad) {
        this.propiedad = propiedad;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
