/*
 * Stand-in for the app's server, which cannot be had here. It answers every path of the app's
 * ApiService (read from its Retrofit annotations), the chat web socket, uploaded files and the
 * terms and privacy pages, and keeps all state in memory (see DatingStore). Built on OkHttp's
 * MockWebServer with a Dispatcher, so tests can start it in-process; main() serves
 * HttpConstant.BASE_URL (127.0.0.1:8910 by default) until the process ends.
 */
package stubs.server;

import com.google.gson.Gson;
import com.norvevio.blackdating.http.ApiService;
import com.norvevio.blackdating.http.HttpConstant;
import com.norvevio.blackdating.http.RestClient;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The server: start() or start(port), url(), shutdown(). Requests are parsed into a
 * {@link DatingStore.Req} and handed to the DatingStore method named like the ApiService method
 * that declares the request's path.
 */
public class DatingServer {

    /** Paths outside ApiService: the chat socket, stored files and the two web pages. */
    static final String CHAT_PATH = RestClient.URL_VERSION + "/chat";
    static final String FILE_PATH = RestClient.URL_VERSION + "/file/";
    static final String TERMS_PATH = RestClient.URL_VERSION + "/page/terms";
    static final String PRIVACY_PATH = RestClient.URL_VERSION + "/page/privacy";

    /** ApiService methods callable with a token that no user has signed in with yet. */
    private static final List<String> ANONYMOUS = List.of("login", "checkEmail", "checkUsername",
        "createAccount", "sendResetLink", "resetPassword", "logOut");

    /** ApiService methods of the token grant, which take the Basic header instead of a token. */
    private static final List<String> OAUTH = List.of("getAuth", "refreshAuth");

    private static final Pattern DISPOSITION_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final MockWebServer server = new MockWebServer();
    private final DatingStore store = new DatingStore(this);
    private final Gson gson = new Gson();
    /**
     * Path under the base URL, e.g. "v1/login", to the DatingStore method named like the
     * ApiService method that declares the path.
     */
    private final Map<String, Method> routes = new HashMap<>();

    public DatingServer() {
        for (Method api : ApiService.class.getMethods()) {
            String path = null;
            if (api.getAnnotation(GET.class) != null) {
                path = api.getAnnotation(GET.class).value();
            } else if (api.getAnnotation(POST.class) != null) {
                path = api.getAnnotation(POST.class).value();
            }
            Method handler;
            try {
                handler = DatingStore.class.getDeclaredMethod(api.getName(), DatingStore.Req.class);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException("no handler for ApiService." + api.getName(), e);
            }
            // getAuth and refreshAuth share one path; their handlers do the same.
            routes.putIfAbsent(path, handler);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // MockWebServer keeps every request for takeRequest(); nothing here reads them,
                // so one is dropped per request to keep a long run from growing.
                try {
                    server.takeRequest(0, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return handle(request);
            }
        });
    }

    /** Starts on a free port of 127.0.0.1. */
    public void start() throws IOException {
        start(0);
    }

    /** Starts on the given port of 127.0.0.1 (0 picks a free one). */
    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** Base URL ending in "/", e.g. "http://127.0.0.1:8910/": the app's BASE_URL for this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public int port() {
        return server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Code e-mailed by the last reset request for this address, or null. */
    public String lastResetCode(String email) {
        return store.lastResetCode(email);
    }

    /** Feedback texts sent so far, each with "userId", "content" and "created". */
    public List<Map<String, String>> feedback() {
        return store.feedback();
    }

    /** Reports sent so far, each with "reporterId", "userId", "typeId", "typeName", "content". */
    public List<Map<String, String>> reports() {
        return store.reports();
    }

    /**
     * The billing host's answer on a purchase. The Play Store is absent here, so no purchase is
     * ever confirmed; only a test's own subclass may answer otherwise.
     */
    protected boolean billingHostConfirms(String productId, String purchaseToken) {
        return false;
    }

    /** Makes every access token handed out so far expired; their refresh tokens stay valid. */
    public void expireTokens() {
        store.expireTokens();
    }

    /** Closes the user's chat sockets as a server going away does; the app may connect again. */
    public void dropChatSockets(String userId) {
        synchronized (store) {
            store.dropSockets(Long.parseLong(userId));
        }
    }

