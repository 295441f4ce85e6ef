/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when a touch is released over that icon. The constructors read an optional
 * background resource. init then picks the icon, registers the view as its own focus listener and
 * text watcher, and hides the icon. Focus changes record hasFocus, which onTextChanged reads, and
 * both call setDrawableVisible, which swaps only the right compound drawable.
 */
package com.fenvato.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvato.smarthome.R;

/**
 * 带清除按钮的EditText
 *
 */
public class ClearEditText extends android.support.v7.widget.AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    public ClearEditText(Context context) {
        this(context, null);
    }


    int bg_resource = -1;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.clear_edit_text);
            // Index 0 of the styleable holds the background resource. -1 marks it absent, and init
            // turns that into a transparent background.
            bg_resource = ta.getResourceId(0, -1);
            ta.recycle();
        }
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.clear_edit_text);
            bg_resource = ta.getResourceId(0, -1);
            ta.recycle();
        }
        init();
    }

    private Drawable mClearDrawable;

    private void init() {

        if (bg_resource != -1) {
            setBackgroundResource(bg_resource);

        } else {
            //取消焦点色（靛蓝）
            setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        mClearDrawable = getCompoundDrawables()[2];//图片
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(com.fenvato.cmdc.R.mipmap.ic_edit_clear);
        }


        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would keep whatever bounds it already had, which may be empty.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());


        // Because the view registers itself, an outside call to setOnFocusChangeListener later
        // replaces this listener, and the icon stops following focus.
        setOnFocusChangeListener(this);

        addTextChangedListener(this);
        setDrawableVisible(false);
        setOnClickListener(v -> requestFocus());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 抬起位置落在右侧删除图标区域内
            boolean isInnerClearClick = getCompoundDrawables()[2] != null
                    && x > getWidth() - getTotalPaddingRight() - 5
                    && x < getWidth();

            // The right compound drawable is non-null only while the icon is shown. The hit zone
            // is the total right padding plus 5px of slack; for example, width 400 with total
            // right padding 60 accepts 335 < x < 400.
            if (isInnerClearClick) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 焦点变化时设置删除按钮可见性
     */
    @Override
    public void onFocusChange(View v, boolean isFocus) {
        this.hasFocus = isFocus;
        if (isFocus && getText().length() > 0) {
            setDrawableVisible(true);
        } else {
            setDrawableVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean hasFocus;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This also overrides TextView's own onTextChanged, which runs inside the superclass
        // constructor before init. hasFocus is still false at that point, so the icon, still null,
        // is never applied.
        if (hasFocus) {
            setDrawableVisible(s.length() > 0);
        }
    }

    /**
     * 编辑框的设置了焦点、显示删除图片
     *
     * @param show_clear_drawable True：显示；False：不显示
     */
    protected void setDrawableVisible(boolean show_clear_drawable) {

        Drawable deleteDrawable = show_clear_drawable ? mClearDrawable : null;

        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                deleteDrawable, getCompoundDrawables()[3]
        );
    }

    /**
     * 返回输入框的用户输入的内容
     */
    public String getInputText() {
        return this.getText().toString();
    }

    public void setLength(int length) {
        // Replaces every existing input filter, including any maxLength from XML, with a single
        // length cap.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
