/*
 * A stand-in for the shop's REST backend, which can't be had. It answers every call of the app's
 * PitaService and its version check as the project's reference/api.md specifies, from data kept
 * in memory and seeded from data/seed.json, and serves the images that data names. Tests start it
 * with ShopServer.start(8080) and stop(); main serves port 8080 until killed. The app reaches it as
 * api.shop.example:8080 through -Djdk.net.hosts.file=stubs/hosts. The API and the images go over
 * TLS with the certificate in stubs/server/tls.p12 (password "shopserver"), which the tests' JVM
 * trusts through javax.net.ssl.trustStore; the version check, which the app sends over plain
 * HTTP, is answered on the same port without it.
 *
 * Run from the repository root (Gson 2.8.0 is its only library):
 *   javac -cp gson-2.8.0.jar -d /tmp/shopserver stubs/server/java/shopserver/*.java
 *   java -cp /tmp/shopserver:gson-2.8.0.jar shopserver.ShopServer
 * No SMS or mail can be sent: activation codes and password-reset tokens are printed instead.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import shopserver.Models.ForgotPasswordClass;
import shopserver.Models.TInbox;
import shopserver.Models.TOrderDetail;
import shopserver.Models.TPaymentDetail;
import shopserver.Models.TReseller;

/**
 * Serves the app's backend calls on one loopback port. The front socket reads the first byte of
 * each connection and pipes it to a TLS server if that byte is 22, otherwise to a plain HTTP
 * server; both sit on ephemeral ports and share four worker threads. handle trims a trailing
 * slash, serves GET /images/ from uploads or the images folder, and otherwise runs the first
 * matching route template while holding the Shop lock. A matched route answers HTTP 200, carrying
 * its result code and message in exact-case statusCode/statusMessage headers and the result as
 * Gson JSON. stop closes the front socket, the piped sockets, both servers and both pools.
 */
public final class ShopServer {

    /** System property naming the data folder; by default stubs/server/data of the working directory. */
    public static final String DATA_PROPERTY = "shopserver.data";

    static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .disableHtmlEscaping()
            .create();

    private static final Type INT_LIST = new TypeToken<List<Integer>>() { }.getType();
    private static final Type ORDER_DETAIL_LIST = new TypeToken<List<TOrderDetail>>() { }.getType();
    private static final Type PAYMENT_DETAIL_LIST = new TypeToken<List<TPaymentDetail>>() { }.getType();

    private static final char[] TLS_PASSWORD = "shopserver".toCharArray();

    private final HttpsServer https;
    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService workers;
    private final ExecutorService pipes;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final Shop shop;
    private final Path images;
    private final List<Route> routes = new ArrayList<>();

