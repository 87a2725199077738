package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's request cipher (com.dornelin.networklibrary.aes.AES), server side: AES/ECB/PKCS5Padding,
 * key = the UTF-8 bytes of the AES_KEY setting padded with '0' / cut to 16, standard Base64 text.
 * The key comes from system property {@code aes.key}, else env {@code AES_KEY}, else the app's default.
 */
public final class Aes {

    private static final SecretKeySpec KEY = key();

    private Aes() {
    }

    private static SecretKeySpec key() {
        String setting = System.getProperty("aes.key", System.getenv("AES_KEY"));
        StringBuilder key = new StringBuilder(setting == null ? "spacetime-aes-key" : setting);
        while (key.length() < 16)
            key.append('0');
        byte[] bytes = new byte[16];
        System.arraycopy(key.toString().getBytes(StandardCharsets.UTF_8), 0, bytes, 0, 16);
        return new SecretKeySpec(bytes, "AES");
    }

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts; a '+' that a query string turned into a space is put back first. */
    public static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            byte[] bytes = Base64.getDecoder().decode(text.trim().replace(' ', '+'));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError("参数解密失败");
        }
    }
}
