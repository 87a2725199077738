// Stand-in for EpMedia's VideoHandle.EpDraw: a picture laid over an EpVideo.
package VideoHandle;

/** An image laid over a clip at (x, y), scaled to width x height; an animated one (GIF) loops for the clip's length. */
public class EpDraw {

    final String path;
    final int x;
    final int y;
    final float width;
    final float height;
    final boolean isAnimation;

    public EpDraw(String path, int x, int y, float width, float height, boolean isAnimation) {
        this.path = path;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.isAnimation = isAnimation;
    }
}
