package video;

/** The name video.* callers use for ffmpeg.FFmpegRunner (one implementation). */
public class FFmpegRunner extends ffmpeg.FFmpegRunner {
}
