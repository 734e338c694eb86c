/*
 * Holds the outcome of a login attempt: the token, an error message, and the flag that
 * relanzarLogin reads to judge success.
 */
package cl.garvebex.vendormobile.tm.rest;

/**
 * ResultadoLogin, encapsula el resultado del intento de login
 */
public class ResultadoLogin {


    private String token;
    private String mensajeErrorServidorCliente;
    /**
     * Defaults to false, so a result whose setter is never called counts as a successful login.
     */
    private boolean errorServidorCliente = false;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMensajeErrorServidorCliente() {
        return mensajeErrorServidorCliente;
    }

    public void setMensajeErrorServidorCliente(String mensajeErrorServidorCliente) {
        this.mensajeErrorServidorCliente = mensajeErrorServidorCliente;
    }

    public boolean isErrorServidorCliente() {
        return errorServidorCliente;
    }

    public void setErrorServidorCliente(boolean errorServidorCliente) {
        this.errorServidorCliente = errorServidorCliente;
    }
}
