// Stand-in for NewbieGuide's RelativeGuide (com.app.hubert.guide.model): a layout shown beside a
// highlighted view, on the side that gravity names (Gravity.TOP/BOTTOM/LEFT/RIGHT).
package com.app.hubert.guide.model;

public class RelativeGuide {

    private final int layout;
    private final int gravity;

    public RelativeGuide(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }

    public int getLayout() {
        return layout;
    }

    public int getGravity() {
        return gravity;
    }
}
