package app.http;

import android.support.design.a.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Runs one HttpRequest over the connection a subclass opens (plain or secure) and returns the
 * response body as text.
 */
public abstract class HttpConnection {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;
    private static final String DEFAULT_CHARSET = "UTF-8";

    protected abstract HttpURLConnection getConnection();

    /**
     * Sends the request and reads the whole body. A request with a body is sent as POST, otherwise
     * GET. A status outside 2xx throws, so HttpClient reports it to the callback as a failure. If
     * the request names a cache file, the body is also written there.
     */
    public String execute(HttpRequest request) throws Exception {
        HttpURLConnection connection = getConnection();
        if (connection == null) {
            throw new IOException("no connection for " + request.url);
        }
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);

            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            byte[] body = request.getBody();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                    out.flush();
                } finally {
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }

            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("http status " + code + ", url=" + request.url);
            }

            byte[] data = b_2.a(connection.getInputStream());
            String result = new String(data, charsetOf(connection.getContentType()));

            File cacheFile = request.getCacheFile();
            if (cacheFile != null) {
                writeCache(cacheFile, data);
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The charset parameter of a Content-Type such as "text/html; charset=GBK", or UTF-8.
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    String charset = p.substring(8).trim().replace("\"", "");
                    try {
                        if (charset.length() > 0 && java.nio.charset.Charset.isSupported(charset)) {
                            return charset;
                        }
                    } catch (Exception e) {
                        // illegal charset name: fall back to the default
                    }
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    /**
     * A failed cache write is printed and does not fail the request.
     */
    private static void writeCache(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
