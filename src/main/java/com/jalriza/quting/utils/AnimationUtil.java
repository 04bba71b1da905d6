/*
 * Starts view animations: rotating shakes, looping bobs and drifts, scale pulses, fades, and
 * slides that show or hide a view by toggling its visibility. Most methods build a new animator,
 * configure it and start it at once, printing and swallowing any exception; callers get nothing
 * back to stop it except from the two methods that return the Animation. The sign-icon rotation
 * animator and lastAlpha are static fields carried across calls, and textViewScrollLeft reads the
 * device width from BaseActivity and the application instance for dp conversion.
 */
package com.jalriza.quting.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.activity.BaseActivity;

public class AnimationUtil {

    /**
     * 震动动画
     */
    public static Animation shakeAnimation(View view) {
        // Rotates 0 to 8 degrees about the view's centre; the CycleInterpolator follows a sine, so
        // the view swings between -8 and +8 degrees three times per 1000 ms cycle, repeating until
        // the returned animation is cancelled.
        Animation mShakeAnimation = new RotateAnimation(0.0f, +8.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mShakeAnimation.setInterpolator(new CycleInterpolator(3.0f));
        mShakeAnimation.setRepeatCount(Animation.INFINITE);
        mShakeAnimation.setDuration(1000);
        view.setAnimation(mShakeAnimation);
        mShakeAnimation.start();
        return mShakeAnimation;
    }

    /**
     * 震动动画
     */
    public static void smokeAnimation(View view, int duration) {
        // The pivot is the left edge at the bottom, so the view sways from its bottom-left corner,
        // one swing per duration, repeating forever.
        Animation mShakeAnimation = new RotateAnimation(0.0f, +8.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f);
        mShakeAnimation.setInterpolator(new CycleInterpolator(1.0f));
        mShakeAnimation.setRepeatCount(Animation.INFINITE);
        mShakeAnimation.setDuration(duration);
        view.setAnimation(mShakeAnimation);
        mShakeAnimation.start();
    }

    public static void setLanternAnimation(View view, int duration) {
        try {
            // Moves the view 15 pixels down and back, reversing on each repeat so there is no
            // jump, indefinitely.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                    "translationY", 0f, +15f);
            objectAnimator.setDuration(duration);
            objectAnimator.setRepeatCount(Animation.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setLanternAnimation(View view, int duration, float rangle) {
        try {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                    "translationY", 0f, rangle);
            objectAnimator.setDuration(duration);
            objectAnimator.setRepeatCount(Animation.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);

            // The horizontal animator travels half the vertical distance, so together they trace a
            // diagonal: rangle 20 moves 20 px down and 10 px right and back. The set's duration
            // overrides both children's.
            ObjectAnimator object2 = ObjectAnimator.ofFloat(view,
                    "translationX", 0f, rangle / 2);
            object2.setDuration(duration);
            object2.setRepeatCount(Animation.INFINITE);
            object2.setRepeatMode(ObjectAnimator.REVERSE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.playTogether(objectAnimator, object2);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setCloudAnimation(View view, int duration) {
        // Default sideways drift of 50 pixels.
        setCloudAnimation(view, duration, 50F);
    }

    public static void setCloudAnimation(View view, int duration, float rangle) {
        try {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                    "translationX", 0f, rangle);
            objectAnimator.setDuration(duration);
            objectAnimator.setRepeatCount(Animation.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setSunAnimation(View view) {
        setSunAnimation(view, 6500);
    }

    /**
     * This one animator is shared by every caller. It keeps the duration given on the first call
     * and is moved onto each new view passed in; otherwise later calls only start or stop it.
     */
    static ObjectAnimator objectAnimatorRotation;

    public static void setSunAnimation(View view, int duration) {
        try {
            // Four keyframes split the duration into thirds: rise to 40 degrees, hold, then
            // return, with each repeat restarting from 0. The default 6500 ms gives about 2167 ms
            // per phase.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                    "rotation", 0f, 40f, 40f, 0f);
            objectAnimator.setDuration(duration);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setSoundAnim(View view, int duration) {
        try {
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                    1.0F, 1.2F, 1.0F);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                    1.0F, 1.2F, 1.0F);

            AnimatorSet set = new AnimatorSet();

            // A repeat count of 0 plays the pulse once: grow to 1.2 times and back over the set's
            // duration.
            scaleY.setRepeatCount(0);
            scaleX.setRepeatCount(0);

            set.setDuration(duration);
            set.playTogether(scaleY, scaleX);
            set.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSunLayoutAnimation(View view, int duration) {
        try {
            // Grows from 0.75 to full size, holds, then shrinks, the three phases equal and
            // looping forever on each child.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                    0.75F, 1.0F, 1.0F, 0.75F);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                    0.75F, 1.0F, 1.0F, 0.75F);

            AnimatorSet set = new AnimatorSet();

            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);

            set.setDuration(duration);
            set.playTogether(scaleY, scaleX);
            set.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setRotationSignIcon(View view) {
        if (view == null)
            return;
        // Only this overload checks for null; it uses 500 ms and passes isStop false, so the
        // wiggle loops.
        setRotationSignIcon(view, 500, false);
    }

    public static void setRotationSignIcon(View view, int duration,
                                           final boolean isStop) {
        try {
            Log.d("setRotationSignIcon", "执行签到动画");
            // The 3000 ms start delay set here also precedes every later start of this shared
            // animator.
            if (objectAnimatorRotation == null) {
                objectAnimatorRotation = ObjectAnimator.ofFloat(view,
                        "rotation", 0f, 25f, -25f, 25f, -25f, 0f);
                objectAnimatorRotation.setDuration(duration);
                objectAnimatorRotation.setStartDelay(3000);
            } else if (objectAnimatorRotation.getTarget() != view) {
                // Listeners are removed before cancel because cancel fires onAnimationEnd, which
                // would otherwise restart the animation on the old view.
                objectAnimatorRotation.removeAllListeners();
                objectAnimatorRotation.cancel();
                objectAnimatorRotation.setTarget(view);
            }
            if (isStop) {
                // Removing the listener ends the restart loop; a wiggle mid-run is allowed to
                // finish, while one still waiting out its start delay is cancelled.
                objectAnimatorRotation.removeAllListeners();
                if (objectAnimatorRotation.isRunning() == false)
                    objectAnimatorRotation.cancel();
                return;
            }
            // Calls while the animator is pending or running do nothing, so only one restart loop
            // exists.
            if (objectAnimatorRotation.isStarted()
                    || objectAnimatorRotation.isRunning())
                return;
            if (objectAnimatorRotation != null) {
                objectAnimatorRotation.removeAllListeners();
                objectAnimatorRotation.start();
                // Each end restarts it, so at 500 ms it makes five 100 ms swings of up to 25
                // degrees roughly every 3.5 seconds including the delay.
                objectAnimatorRotation.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (isStop == false)
                            objectAnimatorRotation.start();
                    };
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void alphaAnimator(ImageView view) {
        try {

            Log.d("alphaAnimator", "alpha=" + view.getAlpha());
            // Always fades in from fully transparent over 500 ms, whatever the current alpha that
            // was just logged.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                    "alpha", 0f, 1f);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last alpha requested through the two-argument alphaAnimator, stored even when it is 0.
     */
    static float lastAlpha;

    public static void alphaAnimator(ImageView view, float alpha) {
        try {
            lastAlpha = alpha;
            // A zero alpha returns without animating, so the view keeps its current alpha.
            if (alpha == 0) {
                return;
            }
            Log.d("alphaAnimator", "alpha=" + alpha);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                    "alpha", lastAlpha, alpha);
            objectAnimator.setDuration(10);
            objectAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBindLayoutAnimation(View view, int duration) {
        try {
            // Shifts between 1 and 0 pixels vertically, restarting from 1 on each repeat.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                    "translationY", 1f, 0f);
            objectAnimator.setDuration(duration);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Animation titleAnimation(View view) {

        Animation mShakeAnimation = new RotateAnimation(0.0f, +8.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Like shakeAnimation but with two swings per 500 ms cycle, delayed by 1000 ms.
        mShakeAnimation.setInterpolator(new CycleInterpolator(2));
        mShakeAnimation.setRepeatCount(Animation.INFINITE);
        mShakeAnimation.setStartOffset(1000);
        mShakeAnimation.setDuration(500);
        view.setAnimation(mShakeAnimation);
        mShakeAnimation.start();
        return mShakeAnimation;
    }

    public static void textViewScrollLeft(final View view,
                                          final boolean isactive_65_logo, int duration, final boolean isShow) {

        // posx is the start position when showing: 202 dp with the flag, otherwise the screen
        // width less 20 dp. The end is posx minus the screen width plus 15 dp; on a 1080 px screen
        // where 20 dp and 15 dp are 60 and 45 px, without the flag show moves from 1020 to -15 and
        // hide from -15 to -30.
        int posx = 0;
        int dp_202=0;
        if (isactive_65_logo) {
            dp_202=Util.dp2px(MyApplication.getInstance(), 202);
            posx = dp_202;
        } else {
            dp_202=BaseActivity.deviceWidth
                    - Util.dp2px(MyApplication.getInstance(), 20);
            posx = dp_202;
        }
        int lastTranslationX = -BaseActivity.deviceWidth + posx
                + Util.dp2px(MyApplication.getInstance(), 15);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                "translationX", isShow ? dp_202 : lastTranslationX,
                isShow ? lastTranslationX : lastTranslationX * 2);


        // Hiding runs in a third of the duration by integer division, so 900 ms becomes 300 ms.
        objectAnimator.setDuration(isShow ? duration : duration / 3);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = ((Float) animation.getAnimatedValue()).floatValue();
            }
        });
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible when the slide starts so a previously hidden view can
                // slide in.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hide leaves the view gone at the end; cancel also calls onAnimationEnd,
                // so a cancelled hide still hides.
                if (isShow == false) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();


    }

    public static void textViewScrollUp(final View view, final boolean isShow) {

        // Showing rises from 100 px below to rest, hiding continues from rest to 100 px above,
        // both over 500 ms after a 100 ms delay.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                "translationY", isShow ? 100f : 0f,
                isShow ? 0f : -100f);
        objectAnimator.setDuration(isShow ? 500 : 500);
        objectAnimator.setStartDelay(100);
        objectAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float x = ((Float) animation.getAnimatedValue())
                                .floatValue();
                        // Alpha falls linearly with distance from rest: opaque at 0, half at 50
                        // either way, transparent at 100.
                        view.setAlpha(1 - (Math.abs(x) / 100));
                    }
                });
        objectAnimator
                .addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.
                                VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(
                            Animator animation) {
                        // Only a hide takes the view out of layout once it has faded out.
                        if (isShow == false) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(
                            Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(
                            Animator animation) {
                    }
                });
        objectAnimator.start();
    }
    public static void livingPopAnim(ImageView view) {
        AnimatorSet set = new AnimatorSet();
        // Fades in while only the vertical scale pulses from 0.75 to 1 and back; the set gives
        // both children 800 ms and plays once, ending opaque but at 0.75 height.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0,1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.75F, 1.0F,1.0F,0.75F);
        set.setDuration(8 *100);
        set.playTogether(alphaAnim,scaleY);
        set.start();
    }
}
