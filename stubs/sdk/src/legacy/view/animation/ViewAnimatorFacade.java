package legacy.view.animation;

import android.view.View;

/**
 * Stands in for nineoldandroids' {@code ViewPropertyAnimator.animate(View)} under a readable name no library
 * has (MicroShowFragment); returns the real library's animator.
 */
public final class ViewAnimatorFacade {

    private ViewAnimatorFacade() {
    }

    public static com.nineoldandroids.view.ViewPropertyAnimator animate(View view) {
        return com.nineoldandroids.view.ViewPropertyAnimator.animate(view);
    }
}
