/*
 * Opens a plain HttpURLConnection for a URL and hands it to the HttpConnection base through
 * getConnection.
 */
package app.http;

import java.net.HttpURLConnection;
import java.net.URL;

public class PlainHttpConnection extends HttpConnection {

    private HttpURLConnection connection = null;

    public PlainHttpConnection(String url) {
        super();

        try {
            connection = (HttpURLConnection)new URL(url).openConnection();
        }
        catch(Exception e) {
            // A malformed URL or a failure to open is only printed, and getConnection then returns
            // null.
            e.printStackTrace();
        }
    }

    @Override
    protected HttpURLConnection getConnection() {
        return connection;
    }
}
