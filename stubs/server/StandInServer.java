// Stand-in for the app's backend, for local runs and tests: not the real service.
// An HTTPS server (JDK only) answering the requests the app makes on books.example,
// cdn.books.example, reader-host.example, cdn.reader-host.example, reader-sync.example,
// imgs.example, www.storyshelf.example, www.dailypages.example and en.wikipedia.org, all mapped to
// 127.0.0.1 by the run's hosts file. Every host serves the same paths. See stubs/server/README.md.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    static volatile boolean verbose;

    private final HttpsServer server;
    private final ExecutorService pool;
    private final Catalog catalog;
    private final Accounts accounts;

    private StandInServer(HttpsServer server, ExecutorService pool, Catalog catalog) {
        this.server = server;
        this.pool = pool;
        this.catalog = catalog;
        this.accounts = new Accounts(catalog);
    }

    /** Starts the server on 127.0.0.1:port (or the loopback address in -Dserver.ip) with the key store made by make-cert.sh. */
    public static StandInServer start(Path dataDir, Path keyStore, char[] password, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Catalog catalog = new Catalog(dataDir);
        SSLContext ssl;
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load key store " + keyStore + ": " + e, e);
        }
        String ip = System.getProperty("server.ip", "127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, port), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        StandInServer s = new StandInServer(https, pool, catalog);
        https.createContext("/", s::handle);
        https.setExecutor(pool);
        https.start();
        log("listening on https://" + ip + ":" + https.getAddress().getPort() + "/");
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        accounts.shutdown();
    }

    public int port() { return server.getAddress().getPort(); }

    /** Test hook: the only way to make an account paid (nothing over HTTP sets it). */
    public void setPaid(String uid, boolean paid) { accounts.setPaid(uid, paid); }

    /** Test hook: makes an account (as the app's register form does) and returns its uid, or null if refused. */
    public String createAccount(String email, String password) {
        Map<String, Object> r = accounts.login(Json.of("email", email, "password", password, "uid", ""));
        return "ok".equals(r.get("status")) ? (String) r.get("uid") : null;
    }

    /** Test hook: the password account-reset set for this email, or null. */
    public String lastResetPassword(String email) {
        synchronized (accounts) { return accounts.lastResetPasswords.get(email.trim().toLowerCase(java.util.Locale.ROOT)); }
    }

    /** Test hook: one user's state (books, highlights, notes, stats, badges, user books) as JSON text, or null. */
    public String accountJson(String uid) {
        Map<String, Object> m = accounts.snapshot(uid);
        return m == null ? null : Json.write(m);
    }

    /** Test hook: the "request a serial" submissions, as JSON text. */
    public String serialRequestsJson() {
        synchronized (accounts) { return Json.write(accounts.serialRequests); }
    }

    /** Usage: StandInServer DATA_DIR KEYSTORE.p12 [PASSWORD [PORT]] (defaults: changeit, 443). */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs.server.StandInServer DATA_DIR KEYSTORE.p12 [PASSWORD [PORT]]");
            System.exit(2);
        }
        verbose = true;
        String pw = args.length > 2 ? args[2] : "changeit";
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        StandInServer s = start(Path.of(args[0]), Path.of(args[1]), pw.toCharArray(), port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    static void log(String line) {
        if (verbose) System.out.println("[stand-in] " + line);
    }

    // ---- HTTP plumbing --------------------------------------------------------------------

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }

        static Reply json(int code, Map<String, Object> m) {
            return new Reply(code, "application/json; charset=utf-8", Json.write(m).getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Map<String, Object> m) { return json(200, m); }

        static Reply html(String title, String body) {
            String page = "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:1.5em;line-height:1.5}"
                    + "input,textarea,button{font-size:1em;margin:.3em 0;width:100%}</style></head><body><h1>" + esc(title)
                    + "</h1>" + body + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Reply notFound(String what) {
        return Reply.json(404, Json.of("status", "error", "message", what, "errorMsg", what));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = route(ex);
        } catch (IllegalArgumentException e) {
            r = Reply.json(400, Json.of("status", "error", "message", "Bad request: " + e.getMessage(), "errorMsg", "Bad request"));
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.json(500, Json.of("status", "error", "message", String.valueOf(e), "errorMsg", "Server error"));
        }
        log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> " + r.code);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        boolean get = method.equals("GET"), post = method.equals("POST");
        Matcher m;

        if (path.startsWith("/book/api/")) {
            String api = path.substring("/book/api/".length());
            switch (api) {
                case "account-login": if (post) return Reply.json(accounts.login(Json.object(body))); break;
                case "account-reset": if (post) return Reply.json(accounts.reset(Json.object(body))); break;
                case "account-change": if (post) return Reply.json(accounts.change(Json.object(body))); break;
                case "move-user": if (post) return Reply.json(accounts.moveUser(Json.object(body))); break;
                case "sync-uid": if (post) return Reply.json(accounts.issueUid()); break;
                case "sync-v2":
                case "sync-unpaid-v2": if (post) return Reply.json(accounts.sync(Json.object(body))); break;
                case "v1/sync-reading-stats": if (post) return Reply.json(accounts.readingStats(Json.object(body))); break;
                case "goodreads-delete": if (post) return Reply.json(accounts.goodreadsDelete(Json.str(Json.object(body), "uid", ""))); break;
                case "kindle/version": if (get) return Reply.json(Json.of("status", "ok", "version", catalog.kindleVersion)); break;
                case "store": if (get) return Reply.json(catalog.store(q.get("deeplink_book"), q.get("deeplink_collection"))); break;
                case "store/all": if (get) return Reply.json(catalog.allBooks()); break;
                case "search": if (get) return Reply.json(catalog.search(q.getOrDefault("q", q.get("query")))); break;
                case "dictionary": if (get) return Reply.json(catalog.define(q.get("word"))); break;
                case "request":
                    if (get || post) {
                        synchronized (accounts) {
                            accounts.serialRequests.add(Json.of("title", q.getOrDefault("title", ""),
                                    "author", q.getOrDefault("author", ""), "uid", q.getOrDefault("uid", "")));
                        }
                        return Reply.json(Json.of("status", "ok"));
                    }
                    break;
                case "auto-parser":
                    if (post) {
                        byte[] file = Epub.multipartPart(ex.getRequestHeaders().getFirst("Content-Type"), raw, "book_file");
                        return Reply.json(accounts.upload(q.get("uid"), file));
                    }
                    break;
                default:
                    if ((m = Pattern.compile("auto-parser/status/([^/]+)").matcher(api)).matches() && get) {
                        return Reply.json(accounts.parseStatus(m.group(1)));
                    }
                    if ((m = Pattern.compile("user-book/([^/]+)/([^/]+)").matcher(api)).matches() && method.equals("DELETE")) {
                        return accounts.deleteUserBook(m.group(1), m.group(2))
                                ? Reply.json(Json.of("status", "ok")) : notFound("No such user book.");
                    }
                    if ((m = Pattern.compile("badge/([^/]+)").matcher(api)).matches() && get) {
                        Map<String, Object> badge = catalog.badges.get(m.group(1));
                        return badge == null ? notFound("No such badge.") : Reply.json(Json.of("status", "ok", "badge", badge));
                    }
                    if ((m = Pattern.compile("([^/]+)/detail").matcher(api)).matches() && get) {
                        Map<String, Object> detail = catalog.detail(m.group(1));
                        return detail == null ? notFound("No such book.") : Reply.json(detail);
                    }
                    if ((m = Pattern.compile("([^/]+)/sections").matcher(api)).matches() && get) {
                        return sections(m.group(1), q);
                    }
                    return notFound("No such endpoint: " + path);
            }
            return Reply.json(405, Json.of("status", "error", "message", method + " is not allowed here."));
        }
        if ((m = Pattern.compile("/imgs/([a-z_-]+)/([^/]+)\\.png").matcher(path)).matches() && get) {
            return new Reply(200, "image/png", catalog.png(m.group(1), m.group(2)));
        }
        if (path.equals("/w/api.php") && get) {
            return Reply.json(catalog.wiki(q.get("titles")));
        }
        Map<String, String> form = new LinkedHashMap<>(q);
        if (post) form.putAll(query(body));
        switch (path) {
            case "/goodreads": return goodreadsPage(form, null);
            case "/goodreads/connect": return goodreadsConnect(form);
            case "/feedback": return feedbackPage(form, post);
            case "/kindle":
                return Reply.html("Story Shelf for Kindle", "<p>The latest version for Kindle Fire is version "
                        + catalog.kindleVersion + ". Install it from the Amazon Appstore on your device.</p>");
            default:
                if ((m = Pattern.compile("/badge/([^/]+)").matcher(path)).matches()) {
                    return Reply.html("Badge " + m.group(1), "<p>A reader unlocked this badge in Story Shelf. Keep on reading!</p>");
                }
                return notFound("No such page: " + path);
        }
    }

    /** {bookId}/sections/?analytics=false[&info=1][&uid=..][&user_book=true] */
    private Reply sections(String bookId, Map<String, String> q) {
        boolean info = "1".equals(q.get("info"));
        if ("true".equals(q.get("user_book"))) {
            Accounts.UserBook b = accounts.userBook(q.getOrDefault("uid", ""), bookId);
            return b == null ? notFound("No such user book.") : Reply.json(Catalog.sectionsReply(b.bookObject(), b.sections, info));
        }
        Map<String, Object> book = catalog.books.get(bookId);
        if (book == null) return notFound("No such book.");
        return Reply.json(Catalog.sectionsReply(catalog.bookObject(book), Json.list(book, "sections"), info));
    }

    // ---- WebView pages --------------------------------------------------------------------

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** JS that calls the app's GoodreadsJsBridge, under the interface name the page was given (default "Android"). */
    private static String bridgeCall(Map<String, String> form, String method) {
        String name = form.getOrDefault("bridge", "Android").replaceAll("[^A-Za-z0-9_$]", "");
        return "var b=window['" + name + "'];if(b&&b." + method + "){b." + method + "();}";
    }

    private Reply goodreadsPage(Map<String, String> form, String error) {
        String uid = form.getOrDefault("uid", "");
        return Reply.html("Connect Goodreads",
                (error == null ? "" : "<p style=\"color:#c0392b\">" + esc(error) + "</p>")
                + "<p>Finished issues will be shared with your Goodreads account.</p>"
                + "<form method=\"post\" action=\"/goodreads/connect/\">"
                + "<input type=\"hidden\" name=\"uid\" value=\"" + esc(uid) + "\">"
                + "<input type=\"hidden\" name=\"bridge\" value=\"" + esc(form.getOrDefault("bridge", "Android")) + "\">"
                + "<label>Goodreads username<input name=\"username\" id=\"username\" autocomplete=\"username\"></label>"
                + "<button type=\"submit\" id=\"connect\">Connect</button></form>"
                + "<button id=\"cancel\" onclick=\"" + esc(bridgeCall(form, "goodreadsError")) + "\">Cancel</button>");
    }

    private Reply goodreadsConnect(Map<String, String> form) {
        String username = form.getOrDefault("username", "");
        if (!accounts.goodreadsConnect(form.getOrDefault("uid", ""), username)) {
            return goodreadsPage(form, username.isBlank() ? "Please enter your Goodreads username."
                    : "This device has no reading account yet. Sync once and try again.");
        }
        return Reply.html("Goodreads connected", "<p>Connected as " + esc(username.trim()) + ".</p>"
                + "<script>" + bridgeCall(form, "goodreadsSuccess") + "</script>");
    }

    private Reply feedbackPage(Map<String, String> form, boolean post) {
        String message = form.getOrDefault("message", "").trim();
        if (post && !message.isEmpty()) {
            synchronized (accounts) {
                accounts.feedback.add(Json.of("uid", form.getOrDefault("uid", ""), "email", form.getOrDefault("email", ""), "message", message));
            }
            return Reply.html("Thank you!", "<p>Your message has been received.</p>");
        }
        return Reply.html("Feedback",
                "<p>Questions, ideas or problems? Write to us here, or email "
                + "<a href=\"mailto:support@reader.example\">support@reader.example</a>.</p>"
                + "<form method=\"post\" action=\"/feedback/\">"
                + "<input type=\"hidden\" name=\"uid\" value=\"" + esc(form.getOrDefault("uid", "")) + "\">"
                + "<label>Your email (optional)<input name=\"email\" type=\"email\"></label>"
                + "<label>Message<textarea name=\"message\" rows=\"6\"></textarea></label>"
                + "<button type=\"submit\">Send</button></form>");
    }
}
