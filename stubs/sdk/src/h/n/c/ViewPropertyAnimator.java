package h.n.c;

import android.view.View;

/**
 * Stands in for nineoldandroids' {@code ViewPropertyAnimator} under the obfuscated package, members half
 * obfuscated (VideoFragment: animate(v).a(300L).k(0F).setListener(...)); wraps the real one.
 */
public class ViewPropertyAnimator extends b {

    private ViewPropertyAnimator(com.nineoldandroids.view.ViewPropertyAnimator real) {
        super(real);
    }

    public static ViewPropertyAnimator animate(View view) {
        return new ViewPropertyAnimator(com.nineoldandroids.view.ViewPropertyAnimator.animate(view));
    }

    @Override
    public ViewPropertyAnimator a(long duration) { super.a(duration); return this; }

    @Override
    public ViewPropertyAnimator k(float v) { super.k(v); return this; }

    public ViewPropertyAnimator setListener(h.n.a.Animator.AnimatorListener listener) {
        real.setListener(listener == null ? null : h.n.a.Animator.listener(listener));
        return this;
    }
}
