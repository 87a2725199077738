/*
 * Encrypts with the app's AES and decrypts with the server's, then the reverse, and expects the
 * original text each way.
 */
package com.dornelin.spacetime.core;

import static org.junit.Assert.assertEquals;

import com.dornelin.networklibrary.aes.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request cipher (jsonString) agrees with the replacement server's, both ways. */
@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    @Test
    public void requestCipherMatchesTheServers() {
        String json = "{\"telephone\":\"13800000000\"}";
        assertEquals(json, stubserver.Aes.decrypt(AES.getInstance().encrypt(json.getBytes())));
        // The second check runs the other way, from the server's cipher to the app's, with
        // non-ASCII text.
        assertEquals("密码", AES.getInstance().decrypt(stubserver.Aes.encrypt("密码")));
    }
}
