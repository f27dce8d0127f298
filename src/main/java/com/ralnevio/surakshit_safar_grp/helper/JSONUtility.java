/*
 * Performs a blocking HTTP GET with HttpURLConnection and parses the whole body as one JSON
 * object, returning null on any failure. Because the network I/O runs on the calling thread,
 * Android's main thread rejects this call with NetworkOnMainThreadException.
 */
package com.ralnevio.surakshit_safar_grp.helper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONUtility {

    /**
     * GETs the url and returns its body as a JSONObject, or null when the call or the parse fails.
     */
    public static JSONObject requestWebService_json(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 seconds to connect and 30 seconds per read, so a stalled server ends in
            // null instead of blocking forever.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws for an HTTP error status of 400 or above; the catch below
            // turns that into null.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares, and a body that
            // is a JSON array, not an object, fails to parse and yields null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs after both success and failure, so the connection is always released.
                connection.disconnect();
            }
        }
    }
}
