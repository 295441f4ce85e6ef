/*
 * Builds five star ImageViews whose click listeners pass their 1-based rating to setStar, which
 * redraws every star and may notify the listener; the rating itself is not stored.
 */
package com.fenvato.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五星评分：点第 n 颗星即评 n 星，并通知 OnRatingListener
 */
public class RatingBarView extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private OnRatingListener onRatingListener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            final int rating = i + 1;
            // Clicking the third star calls setStar(3, true), even when three stars are already
            // lit.
            star.setOnClickListener(v -> setStar(rating, true));
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setStar(0, false);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.onRatingListener = listener;
    }

    private void setStar(int count, boolean notify) {
        // Stars with an index below count are lit: count 3 lights 0, 1 and 2.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < count
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
        // Only clicks notify; the constructor's setStar(0, false) just draws all stars off.
        if (notify && onRatingListener != null) {
            onRatingListener.onRating(this, count);
        }
    }

    public interface OnRatingListener {
        void onRating(Object ratingBar, int ratingScore);
    }
}
