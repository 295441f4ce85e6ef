/*
 * Draws section headers over a RecyclerView by reusing one inflated header view; its text is set
 * and it is drawn once per header position. getItemOffsets reserves space above each item the
 * SectionCallback marks as a section start. onDrawOver walks the visible children top to bottom
 * and draws the header above each child whose title is new or which starts a section. Whichever of
 * the two methods runs first creates and measures the header view. With clampHeader the header
 * cannot move above the top edge, so the current title stays visible.
 */
package com.fenvato.common.views.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvato.cmdc.R;
import com.fenvato.common.utils.LogUtils;

public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Fixed top gap for section items, in pixels; 0 means the measured header height is used
     * instead.
     */
    private final int headerOffset;
    private final boolean clampHeader;
    private final SectionCallback callback;
    private View headerView;
    private TextView headerText;

    public RecyclerSectionItemDecoration(int offset, boolean clampHeader, @NonNull SectionCallback callback) {
        this.headerOffset = offset;
        this.clampHeader = clampHeader;
        this.callback = callback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Can be RecyclerView.NO_POSITION (-1) for a view without an adapter position, and that
        // value goes to the callback as is.
        int pos = parent.getChildAdapterPosition(view);
        if (callback.isSection(pos)) {
            if (headerView == null) {
                headerView = createHeaderView(parent);
                headerText = headerView.findViewById(R.id.tv_header);
                measureHeader(headerView, parent);
            }
            int type = parent.getAdapter().getItemViewType(pos);
            outRect.top = headerOffset == 0 ? headerView.getHeight() : headerOffset;
            LogUtils.debug("isSectieon", "true :" + pos + ",itemViewType:" + type);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (headerView == null) {
            headerView = createHeaderView(parent);
            headerText = headerView.findViewById(R.id.tv_header);
            measureHeader(headerView, parent);
        }
        // Starting from an empty string makes the first visible child with a non-empty title
        // always draw a header. This is how a header appears at the top even when that child is
        // mid-section.
        CharSequence previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            CharSequence title = callback.getSectionHeader(position);
            if (!TextUtils.isEmpty(title)) {
                headerText.setText(title);
            }
            // A repeated title is drawn again only at a section start. Because the single header
            // view is drawn right after its text is set, each draw shows that child's title.
            if (!TextUtils.isEmpty(title) && (!previousHeader.equals(title) || callback.isSection(position))) {
                drawHeader(c, child, headerView);
                previousHeader = title;
            }
        }
    }

    private void drawHeader(Canvas c, View child, View headerView) {
        c.save();
        if (clampHeader) {
            // For a child at top 30 and a 50 px header, the unclamped offset is -20, partly off
            // screen; clamping gives 0 and pins it to the top.
            c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        } else {
            c.translate(0, child.getTop() - headerView.getHeight());
        }
        headerView.draw(c);
        c.restore();
    }

    private View createHeaderView(RecyclerView parent) {
        return  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stick_commen_header, parent, false);
    }

    private void measureHeader(View headerView, ViewGroup parent) {
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        int measureWidthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
        int measureHeightSpec = View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.UNSPECIFIED);

        // Width is forced to the parent's width and height is left unbounded, each minus the
        // parent's padding and resolved against the header's own layout params.
        int childWidth = ViewGroup.getChildMeasureSpec(measureWidthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(measureHeightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height);

        headerView.measure(childWidth, childHeight);
        // Laying out at the origin gives the view a real size, so getHeight and draw work.
        // onDrawOver supplies the position through canvas translation.
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    public interface SectionCallback {

        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }
}
