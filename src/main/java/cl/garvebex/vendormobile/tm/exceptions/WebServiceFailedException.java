/*
 * Checked exception wrapping a message and the underlying exception as cause.
 */
package cl.garvebex.vendormobile.tm.exceptions;

public class WebServiceFailedException extends Exception {

    public WebServiceFailedException(String s, Exception e) {
        super(s,e);
    }
}
