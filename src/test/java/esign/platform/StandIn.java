package esign.platform;

import esign.util.Oauth2Config;

import java.net.URI;

/** Starts the platform stand-in once for all test classes, on the port of the settings. */
public class StandIn {

    private static PlatformServer server;

    public static synchronized PlatformServer server() throws Exception {
        if (server == null) {
            server = new PlatformServer(URI.create(Oauth2Config.baseUrl).getPort());
        }
        return server;
    }
}
