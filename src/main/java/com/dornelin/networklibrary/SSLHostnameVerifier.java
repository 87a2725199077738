package com.dornelin.networklibrary;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SSLHostnameVerifier implements HostnameVerifier {

    private static final String HOSTNAME = "www.app.example";

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Accepts only when both the requested host and the session's peer host equal HOSTNAME
        // and the peer certificate is valid for that host. Every other host is rejected.
        if (HOSTNAME.equals(hostname) && HOSTNAME.equals(session.getPeerHost())
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            return true;
        }
        return false;
    }
}
