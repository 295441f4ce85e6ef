/*
 * Combines several X509 trust managers into one. A client or server chain is tried against the
 * members in list order and is accepted as soon as one member's check returns normally. When every
 * member has refused, a CertificateException is thrown. getAcceptedIssuers merges the issuers of
 * all members, and the static factories obtain a single platform X509 trust manager from a
 * TrustManagerFactory.
 */
package com.evrerel.universalapp.base.http2;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.evrerel.universalapp.util.AppLogger;

public class CompositeTrustManager implements X509TrustManager {

    private static final AppLogger LOG = AppLogger.getLogger(CompositeTrustManager.class.getSimpleName());
    
    /**
     * The constructor copies the caller's list, so later changes to that list do not change which
     * managers are consulted.
     */
    private final List<X509TrustManager> trustManagers;

    public CompositeTrustManager(final List<X509TrustManager> trustManagers) {
        this.trustManagers = new ArrayList<>(trustManagers);

    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        // Holds the position of the manager being tried and is used only in the log lines.
        int ii=0;
        for (final X509TrustManager trustManager : this.trustManagers) {
            try {
                // The first manager whose check returns without throwing ends the search, and
                // later managers are not consulted.
                trustManager.checkClientTrusted(chain, authType);
                LOG.logError("cer_tag SSLProviderComposite index server"+ ii + "success"+"total"+trustManagers.size());
                return; // someone trusts them. success!
            } catch (final CertificateException ignore) {
                LOG.logError("cer_tag SSLProviderComposite index server"+ ii + ignore.getMessage()+"total"+trustManagers.size());
                // if you're here then that trust manager doesn't trust the certificate
                // continue iterating to the next trust manager
            } catch (Exception e) {
                // A runtime failure in a member is logged and treated like a refusal, so the loop
                // moves on to the next manager.
                LOG.logError("cer_tag SSLProviderComposite index server"+ ii + e.getMessage());
            }
            ii++;
        }
        // if you're here then no suitable trust manager was found
        if (!this.trustManagers.isEmpty()) {
            // Reached only after every member has thrown. The individual reasons appear only in
            // the log, not in this exception.
            throw new CertificateException("no trust manager trusts the certificate chain");
        }
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        int ii=0;
        for (final X509TrustManager trustManager : this.trustManagers) {
            try {
                // Uses the same list order and first-success rule as checkClientTrusted.
                trustManager.checkServerTrusted(chain, authType);
                LOG.logError("cer_tag SSLProviderComposite index server"+ ii + "success"+"total"+trustManagers.size());
                return; // someone trusts them. success!
            } catch (final CertificateException ignore) {
                LOG.logError("cer_tag SSLProviderComposite index server"+ ii + ignore.getMessage()+"total"+trustManagers.size());
            } catch (Exception e) {
                LOG.logError("cer_tag SSLProviderComposite index server"+ ii + e.getMessage());
            }
            ii++;
        }
        // if you're here then no suitable trust manager was found
        if (!this.trustManagers.isEmpty()) {
            throw new CertificateException("no trust manager trusts the certificate chain");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // A member that returns an empty array adds nothing, and issuers that appear in several
        // members are kept once per member.
        final List<X509Certificate> certificates = new LinkedList<>();
        for (final X509TrustManager trustManager : this.trustManagers) {
            final X509Certificate[] accepted = trustManager.getAcceptedIssuers();
            for (final X509Certificate certificate : accepted) {
                certificates.add(certificate);
            }
        }
        return certificates.toArray(new X509Certificate[certificates.size()]);
    }

    public static X509TrustManager createDefault() {
        // A null KeyStore makes TrustManagerFactory.init fall back to the platform's default trust
        // store.
        return createFromKeyStore(null);
    }

    public static X509TrustManager createFromKeyStore(final KeyStore keyStore) {
        final String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        return createFromAlgorithm(algorithm, keyStore);
    }

    public static X509TrustManager createFromAlgorithm(final String algorithm, final KeyStore keyStore) {
        TrustManager[] trustManagers;
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(algorithm);
            factory.init(keyStore);
            trustManagers = factory.getTrustManagers();
            if (trustManagers != null && trustManagers.length > 0) {
                for (TrustManager trustManager : trustManagers) {
                    // Returns the first X509 manager the factory produced; any further managers
                    // are ignored.
                    if (trustManager instanceof X509TrustManager)
                        return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }

        // Returns null when the algorithm or keystore cannot be loaded or the factory yields no
        // X509 manager, so callers must check the result.
        return null;
    }
}
