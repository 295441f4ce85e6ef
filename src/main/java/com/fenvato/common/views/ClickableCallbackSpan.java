/*
 * Span that draws its text in the primary color with no underline and hands each click to a
 * callback supplied at construction.
 */
package com.fenvato.common.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenvato.cmdc.R;
import com.fenvato.common.utils.ResUtils;

public class ClickableCallbackSpan extends ClickableSpan {
    private SpanCallback callback;

    public ClickableCallbackSpan(SpanCallback callback) {
        this.callback = callback;
    }

    public interface SpanCallback {
        void onSpanClicked();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ResUtils.getColor2(R.color.colorPrimary));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // There is no null check, so a span built with a null callback throws on its first click.
        callback.onSpanClicked();
    }
}
