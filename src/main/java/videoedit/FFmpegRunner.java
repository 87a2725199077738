package videoedit;

/** The name videoedit.* callers use for ffmpeg.FFmpegRunner (one implementation). */
public class FFmpegRunner extends ffmpeg.FFmpegRunner {
}
