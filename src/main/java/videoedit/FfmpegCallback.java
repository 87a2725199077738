package videoedit;

/** The name videoedit.* callers use for ffmpeg.FfmpegCallback. */
public interface FfmpegCallback extends ffmpeg.FfmpegCallback {
}
