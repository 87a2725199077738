package videoeditor;

/** The name videoeditor.* callers use for ffmpeg.FfmpegCallback. */
public interface FfmpegCallback extends ffmpeg.FfmpegCallback {
}
