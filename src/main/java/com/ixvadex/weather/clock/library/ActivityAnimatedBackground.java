/*
 * Turns two or three star image layers slowly behind the screens of ActivityMainAbstract
 * subclasses. initStarAnimation runs right after super.onCreate, so the layer views must already
 * be in the content view by then. It finds the layers, starts endless linear rotations and keeps
 * each animator in a list. onPause cancels every animator, and onResume starts them again.
 * onResume also loads the star drawable on a Needle background thread and applies it to the layers
 * on the UI thread. The third layer is used only on tablets or in landscape.
 */
package com.ixvadex.weather.clock.library;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ixvadex.battery.widget.R;

import java.util.ArrayList;

import needle.Needle;
import needle.UiRelatedTask;

public abstract class ActivityAnimatedBackground extends ActivityMainAbstract {
    /**
     * Gates both creating the animators and cancelling or restarting them; it starts true and
     * nothing here changes it.
     */
    boolean isStarAnimationEnabled = true;
    /**
     * Holds every animator that was started, so onPause and onResume can act on all of them
     * without knowing how many layers exist.
     */
    ArrayList<Animator> arrayListAnimator = new ArrayList<Animator>();
    ImageView linearLayoutMainActivityContainerTopLayer1;
    ImageView linearLayoutMainActivityContainerTopLayer2;
    ImageView linearLayoutMainActivityContainerTopLayer3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStarAnimation();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onPause() {
        if (isStarAnimationEnabled) {
            // The animators are cancelled rather than paused, so the start calls in onResume begin
            // each rotation again from its initial angle.
            for (Animator anim : arrayListAnimator) {
                anim.cancel();
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Load the star drawable off the UI thread, then apply it to the layers
        Needle.onBackgroundThread().withTaskType("ui-loading").execute(new UiRelatedTask<Drawable>() {
            @Override
            protected Drawable doWork() {
                return (ActivityAnimatedBackground.this).context.getResources().getDrawable(
                        R.drawable.stars_square_720dp);
            }

            @Override
            protected void thenDoUiRelatedWork(Drawable result) {
                linearLayoutMainActivityContainerTopLayer1.setBackground(result);
                linearLayoutMainActivityContainerTopLayer2.setBackground(result);
                if (((ActivityAnimatedBackground.this).getResources().getBoolean(R.bool.isTablet) || ((ActivityAnimatedBackground.this).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))) {
                    // The third layer is assigned only when animation is enabled and the
                    // tablet-or-landscape check held in initStarAnimation. If the check passes now
                    // but the layer was never assigned, this returns early instead of throwing.
                    if (linearLayoutMainActivityContainerTopLayer3 == null) {
                        return;
                    }
                    linearLayoutMainActivityContainerTopLayer3.setBackground(result);
                }
            }
        });
        // The animators restart right after the load is queued, so layers can rotate before the
        // drawable arrives.
        if (isStarAnimationEnabled) {
            for (Animator anim : arrayListAnimator) {
                anim.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initStarAnimation() {
        ObjectAnimator animator = null;

        linearLayoutMainActivityContainerTopLayer1 = ((ImageView) findViewById(R.id.linearLayoutMainActivityContainerTopLayer1));
        linearLayoutMainActivityContainerTopLayer2 = ((ImageView) findViewById(R.id.linearLayoutMainActivityContainerTopLayer2));

        if (isStarAnimationEnabled) {
            try {
                animator = ObjectAnimator.ofFloat(linearLayoutMainActivityContainerTopLayer1, "rotation", 0.0f, 360.0f);
                animator.setInterpolator(new LinearInterpolator());
                // One full turn takes 600 × 1000 ms, or 600 s, which is 0.6 degrees per second.
                // The second layer starts 180 degrees ahead at 550 s per turn, and the third
                // starts 200 degrees ahead at 650 s, so the layers keep drifting against each
                // other.
                animator.setDuration(600 * 1000);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.start();

                arrayListAnimator.add(animator);
                animator = ObjectAnimator.ofFloat(linearLayoutMainActivityContainerTopLayer2, "rotation", 180.0f, 540.0f);
                animator.setDuration(550 * 1000);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.start();

                arrayListAnimator.add(animator);
                // This check runs once, at creation, to decide whether the third layer exists.
                // onResume repeats the same check before touching that layer.
                if (getResources().getBoolean(R.bool.isTablet) || ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))) {
                    linearLayoutMainActivityContainerTopLayer3 = ((ImageView) findViewById(R.id.linearLayoutMainActivityContainerTopLayer3));
                    animator = ObjectAnimator.ofFloat(linearLayoutMainActivityContainerTopLayer3, "rotation", 200.0f, 560.0f);
                    animator.setDuration(650 * 1000);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    animator.start();

                    arrayListAnimator.add(animator);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
