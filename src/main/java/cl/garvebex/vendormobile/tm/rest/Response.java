/*
 * Holds what came back from one request. With the one-argument constructor, getHeaders and getBody
 * return null, so callers check before reading. The body stays as raw bytes; decoding is up to the
 * caller.
 */
package cl.garvebex.vendormobile.tm.rest;

import java.util.Map;

/**
 * An HTTP response: status, headers and body. Built from the status alone, it has no headers and
 * no body.
 */
public class Response {

    private int status;
    private Map<String, String> headers;
    private byte[] body;

    public Response(int status) {
        this.status = status;
    }

    public Response(int status, Map<String, String> headers, byte[] body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
