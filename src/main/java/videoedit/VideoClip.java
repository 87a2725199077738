package videoedit;

/** The name videoedit.* callers use for ffmpeg.VideoClip. */
public class VideoClip extends ffmpeg.VideoClip {

    public VideoClip(String path) {
        super(path);
    }
}
