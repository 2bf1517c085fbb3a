/*
 * Posts one file and a set of text fields as a multipart form and returns the server's reply text,
 * blocking the calling thread throughout. The whole file is read into memory first, because
 * MyHttpEntity needs the bytes and their exact length before anything is sent. The entity then
 * supplies the Content-Type, including its boundary, and the body length. It writes itself to the
 * connection, and the reply is read back whatever the status code.
 */
package com.obberel.AmrMasoud.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Synchronous multipart/form-data POST of one file plus text fields.
 */
public class HttpMultipartUpload {

    /**
     * Uploads file under fileParameterName with the map's entries as form fields and returns the
     * reply body.
     */
    public static String upload(URL url, File file, String fileParameterName, Map<String, String> params) throws IOException {
        // The file is copied in 4096-byte chunks into memory. The same buffer is reused later to
        // read the reply.
        ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
        InputStream fileIn = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int n;
        while ((n = fileIn.read(buffer)) != -1) {
            fileBytes.write(buffer, 0, n);
        }
        fileIn.close();

        // A null listener means no progress callbacks are made during the write.
        MyHttpEntity entity = new MyHttpEntity(fileParameterName, file.getName(), fileBytes.toByteArray(), params, null);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", entity.getContentType());
            // The fixed length must equal the bytes writeTo sends. getContentLength computes it as
            // the head, file and tail byte counts added together.
            connection.setFixedLengthStreamingMode((int) entity.getContentLength());
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();

            // A status from 200 to 299 gives 2 here, for example 201 / 100 == 2, so the normal
            // stream is read. Any other status reads the error stream instead, so an error page is
            // returned as text rather than thrown.
            InputStream in = connection.getResponseCode() / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // getErrorStream can be null when the server sent no body; the method then returns an
            // empty string.
            if (in != null) {
                while ((n = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, n);
                }
                in.close();
            }
            return reply.toString("UTF-8");
        } finally {
            // The connection is disconnected even when writing or reading throws; the IOException
            // still reaches the caller.
            connection.disconnect();
        }
    }
}
