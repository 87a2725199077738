package videoeditor;

/** The name videoeditor.* callers use for ffmpeg.FFmpegRunner (one implementation). */
public class FFmpegRunner extends ffmpeg.FFmpegRunner {
}
