package backend;

import com.sun.net.httpserver.HttpServer;

/** Stand-in back end: the app's .aspx services and the purchase call-back record. */
class Services {

    static void register(HttpServer port80, HttpServer port8080) {
    }
}
