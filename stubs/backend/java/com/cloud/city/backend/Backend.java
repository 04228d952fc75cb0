/*
 * Stand-in for the app's backend (api.shop.example, api.app.example, api.shop-service.example,
 * api.mall.example and pay.shop.example, http and https): the entry point. start() runs it in this
 * JVM on 127.0.0.1 and points the app at it with no app change: an http proxy for the http URLs, a
 * CONNECT proxy that ends TLS with a certificate made at run time for the https URLs, and the
 * trust-store properties that make the JVM trust that certificate.
 */
package com.cloud.city.backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    private static final String HOSTS = "dns:api.shop.example,dns:api.app.example,dns:api.shop-service.example,"
            + "dns:api.mall.example,dns:pay.shop.example";
    private static final String PASSWORD = "backend";
    /** Set once the backend runs; JVM-wide, so every Robolectric sandbox shares the one server. */
    private static final String PORT = "cloudcity.backend.port";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static final ExecutorService THREADS = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "backend");
        thread.setDaemon(true);
        return thread;
    });

    private Backend() {
    }

    /**
     * Starts the backend once per JVM, on free ports of 127.0.0.1, and sets http.proxyHost/Port,
     * https.proxyHost/Port, http.nonProxyHosts (localhost only) and javax.net.ssl.trustStore,
     * trustStorePassword, trustStoreType=PKCS12. Call it before the Application is created.
     */
    public static synchronized void start() {
        if (System.getProperty(PORT) != null) {
            return;
        }
        try {
            File keyStore = new File("target/backend-tls.p12").getAbsoluteFile();
            makeCertificate(keyStore);
            Endpoints endpoints = new Endpoints();
            HttpServer http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverTls(keyStore)));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", endpoints);
                server.setExecutor(THREADS);
                server.start();
            }
            int connectPort = startTunnel(https.getAddress().getPort());
            System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(connectPort));
            System.setProperty(PORT, String.valueOf(http.getAddress().getPort()));
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    /** Makes WechatOrderQuery answer paid (Code 200) for this transaction_id. */
    public static void setPaid(String transactionId) {
        control("paid?id=" + URLEncoder.encode(transactionId, StandardCharsets.UTF_8));
    }

    /** Restores the seed state: follows, red envelopes, dynamics, uploads and paid orders. */
    public static void reset() {
        control("reset");
    }

    private static void control(String command) {
        start();
        try {
            URL url = new URL("http://127.0.0.1:" + System.getProperty(PORT) + "/control/" + command);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().close();
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("backend control failed: " + command);
            }
            connection.getInputStream().readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException("backend control failed: " + command, e);
        }
    }

    /** A self-signed certificate with a SAN for each host, made with the JDK's keytool. */
    private static void makeCertificate(File keyStore) throws IOException, InterruptedException {
        keyStore.getParentFile().mkdirs();
        Files.deleteIfExists(keyStore.toPath());
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                "-dname", "CN=api.shop.example", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    private static SSLContext serverTls(File keyStore) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        // The JDK's TLS reads its EC group table once per JVM and fails on the EC parameters of
        // Conscrypt, which Robolectric puts first among the providers: read it now without it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            tls.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        return tls;
    }

    /**
     * The CONNECT proxy: answers "200 Connection established" and relays the tunnel to the https
     * server, which ends TLS and routes by the Host header.
     */
    private static int startTunnel(int httpsPort) throws IOException {
        ServerSocket proxy = new ServerSocket(0, 50, LOOPBACK);
        THREADS.execute(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    THREADS.execute(() -> tunnel(client, httpsPort));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return proxy.getLocalPort();
    }

    private static void tunnel(Socket client, int httpsPort) {
        try {
            String head = readHead(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            Socket server = new Socket(LOOPBACK, httpsPort);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            THREADS.execute(() -> relay(server, client));
            relay(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    /** The request head up to the blank line, read byte by byte so nothing of the tunnel is taken. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            if (head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
