/*
 * A request that carries no body; getOrPost handles any request that is not a POST this way.
 */
package cl.garvebex.vendormobile.tm.rest;

import java.net.URL;
import java.util.Map;

public class GET extends Request {

    public GET(URL uri, Map<String, String> headers) {
        super(uri, headers);
    }
}
