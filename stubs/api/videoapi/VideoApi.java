package videoapi;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Routing for the video data API stand-in: starts VideoApiServer on a loopback port once per JVM
 * and sends every https request of the JVM to it, keeping path and query. Each Robolectric
 * sandbox loads its own copy of this class, so the port lives in a system property. Setting the
 * property "videoapi.offline" makes every request fail, as without a network; "videoapi.delay"
 * holds every request that many milliseconds, as a slow one.
 */
public class VideoApi {
    public static synchronized void install() throws IOException {
        if (System.getProperty("videoapi.port") != null) {
            return;
        }
        System.setProperty("videoapi.port", String.valueOf(new VideoApiServer().start()));
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (System.getProperty("videoapi.offline") != null) {
                    throw new IOException("offline");
                }
                try {
                    Thread.sleep(Long.getLong("videoapi.delay", 0));
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return new URL("http://127.0.0.1:" + System.getProperty("videoapi.port") + url.getFile()).openConnection();
            }
        } : null);
    }
}
