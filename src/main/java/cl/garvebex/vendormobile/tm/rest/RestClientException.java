/*
 * Checked failure of the scheduled-task REST calls; its message holds a status code string, "1",
 * or a parser message.
 */
package cl.garvebex.vendormobile.tm.rest;

public class RestClientException extends Exception {

    public RestClientException() {
    }

    public RestClientException(String message) {
        super(message);
    }
}
