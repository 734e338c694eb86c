/*
 * The URL and header map are stored as passed and only read back. The map is the caller's own
 * object, so later changes to it show here.
 */
package cl.garvebex.vendormobile.tm.rest;

import java.net.URL;
import java.util.Map;

/**
 * An HTTP request to the Motor de Tareas server: its URL and headers. POST adds a body.
 */
public class Request {

    private URL uri;
    private Map<String, String> headers;

    public Request(URL uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    public URL getUri() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
