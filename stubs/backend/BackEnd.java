package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's back end, which can't be had here: the .aspx services, the version
 * service, the downloads and the purchase call-back record, served by the JDK's HTTP server with
 * in-memory state. The code's host names reach it through the JVM's hosts file (stubs/hosts,
 * -Djdk.net.hosts.file); it listens on the address those names resolve to, on the ports the URLs
 * name (80 and 8080).
 */
public class BackEnd {

    private static boolean started;

    /** Starts the stand-in once per JVM; a second start (another class loader) finds it running. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        InetAddress address = InetAddress.getByName("api.example");
        HttpServer port80;
        try {
            port80 = HttpServer.create(new InetSocketAddress(address, 80), 0);
        } catch (BindException running) {
            started = true;
            return;
        }
        HttpServer port8080 = HttpServer.create(new InetSocketAddress(address, 8080), 0);
        Services.register(port80, port8080);
        Versions.register(port80, port8080);
        port80.start();
        port8080.start();
        started = true;
    }
}
