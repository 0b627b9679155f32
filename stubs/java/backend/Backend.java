// Stand-in for the app's PHP backend, which can't be had here: serves the endpoints the app calls from an H2 database.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.h2.tools.RunScript;

/**
 * The app's backend, written from its callers (BeansRepository, Login, Navigation). HTTPS on 127.0.0.1:443 for
 * the PHP paths, plain HTTP on 127.0.0.1:80 for the connectivity check; requests are routed by path only, so
 * every host of stubs/hosts reaches it. Answers are ASCII-only JSON built from the database.
 */
public class Backend {

    static final String DB_URL =
            "jdbc:h2:mem:backend;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
    static final String PASSWORD = "changeit";

    static Connection keeper;          // keeps the in-memory database alive for the whole JVM
    static SSLContext serverTls;       // made once per JVM, so the trust store set for the JVM stays valid
    static HttpsServer https;
    static HttpServer http;
    static ExecutorService pool;

    public static synchronized void start() {
        if (https != null) return;
        try {
            database();
            if (serverTls == null) serverTls = makeCertificate();
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.httpsPort", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.httpPort", 80)), 0);
            for (HttpServer s : new HttpServer[] {https, http}) {
                s.createContext("/", Backend::handle);
                s.setExecutor(pool);
                s.start();
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend did not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        https = null;
        http = null;
        pool = null;
    }

    public static List<Map<String, Object>> query(String sql, Object... params) {
        try (Connection c = database(); PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int k = 1; k <= md.getColumnCount(); k++) row.put(md.getColumnLabel(k), rs.getObject(k));
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend: https on 127.0.0.1:" + https.getAddress().getPort()
                + ", http on 127.0.0.1:" + http.getAddress().getPort()
                + ", trust store " + System.getProperty("javax.net.ssl.trustStore"));
        Thread.currentThread().join();
    }

    // ---- database ----

    /** Opens the database, seeding it on first use in this JVM; returns a new connection to it. */
    static synchronized Connection database() throws SQLException {
        if (keeper == null) {
            Connection c = DriverManager.getConnection(DB_URL);
            try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("backend.seed", "stubs/seed.sql")),
                    StandardCharsets.UTF_8)) {
                RunScript.execute(c, r);
            } catch (IOException e) {
                c.close();
                throw new SQLException("cannot read the seed file", e);
            }
            keeper = c;
        }
        return DriverManager.getConnection(DB_URL);
    }

    static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int k = 0; k < params.length; k++) ps.setObject(k + 1, params[k]);
        return ps;
    }

    /** Rows of a query as a JSON array of objects keyed by column name. */
    static String json(String sql, Object... params) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, Object> row : query(sql, params)) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            int n = 0;
            for (Map.Entry<String, Object> e : row.entrySet()) {
                if (n++ > 0) sb.append(',');
                quote(sb, e.getKey()).append(':');
                Object v = e.getValue();
                if (v == null || v instanceof Number || v instanceof Boolean) sb.append(v);
                else quote(sb, v.toString());
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    /** JSON string with every non-ASCII character escaped (the app reads some answers as ISO-8859-1). */
    static StringBuilder quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20 || ch > 0x7e) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"');
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> f = form(ex.getRequestURI().getRawQuery(), text);
            String path = ex.getRequestURI().getPath();
            switch (path) {
                case "/test.html":
                    type = "text/html; charset=utf-8";
                    body = "<html><body>OK</body></html>";
                    break;
                case "/Php/Login/IsResponsableCorrect.php":
                    body = json("SELECT * FROM Responsable WHERE Nickname = ? AND AppPassword = ?",
                            f.get("Nickname"), f.get("AppPassword"));
                    break;
                case "/Php/Login/IsUserPassCorrect.php":
                    body = json("SELECT * FROM AppUser WHERE Nickname = ? AND AppPassword = ?",
                            f.get("Nickname"), f.get("AppPassword"));
                    break;
                case "/Php/Login/getCompanyByResponsable.php":
                    body = json("SELECT * FROM Company WHERE idCompany IN (SELECT idCompany FROM Responsable_has_AppUser"
                            + " WHERE idResponsable = ?) ORDER BY idCompany", f.get("idResponsable"));
                    break;
                case "/Php/Login/getCompanyByAppUser.php":
                    body = json("SELECT * FROM Company WHERE idCompany IN (SELECT idCompany FROM Responsable_has_AppUser"
                            + " WHERE idAppUser = ?) ORDER BY idCompany", f.get("idAppUser"));
                    break;
                case "/Php/Login/GetCustomerByidAppUser.php":
                    body = json("SELECT * FROM Customer WHERE idAppUser = ? ORDER BY idCustomer", f.get("idAppUser"));
                    break;
                case "/Php/Login/GetAppUsersByidCompany.php":
                    body = json("SELECT * FROM AppUser WHERE idAppUser IN (SELECT idAppUser FROM Responsable_has_AppUser"
                            + " WHERE idCompany = ?) ORDER BY idAppUser", f.get("idCompany"));
                    break;
                case "/Php/Login/GetCustomersByidCompany.php":
                    body = json("SELECT * FROM Customer WHERE idCompany = ? ORDER BY idCustomer", f.get("idCompany"));
                    break;
                case "/Php/Login/GetResponsableHasAppUserByidResponsable.php":
                    body = json("SELECT idAppUser, idResponsable, idCompany FROM Responsable_has_AppUser"
                            + " WHERE idResponsable = ?", f.get("idResponsable"));
                    break;
                case "/Php/Login/GetResponsableHasAppUserByidAppUser.php":
                    body = json("SELECT idAppUser, idResponsable, idCompany FROM Responsable_has_AppUser"
                            + " WHERE idAppUser = ?", f.get("idAppUser"));
                    break;
                case "/Php/Basics/updateMain.php":
                    body = "[" + json("SELECT * FROM Game ORDER BY idGame")
                            + "," + json("SELECT * FROM CognitiveFunctions ORDER BY idCognitiveFunctions")
                            + "," + json("SELECT * FROM GameHasCognitiveFunctions ORDER BY idGame, idCognitiveFunctions")
                            + "," + json("SELECT * FROM Level ORDER BY idLevel") + "]";
                    break;
                case "/Php/Basics/updateVersionName.php":
                    update("INSERT INTO VersionLog (idPavo, idVersion) VALUES (?, ?)", f.get("idPavo"), f.get("idVersion"));
                    body = "{\"success\":true}";
                    break;
                case "/Php/Basics/insertUserHasGameListBatch.php": {
                    int n = 0;
                    for (Object o : (List<?>) Json.parse(f.get("data"))) {
                        Map<?, ?> m = (Map<?, ?>) o;
                        n += mergeUserHasGame(m.get("idAppUser"), m.get("idGame"), m.get("idLevel"), m.get("Visibility"),
                                m.get("Favorite"));
                    }
                    body = "{\"success\":true,\"inserted\":" + n + "}";
                    break;
                }
                case "/Php/Basics/insertUserHasGameList.php":
                    body = "{\"success\":true,\"inserted\":" + mergeUserHasGame(f.get("idAppUser"), f.get("idGame"),
                            f.get("idLevel"), f.get("Visibility"), f.get("Favorite")) + "}";
                    break;
                case "/Php/Basics/updateUserHasGameListV2.php":
                    body = json("SELECT idAppUser, idGame, idLevel, Visibility, Favorite FROM UserHasGame WHERE idAppUser = ?"
                            + " ORDER BY idGame", f.get("idAppUser"));
                    break;
                case "/Php/Basics/updateUserHasGameListByAppUserGame.php":
                    body = json("SELECT idAppUser, idGame, idLevel, Visibility, Favorite FROM UserHasGame"
                            + " WHERE idAppUser = ? AND idGame = ?", f.get("idAppUser"), f.get("idGame"));
                    break;
                case "/Php/Schedule/SelectScheduleResponsable.php":
                    // everything of the responsables who share a company with this one; the app filters locally
                    body = schedules("SELECT idResponsable FROM Responsable_has_AppUser WHERE idCompany IN"
                            + " (SELECT idCompany FROM Responsable_has_AppUser WHERE idResponsable = ?) UNION SELECT CAST(? AS INT)",
                            f.get("idResponsable"), f.get("idResponsable"));
                    break;
                case "/Php/Schedule/SelectScheduleAppUser.php":
                    body = schedules("SELECT idResponsable FROM Responsable_has_AppUser WHERE idAppUser = ?", f.get("idAppUser"));
                    break;
                case "/Php/Score/insertRoundsNew2025.php":
                    body = insertRounds(text);
                    break;
                default:
                    status = 404;
                    type = "text/plain; charset=utf-8";
                    body = "not found: " + path;
            }
        } catch (Exception e) {
            System.err.println("backend: " + ex.getRequestURI() + ": " + e);
            status = e instanceof SQLException ? 500 : 400;
            body = "{\"success\":false}";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD") || b.length == 0) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
        }
        ex.close();
    }

    /** Form fields of the query string and of an urlencoded body (a JSON body gives no usable field). */
    static Map<String, String> form(String... parts) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String part : parts) {
            if (part == null || part.isEmpty()) continue;
            for (String pair : part.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                } catch (IllegalArgumentException e) {
                    // not form data
                }
            }
        }
        return f;
    }

    static int update(String sql, Object... params) throws SQLException {
        try (Connection c = database(); PreparedStatement ps = prepare(c, sql, params)) {
            return ps.executeUpdate();
        }
    }

    static int mergeUserHasGame(Object idAppUser, Object idGame, Object idLevel, Object visibility, Object favorite)
            throws SQLException {
        return update("MERGE INTO UserHasGame (idAppUser, idGame, idLevel, Visibility, Favorite) KEY (idAppUser, idGame)"
                + " VALUES (?, ?, ?, ?, ?)", num(idAppUser), num(idGame), num(idLevel), num(visibility), num(favorite));
    }

    static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
    }

    /** [lists, list members, list schedules, schedules, schedule games] of the responsables the subquery gives. */
    static String schedules(String responsables, Object... params) {
        String r = " IN (" + responsables + ")";
        String lists = "SELECT idAppUserList FROM AppUserList WHERE idResponsable" + r;
        String schedules = "SELECT idSchedule FROM Schedule WHERE idResponsable" + r;
        return "[" + json("SELECT * FROM AppUserList WHERE idResponsable" + r + " ORDER BY idAppUserList", params)
                + "," + json("SELECT * FROM AppUserList_has_AppUser WHERE idAppUserList IN (" + lists + ")", params)
                + "," + json("SELECT * FROM AppUserList_has_Schedule WHERE idSchedule IN (" + schedules + ")", params)
                + "," + json("SELECT * FROM Schedule WHERE idResponsable" + r + " ORDER BY idSchedule", params)
                + "," + json("SELECT * FROM Schedule_has_Game WHERE idSchedule IN (" + schedules + ")", params) + "]";
    }

    /** Stores every round of {"datos":[...]} in one transaction; RoundRepository wants inserted == total == sent. */
    static String insertRounds(String text) throws SQLException {
        List<?> datos = (List<?>) ((Map<?, ?>) Json.parse(text)).get("datos");
        try (Connection c = database(); PreparedStatement ps = c.prepareStatement("INSERT INTO Round"
                + " (idAppUser, idLevel, RoundStartDate, TimeSeg, Hit, isClue) VALUES (?, ?, ?, ?, ?, ?)")) {
            c.setAutoCommit(false);
            for (Object o : datos) {
                Map<?, ?> m = (Map<?, ?>) o;
                ps.setInt(1, num(m.get("idAppUser")));
                ps.setInt(2, num(m.get("idLevel")));
                ps.setString(3, String.valueOf(m.get("RoundStartDate")));
                ps.setDouble(4, Double.parseDouble(String.valueOf(m.get("TimeSeg"))));
                ps.setInt(5, num(m.get("Hit")));
                ps.setInt(6, num(m.get("isClue")));
                ps.addBatch();
            }
            int inserted = 0;
            for (int k : ps.executeBatch()) inserted += k;
            c.commit();
            return "{\"success\":true,\"inserted\":" + inserted + ",\"total\":" + datos.size() + "}";
        }
    }

    // ---- TLS ----

    /**
     * Makes a self-signed certificate naming every host of the hosts file, a trust store holding it (set as the
     * JVM's trust store), and the server's TLS context.
     */
    static SSLContext makeCertificate() throws Exception {
        String made = System.getProperty("backend.keys");
        Path dir = made != null ? Paths.get(made) : Files.createTempDirectory("backend-tls");
        Path keys = dir.resolve("server.p12"), cert = dir.resolve("server.cer"), trust = dir.resolve("trust.p12");
        if (made == null) {
            List<String> names = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
                String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int k = 1; k < w.length; k++) if (!names.contains(w[k])) names.add(w[k]);
            }
            dir.toFile().deleteOnExit();
            keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + names.get(0), "-ext", "SAN=dns:" + String.join(",dns:", names) + ",ip:127.0.0.1",
                    "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-alias", "backend", "-keystore", keys.toString(), "-storepass", PASSWORD,
                    "-file", cert.toString());
            keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert.toString(), "-keystore", trust.toString(),
                    "-storetype", "PKCS12", "-storepass", PASSWORD);
            for (Path p : new Path[] {keys, cert, trust}) p.toFile().deleteOnExit();
            System.setProperty("backend.keys", dir.toString());
            System.setProperty("javax.net.ssl.trustStore", trust.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    /**
     * Surefire listener: makes the certificate and sets the JVM's trust store before the first test, because the
     * app installs its TLS settings once, when its Application is first created.
     */
    public static class TrustAtStart extends org.junit.runner.notification.RunListener {
        @Override
        public void testRunStarted(org.junit.runner.Description description) throws Exception {
            makeCertificate();
        }
    }

    static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/keytool");
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }

    // ---- JSON reading (the two uploads that carry JSON) ----

    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            if (j.skip() < s.length()) throw new IllegalArgumentException("text after JSON at " + j.i);
            return v;
        }

        int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        char next() {
            skip();
            if (i >= s.length()) throw new IllegalArgumentException("JSON ends early");
            return s.charAt(i++);
        }

        Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                if (skip() < s.length() && s.charAt(i) == '}') { i++; return m; }
                do {
                    if (next() != '"') throw new IllegalArgumentException("key expected at " + (i - 1));
                    String k = string();
                    if (next() != ':') throw new IllegalArgumentException("':' expected at " + (i - 1));
                    m.put(k, value());
                    c = next();
                } while (c == ',');
                if (c != '}') throw new IllegalArgumentException("'}' expected at " + (i - 1));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                if (skip() < s.length() && s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    c = next();
                } while (c == ',');
                if (c != ']') throw new IllegalArgumentException("']' expected at " + (i - 1));
                return l;
            }
            if (c == '"') return string();
            int start = --i;
            while (i < s.length() && "+-.eE0123456789truefalsn".indexOf(s.charAt(i)) >= 0) i++;
            String w = s.substring(start, i);
            switch (w) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default:
                    if (w.isEmpty()) throw new IllegalArgumentException("value expected at " + start);
                    return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
            }
        }

        String string() {
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { sb.append(c); continue; }
                c = s.charAt(i++);
                switch (c) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }
    }
}
