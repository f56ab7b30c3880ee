package backend;

import com.sun.net.httpserver.HttpServer;

/** Stand-in back end: the hybrid app's version service and downloads. */
class Versions {

    static void register(HttpServer port80, HttpServer port8080) {
    }
}
