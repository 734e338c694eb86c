/*
 * Checked exception that carries only a message string, with no cause.
 */
package cl.garvebex.vendormobile.tm.exceptions;

public class AuthenticationFailureException extends Exception {

    public AuthenticationFailureException(String s) {
        super(s);
    }
}
