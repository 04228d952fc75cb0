package com.cloud.city.widget.animation.slide;

import android.animation.Animator;
import android.view.View;

/**
 * Slides a view up from below the screen and back down. show() works before the view is
 * measured, because it starts from the screen height rather than the view's own.
 */
public class SlideAnimator {

    private static final long DURATION = 250;

    private final View target;

    public SlideAnimator(View target) {
        this.target = target;
    }

    public void show() {
        target.setTranslationY(target.getResources().getDisplayMetrics().heightPixels);
        target.animate().translationY(0).setDuration(DURATION).setListener(null).start();
    }

    /**
     * The listener's onAnimationEnd runs when the view is down, also if the slide is cancelled.
     */
    public void hide(Animator.AnimatorListener listener) {
        target.animate().translationY(target.getResources().getDisplayMetrics().heightPixels)
                .setDuration(DURATION).setListener(listener).start();
    }
}
