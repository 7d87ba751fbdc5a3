/*
 * Stand-in for the app's servers, which can't be had here: the content server (api.example,
 * wallpaper-api.example) and the push server (push.pushserver.example) over https, and the log
 * server (livewp.example) over http, all on 127.0.0.1. The hosts file stubs/hosts points those
 * names here, and the JVM trusts the certificate that this server makes at its first start.
 *
 * It serves the wallpapers in stubs/server/wallpapers (listed in wallpapers.json, each zipped by the
 * server itself with its config at the zip's root) and the apps in stubs/server/apps.json, and it
 * appends every request it receives, one line "path body" ("path GET [Range]" for a file), to
 * target/content-server/requests.log.
 *
 * Run on its own: mvn -q compile exec:java -Dexec.mainClass=contentserver.ContentServer
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {
    public static final String PASSWORD = "changeit";
    private static final String FILES = "/RcStickerWeb/files/";
    private static final String CONTROL = "/contentserver/fail";

    private static ContentServer running;

    private final File dataDir;
    private final File workDir;
    private final File records;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final JSONArray wallpapers = new JSONArray();
    private final JSONArray apps;
    private HttpServer http;
    private HttpsServer https;

    private ContentServer(File dataDir, File workDir) throws Exception {
        this.dataDir = dataDir;
        this.workDir = workDir;
        this.records = new File(workDir, "requests.log");
        loadWallpapers();
        apps = new JSONArray(read(new File(dataDir, "apps.json")));
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            addFile(app.getString("packageName") + ".png", Files.readAllBytes(new File(dataDir, "app.png").toPath()));
            app.put("previewUrl", "http://livewp.example" + FILES + app.getString("packageName") + ".png");
        }
    }

    /**
     * Starts the server once for this JVM (the folders are given by the system properties
     * contentserver.data and contentserver.work, else stubs/server and target/content-server) and
     * gives it back; later calls give the same one.
     */
    public static synchronized ContentServer start() throws Exception {
        if (running == null) {
            ContentServer server = new ContentServer(
                    new File(System.getProperty("contentserver.data", "stubs/server")),
                    new File(System.getProperty("contentserver.work", "target/content-server")));
            try {
                server.listen(Integer.getInteger("contentserver.http", 80), Integer.getInteger("contentserver.https", 443));
            } catch (BindException e) {
                // Another copy (the README's server, or one loaded by another class loader in this
                // JVM) already serves the same files from the same folders.
                System.err.println("content server: ports taken, using the one already running");
            }
            running = server;
        }
        return running;
    }

    public File getRecords() {
        return records;
    }

    /**
     * The next times requests to a path that ends with pathEnd get an empty 500 answer, as a
     * failing server would give; for tests of the app's error paths.
     */
    public void failNext(String pathEnd, int times) throws IOException {
        // Asked over HTTP, so the server that holds the port hears it, whichever class loader
        // (each Robolectric sandbox has its own) started it.
        URL control = new URL("http://127.0.0.1:" + Integer.getInteger("contentserver.http", 80) + CONTROL
                + "?path=" + URLEncoder.encode(pathEnd, "UTF-8") + "&times=" + times);
        HttpURLConnection conn = (HttpURLConnection) control.openConnection();
        conn.getResponseCode();
        conn.disconnect();
    }

    private synchronized boolean failing(String path) {
        for (Map.Entry<String, Integer> failure : failures.entrySet()) {
            if (path.endsWith(failure.getKey()) && failure.getValue() > 0) {
                failure.setValue(failure.getValue() - 1);
                return true;
            }
        }
        return false;
    }

    /** The lines recorded so far for posts to a path that ends with the given text. */
    public String[] recorded(String pathEnd) throws IOException {
        if (!records.isFile()) {
            return new String[0];
        }
        return Files.readAllLines(records.toPath()).stream()
                .filter(line -> line.substring(0, line.indexOf(' ')).endsWith(pathEnd))
                .toArray(String[]::new);
    }

    private void loadWallpapers() throws Exception {
        JSONArray list = new JSONArray(read(new File(dataDir, "wallpapers.json")));
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            String name = entry.getString("name");
            File folder = new File(dataDir, "wallpapers/" + name);
            byte[] zip = zip(folder);
            addFile(name + ".zip", zip);
            addFile(name + "_preview.png", Files.readAllBytes(new File(folder, "preview.png").toPath()));
            JSONObject item = new JSONObject();
            item.put("id", entry.getInt("id"));
            item.put("type", entry.getInt("type"));
            item.put("packageName", entry.getString("packageName"));
            item.put("shortUrl", "http://livewp.example/s/" + name);
            item.put("previewUrl", "http://livewp.example" + FILES + name + "_preview.png");
            item.put("zipUrl", "http://livewp.example" + FILES + name + ".zip");
            item.put("size", zip.length);
            item.put("md5", md5(zip));
            wallpapers.put(item);
        }
    }

    /** The wallpaper's files, but its preview, at the zip's root, in name order. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        File[] children = folder.listFiles();
        Arrays.sort(children);
        for (File file : children) {
            if (file.getName().equals("preview.png")) {
                continue;
            }
            ZipEntry entry = new ZipEntry(file.getName());
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private void addFile(String name, byte[] content) {
        files.put(FILES + name, content);
    }

    private void listen(int httpPort, int httpsPort) throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpHandler handler = this::handle;
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", handler);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(local, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.start();
    }

    /** A key for the https names, made once with keytool and kept in the work folder. */
    private SSLContext sslContext() throws Exception {
        File keystore = new File(workDir, "keystore.jks");
        if (!keystore.isFile()) {
            workDir.mkdirs();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "content-server", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=api.example",
                    "-ext", "SAN=dns:api.example,dns:wallpaper-api.example,dns:push.pushserver.example,dns:localhost",
                    "-storetype", "JKS", "-keystore", keystore.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + keystore);
            }
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(CONTROL)) {
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                    query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                synchronized (this) {
                    failures.put(query.get("path"), Integer.parseInt(query.get("times")));
                }
                send(exchange, 200, "{}");
                return;
            }
            byte[] file = files.get(path);
            String range = exchange.getRequestHeaders().getFirst("Range");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            record(path, file == null ? body : range == null ? "GET" : "GET " + range);
            if (failing(path)) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            if (file != null) {
                sendFile(exchange, file, range);
                return;
            }
            if (path.endsWith("/wallpaper/getWallPapers.do")) {
                send(exchange, 200, new JSONObject().put("stat", 10000).put("list", wallpapers).toString());
            } else if (path.endsWith("/wallpaper/getApps.do")) {
                send(exchange, 200, new JSONObject().put("stat", 10000).put("list", apps).toString());
            } else if (path.startsWith("/RcAndroidPushWeb/push/") || path.startsWith("/RcStickerWeb/app/")) {
                send(exchange, 200, new JSONObject().put("status", 1).toString());
            } else {
                send(exchange, 404, "{}");
            }
        } catch (Exception e) {
            send(exchange, 500, "{}");
        } finally {
            exchange.close();
        }
    }

    /** A file, or the rest of it from a "Range: bytes=N-" request. */
    private static void sendFile(HttpExchange exchange, byte[] file, String range) throws IOException {
        int start = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        if (start >= file.length && start > 0) {
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, file.length - start);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file, start, file.length - start);
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void record(String path, String body) throws IOException {
        workDir.mkdirs();
        Files.write(records.toPath(), (path + " " + body.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void main(String[] args) throws Exception {
        ContentServer server = start();
        System.out.println("content server on 127.0.0.1:80 and :443, recording to " + server.getRecords());
        Thread.currentThread().join();
    }
}
