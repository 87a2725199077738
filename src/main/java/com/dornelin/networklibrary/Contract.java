/*
 * Constants read by SSLHelper: keystore asset name, password, host.
 */
package com.dornelin.networklibrary;

public interface Contract {

    String HOSTNAME = "www.app.example";
    String PWD = "YOUR_KEYSTORE_PASSWORD";
    String ASSETS_FILE = "3800471_dornelin.cn.pfx";

}
