/*
 * Stand-in for the Motor de Tareas server (https://<company>.motor-cliente.example/) and for the
 * retailer logo hosts (central.vendor.example, assets.example), for local runs and tests only.
 * Built from what the app's client code sends and parses (rest/RestClient.java,
 * rest/RestClientTareasProgramadas.java and the sync classes); it is not the real server.
 *
 * Run (JDK 17 source-file mode; org.json is taken from the Robolectric android-all jar):
 *   java -cp <android-all.jar> stubs/motor/MotorServer.java [options]
 * Options (all optional):
 *   --port N          port to listen on                        (default 443)
 *   --bind ADDR       address to bind                          (default 127.0.0.1)
 *   --data DIR        folder holding <company>.json and logos/ (default stubs/motor)
 *   --keystore FILE   PKCS12 key store of the server           (default target/motor/motor.p12)
 *   --storepass PASS  password of the key store                (default motorstub)
 *   --log FILE        request log, appended                    (default target/motor/requests.log)
 * Make the key store with stubs/motor/keystore.sh. Every request is printed to stdout and appended
 * to the log: time, method, host, path, status and body.
 *
 * Company data: DIR/<company>.json, the company being the first label of the Host header
 * (demo.motor-cliente.example -> demo.json). All files are loaded at start. State recorded from
 * the app (reasons/actions of alerts, answers of scheduled tasks, push tokens, issued tokens)
 * lives in memory only. A user sees the alerts and scheduled tasks of the stores listed for them;
 * that state is kept per task, so on a store shared by two users one answer completes the task
 * for both. Requests are handled one at a time (one lock); each connection has its own thread.
 *
 * Paths (company hosts; every /ws/ path needs "Authorization: Bearer <token issued by auth/token>"):
 *   GET  /MotorDeTareas/auth/token                                    Basic user:password -> header jwt
 *   POST /MotorDeTareas/ws/tareas/obtener_alertas_actualizadas        form ultimaFechaActualizacion
 *   POST /MotorDeTareas/ws/tareas/subir_motivo_gestion                JSON array
 *   POST /MotorDeTareas/ws/tareas/registrar_token                     form token -> "true"
 *   GET  /MotorDeTareas/ws/tareas/get_locales | get_sellout_mis_locales | get_fecha_actualizacion_retailers
 *        | get_propiedades_cliente | get_motivos_y_gestiones
 *   GET  /MotorDeTareas/ws/fechas/get_fecha_ultima_ejecucion_motor
 *   GET  /motor_task_manager-1.0-RC3/ws/tareas/get_versiones_por_tarea
 *   GET  /MotorDeTareas/ws/tareas_programadas/ids_tareas_programadas
 *   POST /MotorDeTareas/ws/tareas_programadas/tareas_programadas_por_ids   form ids=1,2,3
 *   POST /MotorDeTareas/ws/tareas_programadas/update_tarea_programada      JSON array
 * Logo hosts: GET /MantenedorLocal/resources/logos/<name>.png -> DIR/logos/<name>.png
 * Admin (any host, for tests): POST /motor-admin/reset reloads the data files and forgets all
 * recorded state and tokens; GET /motor-admin/state answers what was recorded, per company.
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotorServer {

    private static final Set<String> LOGO_HOSTS = Set.of("central.vendor.example", "assets.example");
    private static final String LOGO_PREFIX = "/MantenedorLocal/resources/logos/";
    private static final int MAX_BODY = 64 * 1024 * 1024;
    private static final int LOG_BODY_CHARS = 2000;

    private static final String[] ALERTA_FIELDS = {"codPlu", "codPluRetail", "nombreProducto", "descriptivo1",
            "fechaAlerta", "fechaCreacionAlerta", "inventario", "venta", "limiteAlertaVenta", "limiteAlertaStock",
            "oportunidad7Dias"};
    private static final String[] ALERTA_OPTIONAL = {"oportunidad7DiasUnidades", "ultimaFechaActualizacion",
            "stockTransitoUnidad"};
    private static final String[] TAREA_FIELDS = {"estadoTarea", "versionTarea"};
    private static final String[] TAREA_OPTIONAL = {"dueDate", "fechaCreacionTarea", "fechaUltimaActualizacion",
            "resolutionDate", "prioridad"};
    private static final String[] LOCAL_FIELDS = {"codigoLocal", "nombreLocal", "direccion", "nombreRetailer",
            "nombreFuerzaVenta", "reponedor", "jefeLocal"};
    private static final String[] SELLOUT_FIELDS = {"selloutMesActual", "selloutMesAnioAnterior",
            "selloutMesAnioAnteriorSoma", "selloutMesActualUni", "selloutMesAnioAnteriorUni",
            "selloutMesAnioAnteriorSomaUni", "metaMesActualMon", "metaMesActualUni", "metaMesActualAcumMon",
            "metaMesActualAcumUni"};
    private static final String[] TAREA_PROGRAMADA_FIELDS = {"tipo", "codLocal", "fechaInicio", "fechaTermino",
            "enunciado", "categoria", "status", "descripcion"};

    private final Path dataDir;
    private final Path logFile;
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private Map<String, Empresa> empresas = new TreeMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Who made the request being handled and what was skipped, for the log (requests are handled one at a time). */
    private String requestUser;
    private final List<String> notes = new ArrayList<>();

    /** One company: its data file, indexed, plus what the app recorded. */
    static class Empresa {
        final String name;
        final JSONObject data;
        final Map<String, JSONObject> usuarios = new LinkedHashMap<>();
        final Map<String, JSONObject> locales = new LinkedHashMap<>();
        final Map<String, JSONObject> tiposAlerta = new LinkedHashMap<>();
        final Map<Long, JSONObject> alertas = new LinkedHashMap<>();
        final Map<Long, JSONObject> tareasProgramadas = new LinkedHashMap<>();
        final Map<Long, JSONObject> gestiones = new TreeMap<>();
        final Map<Long, JSONObject> respuestas = new TreeMap<>();
        final Map<String, String> pushTokens = new TreeMap<>();
        final Map<String, Integer> logins = new TreeMap<>();

        Empresa(String name, JSONObject data) {
            this.name = name;
            this.data = data;
        }
    }

    record Session(String empresa, String usuario) {
    }

    record Request(String method, String path, String host, Map<String, String> headers, byte[] body) {
        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, String> form() {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : text().split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return form;
        }
    }

    record Reply(int status, String contentType, byte[] body, Map<String, String> headers) {
        static Reply json(Object json) {
            return new Reply(200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8), Map.of());
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8), Map.of());
        }

        static Reply empty(int status) {
            return new Reply(status, null, new byte[0], Map.of());
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>(Map.of("port", "443", "bind", "127.0.0.1", "data", "stubs/motor",
                "keystore", "target/motor/motor.p12", "storepass", "motorstub", "log", "target/motor/requests.log"));
        for (int i = 0; i < args.length; i++) {
            String name = args[i].startsWith("--") ? args[i].substring(2) : "";
            if (!opts.containsKey(name) || i + 1 >= args.length) {
                System.err.println("usage: MotorServer [--port N] [--bind ADDR] [--data DIR] [--keystore FILE]"
                        + " [--storepass PASS] [--log FILE]");
                System.exit(2);
            }
            opts.put(name, args[++i]);
        }
        MotorServer server = new MotorServer(Paths.get(opts.get("data")), Paths.get(opts.get("log")));
        server.reload();
        server.serve(Integer.parseInt(opts.get("port")), opts.get("bind"), Paths.get(opts.get("keystore")),
                opts.get("storepass").toCharArray());
    }

    MotorServer(Path dataDir, Path logFile) {
        this.dataDir = dataDir;
        this.logFile = logFile;
    }

    void serve(int port, String bind, Path keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) ssl.getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getByName(bind));
        if (logFile.getParent() != null) {
            Files.createDirectories(logFile.getParent());
        }
        System.out.println("Motor de Tareas stand-in on https://" + bind + ":" + port + " data " + dataDir
                + " companies " + empresas.keySet() + " log " + logFile);
        while (true) {
            Socket socket = server.accept();
            Thread thread = new Thread(() -> serveConnection(socket), "motor-" + socket.getPort());
            thread.setDaemon(true);
            thread.start();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serveConnection(Socket socket) {
        try (socket) {
            socket.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            Request request = readRequest(in, socket.getOutputStream());
            if (request == null) {
                return;
            }
            Reply reply;
            synchronized (lock) {
                requestUser = null;
                notes.clear();
                try {
                    reply = handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.text(500, "error: " + e);
                }
                log(request, reply);
            }
            writeReply(socket.getOutputStream(), request, reply);
        } catch (IOException e) {
            System.out.println(LocalDateTime.now() + " connection error: " + e);
        }
    }

    private static Request readRequest(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (head.size() > 65536) {
                throw new IOException("header too long");
            }
        }
        String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
        String[] first = lines[0].split(" ");
        if (first.length < 2) {
            throw new IOException("bad request line: " + lines[0]);
        }
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
        }
        // A body sent with Transfer-Encoding: chunked and no Content-Length is read here as empty,
        // unlike an HTTP/1.1 server, which must decode chunked request bodies.
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
        if (length < 0 || length > MAX_BODY) {
            throw new IOException("bad content-length " + length);
        }
        if (headers.getOrDefault("expect", "").equalsIgnoreCase("100-continue")) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        byte[] body = in.readNBytes(length);
        String path = first[1];
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String host = headers.getOrDefault("host", "").toLowerCase();
        if (host.lastIndexOf(':') > host.lastIndexOf(']')) {
            host = host.substring(0, host.lastIndexOf(':'));
        }
        return new Request(first[0], path, host, headers, body);
    }

    private static void writeReply(OutputStream out, Request request, Reply reply) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status()).append(' ')
                .append(reason(reply.status())).append("\r\n");
        if (reply.contentType() != null) {
            head.append("Content-Type: ").append(reply.contentType()).append("\r\n");
        }
        reply.headers().forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
        head.append("Content-Length: ").append(reply.body().length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!request.method().equals("HEAD")) {
            out.write(reply.body());
        }
        out.flush();
    }

    /** The app reads getResponseMessage() of every non-2xx POST, so a reason phrase must be sent. */
    private static String reason(int status) {
        return switch (status) {
            case 200 -> "OK";
            case 400 -> "Bad Request";
            case 401 -> "Unauthorized";
            case 404 -> "Not Found";
            default -> "Internal Server Error";
        };
    }

    private void log(Request request, Reply reply) {
        String body = request.text().replace("\r", "\\r").replace("\n", "\\n");
        if (body.length() > LOG_BODY_CHARS) {
            body = body.substring(0, LOG_BODY_CHARS) + "...(" + body.length() + " chars)";
        }
        StringBuilder line = new StringBuilder().append(LocalDateTime.now()).append(' ').append(request.method())
                .append(' ').append(request.host()).append(' ').append(request.path()).append(" -> ").append(reply.status());
        if (requestUser != null) {
            line.append(" user ").append(requestUser);
        }
        if (!body.isEmpty()) {
            line.append(" body ").append(body);
        }
        notes.forEach(note -> line.append(System.lineSeparator()).append("    ").append(note));
        System.out.println(line);
        try {
            Files.writeString(logFile, line.append(System.lineSeparator()), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("cannot write log " + logFile + ": " + e);
        }
    }

    // ---------------------------------------------------------------- routing

    private Reply handle(Request req) throws Exception {
        String route = req.method() + " " + req.path();
        if (req.path().startsWith("/motor-admin/")) {
            switch (route) {
                case "POST /motor-admin/reset":
                    reload();
                    return Reply.json(new JSONObject().put("reset", true).put("empresas", new JSONArray(empresas.keySet())));
                case "GET /motor-admin/state":
                    return Reply.json(state());
                default:
                    return Reply.empty(404);
            }
        }
        if (LOGO_HOSTS.contains(req.host())) {
            return logo(req);
        }
        Empresa empresa = empresas.get(req.host().split("\\.")[0]);
        if (empresa == null) {
            return Reply.empty(404);
        }
        if (route.equals("GET /MotorDeTareas/auth/token")) {
            return login(empresa, req);
        }
        if (!req.path().startsWith("/MotorDeTareas/ws/") && !req.path().startsWith("/motor_task_manager-1.0-RC3/ws/")) {
            return Reply.empty(404);
        }
        Session session = session(empresa, req);
        if (session == null) {
            return Reply.empty(401);
        }
        JSONObject usuario = empresa.usuarios.get(session.usuario());
        requestUser = session.usuario();
        switch (route) {
            case "POST /MotorDeTareas/ws/tareas/obtener_alertas_actualizadas":
                return Reply.json(alertas(empresa, usuario));
            case "POST /MotorDeTareas/ws/tareas/subir_motivo_gestion":
                return subirMotivoGestion(empresa, usuario, req);
            case "POST /MotorDeTareas/ws/tareas/registrar_token":
                return registrarToken(empresa, usuario, req);
            case "GET /MotorDeTareas/ws/tareas/get_locales":
                return Reply.json(locales(empresa, usuario));
            case "GET /MotorDeTareas/ws/tareas/get_sellout_mis_locales":
                return Reply.json(sellout(empresa, usuario));
            case "GET /MotorDeTareas/ws/tareas/get_fecha_actualizacion_retailers":
                return Reply.json(fechasRetailers(empresa, usuario));
            case "GET /MotorDeTareas/ws/tareas/get_propiedades_cliente":
                return Reply.json(new JSONObject().put("propiedades", empresa.data.getJSONArray("propiedades")));
            case "GET /MotorDeTareas/ws/tareas/get_motivos_y_gestiones":
                return Reply.json(new JSONObject().put("motivos", empresa.data.getJSONArray("motivos"))
                        .put("gestiones", empresa.data.getJSONArray("gestiones")));
            case "GET /MotorDeTareas/ws/fechas/get_fecha_ultima_ejecucion_motor":
                return Reply.json(new JSONObject().put("fecha", empresa.data.getString("fechaEjecucionMotor")));
            case "GET /motor_task_manager-1.0-RC3/ws/tareas/get_versiones_por_tarea":
                return Reply.json(versiones(empresa, usuario));
            case "GET /MotorDeTareas/ws/tareas_programadas/ids_tareas_programadas":
                return Reply.json(idsTareasProgramadas(empresa, usuario));
            case "POST /MotorDeTareas/ws/tareas_programadas/tareas_programadas_por_ids":
                return Reply.json(tareasProgramadasPorIds(empresa, usuario, req.form().getOrDefault("ids", "")));
            case "POST /MotorDeTareas/ws/tareas_programadas/update_tarea_programada":
                return updateTareaProgramada(empresa, usuario, req);
            default:
                return Reply.empty(404);
        }
    }

    // ---------------------------------------------------------------- auth

    private Reply login(Empresa empresa, Request req) {
        String auth = req.headers().getOrDefault("authorization", "");
        if (!auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return Reply.empty(401);
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return Reply.empty(401);
        }
        int colon = credentials.indexOf(':');
        JSONObject usuario = colon < 0 ? null : empresa.usuarios.get(credentials.substring(0, colon));
        if (usuario == null || !usuario.optString("password").equals(credentials.substring(colon + 1))) {
            return Reply.empty(401);
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        String name = usuario.optString("usuario");
        sessions.put(token, new Session(empresa.name, name));
        requestUser = name;
        empresa.logins.merge(name, 1, Integer::sum);
        return new Reply(200, "text/plain; charset=UTF-8", new byte[0], Map.of("jwt", token));
    }

    private Session session(Empresa empresa, Request req) {
        String auth = req.headers().getOrDefault("authorization", "");
        if (!auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        Session session = sessions.get(auth.substring(7).trim());
        return session != null && session.empresa().equals(empresa.name) ? session : null;
    }

    // ---------------------------------------------------------------- alerts

    private static Set<String> localesDe(JSONObject usuario) {
        Set<String> codigos = new LinkedHashSet<>();
        JSONArray array = usuario.optJSONArray("locales");
        for (int i = 0; array != null && i < array.length(); i++) {
            codigos.add(array.optString(i));
        }
        return codigos;
    }

    /** The user's alert tasks: those of the user's stores, in data order. */
    private static List<JSONObject> alertasDe(Empresa empresa, JSONObject usuario) throws JSONException {
        Set<String> mios = localesDe(usuario);
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject a : empresa.alertas.values()) {
            if (mios.contains(a.getString("codLocal"))) {
                result.add(a);
            }
        }
        return result;
    }

    private static JSONArray alertas(Empresa empresa, JSONObject usuario) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject a : alertasDe(empresa, usuario)) {
            result.put(alertaWire(empresa, a));
        }
        return result;
    }

    private static JSONObject alertaWire(Empresa empresa, JSONObject a) throws JSONException {
        long idTarea = a.getLong("idTarea");
        JSONObject local = empresa.locales.get(a.getString("codLocal"));
        JSONObject tipo = empresa.tiposAlerta.get(a.getString("tipoAlerta"));
        JSONObject gestion = empresa.gestiones.get(idTarea);

        JSONObject alerta = new JSONObject();
        alerta.put("idAlerta", a.getLong("idAlerta"));
        alerta.put("tipoAlerta", copy(tipo, new JSONObject(), "codigo", "acronimo", "color", "colorTexto"));
        alerta.put("codLocal", local.getString("codigoLocal"));
        alerta.put("nombreLocal", local.getString("nombreLocal"));
        alerta.put("direccionLocal", local.getString("direccion"));
        alerta.put("nombreRetailer", local.getString("nombreRetailer"));
        alerta.put("jefeLocal", local.getString("jefeLocal"));
        alerta.put("reponedorLocal", local.getString("reponedor"));
        copy(a, alerta, ALERTA_FIELDS);
        copy(a, alerta, ALERTA_OPTIONAL);
        if (gestion != null && gestion.has("fechaGestionada")) {
            alerta.put("fechaGestionada", gestion.get("fechaGestionada"));
        }

        JSONObject tarea = new JSONObject();
        tarea.put("idTarea", idTarea);
        copy(a, tarea, TAREA_FIELDS);
        copy(a, tarea, TAREA_OPTIONAL);
        if (gestion != null) {
            copy(gestion, tarea, "idMotivo", "idGestion");
        }
        tarea.put("alerta", alerta);
        return tarea;
    }

    private Reply subirMotivoGestion(Empresa empresa, JSONObject usuario, Request req) throws JSONException {
        JSONArray items;
        try {
            items = new JSONArray(req.text());
        } catch (JSONException e) {
            return Reply.text(400, "expected a JSON array: " + e.getMessage());
        }
        List<JSONObject> mias = alertasDe(empresa, usuario);
        for (JSONObject item : objects(items)) {
            long idTarea = item.optLong("idTarea", 0);
            if (idTarea == 0) {
                continue;
            }
            if (!mias.contains(empresa.alertas.get(idTarea))) {
                notes.add("ignored idTarea " + idTarea + ": not an alert of " + usuario.optString("usuario"));
                continue;
            }
            JSONObject gestion = copy(item, new JSONObject(), "idMotivo", "idGestion", "latitud", "longitud",
                    "fechaGestionada");
            gestion.put("usuario", usuario.optString("usuario"));
            empresa.gestiones.put(idTarea, gestion);
        }
        return Reply.text(200, "true");
    }

    private static JSONArray versiones(Empresa empresa, JSONObject usuario) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject a : alertasDe(empresa, usuario)) {
            result.put(new JSONObject().put("idTarea", a.getLong("idTarea")).put("versionTarea", a.getLong("versionTarea")));
        }
        return result;
    }

    private static Reply registrarToken(Empresa empresa, JSONObject usuario, Request req) {
        String token = req.form().get("token");
        if (token == null || token.isEmpty() || token.equals("null")) {
            return Reply.text(200, "false");
        }
        empresa.pushTokens.put(usuario.optString("usuario"), token);
        return Reply.text(200, "true");
    }

    // ---------------------------------------------------------------- stores, figures, dates

    private static JSONArray locales(Empresa empresa, JSONObject usuario) throws JSONException {
        JSONArray result = new JSONArray();
        for (String codigo : localesDe(usuario)) {
            JSONObject local = empresa.locales.get(codigo);
            JSONObject wire = copy(local, new JSONObject(), "codigoLocal", "nombreLocal", "direccion", "nombreRetailer",
                    "nombreFuerzaVenta", "reponedor");
            wire.put("latitud", local.has("latitud") ? local.get("latitud").toString() : JSONObject.NULL);
            wire.put("longitud", local.has("longitud") ? local.get("longitud").toString() : JSONObject.NULL);
            result.put(wire);
        }
        return result;
    }

    /** Sum of the per-store figures over the user's stores. */
    private static JSONObject sellout(Empresa empresa, JSONObject usuario) throws JSONException {
        JSONObject result = new JSONObject().put("fechaCalculo", empresa.data.getString("fechaCalculoSellout"));
        for (String field : SELLOUT_FIELDS) {
            double sum = 0;
            for (String codigo : localesDe(usuario)) {
                JSONObject figures = empresa.locales.get(codigo).optJSONObject("sellout");
                sum += figures == null ? 0 : figures.optDouble(field, 0);
            }
            result.put(field, sum == Math.rint(sum) ? (Object) (long) sum : (Object) sum);
        }
        return result;
    }

    private static JSONObject fechasRetailers(Empresa empresa, JSONObject usuario) throws JSONException {
        Set<String> retailers = new HashSet<>();
        for (String codigo : localesDe(usuario)) {
            retailers.add(empresa.locales.get(codigo).getString("nombreRetailer"));
        }
        JSONArray fechas = new JSONArray();
        JSONArray all = empresa.data.getJSONArray("retailers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (retailers.contains(r.getString("nombreRetailer"))) {
                fechas.put(copy(r, new JSONObject(), "nombreRetailer", "fechaVenta", "fechaInventario"));
            }
        }
        return new JSONObject().put("fechaEjecucionMotor", empresa.data.getString("fechaEjecucionMotor"))
                .put("fechaDeActualizacionPorRetailerJPAs", fechas);
    }

    // ---------------------------------------------------------------- scheduled tasks

    private static boolean esDelUsuario(JSONObject tarea, JSONObject usuario) throws JSONException {
        return localesDe(usuario).contains(tarea.getString("codLocal"));
    }

    private static JSONArray idsTareasProgramadas(Empresa empresa, JSONObject usuario) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject tarea : empresa.tareasProgramadas.values()) {
            long id = tarea.getLong("id");
            if (esDelUsuario(tarea, usuario) && !empresa.respuestas.containsKey(id)) {
                result.put(new JSONObject().put("idTarea", id));
            }
        }
        return result;
    }

    private static JSONArray tareasProgramadasPorIds(Empresa empresa, JSONObject usuario, String ids) throws JSONException {
        Set<Long> wanted = new LinkedHashSet<>();
        for (String id : ids.split(",")) {
            try {
                wanted.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                // blanks and junk are skipped
            }
        }
        JSONArray result = new JSONArray();
        for (long id : wanted) {
            JSONObject tarea = empresa.tareasProgramadas.get(id);
            if (tarea != null && esDelUsuario(tarea, usuario)) {
                result.put(tareaProgramadaWire(tarea, empresa.respuestas.get(id)));
            }
        }
        return result;
    }

    /** Nested ids of the wire format come from the nesting of the data file. */
    private static JSONObject tareaProgramadaWire(JSONObject tarea, JSONObject recorded) throws JSONException {
        JSONObject answers = recorded == null ? new JSONObject() : recorded.getJSONObject("respuestas");
        long id = tarea.getLong("id");
        JSONObject wire = new JSONObject().put("id", id);
        copy(tarea, wire, TAREA_PROGRAMADA_FIELDS);
        JSONArray preguntas = new JSONArray();
        for (JSONObject p : objects(tarea.getJSONArray("preguntas"))) {
            JSONObject pregunta = new JSONObject().put("id", p.getLong("id")).put("idTareaProgramada", id);
            copy(p, pregunta, "enunciado");
            JSONArray respuestas = new JSONArray();
            for (JSONObject r : objects(p.getJSONArray("respuestas"))) {
                JSONObject respuesta = new JSONObject().put("id", r.getLong("id")).put("idPregunta", p.getLong("id"));
                copy(r, respuesta, "enunciado", "tipoElemento", "obligatorio");
                JSONObject answer = answers.optJSONObject(String.valueOf(r.getLong("id")));
                if (answer != null && !answer.isNull("respuesta")) {
                    respuesta.put("respuesta", answer.getString("respuesta"));
                }
                JSONArray opciones = new JSONArray();
                for (JSONObject o : objects(r.optJSONArray("opciones"))) {
                    opciones.put(copy(o, new JSONObject().put("id", o.getLong("id")).put("idRespuesta", r.getLong("id")), "texto"));
                }
                respuestas.put(respuesta.put("opciones", opciones));
            }
            preguntas.put(pregunta.put("respuestas", respuestas));
        }
        return wire.put("preguntas", preguntas);
    }

    private Reply updateTareaProgramada(Empresa empresa, JSONObject usuario, Request req) throws JSONException {
        JSONArray items;
        try {
            items = new JSONArray(req.text());
        } catch (JSONException e) {
            return Reply.text(400, "expected a JSON array: " + e.getMessage());
        }
        for (JSONObject item : objects(items)) {
            long id = item.optLong("idTarea", 0);
            JSONObject tarea = empresa.tareasProgramadas.get(id);
            if (tarea == null || !esDelUsuario(tarea, usuario)) {
                notes.add("ignored idTarea " + id + ": not a scheduled task of " + usuario.optString("usuario"));
                continue;
            }
            Set<Long> ids = respuestaIds(tarea);
            JSONObject recorded = empresa.respuestas.get(id);
            if (recorded == null) {
                recorded = new JSONObject().put("respuestas", new JSONObject());
                empresa.respuestas.put(id, recorded);
            }
            recorded.put("usuario", usuario.optString("usuario"));
            copy(item, recorded, "latitud", "longitud", "direccion");
            for (JSONObject r : objects(item.optJSONArray("respuestas"))) {
                long idRespuesta = r.optLong("idRespuesta", 0);
                if (!ids.contains(idRespuesta)) {
                    notes.add("ignored idRespuesta " + idRespuesta + ": not an answer of task " + id);
                    continue;
                }
                JSONObject answer = new JSONObject().put("respuesta", r.has("respuesta") ? r.get("respuesta") : JSONObject.NULL);
                copy(r, answer, "tipoElemento");
                recorded.getJSONObject("respuestas").put(String.valueOf(idRespuesta), answer);
            }
        }
        return Reply.text(200, "true");
    }

    private static Set<Long> respuestaIds(JSONObject tarea) throws JSONException {
        Set<Long> ids = new HashSet<>();
        for (JSONObject p : objects(tarea.getJSONArray("preguntas"))) {
            for (JSONObject r : objects(p.getJSONArray("respuestas"))) {
                ids.add(r.getLong("id"));
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- logos and admin

    private Reply logo(Request req) throws IOException {
        String name = req.path().startsWith(LOGO_PREFIX) ? req.path().substring(LOGO_PREFIX.length()) : "";
        Path file = dataDir.resolve("logos").resolve(name.isEmpty() ? "-" : name);
        if (!req.method().equals("GET") && !req.method().equals("HEAD") || !name.matches("[a-z0-9_\\-]+\\.png")
                || !Files.isRegularFile(file)) {
            return Reply.empty(404);
        }
        return new Reply(200, "image/png", Files.readAllBytes(file), Map.of());
    }

    private JSONObject state() throws JSONException {
        JSONObject result = new JSONObject();
        for (Empresa empresa : empresas.values()) {
            JSONObject gestiones = new JSONObject();
            JSONObject respuestas = new JSONObject();
            for (Map.Entry<Long, JSONObject> g : empresa.gestiones.entrySet()) {
                gestiones.put(String.valueOf(g.getKey()), g.getValue());
            }
            for (Map.Entry<Long, JSONObject> r : empresa.respuestas.entrySet()) {
                respuestas.put(String.valueOf(r.getKey()), r.getValue());
            }
            result.put(empresa.name, new JSONObject().put("gestiones", gestiones).put("respuestas", respuestas)
                    .put("pushTokens", new JSONObject(empresa.pushTokens)).put("logins", new JSONObject(empresa.logins)));
        }
        return result;
    }

    /** Loads every DIR/*.json; on any error the previous data and state stay. */
    void reload() throws IOException, JSONException {
        Map<String, Empresa> loaded = new TreeMap<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path file : files) {
                String name = file.getFileName().toString().replaceFirst("\\.json$", "");
                loaded.put(name, load(name, new JSONObject(Files.readString(file))));
            }
        }
        empresas = loaded;
        sessions.clear();
    }

    private static Empresa load(String name, JSONObject data) throws JSONException {
        Empresa e = new Empresa(name, data);
        for (JSONObject local : objects(data.getJSONArray("locales"))) {
            require(name, local, LOCAL_FIELDS);
            e.locales.put(local.getString("codigoLocal"), local);
        }
        for (JSONObject tipo : objects(data.getJSONArray("tiposAlerta"))) {
            require(name, tipo, "codigo", "acronimo", "color", "colorTexto");
            e.tiposAlerta.put(tipo.getString("codigo"), tipo);
        }
        for (JSONObject usuario : objects(data.getJSONArray("usuarios"))) {
            require(name, usuario, "usuario", "password", "locales");
            check(e.locales.keySet().containsAll(localesDe(usuario)), name + ": unknown store of user " + usuario);
            e.usuarios.put(usuario.getString("usuario"), usuario);
        }
        for (JSONObject a : objects(data.getJSONArray("alertas"))) {
            require(name, a, "idTarea", "idAlerta", "codLocal", "tipoAlerta");
            require(name, a, ALERTA_FIELDS);
            require(name, a, TAREA_FIELDS);
            check(e.locales.containsKey(a.getString("codLocal")), name + ": unknown store in alert " + a.get("idTarea"));
            check(e.tiposAlerta.containsKey(a.getString("tipoAlerta")), name + ": unknown type in alert " + a.get("idTarea"));
            check(e.alertas.put(a.getLong("idTarea"), a) == null, name + ": repeated alert idTarea " + a.get("idTarea"));
        }
        Set<Long> preguntas = new HashSet<>();
        Set<Long> respuestas = new HashSet<>();
        Set<Long> opciones = new HashSet<>();
        for (JSONObject t : objects(data.getJSONArray("tareasProgramadas"))) {
            require(name, t, "id", "tipo", "codLocal", "enunciado", "fechaTermino", "preguntas");
            check(e.locales.containsKey(t.getString("codLocal")), name + ": unknown store in task " + t.get("id"));
            check(e.tareasProgramadas.put(t.getLong("id"), t) == null, name + ": repeated task id " + t.get("id"));
            for (JSONObject p : objects(t.getJSONArray("preguntas"))) {
                require(name, p, "id", "respuestas");
                check(preguntas.add(p.getLong("id")), name + ": repeated question id " + p.get("id"));
                for (JSONObject r : objects(p.getJSONArray("respuestas"))) {
                    require(name, r, "id", "tipoElemento", "obligatorio");
                    check(respuestas.add(r.getLong("id")), name + ": repeated answer id " + r.get("id"));
                    for (JSONObject o : objects(r.optJSONArray("opciones"))) {
                        check(opciones.add(o.getLong("id")), name + ": repeated option id " + o.get("id"));
                    }
                }
            }
        }
        checkIds(name, data.getJSONArray("motivos"), "idMotivo");
        checkIds(name, data.getJSONArray("gestiones"), "idGestion");
        require(name, data, "propiedades", "retailers", "fechaEjecucionMotor", "fechaCalculoSellout");
        return e;
    }

    /** The app uses the id of a reason/action as its spinner position, so ids must run 1..n. */
    private static void checkIds(String name, JSONArray list, String key) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            check(list.getJSONObject(i).getLong(key) == i + 1, name + ": " + key + " must run 1..n in list order");
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) {
            if (from.has(key)) {
                to.put(key, from.get(key));
            }
        }
        return to;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static void require(String name, JSONObject object, String... keys) {
        for (String key : keys) {
            check(object.has(key), name + ": missing \"" + key + "\" in " + object);
        }
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }
}
