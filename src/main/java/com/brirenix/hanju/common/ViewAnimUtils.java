/*
 * Plays two short animations for like buttons. startAnim, also reached through playPlusOne and
 * playAddAnimation, shows a view, lifts it while fading it out over 600 ms, then sets it to GONE.
 * playLikeAnimation scales a view up about its centre and back. Both do nothing for a null view.
 */
package com.brirenix.hanju.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The small animations of like buttons: the "+1" that rises and fades, and the pop of a liked
 * icon.
 */
public class ViewAnimUtils {

    private static final long PLUS_ONE_DURATION = 600L;
    private static final long POP_DURATION = 300L;

    private ViewAnimUtils() {
    }

    /** Shows the view, lets it rise and fade out, then hides it. */
    public static void startAnim(final View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        // Multiplying by density turns 20 dp into pixels, so on a density-3 screen the view rises
        // 60 px. The negative Y offset moves it up.
        set.addAnimation(new TranslateAnimation(0, 0, 0, -view.getResources().getDisplayMetrics().density * 20));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(PLUS_ONE_DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The faded view returns to full opacity once the animation ends, so it is hidden
                // to keep it from showing again.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(set);
    }

    public static void playPlusOne(View view) {
        startAnim(view);
    }

    public static void playAddAnimation(View view) {
        startAnim(view);
    }

    /** Grows the view a little and back. */
    public static void playLikeAnimation(View view) {
        if (view == null) {
            return;
        }
        ScaleAnimation pop = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Half of POP_DURATION with one reversed repeat: 150 ms up to 1.3 times, then 150 ms back
        // to 1, which is 300 ms in all.
        pop.setDuration(POP_DURATION / 2);
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pop);
    }
}
