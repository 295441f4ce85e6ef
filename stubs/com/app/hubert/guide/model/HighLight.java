// Stand-in for NewbieGuide's HighLight (com.app.hubert.guide.model): a view left uncovered by the guide.
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {

    /**
     * NewbieGuide also offers an OVAL shape; this stub has none.
     */
    public enum Shape {
        CIRCLE, RECTANGLE, ROUND_RECTANGLE
    }

    private final View anchor;
    private final Shape shape;
    private final int round;
    private final int padding;
    private final RelativeGuide relativeGuide;

    HighLight(View anchor, Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        this.anchor = anchor;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.relativeGuide = relativeGuide;
    }

    public View getAnchor() {
        return anchor;
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }

    public int getPadding() {
        return padding;
    }

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }
}
