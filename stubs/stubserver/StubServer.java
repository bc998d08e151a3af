/*
 * Answers the app's REST, file and geocoding calls over HTTP from JSON state held in memory. Each
 * request is read fully before anything else happens. Then route and routeSites pick a handler by
 * method and path segments while the server object is locked, so the handlers use the account,
 * session, site, collaborator, group, image and report maps one call at a time. Handlers refuse a
 * call by throwing ApiError, which answer turns into the {"response":{...}} error body. Malformed
 * JSON becomes 400 with code 916, and any other exception becomes 500. Most handlers first resolve
 * the session from the auth_user and auth_token query parameters, then check the schema and the
 * site. New ids all come from one counter starting above 1000.
 */
package stubserver;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: an HTTP server on 127.0.0.1 answering every call of
 * core/rest/RestClient under "/api", the three file URLs (photo image, document, report PDF) and the
 * geocoding calls ("…/geocode/json"), from an in-memory state loaded from stubs/seed.json.
 * Errors are answered as {"response":{"status":..,"message":code}} with the codes the app checks.
 */
public class StubServer {

    /** Message codes of {"response":{"status","message"}}. */
    static final int OK = 900;
    static final int NOT_ALLOWED = 901;
    static final int UNKNOWN_MAIL = 902;
    static final int UNKNOWN = 910;
    static final int NOT_LISTED = 911;
    static final int COLLABORATOR_EXISTS = 912;
    static final int ACCOUNT_EXISTS = 913;
    static final int INVALID_FIELDS = 916;
    static final int NAME_USED = 917;
    static final int NO_POSITION = 918;
    static final int OWN_ACCOUNT = 920;
    static final int PASSWORD_TOO_SHORT = 933;
    static final int NO_SESSION = 971;
    static final int UNKNOWN_SESSION = 972;
    static final int WRONG_PASSWORD = 975;
    static final int SUBSCRIPTION_NEEDED = 980;

    /** Default seed file, relative to the project root. */
    public static final String SEED = "stubs/seed.json";

    private static final int MIN_PASSWORD = 8;
    private static final int THUMBNAIL_SIZE = 160;
    private static final String DATE = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String FILE_DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String JSON = "application/json;charset=UTF-8";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;

    private final JsonNode manifest;
    private final JsonNode newAccount;
    private final Geocoder geocoder;
    /** Accounts by lower-case mail. */
    private final Map<String, ObjectNode> accounts = new LinkedHashMap<>();
    /** Session token → account mail. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Sites by id; each holds its photos (metadata), contacts, form, competitors, documents, group ids and instants. */
    private final Map<String, ObjectNode> sites = new LinkedHashMap<>();
    private final List<ObjectNode> collaborators = new ArrayList<>();
    private final List<ObjectNode> groups = new ArrayList<>();
    /** Image bytes and thumbnail (base64 JPEG) by photo id. */
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> thumbnails = new HashMap<>();
    /** Generated report PDFs by report id. */
    private final Map<String, byte[]> reports = new HashMap<>();
    private int lastId = 1000;

