/*
 * Reads the whole stream into memory and closes it, then picks the path from the first four bytes
 * and writes the result to outPath, creating or overwriting the file.
 */
package com.dornelin.spacetime.activity.sing.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Turns a downloaded lyrics file into the text lyrics file the lyrics view reads: an encrypted
 * KRC file ("krc1" header, XOR-keyed zlib data) is decoded; a plain LRC/KRC text file is copied.
 */
public class KrcLyricsConverter {
    /**
     * A 16-byte key, applied over the bytes after the header and repeating every 16 bytes.
     */
    private static final byte[] KEY = {83, 61, 44, 9, 0, 30, 107, 123, 48, 15, 59, 65, -118, -80, 106, 59};

    public void convert(InputStream in, String outPath) throws IOException {
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, n);
            }
        } finally {
            // The input is closed even when a read throws.
            in.close();
        }
        byte[] data = read.toByteArray();
        // More than four bytes are needed, so a file holding only the "krc1" header is copied
        // unchanged.
        if (data.length > 4 && data[0] == 'k' && data[1] == 'r' && data[2] == 'c' && data[3] == '1') {
            byte[] zipped = new byte[data.length - 4];
            for (int i = 0; i < zipped.length; i++) {
                // Byte i after the header is XORed with KEY[i % 16]; for example i = 17 uses
                // KEY[1].
                zipped[i] = (byte) (data[i + 4] ^ KEY[i % KEY.length]);
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // The unmasked bytes are a zlib stream. A corrupt stream throws IOException here,
            // before anything has been written to outPath.
            try (InputStream inflater = new InflaterInputStream(new java.io.ByteArrayInputStream(zipped))) {
                for (int n; (n = inflater.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
            data = text.toByteArray();
        }
        // The text lyrics, or the original bytes for a plain file, are written in one go.
        try (OutputStream out = new FileOutputStream(outPath)) {
            out.write(data);
        }
    }
}
