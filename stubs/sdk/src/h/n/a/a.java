package h.n.a;

/**
 * Stands in for the obfuscated name of nineoldandroids' {@code com.nineoldandroids.animation.Animator}:
 * the animation handed to {@link a_2}; a thin alias of the real library
 * (com.nineoldandroids:library 2.4.0), which does the work.
 */
public class a {

    /** The real animator. */
    public final com.nineoldandroids.animation.Animator animator;

    public a(com.nineoldandroids.animation.Animator animator) {
        this.animator = animator;
    }

    /** Alias of {@code Animator.AnimatorListener}. */
    public interface a_2 {
        void onAnimationStart(a animation);

        void onAnimationEnd(a animation);

        void onAnimationCancel(a animation);

        void onAnimationRepeat(a animation);
    }

    /** The real listener that forwards to an {@link a_2}. */
    public static com.nineoldandroids.animation.Animator.AnimatorListener listener(final a_2 l) {
        return new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                l.onAnimationStart(new a(animation));
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                l.onAnimationEnd(new a(animation));
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                l.onAnimationCancel(new a(animation));
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                l.onAnimationRepeat(new a(animation));
            }
        };
    }
}
