package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in back end: the hybrid app's version service and downloads. It holds one web site
 * (a version; its download may be withdrawn) and one apk (version code and name). The version service
 * (port 80, /cdm-app/public/v2/user/getAppVersion) answers their versions as JSON; the downloads
 * (port 8080, /download/mtap/) serve the site as www.zip holding www/build/html/index.html, and
 * the apk as a small zip naming its version. The web version (port 8080,
 * /download/mtap_test/downloadPage/index.html) serves that index.html of the last site published,
 * which stays online when the download is withdrawn. All are built from what it holds.
 */
public class Versions {

    private static String site = "1";
    private static String web = "1";
    private static int apkCode = 1;
    private static String apkName = "1.0";

    /** Holds a web site of this version; null withdraws it (only the web version remains). */
    public static synchronized void publishSite(String version) {
        site = version;
        if (version != null) {
            web = version;
        }
    }

    public static synchronized void publishApk(int versionCode, String versionName) {
        apkCode = versionCode;
        apkName = versionName;
    }

    static void register(HttpServer port80, HttpServer port8080) {
        port80.createContext("/cdm-app/public/v2/user/getAppVersion", exchange -> {
            String json;
            synchronized (Versions.class) {
                json = "{\"h5Version\":\"" + (site == null ? "" : site) + "\",\"androidVersion\":\"" + apkName
                        + "\",\"androidNativeUpdateVersion\":\"" + apkCode + "\"}";
            }
            send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        });
        port8080.createContext("/download/mtap/www.zip", exchange -> {
            String version;
            synchronized (Versions.class) {
                version = site;
            }
            if (version == null) {
                send(exchange, null, null);
                return;
            }
            send(exchange, "application/zip", zip("www/build/html/index.html", page(version)));
        });
        port8080.createContext("/download/mtap_test/downloadPage/index.html", exchange -> {
            String version;
            synchronized (Versions.class) {
                version = web;
            }
            send(exchange, "text/html; charset=utf-8", page(version).getBytes(StandardCharsets.UTF_8));
        });
        port8080.createContext("/download/mtap/mente.apk", exchange -> {
            String text;
            synchronized (Versions.class) {
                text = "mente " + apkName + " (" + apkCode + ")\n";
            }
            send(exchange, "application/vnd.android.package-archive", zip("version.txt", text));
        });
    }

    /** The site's index.html. */
    private static String page(String version) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>门特</title></head>"
                + "<body><p>门特 h5 " + version + "</p></body></html>\n";
    }

    private static byte[] zip(String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Sends the body, or 404 when there is none. */
    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
