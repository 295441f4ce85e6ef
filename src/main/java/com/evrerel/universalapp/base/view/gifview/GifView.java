/*
 * ImageView that plays a GIF by decoding the raw resource into a Movie and redrawing itself
 * continuously. onDraw picks the frame from elapsed time and stretches it to the view's size. When
 * decoding fails, the resource is shown as a normal image instead. setShowDimension can force a
 * fixed measured size.
 */
package com.evrerel.universalapp.base.view.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放GIF图片的View
 */
public class GifView extends ImageView {

    private Movie movie;
    private long movieStart;
    /**
     * -1 means no forced size; onMeasure uses the forced size only when both values are positive.
     */
    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置显示的宽高(px)
     */
    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }

    /**
     * 设置GIF资源，不能解码为动画时显示第一帧
     */
    public void setGifImage(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // Resetting the start time makes the next draw begin the new movie at its first frame.
        movieStart = 0;
        if (movie == null) {
            setImageResource(resId);
        } else {
            // Clears any earlier image so that only the movie is drawn.
            setImageDrawable(null);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0 && showHeight > 0) {
            setMeasuredDimension(showWidth, showHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A zero duration is treated as 1000 ms so the modulo never divides by zero. Example: a
        // 2500 ms GIF at 6200 ms elapsed shows time 1200.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        canvas.save();
        // Scaling by view size over movie size stretches the frame to fill the view, without
        // keeping the aspect ratio.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Invalidating on every draw schedules the next frame, which keeps the animation running
        // while the view is drawn.
        invalidate();
    }
}
