/*
 * A request that also carries a byte body, which getOrPost writes using fixed-length streaming.
 */
package cl.garvebex.vendormobile.tm.rest;

import java.net.URL;
import java.util.Map;

public class POST extends Request {

    private byte[] body;

    public POST(URL uri, Map<String, String> headers, byte[] body) {
        super(uri, headers);
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }
}