    /** Serves HttpConstant.BASE_URL (127.0.0.1:8910 unless -Dblackdating.server says otherwise). */
    public static void main(String[] args) throws Exception {
        DatingServer server = new DatingServer();
        server.start(HttpUrl.get(HttpConstant.BASE_URL).port());
        System.out.println("server listening on " + server.url());
        Thread.currentThread().join();
    }

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring(1);
        try {
            if (CHAT_PATH.equals(path)) {
                return chatUpgrade(url.queryParameter("access_token"));
            }
            if (path.startsWith(FILE_PATH) && "GET".equals(request.getMethod())) {
                return file(path.substring(FILE_PATH.length()));
            }
            if (TERMS_PATH.equals(path) || PRIVACY_PATH.equals(path)) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody(page(TERMS_PATH.equals(path)));
            }
            Method handler = routes.get(path);
            if (handler == null) {
                return json(404, error("404", "no such path: " + path));
            }
            DatingStore.Req req = parse(request);
            synchronized (store) {
                if (OAUTH.contains(handler.getName())) {
                    if (!basicOk(request.getHeader("Authorization"))) {
                        return json(401, error("401", "client authentication required"))
                            .setHeader("WWW-Authenticate", "Basic realm=\"blackdating\"");
                    }
                } else {
                    DatingStore.Token token = store.token(req.token);
                    if (token == null) {
                        return json(403, error("403", "invalid token"));
                    }
                    req.me = store.signedIn(token);
                    if (req.me == null && !ANONYMOUS.contains(handler.getName())) {
                        return json(400, error(DatingStore.NOT_SIGNED_IN, "Please sign in first"));
                    }
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("code", "200");
                body.put("message", "ok");
                Object result = handler.invoke(store, req);
                if (result instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) result).entrySet()) {
                        body.put((String) entry.getKey(), entry.getValue());
                    }
                }
                return json(200, body);
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof DatingStore.ApiError) {
                DatingStore.ApiError apiError = (DatingStore.ApiError) e.getCause();
                return json(400, error(apiError.code, apiError.getMessage()));
            }
            e.getCause().printStackTrace();
            return json(500, error("500", String.valueOf(e.getCause())));
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, error("500", String.valueOf(e)));
        }
    }

    /** Query parameters, form fields and multipart parts of one request. */
    private DatingStore.Req parse(RecordedRequest request) throws IOException {
        DatingStore.Req req = new DatingStore.Req();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            req.params.put(name, url.queryParameter(name));
        }
        req.token = url.queryParameter("access_token");
        String type = request.getHeader("Content-Type");
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        if (mediaType == null) {
            return req;
        }
        Buffer body = request.getBody();
        if ("x-www-form-urlencoded".equals(mediaType.subtype())) {
            for (String pair : body.readUtf8().split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                req.params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        } else if ("multipart".equals(mediaType.type())) {
            try (MultipartReader reader = new MultipartReader(body, mediaType.parameter("boundary"))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    Headers headers = part.headers();
                    String disposition = headers.get("Content-Disposition");
                    Matcher name = DISPOSITION_NAME.matcher(disposition == null ? "" : disposition);
                    Matcher fileName = DISPOSITION_FILE.matcher(disposition == null ? "" : disposition);
                    if (!name.find()) {
                        continue;
                    }
                    if (fileName.find()) {
                        DatingStore.Upload upload = new DatingStore.Upload();
                        upload.fileName = fileName.group(1);
                        upload.contentType = headers.get("Content-Type");
                        upload.bytes = part.body().readByteArray();
                        req.files.add(upload);
                    } else {
                        req.params.put(name.group(1), part.body().readUtf8());
                    }
                }
            }
        }
        return req;
    }

    /** Basic "<APP_ID>-<time>" / md5(time + APP_SECRET), as RestClient's authenticator sends. */
    private static boolean basicOk(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int colon = pair.indexOf(':');
        String prefix = HttpConstant.APP_ID + "-";
        if (colon < 0 || !pair.startsWith(prefix) || colon < prefix.length()) {
            return false;
        }
        String time = pair.substring(prefix.length(), colon);
        return md5(time + HttpConstant.APP_SECRET).equals(pair.substring(colon + 1));
    }

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse file(String id) {
        DatingStore.Upload upload;
        synchronized (store) {
            upload = store.upload(id);
        }
        if (upload == null) {
            return json(404, error("404", "no such file"));
        }
        return new MockResponse().setHeader("Content-Type",
                upload.contentType == null ? "application/octet-stream" : upload.contentType)
            .setBody(new Buffer().write(upload.bytes));
    }

    /** Upgrades v1/chat to a web socket for the token's user; any other token gets 403. */
    private MockResponse chatUpgrade(String accessToken) {
        DatingStore.User user;
        synchronized (store) {
            DatingStore.Token token = store.token(accessToken);
            user = token == null ? null : store.signedIn(token);
        }
        if (user == null) {
            return json(403, error("403", "invalid token"));
        }
        final long userId = user.id;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (store) {
                    store.socketOpened(userId, webSocket);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (store) {
                    store.chatFrame(userId, webSocket, text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                synchronized (store) {
                    store.socketClosed(userId, webSocket);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (store) {
                    store.socketClosed(userId, webSocket);
                }
            }
        });
    }

    /** Sends a frame built from a map to one socket. */
    void send(WebSocket socket, Map<String, Object> frame) {
        socket.send(gson.toJson(frame));
    }

    Gson gson() {
        return gson;
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return body;
    }

    private MockResponse json(int status, Map<String, Object> body) {
        return new MockResponse().setResponseCode(status)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(body));
    }

    /** The terms of use or the privacy policy, as the app's WebViewActivity shows them. */
    static String page(boolean terms) {
        String title = terms ? "Terms of Use" : "Privacy Policy";
        String text = terms
            ? "<p>You must be at least 18 years old to use this service.</p>"
                + "<p>Be respectful: harassment, fake profiles and offensive photos are not allowed"
                + " and may be reported; reported accounts can be removed.</p>"
                + "<p>Memberships renew through your store account until you cancel them there.</p>"
            : "<p>We keep the details you give us (account, profile, photos, messages and"
                + " moments) to show your profile to other members and deliver your messages.</p>"
                + "<p>Your email address is never shown to other members.</p>"
                + "<p>Deleting your account removes your profile, photos and moments.</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + text
            + "</body></html>";
    }
}
