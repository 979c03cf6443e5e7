// Starts the stand-in servers (see README) on the loopback ports that the app's settings name,
// once for the whole run.
package stubs.server;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class StandInServers {
    private static SignInServer signInServer;
    private static MediaServer mediaServer;

    public static synchronized void start() {
        if (signInServer != null) {
            return;
        }
        try {
            signInServer = new SignInServer(Http.settingPort("sign_in_server_url"));
            mediaServer = new MediaServer(Http.settingPort("media_server_url"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static SignInServer signIn() {
        start();
        return signInServer;
    }

    public static MediaServer media() {
        start();
        return mediaServer;
    }

    private StandInServers() {
    }
}
