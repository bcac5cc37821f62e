package org.tallenex.serialreader;

import java.nio.file.Path;

import stubs.server.StandInServer;

/** Starts the backend stand-in (stubs/server) once for the test run, on 127.0.0.1:443. */
final class Backend {
    private static StandInServer server;

    static synchronized StandInServer start() throws Exception {
        if (server == null) {
            server = StandInServer.start(Path.of(System.getProperty("server.data")),
                    Path.of(System.getProperty("server.keystore")), "changeit".toCharArray(), 443);
        }
        return server;
    }
}
