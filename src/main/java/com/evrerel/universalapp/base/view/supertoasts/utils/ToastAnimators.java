/*
 * Builds the property animators a SuperToast's view plays when it appears and disappears, and maps
 * style codes to platform window animation resources. Both animator factories read the toast's
 * animation code and choose the same kind of effect for it, so the exit mirrors the entry. Every
 * animator fades alpha and runs for 250 ms.
 */
package com.evrerel.universalapp.base.view.supertoasts.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import com.evrerel.universalapp.base.view.supertoasts.SuperToast;

public class ToastAnimators {

    /**
     * Returns an animator that is not yet started and targets the toast view. Code 1 fades in, 2
     * slides in from 500 px to the left, 3 grows from zero scale, and 4 rises from 250 px below.
     * Any other code falls back to the plain fade.
     */
    public static Animator createEnterAnimator(SuperToast superToast) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

        switch (superToast.getAnimations()) {
            case 1:
                return ObjectAnimator.ofPropertyValuesHolder(superToast.getView(), alpha)
                        .setDuration(250L);

            case 2:
                PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX",
                                                                                 -500f, 0f);

                return ObjectAnimator.ofPropertyValuesHolder(superToast.getView(), translationX, alpha)
                        .setDuration(250L);

            case 3:
                // Both axes scale from 0 together, so the view keeps its proportions while it
                // grows and fades in.
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);

                return ObjectAnimator.ofPropertyValuesHolder(superToast.getView(), scaleX, scaleY,
                                                             alpha).setDuration(250L);

            case 4:
                PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(
                        "translationY", 250f, 0f);

                return ObjectAnimator.ofPropertyValuesHolder(superToast.getView(), translationY, alpha)
                        .setDuration(250L);

            default:
                return ObjectAnimator.ofPropertyValuesHolder(superToast.getView(), alpha)
                        .setDuration(250L);
        }
    }

    /**
     * Runs the entry effects backwards, each ending with alpha at 0. Code 2 is the exception: it
     * leaves to the right, moving from 0 to +500 px, after entering from the left. Codes 3 and 4
     * end exactly where their entry began.
     */
    public static Animator createExitAnimator(SuperToast superToast) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

        switch (superToast.getAnimations()) {
            case 1:
                return ObjectAnimator.ofPropertyValuesHolder(superToast.getView(), alpha)
                        .setDuration(250L);

            case 2:
                PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX",
                                                                                 0f, 500f);

                return ObjectAnimator.ofPropertyValuesHolder(superToast.getView(), translationX, alpha)
                        .setDuration(250L);

            case 3:
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);

                return ObjectAnimator.ofPropertyValuesHolder(superToast.getView(), scaleX, scaleY,
                                                             alpha).setDuration(250L);

            case 4:
                PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(
                        "translationY", 0f, 250f);

                return ObjectAnimator.ofPropertyValuesHolder(superToast.getView(), translationY, alpha)
                        .setDuration(250L);

            default:
                return ObjectAnimator.ofPropertyValuesHolder(superToast.getView(), alpha)
                        .setDuration(250L);
        }
    }

    /**
     * Maps style codes 1 to 4 onto platform window animation styles. Any other value is returned
     * unchanged, so an actual style resource id passes straight through.
     */
    public static int getAnimationStyle(int style) {
        switch (style) {
            case 1:
                return android.R.style.Animation_Toast;

            case 2:
                return android.R.style.Animation_Translucent;

            case 3:
                return android.R.style.Animation_Dialog;

            case 4:
                return android.R.style.Animation_InputMethod;

            default:
                return style;
        }
    }
}
