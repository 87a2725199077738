// Stand-in for Walle (com.meituan.android.walle), the channel reader: reads the channel written into
// the installed APK's signing block (v2 scheme, entry id 0x71777777 holding JSON {"channel": ...}).
// Returns null when the APK has no signing block or no channel (as in a test run).
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final byte[] SIGNING_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    public static String getChannel(Context context) {
        if (context == null || context.getApplicationInfo() == null || context.getApplicationInfo().sourceDir == null) {
            return null;
        }
        File apk = new File(context.getApplicationInfo().sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            String json = readChannelBlock(file);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(RandomAccessFile file) throws IOException {
        long centralDirOffset = centralDirectoryOffset(file);
        if (centralDirOffset < 32) {
            return null;
        }
        // The signing block ends right before the central directory: ... size(8) magic(16).
        byte[] footer = new byte[24];
        file.seek(centralDirOffset - 24);
        file.readFully(footer);
        ByteBuffer footerBuf = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
        long blockSize = footerBuf.getLong(0);
        for (int i = 0; i < 16; i++) {
            if (footer[8 + i] != SIGNING_BLOCK_MAGIC[i]) {
                return null;
            }
        }
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        // Pairs sit between the leading size(8) and the trailing size(8)+magic(16).
        byte[] pairs = new byte[(int) (blockSize - 24)];
        file.seek(blockStart + 8);
        file.readFully(pairs);
        ByteBuffer buf = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.remaining() >= 12) {
            long length = buf.getLong();
            if (length < 4 || length > buf.remaining()) {
                return null;
            }
            int id = buf.getInt();
            int valueLength = (int) (length - 4);
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[valueLength];
                buf.get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            buf.position(buf.position() + valueLength);
        }
        return null;
    }

    /** The offset of the ZIP central directory, from the end-of-central-directory record. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        int searched = (int) Math.min(length, 22 + 0xFFFF);
        byte[] tail = new byte[searched];
        file.seek(length - searched);
        file.readFully(tail);
        ByteBuffer buf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = searched - 22; i >= 0; i--) {
            if (buf.getInt(i) == 0x06054b50) {
                return buf.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }
}
