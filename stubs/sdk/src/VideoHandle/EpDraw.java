// Stand-in for EpMedia's VideoHandle.EpDraw: a picture laid over an EpVideo.
package VideoHandle;

/** An image laid over a clip at (x, y), scaled to width x height (kept in proportion when fit). */
public class EpDraw {

    final String path;
    final int x;
    final int y;
    final float width;
    final float height;
    final boolean fit;

    public EpDraw(String path, int x, int y, float width, float height, boolean fit) {
        this.path = path;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.fit = fit;
    }
}
