/*
 * Hashes a file's full contents with MD5 through a read-only memory map. It returns 32 lowercase
 * hex characters, or an empty string when any exception is caught.
 */
package com.dornelin.spacetime.activity.sing.accompaniment;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class Md5Utils {

    public static String fileMd5(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is mapped in one region whose length is taken from File.length().
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 keeps the value positive. The hex string is padded with leading zeros
            // to 32 characters.
            BigInteger bi = new BigInteger(1, md5.digest());
            // %x of a BigInteger gives lowercase hex, so a digest whose first byte is 0x0a still
            // begins with "0a".
            return String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here whether the hash succeeded or threw.
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return "";
    }

}
