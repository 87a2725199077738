package video;

/** The name video.* callers use for ffmpeg.FfmpegCallback. */
public interface FfmpegCallback extends ffmpeg.FfmpegCallback {
}
