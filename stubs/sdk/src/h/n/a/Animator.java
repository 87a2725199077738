package h.n.a;

/**
 * Stands in for nineoldandroids' {@code com.nineoldandroids.animation.Animator} under the obfuscated package
 * (VideoFragment): the animation handed to {@link AnimatorListener}; a thin alias of
 * the real library.
 */
public class Animator extends a {

    public Animator(com.nineoldandroids.animation.Animator animator) {
        super(animator);
    }

    /** Alias of the real listener type, with this package's animation type. */
    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }

    /** The real listener that forwards to an {@link AnimatorListener}. */
    public static com.nineoldandroids.animation.Animator.AnimatorListener listener(final AnimatorListener l) {
        return new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                l.onAnimationStart(new Animator(animation));
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                l.onAnimationEnd(new Animator(animation));
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                l.onAnimationCancel(new Animator(animation));
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                l.onAnimationRepeat(new Animator(animation));
            }
        };
    }
}
