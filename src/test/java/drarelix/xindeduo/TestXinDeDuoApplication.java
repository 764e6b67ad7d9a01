package drarelix.xindeduo;

import server.Server;

/**
 * The app as the tests and the start command run it: the server stand-in starts first, on -Dserver.port (a free
 * port by default), and the app's own start is pointed at it.
 */
public class TestXinDeDuoApplication extends XinDeDuoApplication {
    Server server;

    @Override
    public void onCreate() {
        server = Server.start(Integer.getInteger("server.port", 0));
        useServer();
        super.onCreate();
    }

    /** Points the app's requests at this run's server. */
    void useServer() {
        System.setProperty("server_url", "http://127.0.0.1:" + server.port() + "/");
    }
}
