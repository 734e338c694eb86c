/*
 * Checked exception with no message or cause; only its type signals the failure.
 */
package cl.garvebex.vendormobile.tm.exceptions;

public class NetworkSystemException extends Exception {
}
