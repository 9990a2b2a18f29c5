// Stands in for the app's theme and music server (videostatus.example, music-api.example) as a loopback HTTP proxy.
package themeserver;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ThemeServer {

    public static File keyStore = new File("stubs/themeserver/music-api.p12");
    private static final String PASS = "changeit";
    private final File root;
    private final ServerSocket server;
    private final SSLSocketFactory tls;

    private ThemeServer(File contentDir) throws IOException {
        root = contentDir.getCanonicalFile();
        try (FileInputStream in = new FileInputStream(keyStore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASS.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            tls = ctx.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static ThemeServer start(File contentDir) throws IOException {
        final ThemeServer s = new ThemeServer(contentDir);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!s.server.isClosed()) {
                    try {
                        final Socket c = s.server.accept();
                        Thread h = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                s.handle(c);
                            }
                        });
                        h.setDaemon(true);
                        h.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    public void useAsProxy() {
        for (String p : new String[]{"http", "https"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", String.valueOf(getPort()));
        }
        System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private void handle(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> h = headers(in);
            String host = null;
            if (line[0].equals("CONNECT")) {
                host = line[1].split(":")[0];
                if (!served(host)) {
                    err(out, 502, "Bad Gateway");
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                out.flush();
                SSLSocket ss = (SSLSocket) tls.createSocket(s, host, 443, true);
                ss.setUseClientMode(false);
                s = ss;
                in = ss.getInputStream();
                out = ss.getOutputStream();
                line = readLine(in).split(" ");
                h = headers(in);
            }
            String path = line[1];
            if (path.startsWith("http://")) {
                host = path.substring(7, path.indexOf('/', 7)).split(":")[0];
                path = path.substring(path.indexOf('/', 7));
            }
            path = path.split("\\?")[0];
            String len = h.get("content-length");
            byte[] body = new byte[len == null ? 0 : Integer.parseInt(len)];
            new DataInputStream(in).readFully(body);
            respond(out, line[0], host, path, new String(body, StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean served(String host) {
        return host.equals("videostatus.example") || host.equals("music-api.example");
    }

    private void respond(OutputStream out, String method, String host, String path, String body) throws IOException {
        if (host == null || !served(host)) {
            err(out, 502, "Bad Gateway");
        } else if (path.contains("..")) {
            err(out, 400, "Bad Request");
        } else if (method.equals("POST") && path.equals("/getvideostatusfortest.php")) {
            Map<String, String> form = new HashMap<>();
            for (String kv : body.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            String pkg = form.get("package");
            if (pkg == null || pkg.isEmpty() || pkg.contains("..")) {
                err(out, 400, "Bad package");
            } else if (form.get("token") == null || form.get("token").isEmpty()) {
                err(out, 403, "Missing token");
            } else {
                String[] names = new File(root, pkg).list();
                if (names == null) names = new String[0];
                Arrays.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        boolean na = a.matches("\\d{1,9}"), nb = b.matches("\\d{1,9}");
                        return na && nb ? Integer.parseInt(a) - Integer.parseInt(b) : a.compareTo(b);
                    }
                });
                StringBuilder sb = new StringBuilder("{\"data\":{\"posts\":[");
                for (int i = 0; i < names.length; i++) {
                    sb.append(i > 0 ? "," : "").append("{\"file_name\":\"")
                            .append(names[i].replace("\"", "\\\"")).append("\"}");
                }
                send(out, 200, "OK", "application/json", sb.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
            }
        } else {
            File f = new File(root, path);
            if (!method.equals("GET") || !f.isFile()) {
                err(out, 404, "Not Found");
            } else {
                String n = f.getName();
                String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
                        : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
                send(out, 200, "OK", type, Files.readAllBytes(f.toPath()));
            }
        }
    }

    private static void err(OutputStream out, int code, String msg) throws IOException {
        send(out, code, msg, "text/plain", msg.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int code, String msg, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + code + " " + msg + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> headers(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<>();
        for (String l = readLine(in); !l.isEmpty(); l = readLine(in)) {
            int i = l.indexOf(':');
            if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
        }
        return h;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("eof");
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }
}