    private StubServer(int port, File seedFile) throws IOException {
        JsonNode seed = mapper.readTree(seedFile);
        manifest = seed.path("manifest");
        newAccount = seed.path("new_account");
        geocoder = new Geocoder(seed.path("places"));
        for (JsonNode account : seed.path("accounts")) {
            accounts.put(account.path("mail").asText().toLowerCase(Locale.ROOT), (ObjectNode) account);
        }
        for (JsonNode site : seed.path("sites")) {
            for (JsonNode photo : site.path("photos")) {
                byte[] bytes = Base64.getDecoder().decode(((ObjectNode) photo).remove("image").asText());
                storeImage((ObjectNode) photo, bytes);
            }
            sites.put(site.path("id").asText(), (ObjectNode) site);
        }
        for (JsonNode collaborator : seed.path("collaborators")) {
            collaborators.add((ObjectNode) collaborator);
        }
        for (JsonNode group : seed.path("groups")) {
            groups.add((ObjectNode) group);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
    }

    /**
     * Starts a server seeded from stubs/seed.json; port 0 picks a free port.
     */
    public static StubServer start(int port) throws IOException {
        return start(port, new File(SEED));
    }

    public static StubServer start(int port, File seed) throws IOException {
        StubServer stubServer = new StubServer(port, seed);
        stubServer.server.start();
        return stubServer;
    }

    /**
     * Root of the server, e.g. http://127.0.0.1:PORT; the API is under url() + "/api".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Usage: StubServer [port [seed file]]; prints the root URL and serves until killed.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stubServer = start(port, new File(args.length > 1 ? args[1] : SEED));
        System.out.println(stubServer.url());
        stubServer.executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP plumbing

    /** An HTTP request already read. */
    private static class Request {
        String method;
        List<String> path = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        String contentType;
        byte[] body;
    }

    /** An answer: status, content type, bytes and, for files, the file name. */
    private static class Reply {
        int status;
        String contentType;
        byte[] body;
        String fileName;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A refused call: HTTP status and message code. */
    private static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ApiError(int status, int code) {
            super(status + "/" + code);
            this.status = status;
            this.code = code;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = read(exchange);
            synchronized (this) {
                reply = route(request);
            }
        } catch (ApiError e) {
            reply = error(e.status, e.code);
        } catch (JsonProcessingException e) {
            reply = error(400, INVALID_FIELDS);
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, 0);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        // The connection is closed after each answer (the app asks for it); saying so keeps the client from reusing it.
        exchange.getResponseHeaders().set("Connection", "close");
        if (reply.fileName != null) {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + reply.fileName);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
            if (!segment.isEmpty()) {
                request.path.add(URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8"));
            }
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    request.query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        request.body = body.toByteArray();
        return request;
    }

    /**
     * Dispatches on method and path: "…/geocode/json" for geocoding, everything else under "/api".
     */
    private Reply route(Request r) throws Exception {
        List<String> p = r.path;
        int n = p.size();
        String m = r.method;
        if (n >= 2 && p.get(n - 2).equals("geocode") && p.get(n - 1).equals("json") && m.equals("GET")) {
            return geocode(r);
        }
        if (n == 0 || !p.get(0).equals("api")) {
            throw new ApiError(404, UNKNOWN);
        }
        p = p.subList(1, n);
        n = p.size();
        String first = n > 0 ? p.get(0) : "";
        if (n == 0 && m.equals("GET")) {
            return manifest();
        }
        if (first.equals("log")) {
            if (n == 2 && m.equals("POST")) {
                return connection(r, p.get(1));
            }
            if (n == 2 && m.equals("DELETE")) {
                return disconnect(r, p.get(1));
            }
            if (n == 3 && m.equals("POST") && p.get(2).equals("new_account")) {
                return newAccount(r, p.get(1));
            }
            if (n == 3 && m.equals("POST") && p.get(2).equals("reset_password")) {
                return resetPassword(p.get(1));
            }
        }
        if (first.equals("profile") && n == 1) {
            if (m.equals("GET")) {
                return getProfile(r);
            }
            if (m.equals("POST")) {
                return postProfile(r);
            }
        }
        if (first.equals("subscription") && n == 2 && p.get(1).equals("subscribe") && m.equals("POST")) {
            return subscribe(r);
        }
        if (first.equals("wms") && n == 2 && p.get(1).equals("commercial_area") && m.equals("GET")) {
            return wms(r);
        }
        if (first.equals("wms") && n == 2 && p.get(1).equals("tile") && m.equals("GET")) {
            return tile();
        }
        if (first.equals("sites")) {
            return routeSites(r, p, m);
        }
        if (first.equals("collaborators")) {
            if (n == 1 && m.equals("GET")) {
                return getCollaborators(r);
            }
            if (n == 1 && m.equals("POST")) {
                return postCollaborator(r);
            }
            if (n == 2 && m.equals("DELETE")) {
                return deleteCollaborator(r, p.get(1));
            }
            if (n == 3 && p.get(2).equals("groups")) {
                if (m.equals("GET")) {
                    return getGroups(r, p.get(1));
                }
                if (m.equals("POST")) {
                    return addGroup(r, p.get(1));
                }
            }
            if (n == 4 && p.get(2).equals("groups")) {
                if (m.equals("GET")) {
                    return getGroupCollaborators(r, p.get(1), p.get(3));
                }
                if (m.equals("PUT")) {
                    return putGroupCollaborators(r, p.get(1), p.get(3));
                }
                if (m.equals("DELETE")) {
                    return deleteGroup(r, p.get(1), p.get(3));
                }
            }
        }
        throw new ApiError(404, UNKNOWN);
    }

    /**
     * The "/sites…" part of the API.
     */
    private Reply routeSites(Request r, List<String> p, String m) throws Exception {
        int n = p.size();
        if (n == 1 && m.equals("GET")) {
            return getSites(r);
        }
        if (n == 2 && m.equals("POST")) {
            return newSite(r, p.get(1));
        }
        if (n == 3 && m.equals("POST") && p.get(2).equals("name")) {
            return nameIsAvailable(r, p.get(1));
        }
        if (n < 3) {
            throw new ApiError(404, UNKNOWN);
        }
        String schema = p.get(1);
        String site = p.get(2);
        String part = n > 3 ? p.get(3) : "";
        if (n == 3 && m.equals("GET")) {
            return getSiteDetails(r, schema, site);
        }
        if (n == 3 && m.equals("POST")) {
            return postSiteDetails(r, schema, site);
        }
        if (n == 4 && m.equals("POST") && (part.equals("activate") || part.equals("deactivate"))) {
            return activate(r, schema, site, part.equals("activate"));
        }
        if (n == 4 && part.equals("forms")) {
            if (m.equals("GET")) {
                return getForm(r, schema, site);
            }
            if (m.equals("PUT")) {
                return putForm(r, schema, site);
            }
        }
        if (part.equals("documents") && m.equals("GET")) {
            if (n == 4) {
                return getDocuments(r, schema, site);
            }
            if (n == 5) {
                return documentFile(r, schema, site, p.get(4));
            }
        }
        if (part.equals("photos")) {
            if (n == 4 && m.equals("POST")) {
                return postPhotos(r, schema, site);
            }
            if (n == 5 && m.equals("GET")) {
                return getPhoto(r, schema, site, p.get(4));
            }
            if (n == 5 && m.equals("POST")) {
                return editPhoto(r, schema, site, p.get(4));
            }
            if (n == 5 && m.equals("DELETE")) {
                return deletePhoto(r, schema, site, p.get(4));
            }
            if (n == 6 && m.equals("POST") && p.get(5).equals("meta")) {
                return postPhotoMeta(r, schema, site, p.get(4));
            }
            if (n == 6 && m.equals("POST") && p.get(5).equals("transfer")) {
                return transferPhoto(r, schema, site, p.get(4));
            }
            if (n == 6 && m.equals("POST") && p.get(5).equals("fav")) {
                return bookmarkPhoto(r, schema, site, p.get(4));
            }
            if (n == 6 && m.equals("GET") && p.get(5).equals("image")) {
                return imageFile(r, schema, site, p.get(4));
            }
        }
        if (part.equals("competitors")) {
            if (n == 4 && m.equals("GET")) {
                return getCompetitors(r, schema, site);
            }
            if (n == 4 && m.equals("POST")) {
                return addCompetitor(r, schema, site);
            }
            if (n == 5 && m.equals("GET")) {
                return getCompetitor(r, schema, site, p.get(4));
            }
            if (n == 5 && m.equals("POST")) {
                return updateCompetitor(r, schema, site, p.get(4));
            }
            if (n == 5 && m.equals("DELETE")) {
                return deleteCompetitor(r, schema, site, p.get(4));
            }
            if (n == 8 && m.equals("POST") && p.get(5).equals("photos") && p.get(7).equals("fav")) {
                return bookmarkCompetitorPhoto(r, schema, site, p.get(4), p.get(6));
            }
        }
        if (part.equals("reports") && m.equals("GET")) {
            if (n == 4) {
                return getReport(r, schema, site);
            }
            if (n == 5 && p.get(4).equals("generate")) {
                return generateReport(r, schema, site);
            }
            if (n == 5) {
                return reportFile(r, schema, site, p.get(4));
            }
        }
        if (n == 4 && part.equals("collaboration")) {
            if (m.equals("GET")) {
                return getCollaboration(r, schema, site);
            }
            if (m.equals("POST")) {
                return postCollaboration(r, schema, site);
            }
        }
        if (part.equals("contacts")) {
            if (n == 4 && m.equals("PUT")) {
                return putContact(r, schema, site);
            }
            if (n == 5 && m.equals("DELETE")) {
                return deleteContact(r, schema, site, p.get(4));
            }
        }
        if (part.equals("instant")) {
            if (n == 4 && m.equals("PUT")) {
                return sendInstant(r, schema, site);
            }
            if (n == 5 && m.equals("GET") && p.get(4).equals("history")) {
                return getInstantHistory(r, schema, site);
            }
        }
        throw new ApiError(404, UNKNOWN);
    }

    // ---------------------------------------------------------------------------------------------
    // Answers

    private Reply json(JsonNode node) throws JsonProcessingException {
        return new Reply(200, JSON, mapper.writeValueAsBytes(node));
    }

    /**
     * {"status":200,"message":900}: the body of the calls whose result type is Response.
     */
    private Reply ok() throws JsonProcessingException {
        ObjectNode body = mapper.createObjectNode();
        body.put("status", 200);
        body.put("message", OK);
        return json(body);
    }

    /**
     * {"response":{"status":200,"message":900}}, to which the result's payload field is added.
     */
    private ObjectNode result() {
        ObjectNode body = mapper.createObjectNode();
        ObjectNode response = body.putObject("response");
        response.put("status", 200);
        response.put("message", OK);
        return body;
    }

    private Reply error(int status, int code) {
        ObjectNode body = mapper.createObjectNode();
        ObjectNode response = body.putObject("response");
        response.put("status", status);
        response.put("message", code);
        return new Reply(status, JSON, body.toString().getBytes(UTF8));
    }

    private Reply file(String contentType, byte[] bytes, String fileName) {
        Reply reply = new Reply(200, contentType, bytes);
        reply.fileName = fileName;
        return reply;
    }

    // ---------------------------------------------------------------------------------------------
    // Sessions and lookups

    /**
     * The account of the session named by auth_user and auth_token: 971 when they are missing,
     * 972 when no such session is open.
     */
    private ObjectNode user(Request r) throws ApiError {
        String login = r.query.get("auth_user");
        String token = r.query.get("auth_token");
        if (login == null || login.isEmpty() || token == null || token.isEmpty()) {
            throw new ApiError(403, NO_SESSION);
        }
        String mail = sessions.get(token);
        if (mail == null || !mail.equalsIgnoreCase(login)) {
            throw new ApiError(403, UNKNOWN_SESSION);
        }
        return accounts.get(mail);
    }

    /**
     * The user's schema; another schema is answered as unknown (910).
     */
    private void checkSchema(ObjectNode user, String schema) throws ApiError {
        if (!user.path("schema").asText().equals(schema)) {
            throw new ApiError(404, UNKNOWN);
        }
    }

    private ObjectNode site(ObjectNode user, String schema, String id) throws ApiError {
        checkSchema(user, schema);
        ObjectNode site = sites.get(id);
        if (site == null || !site.path("schema").asText().equals(schema)) {
            throw new ApiError(404, UNKNOWN);
        }
        return site;
    }

    private static ObjectNode find(JsonNode list, String field, String value) {
        for (JsonNode item : list) {
            if (item.path(field).asText().equalsIgnoreCase(value)) {
                return (ObjectNode) item;
            }
        }
        return null;
    }

    private static ObjectNode require(JsonNode list, String field, String value) throws ApiError {
        ObjectNode item = find(list, field, value);
        if (item == null) {
            throw new ApiError(404, UNKNOWN);
        }
        return item;
    }

    private static void removeFrom(JsonNode list, JsonNode item) {
        Iterator<JsonNode> it = list.iterator();
        while (it.hasNext()) {
            if (it.next() == item) {
                it.remove();
            }
        }
    }

    private static void removeText(JsonNode list, String value) {
        Iterator<JsonNode> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().asText().equals(value)) {
                it.remove();
            }
        }
    }

