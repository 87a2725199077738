package h.n.c;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * Stands in for the obfuscated name of nineoldandroids' {@code com.nineoldandroids.view.ViewPropertyAnimator}
 * (a(View)=animate, a(long)=setDuration, a(Interpolator)=setInterpolator,
 * a(listener)=setListener, b()=start, float methods a..l = alpha, alphaBy, rotation, rotationBy, scaleX,
 * scaleXBy, scaleY, scaleYBy, translationX, translationXBy, translationY, translationYBy); wraps the real one.
 */
public class b {

    protected final com.nineoldandroids.view.ViewPropertyAnimator real;

    protected b(com.nineoldandroids.view.ViewPropertyAnimator real) {
        this.real = real;
    }

    public static b a(View view) {
        return new b(com.nineoldandroids.view.ViewPropertyAnimator.animate(view));
    }

    public b a(long duration) { real.setDuration(duration); return this; }

    public b a(Interpolator interpolator) { real.setInterpolator(interpolator); return this; }

    public b a(h.n.a.a.a_2 listener) { real.setListener(listener == null ? null : h.n.a.a.listener(listener)); return this; }

    public void b() { real.start(); }

    public b a(float v) { real.alpha(v); return this; }

    public b b(float v) { real.alphaBy(v); return this; }

    public b c(float v) { real.rotation(v); return this; }

    public b d(float v) { real.rotationBy(v); return this; }

    public b e(float v) { real.scaleX(v); return this; }

    public b f(float v) { real.scaleXBy(v); return this; }

    public b g(float v) { real.scaleY(v); return this; }

    public b h(float v) { real.scaleYBy(v); return this; }

    public b i(float v) { real.translationX(v); return this; }

    public b j(float v) { real.translationXBy(v); return this; }

    public b k(float v) { real.translationY(v); return this; }

    public b l(float v) { real.translationYBy(v); return this; }
}
