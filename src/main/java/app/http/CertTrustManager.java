/*
 * Checks X.509 certificate chains by forwarding every check to one platform trust manager, created
 * once and shared. The constructor asks for a JKS key store and, when that type exists, loads it
 * from the file "trustedCerts" in the working directory with a fixed password, then builds trust
 * managers from it through the SunX509 algorithm of the SunJSSE provider. Only when no JKS store
 * can be created does it fall back to the platform's default trust managers. The first
 * X509TrustManager found becomes the delegate. getInstance builds the object lazily and returns
 * null if construction fails.
 */
package app.http;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertTrustManager implements X509TrustManager {
    X509TrustManager delegate;
    private static volatile CertTrustManager instance = null;

    // Singleton
    private CertTrustManager() throws Exception {

        // Stays null only if no JKS key store type is available, and that is what selects the
        // default branch below.
        KeyStore localTrustStore = null;
        try {
            localTrustStore = KeyStore.getInstance("JKS");
        } catch ( Exception ex) {
            ex.printStackTrace();
        }

        TrustManager tms[] = null;
        TrustManagerFactory tmf;

        if(localTrustStore != null) {
            FileInputStream in = null;
            try {
                in = new FileInputStream("trustedCerts");

                // A missing file or wrong password throws straight out of the constructor, with no
                // fallback to the defaults; the finally block still closes the stream.
                localTrustStore.load(in, "passphrase".toCharArray());

                tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
                tmf.init(localTrustStore);
                tms = tmf.getTrustManagers();
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } else {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's default trust source.
            tmf.init((KeyStore)null);
            tms = tmf.getTrustManagers();
        }

        // Only the first X509TrustManager is kept; any later ones are ignored.
        for (int i = 0; i < tms.length; i++) {
            if (tms[i] instanceof X509TrustManager) {
                delegate = (X509TrustManager) tms[i];
                return;
            }
        }

        // This happens if we don't find any X509Trust compatible trust managers
        throw new Exception("Couldn't initialize");
    }


    public static CertTrustManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads without taking the lock on every call.
        if (instance == null) {
            synchronized (CertTrustManager.class) {
                if (instance == null) {
                    try{
                        instance = new CertTrustManager();
                    } catch (Exception e ){
                        e.printStackTrace();
                        // Leaving the field null means the next getInstance call tries to
                        // construct the object again.
                        instance = null;
                    }
                }
            }
        }

        return instance;
    }



    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        // The constructor either sets delegate or throws, so any instance from getInstance has a
        // delegate to forward to.
        this.delegate.checkClientTrusted(chain, authType);
    }



    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        this.delegate.checkServerTrusted(chain, authType);

    }



    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
