// Stands in for the maker's remote config service, which the ad library fetches its config from: a local HTTP server for runs, not the real service.
package stubs.remoteconfig;

import stubs.LoopbackServer;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Local replacement for the remote config service: it answers every GET with the config document
 * (JSON, one block per handler key) read from the file it is started with. It holds no config of
 * its own.
 */
public final class RemoteConfigServer extends LoopbackServer {
    private final byte[] document;

    private RemoteConfigServer(byte[] document) {
        super("remote-config-stub");
        this.document = document;
    }

    /** Reads the config document from [file], binds 127.0.0.1 on a free port and starts serving. */
    public static RemoteConfigServer start(Path file) throws IOException {
        return new RemoteConfigServer(Files.readAllBytes(file));
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, document.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(document);
        }
    }
}
