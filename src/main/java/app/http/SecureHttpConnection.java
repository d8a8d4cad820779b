/*
 * Opens an HTTPS connection whose socket factory comes from a TLS context. That context uses the
 * CertTrustManager singleton when it can be obtained, and platform default trust otherwise. The
 * connection is handed to the HttpConnection base through getConnection. Failures are printed, not
 * thrown, so a failure before the connection is opened leaves getConnection returning null.
 */
package app.http;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SecureHttpConnection extends HttpConnection {

    private HttpsURLConnection secureConnection = null;
    private SSLContext sslContext = null;

    public SecureHttpConnection(String url) {
        CertTrustManager certTrustManager = null;
        try {
            certTrustManager = CertTrustManager.getInstance();
        }
        catch(Exception e) {
            // If the trust manager cannot be created, construction goes on with default trust
            // instead of stopping.
            e.printStackTrace();
        }

        try {
            sslContext = SSLContext.getInstance("TLS");
            // Without a trust manager of our own, null takes the platform default trust.
            TrustManager[] trustManagers = certTrustManager == null ? null : new TrustManager[] { certTrustManager };
            sslContext.init(null, trustManagers, null);

            // For a non-HTTPS URL this cast throws ClassCastException; the generic catch prints it
            // and the connection stays null.
            secureConnection = (HttpsURLConnection)new URL(url).openConnection();
            // Only this connection uses the trust manager; the process-wide default stays as it is.
            secureConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch(KeyManagementException e) {
            e.printStackTrace();
        }
        catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpURLConnection getConnection() {
        return secureConnection;
    }
}
