/*
 * Fetches and updates scheduled tasks over HTTPS, using a host read from shared preferences and a
 * bearer token. Each public call builds a URL from "dns_cliente", attaches the token stored under
 * "token_jwt", and hands a GET or POST to getOrPost, which returns a Response, or null after an
 * I/O failure. On a 401, the call runs relanzarLogin and then calls itself once more. Because
 * loginRelanzado is instance state that is never cleared, one instance renews its login at most
 * once. Successful bodies are decoded as UTF-8 and parsed with org.json into ids, or into a tree
 * of TareaProgramada, Pregunta, Respuesta and Opcion objects.
 */
package cl.garvebex.vendormobile.tm.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cl.garvebex.vendormobile.tm.App;
import cl.garvebex.vendormobile.tm.model.pojo.Opcion;
import cl.garvebex.vendormobile.tm.model.pojo.Pregunta;
import cl.garvebex.vendormobile.tm.model.pojo.Respuesta;
import cl.garvebex.vendormobile.tm.model.pojo.TareaProgramada;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cliente REST para las tareas programadas
 */
public class RestClientTareasProgramadas {


    /**
     * In milliseconds, applied in getOrPost to both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30000;
    private static final String TAG = "RestClient";

    //último código de estado o error de la invocación ("1" si hubo error de E/S)
    private String ultimoError;

    //true tras el primer nuevo login: si el servidor rechaza (401) también ese token, no se reintenta
    private boolean loginRelanzado;


    /**
     * Lee los ids de las tareas programadas
     *
     * @return lista con los ids de las tareas programadas
     */
    public List<Long> callGetObtenerIdsTareaProgramada() throws RestClientException {

        // This list stays empty and is returned as is if the URL is malformed or UTF-8 is
        // unsupported, because those two exceptions are only logged below.
        List<Long> list = new ArrayList<>();

        URL url;
        try {
            // Preferences are read on every call, so a changed host or token applies to the next
            // request without building a new client.
            SharedPreferences prefs = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
            String dnsCliente = prefs.getString("dns_cliente", "");
            // The stored host is concatenated verbatim between the scheme and the fixed service
            // path; nothing checks it before the connection is opened.
            url = new URL("https://" + dnsCliente + "/MotorDeTareas/ws/tareas_programadas/ids_tareas_programadas");

            GET pet = new GET(url, createHeadersConAuthorizationToken());
            Response response = getOrPost(pet);
            System.out.println("ids_tareas_programadas: " + (response != null ? response.getStatus() : null));
            // getOrPost returns null only after an IOException, and in that case ultimoError holds
            // "1".
            if (response == null) {
                Log.e(TAG, "Error al llamar RestClient.callGetObtenerVersionesTareaProgramada(): " + ultimoError);
                throw new RestClientException(ultimoError);
            } else {
                // On a 401, credentials are renewed and the whole call is repeated. If the retry
                // also gets a 401, relanzarLogin returns false because loginRelanzado is already
                // set, so the recursion ends in an exception instead of looping.
                if (response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    boolean ok = relanzarLogin();
                    if (ok) {
                    } else {
                        throw new RestClientException("Error al intentar validar credenciales con servidor");
                    }
                    // The recursive call rebuilds its headers from preferences, so it sends a new
                    // token only if the login stored one under "token_jwt".
                    list = callGetObtenerIdsTareaProgramada();
                } else {
                    // The body must be a JSON array of objects, or parseJsonToIdsTareasProgramadas
                    // throws.
                    String data = new String(response.getBody(), "UTF-8");
                    list = parseJsonToIdsTareasProgramadas(data);
                }
            }

        } catch (MalformedURLException ex) {
            Log.e(TAG, "Error", ex);
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "Error", ex);
        }catch (Exception ex) {
            ex.printStackTrace();
            throw new RestClientException(ex.getMessage());
        }
        return list;
    }

    /**
     * Actualiza el estado de las tareas programadas en el servidor
     *
     * @return status HTTP de la respuesta (200 = OK)
     */
    public int callPostUpdateTareasProgramadas(JSONArray array) throws RestClientException {

        URL url;
        // Declared outside the try so its status can be returned after the handlers.
        Response response = null;
        try {
            SharedPreferences prefs = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
            String dnsCliente = prefs.getString("dns_cliente", "");
            url = new URL("https://" + dnsCliente + "/MotorDeTareas/ws/tareas_programadas/update_tarea_programada");

            // The array is sent as its compact toString form in UTF-8, and the header helper adds
            // a Content-Type of application/json.
            POST pet = new POST(url, createHeadersConAuthorizationTokenYContentTypeJSON(), array.toString().getBytes("UTF-8"));
            // For a POST, getOrPost returns every non-2xx status with the reason phrase as the
            // body, so a 400 or 500 arrives here as a Response rather than null.
            response = getOrPost(pet);
            if (response == null) {

                Log.e(TAG, "Error al llamar RestClient.callPostUpdateTareasProgramadas(): " + ultimoError);
                throw new RestClientException(ultimoError);

            } else {
                if (response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    boolean ok = relanzarLogin();
                    if (ok) {
                    } else {
                        throw new RestClientException("Error al intentar validar credenciales con servidor");
                    }
                    // The retry sends the same payload again after renewal, and its status becomes
                    // this call's result.
                    return callPostUpdateTareasProgramadas(array);
                }
            }

        } catch (MalformedURLException ex) {
            Log.e(TAG, "Error", ex);
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "Error", ex);
        }
        // Returns the raw HTTP status: a 2xx on success, or whatever non-2xx code the server
        // answered. Only a first 401 is acted on.
        return response.getStatus();
    }

    /**
     * Obtiene las tareas programadas filtradas por ids
     *
     * @return lista de las tareas programadas filtradas por id's
     */
    public List<TareaProgramada> callPostObtenerTareasProgramadasPorIds(Context context, String idsStringArray) throws RestClientException {

        List<TareaProgramada> list = new ArrayList<TareaProgramada>();
        URL url;
        try {

            SharedPreferences prefs = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
            String dnsCliente = prefs.getString("dns_cliente", "");
            url = new URL("https://" + dnsCliente + "/MotorDeTareas/ws/tareas_programadas/tareas_programadas_por_ids");

            // With a single key, the form body is exactly "ids=" followed by the URL-encoded
            // string; for example "[1,2]" becomes "ids=%5B1%2C2%5D". Unlike the update call, no
            // Content-Type header is added here.
            Map<String, String> parameters = new HashMap<>();
            parameters.put("ids", idsStringArray);

            POST pet = new POST(url, createHeadersConAuthorizationToken(), getPostDataString(parameters).getBytes("UTF-8"));

            Response response = getOrPost(pet);

            System.out.println("tareas_programadas_por_ids: " + (response != null ? response.getStatus() : null));
            if (response == null) {
                Log.e(TAG, "Error al llamar mÃ©todo RestClient.callPostObtenerTareasProgramadasPorIds(): " + ultimoError);
                throw new RestClientException(ultimoError);
            } else {
                if (response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {

                    boolean ok = relanzarLogin();
                    if (ok) {
                    } else {
                        throw new RestClientException("Error al intentar validar credenciales con servidor");
                    }
                    // Same single-retry pattern as the ids call, with both arguments passed
                    // through unchanged.
                    list = callPostObtenerTareasProgramadasPorIds(context, idsStringArray);
                } else {
                    String data = new String(response.getBody(), "UTF-8");
                    // One malformed task anywhere in the array makes the parser throw, so the
                    // caller gets an exception rather than a partial list.
                    list = parseJsonToTareasProgramadas(data);
                }
            }

        } catch (MalformedURLException ex) {
            Log.e(TAG, "Error", ex);
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "Error", ex);
        }
        return list;
    }

    // ========== Implementación privada ==================================================

    /**
     * @return headers con el token de autorización obtenido en el login
     */
    private static Map<String, String> createHeadersConAuthorizationToken() {

        SharedPreferences prefs = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
        String token = prefs.getString("token_jwt", "");

        // A fresh mutable map is built on each call, holding the token as read from preferences at
        // that moment.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    /**
     * Performs one HTTP exchange and maps it to a Response. A non-2xx POST returns its status with
     * the reason phrase as the body and no headers. A 401, 404 or 5xx returns the status only.
     * Everything else reads the full body and the first value of each header. ultimoError is reset
     * on entry, set to the status string once one is read on the general path, and set to "1" on
     * any IOException, in which case null is returned.
     */
    private Response getOrPost(Request req) {

        HttpURLConnection con = null;
        Response response = null;
        ultimoError = null;
        try {

            // Opening does not contact the server yet; the connection is made at getOutputStream
            // or getResponseCode, which is where the timeouts apply.
            con = (HttpURLConnection) req.getUri().openConnection();
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);

            // Agregado de headers
            if (req.getHeaders() != null) {
                // addRequestProperty appends rather than replaces, but the map holds each name
                // once, so each header is sent a single time.
                for (String nombre : req.getHeaders().keySet()) {
                    String valor = req.getHeaders().get(nombre);
                    con.addRequestProperty(nombre, valor);
                }
            }
            // Si es petición post, se copia el body
            if (req instanceof POST) {
                byte[] body = ((POST) req).getBody();
                con.setDoOutput(true);
                // Fixed-length streaming sends a Content-Length equal to body.length and does not
                // buffer the body in the connection.
                con.setFixedLengthStreamingMode(body.length);
                con.getOutputStream().write(body);
                // Se considera error que retorne un status que no sea 2xx
                int responseStatus = con.getResponseCode();
                // Integer division picks out the status class: 201/100 is 2 and falls through,
                // while 400/100 is 4 and returns here without reading any stream. The reason
                // phrase is encoded in the platform default charset, and ultimoError stays null
                // for these responses.
                if (!((responseStatus / 100) == 2)) {
                    return new Response(responseStatus, new HashMap<String, String>(), con.getResponseMessage().getBytes());
                }
            }
            // Reached by every GET and by POSTs whose status is 2xx; for the POSTs,
            // getResponseCode returns the status already received.
            if (response == null) {
                int responseStatus = con.getResponseCode();
                // Recorded before the early returns; it is overwritten with "1" if reading the
                // body fails afterwards.
                ultimoError = String.valueOf(responseStatus);

                // 401, 404 and 5xx return only the status, without touching the input stream.
                if (responseStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    return new Response(responseStatus);
                }
                if (responseStatus == HttpURLConnection.HTTP_NOT_FOUND) {
                    return new Response(responseStatus);
                }
                // For example, 503/100 is 5, so every code from 500 to 599 returns here.
                if ((responseStatus / 100) == 5) {
                    return new Response(responseStatus);
                }

                // For any other status of 400 or above, getInputStream throws, and the handler
                // turns that into a null result with ultimoError "1". Lower statuses are read
                // fully into memory.
                byte[] responseBody = readStream(new BufferedInputStream(con.getInputStream()));
                Map<String, String> responseHeaders = conversionMapSinList(con.getHeaderFields());
                response = new Response(responseStatus, responseHeaders, responseBody);
            }
        } catch (IOException ex) {
            // Timeouts, connection failures and stream errors all end up as "1", so callers cannot
            // tell them apart.
            ex.printStackTrace(System.err);
            ultimoError = "1";
        } finally {
            if (con != null) {
                // Runs on the early returns as well, releasing the connection even when no body
                // was read.
                con.disconnect();
            }
        }
        return response;
    }

    /**
     * Convierte un mapa de listas, a un mapa normal tomando sólo el primer
     * elemento de la lista.
     *
     * @param m mapa con listas de elementos.
     * @return mapa con el primer elemento de cada lista.
     */
    private Map<String, String> conversionMapSinList(Map<String, List<String>> m) {
        // For example, {"Set-Cookie": ["a=1", "b=2"]} becomes {"Set-Cookie": "a=1"}, and headers
        // with empty lists are dropped. HttpURLConnection also reports the status line under a
        // null key, which HashMap accepts.
        Map<String, String> result = new HashMap<>();
        for (String key : m.keySet()) {
            if (!m.get(key).isEmpty()) {
                result.put(key, m.get(key).get(0));
            }
        }
        return result;
    }

    /**
     * Lee el inputStream en bytes.
     *
     * @param in inputStream
     * @return InputStream como bytes.
     * @throws IOException eror al leer.
     */
    private static byte[] readStream(InputStream in) throws IOException {
        // Copies 1024-byte chunks until read returns -1. The whole body is held in memory, and the
        // stream is not closed here; getOrPost's disconnect releases it.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Re-authenticates with the company, user name and password last stored in preferences, by
     * calling RestClient.login. Success means the returned ResultadoLogin has no server/client
     * error flag. The flag is set before the attempt, so even a failed login blocks any later
     * renewal by this instance.
     */
    private boolean relanzarLogin() {

        if (loginRelanzado) return false;
        loginRelanzado = true;
        SharedPreferences prefs = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
        String lastEmpresa = prefs.getString("last_logged_empresa", "");
        String lastUserName = prefs.getString("last_logged_username", "");
        String lastPassword = prefs.getString("last_logged_password", "");

        ResultadoLogin login = new RestClient().login(App.appContext, lastEmpresa, lastUserName, lastPassword);
        return !login.isErrorServidorCliente();
    }

    /**
     * Expects a JSON array of objects, each with a numeric "idTarea"; for example
     * [{"idTarea":7},{"idTarea":9}] gives [7, 9], and [] gives an empty list. A missing key, a
     * non-array input or a non-object element raises JSONException, which is rethrown as
     * RestClientException with its message.
     */
    private static List<Long> parseJsonToIdsTareasProgramadas(String result) throws RestClientException {

        List<Long> tareasProgramadas = new ArrayList<Long>();
        try {
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                Long id = json.getLong("idTarea");
                tareasProgramadas.add(id);
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Error", ex);
            throw new RestClientException(ex.getMessage());
        }
        return tareasProgramadas;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", each side URL-encoded as UTF-8 form
     * data, so a space becomes "+". The flag skips the separator before the first pair. An empty
     * map yields an empty string, and HashMap iteration order decides the order of the pairs.
     */
    private static String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Builds task, then preguntas, then respuestas, then opciones. Scalar fields are optional: a
     * missing id defaults to 0 and a missing text field to null. The nested arrays are required at
     * every level, because getJSONArray throws when a key is absent, and any JSONException aborts
     * the whole parse.
     */
    private static List<TareaProgramada> parseJsonToTareasProgramadas(String result) throws RestClientException {

        List<TareaProgramada> tareasProgramadas = new ArrayList<TareaProgramada>();
        try {
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                // Falls back to 0 when "id" is absent, so an absent id and a real id of 0 look the
                // same afterwards.
                Long id = 0l;
                if (json.has("id")) {
                    id = json.getLong("id");
                }

                String tipo = null;
                if (json.has("tipo")) {
                    tipo = json.getString("tipo");
                }
                String codLocal = null;
                if (json.has("codLocal")) {
                    codLocal = json.getString("codLocal");
                }

                String fechaInicio = null;
                String fechaTermino = null;
                if (json.has("fechaInicio")) {
                    fechaInicio = json.getString("fechaInicio");
                }
                if (json.has("fechaTermino")) {
                    fechaTermino = json.getString("fechaTermino");
                }
                String enunciado = null;
                if (json.has("enunciado")) {
                    enunciado = json.getString("enunciado");
                }
                String categoria = null;
                if (json.has("categoria")) {
                    categoria = json.getString("categoria");
                }
                String status = null;
                if (json.has("status")) {
                    status = json.getString("status");
                }
                String descripcion = null;
                if (json.has("descripcion")) {
                    descripcion = json.getString("descripcion");
                }

                TareaProgramada timTareaProgramadaDTO = new TareaProgramada();
                timTareaProgramadaDTO.setId(id);
                timTareaProgramadaDTO.setTipo(tipo);
                timTareaProgramadaDTO.setCodLocal(codLocal);
                timTareaProgramadaDTO.setFechaInicio(fechaInicio);
                timTareaProgramadaDTO.setFechaTermino(fechaTermino);
                timTareaProgramadaDTO.setEnunciado(enunciado);
                timTareaProgramadaDTO.setCategoria(categoria);
                timTareaProgramadaDTO.setStatus(status);
                timTareaProgramadaDTO.setDescripcion(descripcion);

                // A task without "preguntas" throws here rather than getting an empty list.
                JSONArray preguntasArray = json.getJSONArray("preguntas");
                List<Pregunta> preguntaList = new ArrayList<>();
                for (int j = 0; j < preguntasArray.length(); j++) {
                    JSONObject preguntaElement = preguntasArray.getJSONObject(j);
                    Long preguntaId = 0l;
                    if (preguntaElement.has("id")) {
                        preguntaId = preguntaElement.getLong("id");
                    }
                    Long idTareaProgramada = 0l;
                    if (preguntaElement.has("idTareaProgramada")) {
                        idTareaProgramada = preguntaElement.getLong("idTareaProgramada");
                    }
                    String preguntaEnunciado = null;
                    if (preguntaElement.has("enunciado")) {
                        preguntaEnunciado = preguntaElement.getString("enunciado");
                    }
                    Pregunta timPreguntaDTO = new Pregunta();
                    timPreguntaDTO.setId(preguntaId);
                    timPreguntaDTO.setIdtareaProgramada(idTareaProgramada);
                    timPreguntaDTO.setEnunciado(preguntaEnunciado);

                    // Each pregunta must carry a "respuestas" array; an empty one gives a question
                    // with no answers.
                    JSONArray rellenosArray = preguntaElement.getJSONArray("respuestas");
                    List<Respuesta> timRespuestaDTOList = new ArrayList<>();
                    for (int k = 0; k < rellenosArray.length(); k++) {
                        JSONObject respuestaElement = rellenosArray.getJSONObject(k);
                        Long respuestaId = 0l;
                        if (respuestaElement.has("id")) {
                            respuestaId = respuestaElement.getLong("id");
                        }
                        Long idPregunta = 0l;
                        if (respuestaElement.has("idPregunta")) {
                            idPregunta = respuestaElement.getLong("idPregunta");
                        }
                        String preguntaRespuestaEnunciado = null;
                        if (respuestaElement.has("enunciado")) {
                            preguntaRespuestaEnunciado = respuestaElement.getString("enunciado");
                        }
                        String preguntaRespuestaTipoElemento = null;
                        if (respuestaElement.has("tipoElemento")) {
                            preguntaRespuestaTipoElemento = respuestaElement.getString("tipoElemento");
                        }
                        String preguntaRespuesta = null;
                        if (respuestaElement.has("respuesta")) {
                            preguntaRespuesta = respuestaElement.getString("respuesta");
                        }
                        String respuestaObligatorio = null;
                        if (respuestaElement.has("obligatorio")) {
                            respuestaObligatorio = respuestaElement.getString("obligatorio");
                        }

                        Respuesta timRespuestaDTO = new Respuesta();
                        timRespuestaDTO.setId(respuestaId);
                        timRespuestaDTO.setIdPregunta(idPregunta);
                        timRespuestaDTO.setEnunciado(preguntaRespuestaEnunciado);
                        timRespuestaDTO.setTipoElemento(preguntaRespuestaTipoElemento);
                        timRespuestaDTO.setRespuesta(preguntaRespuesta);
                        timRespuestaDTO.setObligatorio(respuestaObligatorio);


                        // Each answer must carry an "opciones" array; an empty one gives an empty
                        // option list.
                        JSONArray opcionesArray = respuestaElement.getJSONArray("opciones");
                        List<Opcion> opcionList = new ArrayList<>();
                        for (int l = 0; l < opcionesArray.length(); l++) {
                            JSONObject opcionesElement = opcionesArray.getJSONObject(l);
                            Long opcionId = 0l;
                            if (opcionesElement.has("id")) {
                                opcionId = opcionesElement.getLong("id");
                            }

                            Long idRespuesta = 0l;
                            if (opcionesElement.has("idRespuesta")) {
                                idRespuesta = opcionesElement.getLong("idRespuesta");
                            }
                            String opcionesTexto = null;
                            if (opcionesElement.has("texto")) {
                                opcionesTexto = opcionesElement.getString("texto");
                            }

                            Opcion timOpcionRDTO = new Opcion();
                            timOpcionRDTO.setId(opcionId);
                            timOpcionRDTO.setIdRespuesta(idRespuesta);
                            timOpcionRDTO.setTexto(opcionesTexto);
                            opcionList.add(timOpcionRDTO);
                        }
                        timRespuestaDTO.setOpciones(opcionList);
                        timRespuestaDTOList.add(timRespuestaDTO);
                    }
                    timPreguntaDTO.setRespuestas(timRespuestaDTOList); //agrega las respuestas a la pregunta
                    preguntaList.add(timPreguntaDTO);
                }
                // The finished question tree is attached before the task is added, so every
                // returned task is complete.
                timTareaProgramadaDTO.setPregunta(preguntaList);
                tareasProgramadas.add(timTareaProgramadaDTO);
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Error", ex);
            throw new RestClientException(ex.getMessage());
        }
        return tareasProgramadas;
    }


    /**
     * Same bearer header as createHeadersConAuthorizationToken, plus Content-Type
     * application/json; used by the update call, whose body is a JSON array.
     */
    private static Map<String, String> createHeadersConAuthorizationTokenYContentTypeJSON() {

        SharedPreferences prefs = App.appContext.getSharedPreferences("VendorMobile", Context.MODE_PRIVATE);
        String token = prefs.getString("token_jwt", "");

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
