// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry here), written from its callers:
// a layout around one content view (its first child). Pulled down while the content is at its top, it shows the header;
// let go past headerHeight * headerTriggerRate, it stays open and calls onRefresh until finishRefresh(). Pulled up while
// the content is at its end (with load more enabled), it shows the footer and calls onLoadMore until finishLoadMore().
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    /** A pull moves the header by half the finger's way. */
    private static final float DRAG_RATE = 0.5f;
    /** The header can be pulled to this many times its height. */
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final long SETTLE_MILLIS = 250;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnMultiPurposeListener listener;

    private boolean enableLoadMore = true;
    private boolean enableOverScrollDrag = true;
    private boolean enableHeaderTranslationContent = true;
    private float headerTriggerRate = 1f;

    private final int touchSlop;
    private int state = STATE_NONE;
    /** How far the header (positive) or footer (negative) is pulled out, in px. */
    private int spinner;
    private float downY;
    private int downSpinner;
    private boolean dragging;
    private ValueAnimator settleAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(false);
        setRefreshHeader(new MaterialHeader(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                content = child;
                break;
            }
        }
    }

    public RefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = refreshHeader;
        if (header != null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter refreshFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = refreshFooter;
        if (footer != null) {
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener multiPurposeListener) {
        listener = multiPurposeListener;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Whether the content may be pulled past its end when there is nothing to load. */
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /** This stand-in makes no bounce after a fling, so only false (the callers' value) is honoured. */
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    /** Share of the header's height that a pull must reach to start a refresh. */
    public RefreshLayout setHeaderTriggerRate(float rate) {
        headerTriggerRate = rate;
        return this;
    }

    /** Whether the content moves down with the header. */
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        enableHeaderTranslationContent = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    state = STATE_NONE;
                    if (header != null) {
                        header.onRefreshing(false);
                    }
                    settleTo(0);
                }
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_LOADING) {
                    state = STATE_NONE;
                    if (footer != null) {
                        footer.onLoading(false);
                    }
                    settleTo(0);
                }
            }
        });
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.getView().measure(childWidth, unspecified);
        }
        if (footer != null) {
            footer.getView().measure(childWidth, unspecified);
        }
        if (content != null) {
            content.measure(childWidth, MeasureSpec.makeMeasureSpec(
                    Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            view.layout(left, top - view.getMeasuredHeight(), left + view.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(left, bottom, left + view.getMeasuredWidth(), bottom + view.getMeasuredHeight());
        }
    }

    /**
     * Touches reach this layout only by intercepting, once the finger passes the touch slop and
     * the content cannot scroll further that way. The stub has no nested-scrolling parent methods,
     * unlike the library's layout, which also implements NestedScrollingParent so that a
     * nested-scrolling child can hand its leftover scroll to the pull.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downSpinner = spinner;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && canPull(dy)) {
                    dragging = true;
                    downY = ev.getY();
                    downSpinner = spinner;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downSpinner = spinner;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                int target = downSpinner + (int) ((ev.getY() - downY) * DRAG_RATE);
                moveSpinner(limit(target), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** A downward pull needs the content at its top; an upward one needs it at its end and somewhere to go. */
    private boolean canPull(float dy) {
        if (state != STATE_NONE) {
            return spinner != 0;
        }
        if (dy > 0) {
            return header != null && (content == null || !content.canScrollVertically(-1));
        }
        return (enableLoadMore && footer != null || enableOverScrollDrag)
                && (content == null || !content.canScrollVertically(1));
    }

    private int limit(int target) {
        int maxDown = (int) (headerHeight() * MAX_DRAG_RATE);
        int maxUp = (int) (Math.max(footerHeight(), headerHeight()) * MAX_DRAG_RATE);
        if (state == STATE_NONE && target < 0 && !(enableLoadMore && footer != null) && !enableOverScrollDrag) {
            return 0;
        }
        return Math.max(-maxUp, Math.min(maxDown, target));
    }

    /**
     * Loading starts here only when the finger lets go of a pull that shows the whole footer. The
     * library, with its default auto load more, also starts loading when the list is flung or
     * scrolled to its end without any pull.
     */
    private void release() {
        int headerHeight = headerHeight();
        int footerHeight = footerHeight();
        if (state == STATE_REFRESHING) {
            settleTo(spinner > 0 ? headerHeight : 0);
        } else if (state == STATE_LOADING) {
            settleTo(spinner < 0 ? -footerHeight : 0);
        } else if (spinner > 0 && headerHeight > 0 && spinner >= headerHeight * headerTriggerRate) {
            state = STATE_REFRESHING;
            header.onRefreshing(true);
            settleTo(headerHeight);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (spinner < 0 && enableLoadMore && footer != null && -spinner >= footerHeight) {
            state = STATE_LOADING;
            footer.onLoading(true);
            settleTo(-footerHeight);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            settleTo(0);
        }
    }

    private void settleTo(int target) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        if (spinner == target) {
            return;
        }
        settleAnimator = ValueAnimator.ofInt(spinner, target);
        settleAnimator.setDuration(SETTLE_MILLIS);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        settleAnimator.start();
    }

    private void moveSpinner(int offset, boolean isDragging) {
        boolean headerMoves = offset > 0 || spinner > 0;
        spinner = offset;
        int headerHeight = headerHeight();
        if (header != null) {
            header.getView().setTranslationY(Math.max(0, offset));
        }
        if (footer != null) {
            footer.getView().setTranslationY(Math.min(0, offset));
        }
        if (content != null) {
            content.setTranslationY(offset > 0 && !enableHeaderTranslationContent ? 0 : offset);
        }
        if (header != null && headerMoves) {
            float percent = headerHeight == 0 ? 0f : Math.max(0, offset) * 1f / headerHeight;
            header.onMoving(isDragging, percent, Math.max(0, offset), headerHeight);
            if (listener != null) {
                listener.onHeaderMoving(header, isDragging, percent, Math.max(0, offset), headerHeight,
                        (int) (headerHeight * MAX_DRAG_RATE));
            }
        }
    }

    private int headerHeight() {
        return header == null ? 0 : header.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return footer == null ? 0 : footer.getView().getMeasuredHeight();
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
