/*
 * Builds a TLS socket factory whose client key material comes from a PKCS12 keystore in assets,
 * found and unlocked with Contract's constants. Server certificates are checked by the platform's
 * default trust managers. Returns null on any failure, and the asset stream is closed in every
 * case.
 */
package com.dornelin.networklibrary;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 用assets中的PKCS12证书创建SSLSocketFactory
 */
public class SSLHelper {

    static SSLSocketFactory getSSLSocketFactory(Context context) {

        InputStream inputStream = null;
        SSLSocketFactory sslSocketFactory = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            inputStream = context.getResources().getAssets().open(Contract.ASSETS_FILE);
            keyStore.load(inputStream, Contract.PWD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            // The same password unlocks both the keystore and the private keys inside it.
            kmf.init(keyStore, Contract.PWD.toCharArray());
            // 创建TLS类型的SSLContext对象
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 第一个参数是由keyStore中的证书得到的密钥管理器，第二个参数为null时使用系统默认的证书管理器验证服务器端的证书
            sslContext.init(kmf.getKeyManagers(), null, null);
            // 通过sslContext获取SSLSocketFactory对象
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Still null here if any step above threw.
        return sslSocketFactory;
    }
}
