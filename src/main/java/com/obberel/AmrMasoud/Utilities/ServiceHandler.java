/*
 * Turns name/value pairs into a UTF-8 form-urlencoded body, POSTs it with a fixed length, and
 * returns the reply text. Three kinds of failure all come back as the same null: a status outside
 * 200–299, a malformed URL, and any I/O error. Callers therefore cannot tell a server error from a
 * network failure. The method argument is never read, so every call is a POST whatever value is
 * passed.
 */
package com.obberel.AmrMasoud.Utilities;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Synchronous web-service call used from AsyncTask.doInBackground. The pairs are posted as an
 * application/x-www-form-urlencoded body (UTF-8) and the raw reply body is returned.
 */
public class ServiceHandler {

    public ServiceHandler() {
    }

    /**
     * Posts the pairs to url and returns the reply body, or null when the request fails.
     * Every caller passes method 1.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        // The connection stays null until it is opened, so the finally block skips disconnect when
        // the URL fails to parse.
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    // An '&' goes only between pairs. For example, (id,"7") and (q,"a b") give
                    // "id=7&q=a+b", since URLEncoder turns a space into '+'.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                    body.append('=');
                    // A null value is sent as an empty field, for example "note=".
                    body.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            byte[] data = body.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length is the UTF-8 byte count, not the character count; Arabic or accented text
            // takes more bytes than characters.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();

            // For example, a 404 or 500 returns null here without reading the error body.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
