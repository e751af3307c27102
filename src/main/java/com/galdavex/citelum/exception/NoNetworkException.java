/*
 * A Throwable whose getMessage always returns a fixed Spanish no-connection text; catch
 * (Exception) does not catch it.
 */
package com.galdavex.citelum.exception;

public class NoNetworkException extends Throwable {
    private final String NO_NETWORK_DETECTED_MESSAGE = "No hay una conexión que esté intentando conectarse a Internet";

    @Override
    public String getMessage() {
        return NO_NETWORK_DETECTED_MESSAGE;
    }
}