    private ShopServer(int port, Path data) throws IOException {
        shop = new Shop(data.resolve("seed.json"), GSON);
        images = data.resolve("images");
        defineRoutes();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(Paths.get("stubs/server/tls.p12"))));
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        pipes = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver-port");
            t.setDaemon(true);
            return t;
        });
        https.setExecutor(workers);
        http.setExecutor(workers);
        https.createContext("/", this::handle);
        http.createContext("/version/app/android", this::handle);
        https.start();
        http.start();
        front = new ServerSocket(port, 50, loopback);
        pipes.execute(this::accept);
    }

    private static SSLContext tls(Path keyStore) throws IOException {
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, TLS_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, TLS_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Hands each connection of the public port to the TLS server, or to the plain one when its
     * first byte is not a TLS handshake record (22), and copies bytes both ways until either ends.
     */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pipes.execute(() -> {
                    try {
                        InputStream in = client.getInputStream();
                        int first = in.read();
                        Socket server = new Socket(front.getInetAddress(), (first == 22 ? https : http).getAddress().getPort());
                        connections.add(client);
                        connections.add(server);
                        InputStream answers = server.getInputStream();
                        OutputStream toClient = client.getOutputStream();
                        OutputStream toServer = server.getOutputStream();
                        toServer.write(first);
                        pipes.execute(() -> copy(answers, toClient, client, server));
                        copy(in, toServer, client, server);
                    } catch (IOException e) {
                        close(client);
                    }
                });
            } catch (IOException e) {
                // Closed by stop().
            }
        }
    }

    private void copy(InputStream in, OutputStream out, Socket client, Socket server) {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // Either side closed.
        } finally {
            close(client);
            close(server);
        }
    }

    private void close(Socket socket) {
        connections.remove(socket);
        try {
            socket.close();
        } catch (IOException ignored) {
            // Already closed.
        }
    }

    /** Binds 127.0.0.1:port and serves a fresh copy of the seeded data. */
    public static ShopServer start(int port) {
        Path data = Paths.get(System.getProperty(DATA_PROPERTY, "stubs/server/data")).toAbsolutePath();
        try {
            ShopServer server = new ShopServer(port, data);
            System.out.println("[shopserver] listening on https://127.0.0.1:" + port + " with data from " + data);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // Already closed.
        }
        for (Socket socket : connections) {
            close(socket);
        }
        https.stop(0);
        http.stop(0);
        workers.shutdownNow();
        pipes.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }

    /** The SMS code waiting for this phone number (no SMS can be sent; it is also printed). */
    public String lastActivationCode(String phone) {
        synchronized (shop) {
            return shop.activationCode(phone);
        }
    }

    /** The newest forgot-password token of this email (no mail is sent; it is also printed). */
    public String lastResetToken(String email) {
        synchronized (shop) {
            return shop.resetToken(email);
        }
    }

    // region routes

    private void defineRoutes() {
        // Account
        post("/authentication/login", c -> shop.login(c.json(TReseller.class)));
        post("/authentication/register", c -> shop.register(c.json(TReseller.class)));
        post("/authentication/verifySms", c -> {
            Map<String, String> in = c.fields();
            return shop.verifySms(in.get("phone"), in.get("sessionToken"));
        });
        post("/authentication/resendValidation", c -> shop.resendActivationCode(c.fields().get("phone")));
        post("/authentication/forgotPassword", c -> shop.sendResetToken(c.json(ForgotPasswordClass.class)));
        post("/authentication/verifyToken", c -> shop.verifyResetToken(c.json(ForgotPasswordClass.class)));
        post("/authentication/changePassword", c -> shop.changePassword(c.json(ForgotPasswordClass.class)));
        post("/authentication/uploadImage", this::upload);
        post("/update/reseller", c -> shop.editProfile(c.reseller(), c.json(TReseller.class)));
        post("/create/inbox/reseller/{reseller_id}", c -> shop.createInbox(c.reseller("reseller_id"), c.json(TInbox.class)));
        post("/list/inbox/reseller/{reseller_id}", c -> shop.inbox(c.reseller("reseller_id"), c.jsonOrNull(TInbox.class)));

        // Catalogue
        post("/item/globalConfig/{id}", c -> shop.globalConfig(c.integer("id")));
        post("/list/announcement", c -> shop.announcements());
        post("/list/category", c -> shop.categories());
        post("/list/categoryProduct/type/{type}", c -> shop.categoryProducts(c.param("type"), null));
        post("/list/categoryProduct/type/{type}/sellingtype/{selling_type}",
                c -> shop.categoryProducts(c.param("type"), c.param("selling_type")));
        post("/list/productPaginatedClient/type/ready/sellingtype/{selling_type}/categoryid/{category_id}/limit/{limit}/offset/{offset}",
                c -> shop.productPage(c.param("selling_type"), c.integer("category_id"), c.integer("limit"),
                        c.integer("offset"), c.form("search")));
        post("/list/productPaginatedClient/type/ready/sellingtype/{selling_type}/limit/{limit}/offset/{offset}",
                c -> shop.productPage(c.param("selling_type"), -1, c.integer("limit"), c.integer("offset"),
                        c.form("search")));
        post("/list/categorySale", c -> shop.saleProducts(null));
        post("/list/categorySale/sellingtype/{selling_type}", c -> shop.saleProducts(c.param("selling_type")));
        post("/list/categoryNew", c -> shop.newProducts(null));
        post("/list/categoryNew/sellingtype/{selling_type}", c -> shop.newProducts(c.param("selling_type")));
        post("/list/categoryBest", c -> shop.bestProducts(null));
        post("/list/categoryBest/sellingtype/{selling_type}", c -> shop.bestProducts(c.param("selling_type")));
        post("/list/productPhoto/product/{product_id}", c -> shop.photos(c.integer("product_id")));
        post("/list/productGroupList/productid/{product_id}", c -> shop.productGroups(c.integer("product_id")));
        // Called synchronously by the cart, which ignores the status headers: always a JSON array.
        post("/list/productGroup1Bulk", c -> shop.groupsBulk(shop.groups1(), c.ids()));
        post("/list/productGroup2Bulk", c -> shop.groupsBulk(shop.groups2(), c.ids()));
        post("/list/productGroup3Bulk", c -> shop.groupsBulk(shop.groups3(), c.ids()));

        // Address and delivery
        post("/list/province", c -> shop.provinces(c.nameFilter()));
        post("/list/city/province/{province_id}", c -> shop.cities(c.integer("province_id"), c.nameFilter()));
        post("/list/district/city/{city_id}", c -> shop.districts(c.integer("city_id"), c.nameFilter()));
        post("/list/deliveryAgent", c -> shop.deliveryAgents());
        post("/list/deliveryPackage/deliveryAgent/{delivery_agent_id}",
                c -> shop.deliveryPackages(c.integer("delivery_agent_id")));
        post("/list/deliveryPrice", c -> shop.deliveryPrices());
        post("/list/deliveryPrice/district/{district_id}/deliveryAgent/{delivery_agent_id}",
                c -> shop.deliveryPricesForAgent(c.integer("district_id"), c.integer("delivery_agent_id")));
        post("/list/deliveryPrice/district/{district_id}/deliveryPackage/{delivery_package_id}",
                c -> shop.deliveryPricesForPackage(c.integer("district_id"), c.integer("delivery_package_id")));

        // Orders and payments
        post("/create/orderDetailBulk/reseller/{reseller_id}",
                c -> shop.createOrder(c.reseller("reseller_id"), c.json(ORDER_DETAIL_LIST)));
        post("/list/orderMaster/reseller/{reseller_id}", c -> shop.orderMasters(c.reseller("reseller_id")));
        post("/list/orderDetail/reseller/{reseller_id}", c -> shop.orderDetails(c.reseller("reseller_id"), null));
        post("/list/orderDetail/reseller/{reseller_id}/type/{order_type}",
                c -> shop.orderDetails(c.reseller("reseller_id"), c.param("order_type")));
        post("/list/orderMasterSummary", c -> shop.paymentSummary(c.reseller(), c.json(INT_LIST)));
        post("/create/paymentDetailBulk/reseller/{reseller_id}",
                c -> shop.createPayment(c.reseller("reseller_id"), c.json(PAYMENT_DETAIL_LIST)));

        // VersionController, outside PitaService (no session-token, status headers ignored)
        post("/version/app/android", c -> shop.version());
    }

    private Object upload(Call c) {
        c.reseller();
        Map<String, Part> parts = Part.parse(c.header("Content-Type"), c.body);
        Part file = parts.get("attachment");
        if (file == null || file.bytes.length == 0) {
            throw new Shop.Failure(Shop.FAILED, "Please choose an image to upload");
        }
        String fileName = parts.containsKey("fileName") ? parts.get("fileName").text() : file.fileName;
        String fileType = parts.containsKey("fileType") ? parts.get("fileType").text() : file.contentType;
        return shop.storeUpload(fileName, fileType == null ? "application/octet-stream" : fileType, file.bytes);
    }

    private interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String template, Handler handler) {
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
            this.handler = handler;
        }
    }

    private void post(String template, Handler handler) {
        routes.add(new Route(template, handler));
    }

    // endregion

    // region HTTP

    private void handle(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (path.startsWith("/images/") && "GET".equals(ex.getRequestMethod())) {
                serveImage(ex, path.substring("/images/".length()));
                return;
            }
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches()) {
                    if (!"POST".equals(ex.getRequestMethod())) {
                        send(ex, 405, Shop.FAILED, "Use POST", null);
                        return;
                    }
                    Map<String, String> params = new LinkedHashMap<>();
                    for (int i = 0; i < route.names.size(); i++) {
                        params.put(route.names.get(i), m.group(i + 1));
                    }
                    answer(ex, path, route, new Call(ex, params, body));
                    return;
                }
            }
            send(ex, 404, Shop.FAILED, "Unknown address " + path, null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, Shop.FAILED, "Server error", null);
            } catch (IOException ignored) {
                // The exchange is closed below anyway.
            }
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String path, Route route, Call call) throws IOException {
        int code = Shop.OK;
        String message = null;
        String json = null;
        synchronized (shop) {
            try {
                Object out = route.handler.handle(call);
                if (out instanceof Shop.Registered) {
                    code = Shop.REGISTERED;
                    message = ((Shop.Registered) out).message;
                    out = ((Shop.Registered) out).body;
                }
                json = GSON.toJson(out);
            } catch (Shop.Failure f) {
                code = f.code;
                message = f.getMessage();
            }
        }
        System.out.println("[shopserver] POST " + path + " -> " + code + (message == null ? "" : " " + message));
        send(ex, 200, code, message, json);
    }

    /** HTTP status, the app's statusCode/statusMessage headers, and a JSON body or none. */
    private static void send(HttpExchange ex, int httpStatus, int code, String message, String json) throws IOException {
        Headers headers = ex.getResponseHeaders();
        ExactHeaders.put(headers, "statusCode", Integer.toString(code));
        if (message != null) {
            // One line of ASCII: the app shows it as it is.
            ExactHeaders.put(headers, "statusMessage", message.replaceAll("[\\r\\n]+", " ").replaceAll("[^\\x20-\\x7e]", "?"));
        }
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        if (json != null) {
            headers.set("Content-Type", "application/json; charset=UTF-8");
        }
        ex.sendResponseHeaders(httpStatus, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        String type = null;
        synchronized (shop) {
            Shop.Upload upload = shop.upload(name);
            if (upload != null) {
                bytes = upload.bytes;
                type = upload.contentType;
            }
        }
        if (bytes == null && name.matches("[A-Za-z0-9._-]+") && Files.isRegularFile(images.resolve(name))) {
            bytes = Files.readAllBytes(images.resolve(name));
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** One request: its path values, body and headers, read the ways the app writes them. */
    private final class Call {
        final HttpExchange ex;
        final Map<String, String> params;
        final byte[] body;

        Call(HttpExchange ex, Map<String, String> params, byte[] body) {
            this.ex = ex;
            this.params = params;
            this.body = body;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return params.get(name);
        }

        int integer(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                throw new Shop.Failure(Shop.FAILED, "Not a number: " + params.get(name));
            }
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        <T> T jsonOrNull(Type type) {
            try {
                return GSON.fromJson(text(), type);
            } catch (RuntimeException e) {
                throw new Shop.Failure(Shop.FAILED, "The request could not be read");
            }
        }

        <T> T json(Type type) {
            T value = jsonOrNull(type);
            if (value == null) {
                throw new Shop.Failure(Shop.FAILED, "The request is empty");
            }
            return value;
        }

        /** A JSON object's string members, such as {"phone": …, "sessionToken": …}. */
        Map<String, String> fields() {
            Map<String, String> out = new LinkedHashMap<>();
            JsonElement e = jsonOrNull(JsonElement.class);
            if (e != null && e.isJsonObject()) {
                e.getAsJsonObject().entrySet().forEach(m -> {
                    if (m.getValue().isJsonPrimitive()) {
                        out.put(m.getKey(), m.getValue().getAsString());
                    }
                });
            }
            return out;
        }

        /** The "nuffin" body: a JSON string, "" as the app sends it, used as a name filter. */
        String nameFilter() {
            try {
                JsonElement e = new JsonParser().parse(text());
                return e.isJsonPrimitive() ? e.getAsString() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The int array of the bulk calls; anything unreadable counts as no ids. */
        List<Integer> ids() {
            try {
                List<Integer> ids = GSON.fromJson(text(), INT_LIST);
                return ids == null ? Collections.emptyList() : ids;
            } catch (RuntimeException e) {
                return Collections.emptyList();
            }
        }

        /** A field of a form-urlencoded body; null when absent. */
        String form(String name) {
            for (String pair : text().split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (key.equals(name)) {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        /** The reseller of the path value, if the session-token header is that reseller's. */
        TReseller reseller(String param) {
            return shop.reseller(integer(param), header("session-token"));
        }

        /** The reseller the session-token header belongs to. */
        TReseller reseller() {
            return shop.reseller(header("session-token"));
        }
    }

    /** One part of a multipart/form-data body, as Retrofit 1's MultipartTypedOutput writes it. */
    private static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;

        String text() {
            String s = new String(bytes, StandardCharsets.UTF_8);
            if (contentType != null && contentType.startsWith("application/json")) {
                JsonElement e = new JsonParser().parse(s);
                return e.isJsonPrimitive() ? e.getAsString() : s;
            }
            return s;
        }

        static Map<String, Part> parse(String contentType, byte[] body) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
            if (!b.find()) {
                throw new Shop.Failure(Shop.FAILED, "Expected a multipart/form-data request");
            }
            // Every delimiter, the first one included, then follows a CRLF.
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

            Map<String, Part> parts = new LinkedHashMap<>();
            int at = indexOf(data, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2;
                int next = indexOf(data, delimiter, start);
                int headersEnd = indexOf(data, blankLine, start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    break;
                }
                Part part = new Part();
                for (String line : new String(data, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attribute(line, "name");
                        part.fileName = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring("content-type:".length()).trim();
                    }
                }
                part.bytes = Arrays.copyOfRange(data, headersEnd + blankLine.length, next);
                if (part.name != null) {
                    parts.put(part.name, part);
                }
                at = next;
            }
            return parts;
        }

        private static String attribute(String header, String key) {
            Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(header);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] wanted, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - wanted.length; i++) {
                for (int j = 0; j < wanted.length; j++) {
                    if (data[i + j] != wanted[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /**
     * Response headers under their exact names. The app matches "statusCode" and "statusMessage"
     * case-sensitively, but com.sun.net.httpserver.Headers rewrites each name it is given to the
     * "Statuscode" form. The map behind it is written out key by key as it is, so these two
     * headers go into that map directly. jdk.httpserver does not open it to reflection, so the
     * field is read through sun.misc.Unsafe (module jdk.unsupported, no JVM flags needed).
     */
    private static final class ExactHeaders {
        private static final sun.misc.Unsafe UNSAFE;
        private static final long MAP_OFFSET;

        static {
            try {
                Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
                unsafe.setAccessible(true);
                UNSAFE = (sun.misc.Unsafe) unsafe.get(null);
                MAP_OFFSET = UNSAFE.objectFieldOffset(Headers.class.getDeclaredField("map"));
            } catch (ReflectiveOperationException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        @SuppressWarnings("unchecked")
        static void put(Headers headers, String name, String value) {
            Map<String, List<String>> raw = (Map<String, List<String>>) UNSAFE.getObject(headers, MAP_OFFSET);
            raw.put(name, new ArrayList<>(List.of(value)));
        }
    }

    /**
     * Dates as the app's Gson reads them (yyyy-MM-dd'T'HH:mm:ssZ). Dates the app sends may be in
     * that form, in Gson's default US form, or epoch milliseconds; anything else reads as null.
     */
    private static final class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        private static final String[] READ_FORMATS = {
                API_DATE_FORMAT, "MMM d, yyyy h:mm:ss a", "MMM d, yyyy, h:mm:ss a", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"
        };

        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(new SimpleDateFormat(API_DATE_FORMAT, Locale.US).format(date));
        }

        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            if (!json.isJsonPrimitive()) {
                return null;
            }
            JsonPrimitive value = json.getAsJsonPrimitive();
            if (value.isNumber()) {
                return new Date(value.getAsLong());
            }
            String text = value.getAsString().replace('\u202f', ' ').trim();
            for (String format : READ_FORMATS) {
                try {
                    return new SimpleDateFormat(format, Locale.US).parse(text);
                } catch (ParseException ignored) {
                    // Try the next form.
                }
            }
            return null;
        }
    }

    // endregion
}
