/*
 * Checked exception wrapping a message and the underlying exception as cause.
 */
package cl.garvebex.vendormobile.tm.exceptions;

public class DeviceConnectionException extends Exception {

    public DeviceConnectionException(String s, Exception e) {
        super(s,e);
    }
}
