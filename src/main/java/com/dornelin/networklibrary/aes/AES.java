/*
 * Encrypts bytes to Base64 text and decrypts Base64 text back to a UTF-8 string, both with one AES
 * key derived from the AES_KEY setting. The key is built once, on the first getInstance, so a
 * later change to the setting goes unseen for the rest of the process. Each method returns null on
 * any failure instead of throwing.
 */
package com.dornelin.networklibrary.aes;

import com.dornelin.spacetime.utils.ConfigHelper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加解密：AES/ECB/PKCS5Padding，密钥取设置 AES_KEY（不足16位补'0'，超出截断），密文为标准Base64
 */
public class AES {

    private static AES instance;
    private final SecretKeySpec keySpec;

    private AES() {
        // A default is used when the setting is absent.
        StringBuilder key = new StringBuilder(ConfigHelper.INSTANCE.getString("AES_KEY", "spacetime-aes-key"));
        // Padding with '0' to at least 16 characters, then copying only the first 16 UTF-8 bytes,
        // always gives a 16-byte AES-128 key. A 10-character key gets six '0's, and a 20-character
        // key loses its last 4.
        while (key.length() < 16) {
            key.append('0');
        }
        byte[] bytes = new byte[16];
        System.arraycopy(key.toString().getBytes(StandardCharsets.UTF_8), 0, bytes, 0, 16);
        keySpec = new SecretKeySpec(bytes, "AES");
    }

    public static synchronized AES getInstance() {
        if (instance == null) {
            instance = new AES();
        }
        return instance;
    }

    public String encrypt(byte[] content) {
        try {
            // A new Cipher on each call, since a Cipher keeps state between init and doFinal and
            // is not meant to be shared across threads.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return Base64.getEncoder().encodeToString(cipher.doFinal(content));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // trim removes surrounding whitespace such as a trailing newline, which the basic
            // Base64 decoder would reject. A null content throws here and ends as null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(content.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
