// Stand-in for EpMedia's VideoHandle.EpVideo: one input video of an EpEditor job.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

/** One input video and what to do with it before encoding: cut, crop, rotate, overlays. */
public class EpVideo {

    final String path;
    float start = -1f;
    float duration = -1f;
    String crop;
    int rotation;
    boolean mirror;
    final List<EpDraw> overlays = new ArrayList<>();

    public EpVideo(String path) {
        this.path = path;
    }

    /** Keeps duration seconds from start (seconds). */
    public EpVideo clip(float start, float duration) {
        this.start = start;
        this.duration = duration;
        return this;
    }

    public EpVideo crop(float width, float height, float x, float y) {
        crop = "crop=" + (int) width + ":" + (int) height + ":" + (int) x + ":" + (int) y;
        return this;
    }

    /** Turns the picture clockwise by degrees (a multiple of 90); mirror flips it left-right. */
    public EpVideo rotation(int degrees, boolean mirror) {
        this.rotation = ((degrees % 360) + 360) % 360;
        this.mirror = mirror;
        return this;
    }

    public EpVideo addDraw(EpDraw overlay) {
        overlays.add(overlay);
        return this;
    }

    public String getVideoPath() {
        return path;
    }
}
