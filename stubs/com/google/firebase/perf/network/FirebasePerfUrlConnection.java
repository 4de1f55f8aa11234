// Stand-in for Firebase Performance Monitoring's URL wrapper (not on a registry here): a
// pass-through, except that the game's server (hosts ending in ".example", see ExampleServer) and
// the Graph's profile pictures (graph.facebook.com, see com.facebook.FakeGraph) are answered here
// by the stand-ins, without the network.
package com.google.firebase.perf.network;

import com.facebook.FakeGraph;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Unlike Firebase, which only wraps and times a connection, instrument swaps in a local
 * StandInConnection chosen by the URL's host. That connection builds its answer on the first
 * getInputStream and keeps the bytes; any written body turns the request into a POST. A Graph path
 * other than a picture throws IOException even from getResponseCode, where HttpURLConnection would
 * return 404.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        if (connection instanceof URLConnection && isStandIn(((URLConnection) connection).getURL())) {
            return new StandInConnection(((URLConnection) connection).getURL());
        }
        return connection;
    }

    public static Object getContent(URL url) throws IOException {
        if (isStandIn(url)) {
            return new ByteArrayInputStream(answer(url, "GET", ""));
        }
        return url.openConnection().getInputStream();
    }

    private static boolean isStandIn(URL url) {
        return url.getHost().endsWith(".example") || url.getHost().equals("graph.facebook.com");
    }

    private static byte[] answer(URL url, String method, String body) throws IOException {
        if (url.getHost().equals("graph.facebook.com")) {
            String[] path = url.getPath().split("/");
            if (path.length == 3 && path[2].equals("picture")) {
                return FakeGraph.picture(path[1]);
            }
            throw new IOException("Not found: " + url);
        }
        return ExampleServer.answer(url, method, body).getBytes("UTF-8");
    }

    /** A connection answered by the stand-ins: what is written to the output stream is the body. */
    private static class StandInConnection extends HttpURLConnection {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private byte[] response;

        StandInConnection(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            connected = true;
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public OutputStream getOutputStream() {
            connected = true;
            return body;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (response == null) {
                connected = true;
                response = answer(url, body.size() > 0 ? "POST" : method, body.toString("UTF-8"));
                responseCode = HTTP_OK;
            }
            return new ByteArrayInputStream(response);
        }

        @Override
        public int getResponseCode() throws IOException {
            getInputStream();
            return responseCode;
        }

        @Override
        public int getContentLength() {
            try {
                return getInputStream().available();
            } catch (IOException e) {
                return -1;
            }
        }
    }
}