    /**
     * The JSON body; an empty body reads as {}.
     */
    private JsonNode body(Request r) throws IOException {
        if (r.body.length == 0) {
            return mapper.createObjectNode();
        }
        return mapper.readTree(r.body);
    }

    /**
     * The object a request wraps under field (e.g. {"site":{…}}); 916 when absent.
     */
    private JsonNode envelope(Request r, String field) throws IOException, ApiError {
        JsonNode payload = body(r).path(field);
        if (!payload.isObject()) {
            throw new ApiError(400, INVALID_FIELDS);
        }
        return payload;
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node.path(field);
        return value.isNull() || value.isMissingNode() ? "" : value.asText().trim();
    }

    private static boolean isMail(String mail) {
        return mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private String newId() {
        return String.valueOf(++lastId);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    private static String displayName(ObjectNode account) {
        return account.path("firstname").asText() + " " + account.path("lastname").asText();
    }

    // ---------------------------------------------------------------------------------------------
    // Manifest, login, accounts, profile

    private Reply manifest() throws JsonProcessingException {
        ObjectNode body = manifest.deepCopy();
        body.put("url", url() + manifest.path("url").asText());
        return json(body);
    }

    /**
     * POST /log/{mail} {"password"}: opens a session (910 unknown mail, 975 wrong password).
     */
    private Reply connection(Request r, String mail) throws Exception {
        ObjectNode account = accounts.get(mail.toLowerCase(Locale.ROOT));
        if (account == null) {
            throw new ApiError(404, UNKNOWN);
        }
        if (!account.path("password").asText().equals(body(r).path("password").asText())) {
            throw new ApiError(403, WRONG_PASSWORD);
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        sessions.put(token.toString(), account.path("mail").asText().toLowerCase(Locale.ROOT));
        ObjectNode body = result();
        ObjectNode user = body.putObject("user");
        user.put("login", account.path("mail").asText());
        user.put("firstname", account.path("firstname").asText());
        user.put("lastname", account.path("lastname").asText());
        user.put("organisation", account.path("organisation").asText());
        user.put("auth_token", token.toString());
        user.put("schema", account.path("schema").asText());
        return json(body);
    }

    /**
     * DELETE /log/{mail}: ends the session (910 unknown mail, 911 mail of another account).
     */
    private Reply disconnect(Request r, String mail) throws Exception {
        ObjectNode user = user(r);
        if (!accounts.containsKey(mail.toLowerCase(Locale.ROOT))) {
            throw new ApiError(404, UNKNOWN);
        }
        if (!user.path("mail").asText().equalsIgnoreCase(mail)) {
            throw new ApiError(400, NOT_LISTED);
        }
        sessions.remove(r.query.get("auth_token"));
        return ok();
    }

    /**
     * POST /log/{login}/new_account {"account":{firstname, lastname, email, company, password}}:
     * 916 missing field or bad mail, 933 password under 8 characters, 913 account exists.
     */
    private Reply newAccount(Request r, String login) throws Exception {
        JsonNode account = envelope(r, "account");
        String mail = login.trim();
        if (text(account, "firstname").isEmpty() || text(account, "lastname").isEmpty()
                || text(account, "company").isEmpty() || !isMail(mail)) {
            throw new ApiError(400, INVALID_FIELDS);
        }
        if (account.path("password").asText().length() < MIN_PASSWORD) {
            throw new ApiError(400, PASSWORD_TOO_SHORT);
        }
        if (accounts.containsKey(mail.toLowerCase(Locale.ROOT))) {
            throw new ApiError(409, ACCOUNT_EXISTS);
        }
        ObjectNode created = mapper.createObjectNode();
        created.put("mail", mail);
        created.put("password", account.path("password").asText());
        created.put("firstname", text(account, "firstname"));
        created.put("lastname", text(account, "lastname"));
        created.put("organisation", text(account, "company"));
        created.put("schema", "s" + newId());
        created.put("date_stop", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(newAccount.path("days").asInt()))));
        created.put("disk_size", newAccount.path("disk_size").asLong());
        created.put("nb_sites_max", newAccount.path("nb_sites_max").asInt());
        created.put("subscription", false);
        accounts.put(mail.toLowerCase(Locale.ROOT), created);
        return ok();
    }

    /**
     * POST /log/{mail}/reset_password: 902 when no account has this mail.
     */
    private Reply resetPassword(String mail) throws Exception {
        if (!accounts.containsKey(mail.toLowerCase(Locale.ROOT))) {
            throw new ApiError(404, UNKNOWN_MAIL);
        }
        return ok();
    }

    private int ownedSites(ObjectNode user) {
        int count = 0;
        for (ObjectNode site : sites.values()) {
            if (site.path("owner").asText().equalsIgnoreCase(user.path("mail").asText())) {
                count++;
            }
        }
        return count;
    }

    private Reply getProfile(Request r) throws Exception {
        ObjectNode user = user(r);
        long used = 0;
        for (ObjectNode site : sites.values()) {
            if (site.path("owner").asText().equalsIgnoreCase(user.path("mail").asText())) {
                for (JsonNode photo : site.path("photos")) {
                    used += images.get(photo.path("id").asText()).length;
                }
            }
        }
        int remaining = 0;
        try {
            Date stop = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(user.path("date_stop").asText());
            remaining = (int) Math.max(0, TimeUnit.MILLISECONDS.toDays(stop.getTime() - System.currentTimeMillis()));
        } catch (ParseException e) {
            remaining = 0;
        }
        ObjectNode body = result();
        ObjectNode profile = body.putArray("profile").addObject();
        profile.put("firstname", user.path("firstname").asText());
        profile.put("lastname", user.path("lastname").asText());
        profile.put("login", user.path("mail").asText());
        profile.put("organisation", user.path("organisation").asText());
        profile.put("date_stop", user.path("date_stop").asText());
        profile.put("remaining_day", remaining);
        profile.put("used_size", used);
        profile.put("disk_size", user.path("disk_size").asLong());
        profile.put("nb_sites_max", user.path("subscription").asBoolean() ? -1 : user.path("nb_sites_max").asInt());
        profile.put("nb_sites", ownedSites(user));
        profile.put("subscription", user.path("subscription").asBoolean());
        return json(body);
    }

    /**
     * POST /profile {"profile":{…}}: updates first name, last name and organisation.
     */
    private Reply postProfile(Request r) throws Exception {
        ObjectNode user = user(r);
        JsonNode profile = envelope(r, "profile");
        for (String field : Arrays.asList("firstname", "lastname", "organisation")) {
            if (!text(profile, field).isEmpty()) {
                user.put(field, text(profile, field));
            }
        }
        return ok();
    }

    /**
     * POST /subscription/subscribe: billing is not rebuilt, so the answer is always "unpaid":
     * 402 with code 980 (a subscription is still needed); the profile stays unsubscribed.
     */
    private Reply subscribe(Request r) throws Exception {
        user(r);
        throw new ApiError(402, SUBSCRIPTION_NEEDED);
    }

    /**
     * The commercial-area WMS URL; the app fills width, height and bbox with String.format.
     */
    private Reply wms(Request r) throws Exception {
        user(r);
        ObjectNode body = result();
        body.put("url", url() + "/api/wms/tile?service=WMS&request=GetMap&layers=commercial_area&srs=EPSG:"
                + r.query.get("epsg") + "&format=image/png&transparent=true&width=%d&height=%d&bbox=%f,%f,%f,%f");
        return json(body);
    }

    /**
     * A WMS tile: the commercial areas are not rebuilt, so the overlay is transparent.
     */
    private Reply tile() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB), "png", png);
        return file("image/png", png.toByteArray(), null);
    }

    // ---------------------------------------------------------------------------------------------
    // Sites

    private Reply getSites(Request r) throws Exception {
        ObjectNode user = user(r);
        ObjectNode body = result();
        ArrayNode list = body.putArray("sites");
        for (ObjectNode site : sites.values()) {
            if (!site.path("schema").asText().equals(user.path("schema").asText())) {
                continue;
            }
            ObjectNode item = list.addObject();
            item.put("id", site.path("id").asText());
            item.put("schema", site.path("schema").asText());
            item.put("name", site.path("name").asText());
            item.put("owner", displayName(accounts.get(site.path("owner").asText().toLowerCase(Locale.ROOT))));
            item.put("inactive", site.path("inactive").asBoolean());
            item.put("description", site.path("description").asText());
            item.put("bookmark", site.path("bookmark").asBoolean());
            item.put("note", site.path("note").asInt());
            item.put("city", site.path("address").path("city").asText());
            item.put("country", site.path("address").path("country").asText());
            item.put("favorite", site.path("favorite").asText());
            item.put("base64", thumbnail(site.path("favorite").asText()));
            item.put("x", site.path("x").asText());
            item.put("y", site.path("y").asText());
            item.put("date", site.path("date").asText());
            item.put("is_new", site.path("is_new").asBoolean());
        }
        return json(body);
    }

    private String thumbnail(String photoId) {
        String base64 = thumbnails.get(photoId);
        return base64 == null ? "" : base64;
    }

    /**
     * The site with its address, contacts, owner and own photos (not those moved to a competitor);
     * reading it clears its "new" mark.
     */
    private Reply getSiteDetails(Request r, String schema, String id) throws Exception {
        ObjectNode user = user(r);
        ObjectNode site = site(user, schema, id);
        site.put("is_new", false);
        ObjectNode body = result();
        ObjectNode details = body.putObject("site");
        details.put("id", site.path("id").asText());
        details.put("schema", schema);
        details.put("name", site.path("name").asText());
        details.put("inactive", site.path("inactive").asBoolean());
        details.put("date", site.path("date").asText());
        details.put("description", site.path("description").asText());
        details.put("bookmark", site.path("bookmark").asBoolean());
        details.put("note", site.path("note").asText());
        details.put("x", site.path("x").asText());
        details.put("y", site.path("y").asText());
        details.set("address", site.path("address").deepCopy());
        details.set("contacts", site.path("contacts").deepCopy());
        ArrayNode photos = details.putArray("photos");
        for (JsonNode photo : site.path("photos")) {
            if (text(photo, "competitor").isEmpty()) {
                photos.add(photoJson(site, photo));
            }
        }
        ObjectNode owner = details.putObject("owner");
        ObjectNode ownerAccount = accounts.get(site.path("owner").asText().toLowerCase(Locale.ROOT));
        owner.put("name", displayName(ownerAccount));
        owner.put("mail", ownerAccount.path("mail").asText());
        details.put("favorite", site.path("favorite").asText());
        return json(body);
    }

    private ObjectNode photoJson(ObjectNode site, JsonNode photo) {
        String id = photo.path("id").asText();
        ObjectNode item = mapper.createObjectNode();
        ObjectNode detail = item.putObject("photo");
        detail.put("width", photo.path("width").asInt());
        detail.put("height", photo.path("height").asInt());
        detail.put("base64", thumbnail(id));
        item.put("type", "image/jpeg");
        item.put("url", url() + "/api/sites/" + site.path("schema").asText() + "/" + site.path("id").asText() + "/photos/" + id);
        item.put("tags", photo.path("tags").asText());
        item.put("id", id);
        item.put("name", photo.path("name").asText());
        return item;
    }

    /**
     * Copies the fields of a posted Site (name, description, address, x, y, note, bookmark) that
     * are present: 916 empty name, 917 name of another site of the schema, 918 bad position.
     */
    private void applySite(ObjectNode site, JsonNode posted) throws ApiError {
        if (posted.has("name")) {
            String name = text(posted, "name");
            if (name.isEmpty()) {
                throw new ApiError(400, INVALID_FIELDS);
            }
            ObjectNode other = siteNamed(site.path("schema").asText(), name);
            if (other != null && !other.path("id").asText().equals(site.path("id").asText())) {
                throw new ApiError(409, NAME_USED);
            }
            site.put("name", name);
        }
        if (posted.has("description") && !posted.path("description").isNull()) {
            site.put("description", posted.path("description").asText());
        }
        if (posted.path("address").isObject()) {
            ObjectNode address = site.putObject("address");
            for (String field : Arrays.asList("address", "address1", "address2", "postal_code", "city", "country")) {
                address.put(field, text(posted.path("address"), field));
            }
        }
        for (String axis : Arrays.asList("x", "y")) {
            if (posted.has(axis) && !posted.path(axis).isNull()) {
                try {
                    site.put(axis, Double.parseDouble(posted.path(axis).asText()));
                } catch (NumberFormatException e) {
                    throw new ApiError(400, NO_POSITION);
                }
            }
        }
        if (posted.has("note") && !posted.path("note").isNull()) {
            try {
                site.put("note", Math.round(Float.parseFloat(posted.path("note").asText())));
            } catch (NumberFormatException e) {
                throw new ApiError(400, INVALID_FIELDS);
            }
        }
        if (posted.has("bookmark")) {
            site.put("bookmark", posted.path("bookmark").asBoolean());
        }
    }

    private ObjectNode siteNamed(String schema, String name) {
        for (ObjectNode site : sites.values()) {
            if (site.path("schema").asText().equals(schema) && site.path("name").asText().trim().equalsIgnoreCase(name.trim())) {
                return site;
            }
        }
        return null;
    }

    private Reply postSiteDetails(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode copy = site.deepCopy();
        applySite(copy, envelope(r, "site"));
        site.setAll(copy);
        return ok();
    }

    /**
     * POST /sites/{schema} {"site":{…}}, checked in this order: 402/980 when the user's site quota
     * is full and the account is not subscribed, 916 no name, 917 name used, 918 no position.
     */
    private Reply newSite(Request r, String schema) throws Exception {
        ObjectNode user = user(r);
        checkSchema(user, schema);
        JsonNode posted = envelope(r, "site");
        int max = user.path("nb_sites_max").asInt();
        if (!user.path("subscription").asBoolean() && max >= 0 && ownedSites(user) >= max) {
            throw new ApiError(402, SUBSCRIPTION_NEEDED);
        }
        if (text(posted, "name").isEmpty()) {
            throw new ApiError(400, INVALID_FIELDS);
        }
        if (siteNamed(schema, text(posted, "name")) != null) {
            throw new ApiError(409, NAME_USED);
        }
        if (text(posted, "x").isEmpty() || text(posted, "y").isEmpty()) {
            throw new ApiError(400, NO_POSITION);
        }
        ObjectNode site = mapper.createObjectNode();
        site.put("id", newId());
        site.put("schema", schema);
        site.put("owner", user.path("mail").asText());
        site.put("name", "");
        site.put("description", "");
        site.put("date", now(DATE));
        site.put("inactive", false);
        site.put("bookmark", false);
        site.put("note", 0);
        site.put("is_new", true);
        site.put("favorite", "");
        ObjectNode address = site.putObject("address");
        for (String field : Arrays.asList("address", "address1", "address2", "postal_code", "city", "country")) {
            address.put(field, "");
        }
        site.putArray("contacts");
        site.putArray("photos");
        ObjectNode forms = site.putObject("forms");
        for (String group : Arrays.asList("general", "environment", "retail_area", "comments")) {
            forms.putObject(group);
        }
        site.putArray("competitors");
        site.putArray("documents");
        site.putArray("groups");
        site.putArray("instants");
        applySite(site, posted);
        sites.put(site.path("id").asText(), site);
        ObjectNode body = result();
        ObjectNode created = body.putObject("site");
        created.put("id", site.path("id").asText());
        created.put("existed", false);
        return json(body);
    }

    /**
     * POST /sites/{schema}/name {"site":{"name"}}: "existed" tells whether a site of the schema
     * already has this name (its id is then given).
     */
    private Reply nameIsAvailable(Request r, String schema) throws Exception {
        ObjectNode user = user(r);
        checkSchema(user, schema);
        ObjectNode existing = siteNamed(schema, text(envelope(r, "site"), "name"));
        ObjectNode body = result();
        ObjectNode site = body.putObject("site");
        site.put("id", existing == null ? "" : existing.path("id").asText());
        site.put("existed", existing != null);
        return json(body);
    }

    private Reply activate(Request r, String schema, String id, boolean active) throws Exception {
        site(user(r), schema, id).put("inactive", !active);
        return ok();
    }

    private Reply getForm(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode body = mapper.createObjectNode();
        body.set("forms", site.path("forms").deepCopy());
        return json(body);
    }

    /**
     * PUT …/forms {"forms":{general, environment, retail_area, comments}}: replaces the given groups.
     */
    private Reply putForm(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        JsonNode forms = envelope(r, "forms");
        for (String group : Arrays.asList("general", "environment", "retail_area", "comments")) {
            if (forms.path(group).isObject()) {
                ((ObjectNode) site.path("forms")).set(group, forms.path(group).deepCopy());
            }
        }
        return ok();
    }

    private Reply getDocuments(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode body = result();
        ArrayNode list = body.putArray("documents");
        for (JsonNode document : site.path("documents")) {
            ObjectNode item = list.addObject();
            item.put("id", document.path("id").asText());
            item.put("name", document.path("name").asText());
            item.put("last_modified", document.path("last_modified").asText());
        }
        return json(body);
    }

    /**
     * A document file: a PDF of the document's text.
     */
    private Reply documentFile(Request r, String schema, String id, String documentId) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        JsonNode document = require(site.path("documents"), "id", documentId);
        List<String> lines = new ArrayList<>();
        for (JsonNode line : document.path("text")) {
            lines.add(line.asText());
        }
        return file("application/pdf", PdfMaker.page(document.path("name").asText(), lines), documentId + ".pdf");
    }

    // ---------------------------------------------------------------------------------------------
    // Photos

    /**
     * Keeps the bytes of a photo, its size and a JPEG thumbnail; false when they are no image.
     */
    private boolean storeImage(ObjectNode photo, byte[] bytes) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            return false;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        double scale = Math.min(1.0, (double) THUMBNAIL_SIZE / Math.max(width, height));
        int thumbWidth = Math.max(1, (int) Math.round(width * scale));
        int thumbHeight = Math.max(1, (int) Math.round(height * scale));
        BufferedImage thumb = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = thumb.createGraphics();
        graphics.drawImage(image, 0, 0, thumbWidth, thumbHeight, null);
        graphics.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", jpeg);
        String id = photo.path("id").asText();
        photo.put("width", width);
        photo.put("height", height);
        images.put(id, bytes);
        thumbnails.put(id, Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        return true;
    }

    /**
     * POST …/photos (multipart, parts "photos"): one new photo per part, answered with the URL its
     * metadata goes to, or an error for a part that is no image.
     */
    private Reply postPhotos(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode body = result();
        ArrayNode answers = body.putArray("photos");
        for (byte[] bytes : parts(r, "photos")) {
            ObjectNode photo = mapper.createObjectNode();
            photo.put("id", "p" + newId());
            photo.put("name", "");
            photo.put("tags", "");
            photo.put("description", "");
            photo.put("date", now(DATE));
            ObjectNode answer = answers.addObject();
            if (storeImage(photo, bytes)) {
                ((ArrayNode) site.path("photos")).add(photo);
                answer.put("error", "");
                answer.put("metaUrl", url() + "/api/sites/" + schema + "/" + id + "/photos/" + photo.path("id").asText() + "/meta");
            } else {
                answer.put("error", "not an image");
                answer.put("metaUrl", "");
            }
        }
        return json(body);
    }

    /**
     * The contents of the multipart parts named name.
     */
    private List<byte[]> parts(Request r, String name) throws ApiError {
        String type = r.contentType == null ? "" : r.contentType;
        int boundaryAt = type.indexOf("boundary=");
        if (boundaryAt < 0) {
            throw new ApiError(400, INVALID_FIELDS);
        }
        String boundary = type.substring(boundaryAt + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        // Each part starts after CRLF--boundary; a CRLF is put before the body so the first one does too
        byte[] delimiter = ("\r\n--" + boundary).getBytes(LATIN1);
        byte[] body = new byte[r.body.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(r.body, 0, body, 2, r.body.length);
        List<byte[]> found = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, LATIN1);
            if (headers.contains("name=\"" + name + "\"")) {
                found.add(Arrays.copyOfRange(body, headersEnd + 4, next));
            }
            at = next;
        }
        return found;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static ObjectNode photo(ObjectNode site, String key) throws ApiError {
        return require(site.path("photos"), "id", key);
    }

    /**
     * The metadata of a photo (SitePhotoMeta: id, name, key, tags, description).
     */
    private Reply getPhoto(Request r, String schema, String id, String key) throws Exception {
        ObjectNode photo = photo(site(user(r), schema, id), key);
        ObjectNode body = result();
        ObjectNode meta = body.putObject("photo");
        meta.put("id", key);
        meta.put("name", photo.path("name").asText());
        meta.put("key", key);
        meta.put("tags", photo.path("tags").asText());
        meta.put("description", photo.path("description").asText());
        return json(body);
    }

    /**
     * POST …/photos/{key}/meta {"photo":{name, tags, description[, competitor_id]}}: names the
     * uploaded photo, and puts it under a competitor when one is given.
     */
    private Reply postPhotoMeta(Request r, String schema, String id, String key) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode photo = photo(site, key);
        JsonNode meta = envelope(r, "photo");
        String competitor = text(meta, "competitor_id");
        if (!competitor.isEmpty()) {
            require(site.path("competitors"), "id", competitor);
            photo.put("competitor", competitor);
        }
        applyPhotoEdit(photo, meta);
        ObjectNode body = result();
        body.putObject("photo").put("id", key);
        return json(body);
    }

    private static void applyPhotoEdit(ObjectNode photo, JsonNode edit) {
        for (String field : Arrays.asList("name", "tags", "description")) {
            if (edit.has(field) && !edit.path(field).isNull()) {
                photo.put(field, edit.path(field).asText());
            }
        }
    }

    private Reply editPhoto(Request r, String schema, String id, String key) throws Exception {
        ObjectNode photo = photo(site(user(r), schema, id), key);
        applyPhotoEdit(photo, envelope(r, "photo"));
        return ok();
    }

    /**
     * DELETE …/photos/{key}: only the site's owner may delete (901 otherwise).
     */
    private Reply deletePhoto(Request r, String schema, String id, String key) throws Exception {
        ObjectNode user = user(r);
        ObjectNode site = site(user, schema, id);
        ObjectNode photo = photo(site, key);
        if (!site.path("owner").asText().equalsIgnoreCase(user.path("mail").asText())) {
            throw new ApiError(403, NOT_ALLOWED);
        }
        removeFrom(site.path("photos"), photo);
        images.remove(key);
        thumbnails.remove(key);
        clearFavorite(site, key);
        return ok();
    }

    private static void clearFavorite(ObjectNode site, String key) {
        if (site.path("favorite").asText().equals(key)) {
            site.put("favorite", "");
        }
        for (JsonNode competitor : site.path("competitors")) {
            if (competitor.path("favorite").asText().equals(key)) {
                ((ObjectNode) competitor).put("favorite", "");
            }
        }
    }

    /**
     * POST …/photos/{key}/transfer {"photo":{"competitor_id"}}: moves the photo to that competitor
     * (back to the site when empty).
     */
    private Reply transferPhoto(Request r, String schema, String id, String key) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode photo = photo(site, key);
        String competitor = text(envelope(r, "photo"), "competitor_id");
        if (competitor.isEmpty()) {
            photo.remove("competitor");
        } else {
            require(site.path("competitors"), "id", competitor);
            photo.put("competitor", competitor);
        }
        clearFavorite(site, key);
        return ok();
    }

    /**
     * POST …/photos/{key}/fav: makes the photo the site's favorite.
     */
    private Reply bookmarkPhoto(Request r, String schema, String id, String key) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        photo(site, key);
        site.put("favorite", key);
        return ok();
    }

    private Reply imageFile(Request r, String schema, String id, String key) throws Exception {
        photo(site(user(r), schema, id), key);
        return file("image/jpeg", images.get(key), key + ".jpg");
    }

    // ---------------------------------------------------------------------------------------------
    // Competitors

    private static ObjectNode competitor(ObjectNode site, String id) throws ApiError {
        return require(site.path("competitors"), "id", id);
    }

    private Reply getCompetitors(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode body = result();
        ArrayNode list = body.putArray("competitors");
        for (JsonNode competitor : site.path("competitors")) {
            ObjectNode item = list.addObject();
            item.put("id", competitor.path("id").asText());
            item.put("name", competitor.path("name").asText());
            item.put("description", competitor.path("description").asText());
            item.put("site", id);
            item.put("date", competitor.path("date").asText());
            item.put("city", competitor.path("address").path("city").asText());
            item.put("note", competitor.path("note").asInt());
            item.put("x", competitor.path("x").asDouble());
            item.put("y", competitor.path("y").asDouble());
            item.put("base64", thumbnail(competitor.path("favorite").asText()));
        }
        return json(body);
    }

    /**
     * The competitor with its address, form, photos and distance to the site in metres.
     */
    private Reply getCompetitor(Request r, String schema, String id, String competitorId) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode competitor = competitor(site, competitorId);
        ObjectNode body = result();
        ObjectNode details = body.putObject("competitor");
        details.put("id", competitorId);
        details.put("site", id);
        details.put("schema", schema);
        details.put("name", competitor.path("name").asText());
        details.put("description", competitor.path("description").asText());
        details.set("address", competitor.path("address").deepCopy());
        details.put("date", competitor.path("date").asText());
        details.put("note", competitor.path("note").asInt());
        details.put("distance", (int) Math.round(Geocoder.distance(site.path("y").asDouble(), site.path("x").asDouble(),
                competitor.path("y").asDouble(), competitor.path("x").asDouble())));
        details.set("forms", competitor.path("forms").deepCopy());
        ArrayNode photos = details.putArray("photos");
        for (JsonNode photo : site.path("photos")) {
            if (text(photo, "competitor").equals(competitorId)) {
                photos.add(photoJson(site, photo));
            }
        }
        details.put("favorite", competitor.path("favorite").asText());
        details.put("x", competitor.path("x").asDouble());
        details.put("y", competitor.path("y").asDouble());
        return json(body);
    }

    /**
     * Copies a posted CompetitorDetailsDTO (name, description, address, forms, note, x, y); 910 when
     * the name is empty.
     */
    private void applyCompetitor(ObjectNode competitor, JsonNode posted) throws ApiError {
        if (posted.has("name") || !competitor.has("name")) {
            if (text(posted, "name").isEmpty()) {
                throw new ApiError(400, UNKNOWN);
            }
            competitor.put("name", text(posted, "name"));
        }
        if (posted.has("description") && !posted.path("description").isNull()) {
            competitor.put("description", posted.path("description").asText());
        }
        if (posted.path("address").isObject()) {
            ObjectNode address = competitor.putObject("address");
            for (String field : Arrays.asList("address", "address1", "address2", "postal_code", "city", "country")) {
                address.put(field, text(posted.path("address"), field));
            }
        }
        if (posted.path("forms").isArray()) {
            ArrayNode forms = competitor.putArray("forms");
            for (JsonNode form : posted.path("forms")) {
                ObjectNode item = forms.addObject();
                for (String field : Arrays.asList("siteDistance", "trading", "area", "turnover")) {
                    item.put(field, text(form, field));
                }
            }
        }
        for (String field : Arrays.asList("note", "x", "y")) {
            if (posted.path(field).isNumber()) {
                competitor.set(field, posted.path(field));
            }
        }
    }

    /**
     * POST …/competitors {"competitor":{…}}: answered with the new id.
     */
    private Reply addCompetitor(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode competitor = mapper.createObjectNode();
        competitor.put("id", "c" + newId());
        competitor.put("description", "");
        competitor.put("date", now(DATE));
        competitor.put("note", 0);
        competitor.put("x", site.path("x").asDouble());
        competitor.put("y", site.path("y").asDouble());
        competitor.put("favorite", "");
        ObjectNode address = competitor.putObject("address");
        for (String field : Arrays.asList("address", "address1", "address2", "postal_code", "city", "country")) {
            address.put(field, "");
        }
        competitor.putArray("forms");
        applyCompetitor(competitor, envelope(r, "competitor"));
        ((ArrayNode) site.path("competitors")).add(competitor);
        ObjectNode body = result();
        body.put("id", competitor.path("id").asText());
        return json(body);
    }

    private Reply updateCompetitor(Request r, String schema, String id, String competitorId) throws Exception {
        ObjectNode competitor = competitor(site(user(r), schema, id), competitorId);
        ObjectNode copy = competitor.deepCopy();
        applyCompetitor(copy, envelope(r, "competitor"));
        competitor.setAll(copy);
        return ok();
    }

    /**
     * DELETE …/competitors/{competitor}: its photos go back to the site.
     */
    private Reply deleteCompetitor(Request r, String schema, String id, String competitorId) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode competitor = competitor(site, competitorId);
        removeFrom(site.path("competitors"), competitor);
        for (JsonNode photo : site.path("photos")) {
            if (text(photo, "competitor").equals(competitorId)) {
                ((ObjectNode) photo).remove("competitor");
            }
        }
        return ok();
    }

    /**
     * POST …/competitors/{competitor}/photos/{key}/fav: the competitor's favorite photo.
     */
    private Reply bookmarkCompetitorPhoto(Request r, String schema, String id, String competitorId, String key) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode competitor = competitor(site, competitorId);
        if (!text(photo(site, key), "competitor").equals(competitorId)) {
            throw new ApiError(404, UNKNOWN);
        }
        competitor.put("favorite", key);
        return ok();
    }

    // ---------------------------------------------------------------------------------------------
    // Reports

    /**
     * GET …/reports/generate: makes a new PDF report of the site, answered as
     * {"report":{"standard":{id, last_modified}}}.
     */
    private Reply generateReport(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        JsonNode address = site.path("address");
        ObjectNode owner = accounts.get(site.path("owner").asText().toLowerCase(Locale.ROOT));
        List<String> lines = new ArrayList<>();
        lines.add(text(address, "address1"));
        if (!text(address, "address2").isEmpty()) {
            lines.add(text(address, "address2"));
        }
        lines.add((text(address, "postal_code") + " " + text(address, "city")).trim());
        lines.add(text(address, "country"));
        lines.add("");
        lines.add("Owner: " + displayName(owner));
        lines.add("Created: " + site.path("date").asText());
        lines.add("Rating: " + site.path("note").asInt() + "/5");
        lines.add("Status: " + (site.path("inactive").asBoolean() ? "inactive" : "active"));
        lines.add("Competitors: " + site.path("competitors").size());
        lines.add("Photos: " + site.path("photos").size());
        if (!text(site, "description").isEmpty()) {
            lines.add("");
            lines.add(text(site, "description"));
        }
        String reportId = "r" + newId();
        String modified = now(FILE_DATE);
        lines.add("");
        lines.add("Report " + reportId + " generated " + modified);
        reports.put(reportId, PdfMaker.page(site.path("name").asText(), lines));
        ObjectNode report = mapper.createObjectNode();
        report.put("id", reportId);
        report.put("last_modified", modified);
        if (!site.has("reports")) {
            site.putArray("reports");
        }
        ((ArrayNode) site.path("reports")).add(report);
        ObjectNode body = result();
        body.putObject("report").set("standard", report.deepCopy());
        return json(body);
    }

    /**
     * GET …/reports: the latest report of the site (910 when none was generated).
     */
    private Reply getReport(Request r, String schema, String id) throws Exception {
        JsonNode list = site(user(r), schema, id).path("reports");
        if (list.size() == 0) {
            throw new ApiError(404, UNKNOWN);
        }
        return json(list.get(list.size() - 1).deepCopy());
    }

    private Reply reportFile(Request r, String schema, String id, String reportId) throws Exception {
        require(site(user(r), schema, id).path("reports"), "id", reportId);
        return file("application/pdf", reports.get(reportId), reportId + ".pdf");
    }

    // ---------------------------------------------------------------------------------------------
    // Contacts and instants

    /**
     * PUT …/contacts {"contact":{firstname, lastname, tel, email|mail, …}}: adds the contact or
     * updates the one with the same mail (916 without mail).
     */
    private Reply putContact(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        JsonNode posted = envelope(r, "contact");
        String mail = text(posted, "email").isEmpty() ? text(posted, "mail") : text(posted, "email");
        if (mail.isEmpty()) {
            throw new ApiError(400, INVALID_FIELDS);
        }
        ObjectNode contact = contact(site, mail);
        if (contact == null) {
            contact = ((ArrayNode) site.path("contacts")).addObject();
        }
        contact.put("firstname", text(posted, "firstname"));
        contact.put("lastname", text(posted, "lastname"));
        contact.put("name", text(posted, "name"));
        contact.put("tel", text(posted, "tel"));
        contact.put("email", mail);
        contact.put("mail", mail);
        return ok();
    }

    private static ObjectNode contact(ObjectNode site, String mail) {
        ObjectNode contact = find(site.path("contacts"), "email", mail);
        return contact != null ? contact : find(site.path("contacts"), "mail", mail);
    }

    /**
     * DELETE …/contacts/{mail}: 911 when the site has no contact with this mail.
     */
    private Reply deleteContact(Request r, String schema, String id, String mail) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode contact = contact(site, mail);
        if (contact == null) {
            throw new ApiError(404, NOT_LISTED);
        }
        removeFrom(site.path("contacts"), contact);
        return ok();
    }

    /**
     * PUT …/instant {"collaborators":[ids]}: sends the site to each collaborator, one result per id
     * (status "200", or "404" for an unknown collaborator); 911 when the list is empty.
     */
    private Reply sendInstant(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        JsonNode ids = body(r).path("collaborators");
        if (ids.size() == 0) {
            throw new ApiError(400, NOT_LISTED);
        }
        ObjectNode body = result();
        ArrayNode results = body.putArray("result");
        for (JsonNode collaboratorId : ids) {
            ObjectNode collaborator = collaborator(schema, "id", collaboratorId.asText());
            ObjectNode item = results.addObject();
            item.put("id", collaboratorId.asText());
            if (collaborator == null) {
                item.put("status", "404");
                item.put("error", "unknown collaborator");
            } else {
                item.put("status", "200");
                item.put("error", "");
                ObjectNode sent = mapper.createObjectNode();
                sent.put("firstname", collaborator.path("firstname").asText());
                sent.put("lastname", collaborator.path("lastname").asText());
                sent.put("date_instant", now(DATE));
                ((ArrayNode) site.path("instants")).insert(0, sent);
            }
        }
        return json(body);
    }

    private Reply getInstantHistory(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode body = result();
        body.set("history", site.path("instants").deepCopy());
        return json(body);
    }

    // ---------------------------------------------------------------------------------------------
    // Collaborators, groups and site collaboration

    private ObjectNode collaborator(String schema, String field, String value) {
        for (ObjectNode collaborator : collaborators) {
            if (collaborator.path("schema").asText().equals(schema) && collaborator.path(field).asText().equalsIgnoreCase(value)) {
                return collaborator;
            }
        }
        return null;
    }

    private static ObjectNode collaboratorJson(ObjectNode collaborator) {
        ObjectNode item = collaborator.deepCopy();
        item.remove("schema");
        return item;
    }

    private Reply getCollaborators(Request r) throws Exception {
        String schema = user(r).path("schema").asText();
        ObjectNode body = result();
        ArrayNode list = body.putArray("collaborators");
        for (ObjectNode collaborator : collaborators) {
            if (collaborator.path("schema").asText().equals(schema)) {
                list.add(collaboratorJson(collaborator));
            }
        }
        return json(body);
    }

    /**
     * POST /collaborators {"collaborator":{firstname, lastname, mail, company, alias}}: 910 missing
     * name or bad mail, 920 the user's own mail, 912 already a collaborator.
     */
    private Reply postCollaborator(Request r) throws Exception {
        ObjectNode user = user(r);
        String schema = user.path("schema").asText();
        JsonNode posted = envelope(r, "collaborator");
        String mail = text(posted, "mail");
        if (text(posted, "firstname").isEmpty() || text(posted, "lastname").isEmpty() || !isMail(mail)) {
            throw new ApiError(400, UNKNOWN);
        }
        if (mail.equalsIgnoreCase(user.path("mail").asText())) {
            throw new ApiError(400, OWN_ACCOUNT);
        }
        if (collaborator(schema, "mail", mail) != null) {
            throw new ApiError(409, COLLABORATOR_EXISTS);
        }
        ObjectNode collaborator = mapper.createObjectNode();
        collaborator.put("id", newId());
        collaborator.put("schema", schema);
        for (String field : Arrays.asList("firstname", "lastname", "mail", "company", "alias")) {
            collaborator.put(field, text(posted, field));
        }
        collaborators.add(collaborator);
        ObjectNode body = result();
        body.set("collaborator", collaboratorJson(collaborator));
        return json(body);
    }

    /**
     * DELETE /collaborators/{mail}: also leaves every group.
     */
    private Reply deleteCollaborator(Request r, String mail) throws Exception {
        String schema = user(r).path("schema").asText();
        ObjectNode collaborator = collaborator(schema, "mail", mail);
        if (collaborator == null) {
            throw new ApiError(404, UNKNOWN);
        }
        collaborators.remove(collaborator);
        for (ObjectNode group : groups) {
            removeText(group.path("members"), collaborator.path("id").asText());
        }
        return ok();
    }

    private ObjectNode group(String schema, String id) throws ApiError {
        for (ObjectNode group : groups) {
            if (group.path("schema").asText().equals(schema) && group.path("id").asText().equals(id)) {
                return group;
            }
        }
        throw new ApiError(404, UNKNOWN);
    }

    private ObjectNode groupJson(ObjectNode group) {
        ObjectNode item = mapper.createObjectNode();
        item.put("id", group.path("id").asText());
        item.put("name", group.path("name").asText());
        item.put("maj", group.path("maj").asText());
        item.put("users", String.valueOf(group.path("members").size()));
        return item;
    }

    private Reply getGroups(Request r, String schema) throws Exception {
        checkSchema(user(r), schema);
        ObjectNode body = result();
        ArrayNode list = body.putArray("lists");
        for (ObjectNode group : groups) {
            if (group.path("schema").asText().equals(schema)) {
                list.add(groupJson(group));
            }
        }
        return json(body);
    }

    /**
     * A group name of 2 to 30 characters that no other group of the schema has (910 otherwise).
     */
    private void checkGroupName(String schema, String name, ObjectNode self) throws ApiError {
        if (name.length() < 2 || name.length() > 30) {
            throw new ApiError(400, UNKNOWN);
        }
        for (ObjectNode group : groups) {
            if (group != self && group.path("schema").asText().equals(schema) && group.path("name").asText().equalsIgnoreCase(name)) {
                throw new ApiError(409, UNKNOWN);
            }
        }
    }

    /**
     * POST …/groups {"group":{"name"}}: answered with a list holding the new group.
     */
    private Reply addGroup(Request r, String schema) throws Exception {
        checkSchema(user(r), schema);
        String name = text(envelope(r, "group"), "name");
        checkGroupName(schema, name, null);
        ObjectNode group = mapper.createObjectNode();
        group.put("id", newId());
        group.put("schema", schema);
        group.put("name", name);
        group.put("maj", now(DATE));
        group.putArray("members");
        groups.add(group);
        ObjectNode body = result();
        body.putArray("lists").add(groupJson(group));
        return json(body);
    }

    private Reply getGroupCollaborators(Request r, String schema, String id) throws Exception {
        checkSchema(user(r), schema);
        ObjectNode group = group(schema, id);
        ObjectNode body = result();
        ArrayNode list = body.putArray("collaborators");
        for (JsonNode member : group.path("members")) {
            ObjectNode collaborator = collaborator(schema, "id", member.asText());
            if (collaborator != null) {
                list.add(collaboratorJson(collaborator));
            }
        }
        return json(body);
    }

    /**
     * PUT …/groups/{group} {"group":{name}, "collaborators":[ids]}: renames the group when a name is
     * given and replaces its members (910 unknown collaborator or bad name).
     */
    private Reply putGroupCollaborators(Request r, String schema, String id) throws Exception {
        checkSchema(user(r), schema);
        ObjectNode group = group(schema, id);
        JsonNode body = body(r);
        String name = text(body.path("group"), "name");
        if (!name.isEmpty()) {
            checkGroupName(schema, name, group);
        }
        ArrayNode members = mapper.createArrayNode();
        for (JsonNode member : body.path("collaborators")) {
            if (collaborator(schema, "id", member.asText()) == null) {
                throw new ApiError(404, UNKNOWN);
            }
            members.add(member.asText());
        }
        if (!name.isEmpty()) {
            group.put("name", name);
        }
        group.set("members", members);
        group.put("maj", now(DATE));
        return ok();
    }

    /**
     * DELETE …/groups/{group}: also removes it from the sites shared with it.
     */
    private Reply deleteGroup(Request r, String schema, String id) throws Exception {
        checkSchema(user(r), schema);
        ObjectNode group = group(schema, id);
        groups.remove(group);
        for (ObjectNode site : sites.values()) {
            removeText(site.path("groups"), id);
        }
        return ok();
    }

    /**
     * The groups the site is shared with.
     */
    private Reply getCollaboration(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ObjectNode body = result();
        ArrayNode list = body.putArray("lists");
        for (JsonNode groupId : site.path("groups")) {
            list.add(groupJson(group(schema, groupId.asText())));
        }
        return json(body);
    }

    /**
     * POST …/collaboration {"groups":[ids]}: the site is now shared with exactly these groups.
     */
    private Reply postCollaboration(Request r, String schema, String id) throws Exception {
        ObjectNode site = site(user(r), schema, id);
        ArrayNode shared = mapper.createArrayNode();
        for (JsonNode groupId : body(r).path("groups")) {
            group(schema, groupId.asText());
            shared.add(groupId.asText());
        }
        site.set("groups", shared);
        return ok();
    }

    // ---------------------------------------------------------------------------------------------
    // Geocoding

    /**
     * GET …/geocode/json?address=… or ?latlng=lat,lng (Google geocoding shape).
     */
    private Reply geocode(Request r) throws JsonProcessingException {
        if (r.query.containsKey("latlng")) {
            return json(geocoder.reverse(r.query.get("latlng")));
        }
        return json(geocoder.geocode(r.query.get("address")));
    }
}
