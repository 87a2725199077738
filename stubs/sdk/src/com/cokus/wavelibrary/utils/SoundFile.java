// Stand-in for the cokus wavelibrary's SoundFile. ProgressListener's a() = done is a second callback
// that the published library does not have, so it keeps the obfuscated name the app calls. Reads
// 16-bit PCM WAV files into per-frame gains (the loudest sample of each 1024-sample frame); other
// formats (MP3, AAC...) are first decoded to such a WAV by the ffmpeg program (system property
// "ffmpeg.path", else FFMPEG, else "ffmpeg" on the PATH), as the app's VideoHandle.EpEditor stand-in does;
// without ffmpeg they are refused.
package com.cokus.wavelibrary.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SoundFile {
    public static final int SAMPLES_PER_FRAME = 1024;

    public interface ProgressListener {
        /** Progress from 0 to 1; returning false goes on. */
        boolean reportProgress(double fractionComplete);

        /** The file has been read. */
        void a();
    }

    public static class InvalidInputException extends Exception {
        public InvalidInputException(String message) {
            super(message);
        }
    }

    private int sampleRate;
    private int channels;
    private int[] frameGains = new int[0];

    public static SoundFile create(String path, ProgressListener listener) throws IOException, InvalidInputException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new java.io.FileNotFoundException(path);
        }
        SoundFile sound = new SoundFile();
        File wav = file;
        if (!isWav(file)) {
            wav = decode(file);
        }
        try {
            sound.readWav(wav, listener);
        } finally {
            if (wav != file) {
                wav.delete();
            }
        }
        if (listener != null) {
            listener.a();
        }
        return sound;
    }

    private static boolean isWav(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] head = new byte[4];
            return in.read(head) == 4 && "RIFF".equals(new String(head, "US-ASCII"));
        }
    }

    /** 16-bit PCM WAV copy of a compressed file, made by ffmpeg. */
    private static File decode(File file) throws IOException, InvalidInputException {
        File wav = File.createTempFile("soundfile", ".wav");
        String program = System.getProperty("ffmpeg.path");
        if (program == null || program.isEmpty()) {
            program = System.getenv("FFMPEG");
        }
        Process p = new ProcessBuilder(program == null || program.isEmpty() ? "ffmpeg" : program, "-y", "-nostdin",
                "-hide_banner", "-i", file.getAbsolutePath(), "-acodec", "pcm_s16le", "-f", "wav", wav.getAbsolutePath())
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        try {
            if (p.waitFor() != 0) {
                wav.delete();
                throw new InvalidInputException("cannot decode " + file.getName());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InvalidInputException("interrupted decoding " + file.getName());
        }
        return wav;
    }

    private void readWav(File file, ProgressListener listener) throws IOException, InvalidInputException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] header = new byte[12];
            in.readFully(header);
            if (!"RIFF".equals(new String(header, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
                throw new InvalidInputException("not a WAV file: " + file.getName());
            }
            int bits = 0;
            while (true) {
                byte[] chunk = new byte[8];
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                int size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[size];
                    in.readFully(fmt);
                    ByteBuffer f = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    if (f.getShort(0) != 1) {
                        throw new InvalidInputException("compressed WAV is not supported");
                    }
                    channels = f.getShort(2);
                    sampleRate = f.getInt(4);
                    bits = f.getShort(14);
                } else if ("data".equals(id)) {
                    if (bits != 16 || channels <= 0) {
                        throw new InvalidInputException("only 16-bit PCM WAV is supported");
                    }
                    readSamples(in, size, listener);
                    return;
                } else {
                    in.skipBytes(size + (size & 1));
                }
            }
        }
    }

    private void readSamples(DataInputStream in, int size, ProgressListener listener) throws IOException {
        int frameBytes = SAMPLES_PER_FRAME * 2 * channels;
        int frames = (size + frameBytes - 1) / frameBytes;
        frameGains = new int[frames];
        byte[] buffer = new byte[frameBytes];
        for (int frame = 0; frame < frames; frame++) {
            int n = Math.min(frameBytes, size - frame * frameBytes);
            in.readFully(buffer, 0, n);
            ByteBuffer samples = ByteBuffer.wrap(buffer, 0, n).order(ByteOrder.LITTLE_ENDIAN);
            int max = 0;
            while (samples.remaining() >= 2) {
                max = Math.max(max, Math.abs((int) samples.getShort()));
            }
            // Each gain is the largest absolute 16-bit sample in the frame, taken over all
            // channels together, so it ranges from 0 to 32768. The published library averages the
            // channels of each sample and stores the square root of the frame's peak, which gives
            // much smaller values.
            frameGains[frame] = max;
            // Reading stops early when the listener returns true, and the frames not yet read keep
            // gain 0. In the published library, returning false is what cancels loading.
            if (listener != null && frame % 32 == 0 && listener.reportProgress((double) frame / frames)) {
                break;
            }
        }
    }



    public int[] getFrameGains() {
        return frameGains.clone();
    }

}
