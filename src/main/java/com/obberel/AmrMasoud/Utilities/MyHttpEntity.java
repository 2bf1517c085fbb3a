package com.obberel.AmrMasoud.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data upload body (one file part plus text fields) that reports, while it is
 * written, the share of its bytes written so far as a percentage (0 to 100).
 */
public class MyHttpEntity {

    public interface ProgressListener {
        void transferred(float num);
    }

    /**
     * A new random boundary for each instance, so it is unlikely to occur inside the file bytes or
     * the field values.
     */
    private final String boundary = "----" + UUID.randomUUID().toString();
    private final byte[] head;
    private final byte[] fileData;
    private final byte[] tail;
    private final ProgressListener listener;

    /**
     * @param fileParameterName form field name of the file part
     * @param fileName          file name sent with the file part
     * @param fileData          the file's bytes
     * @param params            text fields sent before the file part (may be null)
     * @param listener          receives the percentage written (may be null)
     */
    public MyHttpEntity(String fileParameterName, String fileName, byte[] fileData,
                        Map<String, String> params, ProgressListener listener) {
        // Each text field becomes its own part, placed before the file part, in the map's
        // iteration order.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append("--").append(boundary).append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
                sb.append(entry.getValue()).append("\r\n");
            }
        }
        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"").append(fileParameterName)
                .append("\"; filename=\"").append(fileName).append("\"\r\n");
        sb.append("Content-Type: application/octet-stream\r\n\r\n");
        // Head and tail are encoded once here, so getContentLength counts exactly the bytes that
        // writeTo sends.
        this.head = utf8(sb.toString());
        this.fileData = fileData;
        this.tail = utf8("\r\n--" + boundary + "--\r\n");
        this.listener = listener;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public long getContentLength() {
        // The tail is always 48 bytes: 4 for "\r\n--", 40 for the boundary and 4 for "--\r\n". For
        // example, a 200-byte head and a 10000-byte file give 10248.
        return head.length + fileData.length + tail.length;
    }

    public void writeTo(OutputStream out) throws IOException {
        // The whole body is copied into one array so that progress can be reported in even
        // 4096-byte steps.
        ByteArrayOutputStream all = new ByteArrayOutputStream((int) getContentLength());
        all.write(head);
        all.write(fileData);
        all.write(tail);
        byte[] bytes = all.toByteArray();
        int written = 0;
        while (written < bytes.length) {
            int n = Math.min(4096, bytes.length - written);
            out.write(bytes, written, n);
            written += n;
            if (listener != null) {
                // A 10248-byte body reports about 39.97, 79.94 and then exactly 100. The head is
                // never empty, so there is no division by zero.
                listener.transferred(written * 100f / bytes.length);
            }
        }
        out.flush();
    }

    /**
     * UTF-8 is always supported, so this exception is only rethrown as unchecked.
     */
    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
