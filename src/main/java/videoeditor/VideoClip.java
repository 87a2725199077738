package videoeditor;

/** The name videoeditor.* callers use for ffmpeg.VideoClip. */
public class VideoClip extends ffmpeg.VideoClip {

    public VideoClip(String path) {
        super(path);
    }
}
