package ffmpeg;

/** The name EditPictureActivity uses for FFmpegRunner. */
public class FfmpegRunner extends FFmpegRunner {
}
