/*
 * Builds one TLS SSLContext whose trust manager combines a key store read from an app asset, a key
 * store read from a downloaded file and the platform's default trust manager. getSslContext loads
 * the stores, wraps each one in a trust manager, merges them into a CompositeTrustManager and
 * caches both the context and that trust manager in static fields. getTrustManager reads the
 * cached trust manager and calls getSslContext when it is still unset. Any failure leaves the
 * context unset and returns null, so the next call tries again.
 */
package com.evrerel.universalapp.base.http2;

import android.content.Context;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Provides an {@link SSLContext} and its {@link X509TrustManager}, built from the
 * bundled key store and a downloaded key store, combined with the default trust manager.
 */
public class SslContextProvider {
    private static final AppLogger logger = AppLogger.getLogger(SslContextProvider.class.getSimpleName());
    /**
     * Holds the cached context and stays null after any failure, so later calls rebuild it.
     */
    private static volatile SSLContext sslContext = null;
    private static SSLContext cachedSslContext = null;
    /**
     * Assigned before the SSLContext is created, so it can hold a value even when creating the
     * context then fails.
     */
    private static X509TrustManager trustManager = null;
    
    /**
     * Acquires a configured SSLContext and
     * its associated {@link TrustManager}.
     *
     * @return the created SSLContext with TrustManager
     */
    public static synchronized SSLContext getSslContext(Context context) {
        // The method is synchronized, so concurrent first callers build the context once and the
        // rest get the cached one.
        if (sslContext != null) {
            logger.logInfo("cer_tag SSLProvideruse cached ssl context");
            return sslContext;
        }

        try {
            List<KeyStore> keyStores = loadKeyStores(context);
            // No key stores means neither the asset nor the downloaded file could be loaded; null
            // is returned without caching anything.
            if (keyStores != null && keyStores.size() > 0) {
                logger.logError("cer_tag SSLProvidertrustmanager init success!");
                trustManager = buildTrustManager(keyStores);
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                logger.logError("cer_tag SSLProviderssl init success!");
                return sslContext;
            } else {
                logger.logError("cer_tag SSLProvidergot zero keystore");
                return null;
            }
        } catch (Exception e) {
            logger.logError("cer_tag SSLProvider" + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the bundled store first and the downloaded one second, skipping each that fails to
     * open or load; the list can be empty but is never null.
     */
    private static List<KeyStore> loadKeyStores(Context context) {
        List<KeyStore> keyStores = new ArrayList<>();
        try {
            KeyStore storeLocal;
            try {
                // The asset name comes from HttpConstants.imei; a missing asset lands in the
                // IOException branch and only drops the local store.
                storeLocal =
                        getDefaultTrustManagerStore(context.getResources().getAssets().open(HttpConstants.imei));
            } catch (IOException e) {
                logger.logError("cer_tag SSLProvider" + e.getMessage());
                e.printStackTrace();
                storeLocal = null;
            } catch (Exception e) {
                logger.logError("cer_tag SSLProvider" + e.getMessage());
                storeLocal = null;
            }
            if (storeLocal != null) {
                logger.logError("cer_tag SSLProviderlocal ks add!");
                keyStores.add(storeLocal);
            }
            //加载远程更新的证书
            File file = new File(getCertificatePath());
            // The downloaded store is optional; when the file is absent, only the bundled store is
            // used.
            if (file.exists()) {
                KeyStore storeRemote = null;
                try {
                    storeRemote = getDefaultTrustManagerStore(new FileInputStream(file));
                } catch (IOException e) {
                    logger.logError("cer_tag SSLProvider" + e.getMessage());
                    e.printStackTrace();
                }
                if (storeRemote != null) {
                    logger.logError("cer_tag SSLProviderremote ks add!");
                    keyStores.add(storeRemote);
                }
            }
        } catch (Exception e) {
            logger.logError("cer_tag SSLProvider" + e.getMessage());
        }

        return keyStores;
    }


    /**
     * Trust managers are added in key store order with the platform default last, and null ones
     * are skipped; because the default is always appended, the list has at least one entry.
     */
    private static X509TrustManager buildTrustManager(List<KeyStore> keyStores) {
        List<X509TrustManager> x509TrustManagers = new ArrayList<>();
        for (KeyStore keyStore : keyStores) {
            X509TrustManager x509TrustManager = getDefaultTrustManager(keyStore);
            if (x509TrustManager != null) {
                x509TrustManagers.add(x509TrustManager);
            }
        }

        //add default trustmanager
        x509TrustManagers.add(CompositeTrustManager.createDefault());

        if (x509TrustManagers.size() > 0) {
            return new CompositeTrustManager(x509TrustManagers);
        } else {
            return CompositeTrustManager.createDefault();
        }
    }

    private static X509TrustManager getDefaultTrustManager(KeyStore keyStoreTrust) {
        X509TrustManager trustManager = null;
        try {
            // A factory of the platform's default algorithm, initialized with the given store,
            // yields trust managers that take that store's certificates as trust anchors.
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStoreTrust);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Only the first manager is used, and it must be an X509TrustManager; the
            // IllegalStateException is not caught here and propagates to getSslContext.
            if (trustManagers.length == 0 || !(trustManagers[0] instanceof X509TrustManager)) {
                logger.logError("cer_tag SSLProviderUnexpected default trust managers:");
                throw new IllegalStateException(
                        "Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            trustManager = (X509TrustManager) trustManagers[0];
        } catch (NoSuchAlgorithmException e) {
            logger.logError("cer_tag SSLProvider" + e.getMessage());
            e.printStackTrace();
        } catch (KeyStoreException e) {
            logger.logError("cer_tag SSLProvider" + e.getMessage());
            e.printStackTrace();
        }
        return trustManager;
    }

    /**
     * Takes ownership of the stream and closes it in every case; the key store type is "bks" and
     * its password comes from HttpConstants.channel.
     */
    private static KeyStore getDefaultTrustManagerStore(InputStream fis) {
        KeyStore kdb = null;
        try {
            kdb = KeyStore.getInstance("bks");
            kdb.load(fis, HttpConstants.channel.toCharArray());
        } catch (Exception e) {
            logger.logError("cer_tag SSLProvider" + e.getMessage());
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return kdb;
    }

    /**
     * This verifier delegates to the platform default host name verifier.
     */
    public final static HostnameVerifier allowAllHostnameVerifier =
            new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The default verifier is fetched on each call, so it reflects any later
                    // change to HttpsURLConnection's default.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };

    /**
     * Returns the cached trust manager, or builds the context to obtain it; returns null when that
     * build yields none, and the next call retries.
     */
    public static X509TrustManager getTrustManager(Context context) {
        if (null != trustManager) {
            return trustManager;
        }
        getSslContext(context);
        if (null != trustManager) {
            return trustManager;
        }
        return null;
    }

    /**
     * Unlike getSslContext, this builds a fresh, uncached "SSL" context on each call whose server
     * checks go only to CompositeTrustManager.createDefault(), without the bundled or downloaded
     * key stores; it returns null if init throws.
     */
    public static SSLContext createTrustAllSslContext() {
        TrustManager[] trustAllCerts =
                new TrustManager[]{
                        new X509TrustManager() {
                            @Override
                            public X509Certificate[] getAcceptedIssuers() {
                                return new X509Certificate[0];
                            }

                            @Override
                            public void checkServerTrusted(X509Certificate[] chain, String authType)
                                    throws CertificateException {
                                CompositeTrustManager.createDefault().checkServerTrusted(chain, authType);
                            }

                            @Override
                            public void checkClientTrusted(X509Certificate[] chain, String authType)
                                    throws CertificateException {}
                        }
                };

        // Install the trust manager
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sc;
    }


    /**
     * Resolves against the app context from AppContextHolder rather than a passed Context;
     * loadKeyStores reads the downloaded key store from this path.
     */
    public static String getCertificatePath() {
        return AppContextHolder.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + "certificate.bks";
    }
}
