package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for the school's backend, which can't be had: a small working replacement that serves
 * the app's routes from the state in school.json (posts change that state; every answer is computed
 * from the state and the request), the school logo and the backend files over HTTP, and the same
 * files over FTP for the app's uploads.
 *
 * HTTP on 127.0.0.1, port = system property school.port (default 8089). FTP port = school.ftp.port
 * (default 21, "off" for none). Seed and files are read from school.home (default stubs/server);
 * the served files live under school.files (default a fresh temporary folder).
 * Routes: /api/login; /teacher, /parent, /principal + path pieces; /backend/...; /school_logo/...
 *
 * Standalone: SchoolServer.main. From tests: SchoolServer s = SchoolServer.start(port); ... s.stop().
 */
public class SchoolServer {

    /** A route: takes the request, answers a JSONObject, JSONArray or String (sent as a quoted JSON string). */
    public interface Handler { Object handle(Req r) throws Exception; }

    public static final String[] ROLES = {"teacher", "parent", "principal"};

    public final int port;
    public final School db;
    public final File root, backend;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private FtpServer ftp;

    SchoolServer(int port) throws Exception {
        this.port = port;
        File home = new File(System.getProperty("school.home", "stubs/server"));
        String files = System.getProperty("school.files");
        root = files != null ? new File(files) : Files.createTempDirectory("school-files").toFile();
        backend = new File(root, "127.0.0.1:" + port + "/backend");
        copyTree(new File(home, "files/backend").toPath(), backend.toPath());
        copyTree(new File(home, "files/school_logo").toPath(), new File(root, "school_logo").toPath());
        new File(root, "bugs_attachment_upload_path").mkdirs();
        db = new School(new File(home, "school.json"), "http://127.0.0.1:" + port);
        for (String d : new String[]{"profilepic_path", "gallery_path", "notice_gallery_path", "receipt_directory_prefix"})
            new File(backend, d).mkdirs();
        for (JSONObject u : db.list("users"))
            if (u.getString("Role").equals("teacher")) new File(backend, "ftp_directory_prefix/" + u.getString("UserName")).mkdirs();
        Shell.register(this);
        Attendance.register(this);
        Homework.register(this);
        Exams.register(this);
        Fees.register(this);
    }

    /** Adds a route for each role named in roles (space separated); path = the app's pieces, e.g. "/api_account/account_get_stats". */
    public void on(String roles, String path, Handler h) {
        for (String role : roles.split(" ")) routes.put(role + norm(path), h);
    }

    static String norm(String path) {
        String p = ("/" + path).replaceAll("/+", "/").toLowerCase();
        return p.endsWith("/") && p.length() > 1 ? p.substring(0, p.length() - 1) : p;
    }

    public static SchoolServer start(int port) throws Exception {
        SchoolServer s = new SchoolServer(port);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.startFtp();
        System.out.println("school server: http://127.0.0.1:" + port + "  files " + s.root);
        return s;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (ftp != null) ftp.stop();
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(System.getProperty("school.port", "8089")));
    }

    private void startFtp() {
        String p = System.getProperty("school.ftp.port", "21");
        if (p.equals("off")) return;
        try {
            JSONObject cred = db.data.getJSONObject("school").getJSONObject("Ftp");
            FtpServerFactory f = new FtpServerFactory();
            ListenerFactory l = new ListenerFactory();
            l.setServerAddress("127.0.0.1");
            l.setPort(Integer.parseInt(p));
            f.addListener("default", l.createListener());
            PropertiesUserManagerFactory umf = new PropertiesUserManagerFactory();
            umf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
            org.apache.ftpserver.ftplet.UserManager um = umf.createUserManager();
            BaseUser u = new BaseUser();
            u.setName(cred.getString("UserName"));
            u.setPassword(cred.getString("Password"));
            u.setHomeDirectory(root.getAbsolutePath());
            List<Authority> auth = new ArrayList<>();
            auth.add(new WritePermission());
            u.setAuthorities(auth);
            um.save(u);
            f.setUserManager(um);
            ftp = f.createServer();
            ftp.start();
            System.out.println("school server: ftp://127.0.0.1:" + p + " home " + root);
        } catch (Exception e) {
            System.err.println("school server: no FTP on port " + p + ": " + e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/backend/") || path.startsWith("/school_logo/")) {
                File base = path.startsWith("/backend/") ? backend : new File(root, "school_logo");
                File f = new File(base, path.substring(path.indexOf('/', 1) + 1));
                if (f.isFile() && f.getCanonicalPath().startsWith(base.getCanonicalPath())) {
                    out = Files.readAllBytes(f.toPath());
                    type = Files.probeContentType(f.toPath());
                    if (type == null) type = "application/octet-stream";
                } else {
                    code = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            } else if (path.startsWith("/pay/")) {
                type = "text/html; charset=utf-8";
                out = ("<html><body><h3>Payment gateway</h3><p>Order " + path.substring(5).replaceAll("[^0-9]", "")
                        + ": the payment gateway is not part of this stand-in; nothing was charged and the fee stays unpaid.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                Req r = new Req(this, ex, path);
                Object answer;
                if (norm(path).equals("/api/login")) answer = Shell.login(r);
                else {
                    Handler h = r.role == null ? null : routes.get(r.role + r.path);
                    if (h == null) {
                        System.err.println("school server: no route " + ex.getRequestMethod() + " " + ex.getRequestURI());
                        code = 404;
                        answer = new JSONObject().put("Message", "No route " + path);
                    } else synchronized (db) { answer = h.handle(r); }
                }
                if (answer instanceof String) answer = JSONObject.quote((String) answer);
                out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = JSONObject.quote("Error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** One request: role ("teacher", "parent", "principal" or null), normalised path after the role, query, body. */
    public static final class Req {
        public final SchoolServer server;
        public final School db;
        public final String method, role, path, body;
        private final Map<String, String> q = new HashMap<>();

        Req(SchoolServer s, HttpExchange ex, String rawPath) throws IOException {
            server = s;
            db = s.db;
            method = ex.getRequestMethod();
            String p = norm(rawPath), r = null;
            for (String role : ROLES)
                if (p.startsWith("/" + role + "/")) { r = role; p = p.substring(role.length() + 1); break; }
            role = r;
            path = p;
            String query = ex.getRequestURI().getRawQuery();
            if (query != null)
                for (String kv : query.split("&")) {
                    if (kv.isEmpty()) continue;
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                    q.put(URLDecoder.decode(k, "UTF-8").toLowerCase(), URLDecoder.decode(v.replace("+", "%2B"), "UTF-8"));
                }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) { in.transferTo(b); }
            body = b.toString("UTF-8");
        }

        /** The first of these query parameters that is present (names ignore case), else "". */
        public String p(String... names) {
            for (String n : names) { String v = q.get(n.toLowerCase()); if (v != null) return v.trim(); }
            return "";
        }

        /** All query values (for a parameter whose name the app takes from a class that may vary). */
        public java.util.Collection<String> values() { return q.values(); }

        public JSONObject obj() throws JSONException { return new JSONObject(body); }
        public JSONArray arr() throws JSONException { return new JSONArray(body); }
    }
}
