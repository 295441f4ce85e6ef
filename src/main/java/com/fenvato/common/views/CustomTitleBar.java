/*
 * A title bar built from an inflated layout, with left, centre and right text and icons, plus a
 * second right icon. All constructors lead into the three-argument one. It reads every styleable
 * value, recycles the TypedArray, inflates the children, and only then applies text, colour, size
 * and icons through the same setters callers use later. Public getters and click-listener setters
 * expose the child views for further changes, and the bar's top padding is replaced by the status
 * bar height.
 */
package com.fenvato.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.smarthome.R;

/**
 * 自定义标题栏
 */
public class CustomTitleBar extends FrameLayout {
    TextView tvLeft;
    ImageView ivLeft;
    TextView tvTitle;
    ImageView ivTitle;
    TextView tvRight;
    ImageView ivRight;
    ImageView ivRight2;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are read by their position in the mytoolbar styleable, so reordering that
        // declaration changes what each index returns.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.mytoolbar);
        //标题
        CharSequence title = ta.getText(11);
        CharSequence rightText = ta.getText(7);
        CharSequence leftText = ta.getText(2);
        // A resource id of 0 means the icon attribute is absent, and that icon is then left
        // untouched.
        int centericon = ta.getResourceId(0, 0);
        int rightIcon = ta.getResourceId(5, 0);
        int right2Icon = ta.getResourceId(6, 0);
        int leftIcon = ta.getResourceId(1, 0);


        Resources res = context.getResources();

        ColorStateList defaultTitleColor;
        // Each text colour falls back to text_color_title when its attribute is missing.
        if (ta.hasValue(10)) {
            defaultTitleColor = ta.getColorStateList(10);
        } else {
            defaultTitleColor = res.getColorStateList(com.fenvato.cmdc.R.color.text_color_title);
        }

        ColorStateList defaultRightColor;
        if (ta.hasValue(8)) {
            defaultRightColor = ta.getColorStateList(8);
        } else {
            defaultRightColor = res.getColorStateList(com.fenvato.cmdc.R.color.text_color_title);
        }

        ColorStateList defaultLeftColor;
        if (ta.hasValue(3)) {
            defaultLeftColor = ta.getColorStateList(3);
        } else {
            defaultLeftColor = res.getColorStateList(com.fenvato.cmdc.R.color.text_color_title);
        }

        // Sizes arrive in pixels and default to the text_size_title dimension. They are applied
        // later with COMPLEX_UNIT_PX, so they are not scaled a second time.
        float defaultTitleSize = ta.getDimensionPixelSize(12, res.getDimensionPixelSize(com.fenvato.cmdc.R.dimen.text_size_title));
        float defaultLeftSize = ta.getDimensionPixelSize(4, res.getDimensionPixelSize(com.fenvato.cmdc.R.dimen.text_size_title));
        float defaultRightSize = ta.getDimensionPixelSize(9, res.getDimensionPixelSize(com.fenvato.cmdc.R.dimen.text_size_title));

        // Recycling must come after the last read, because the TypedArray cannot be used
        // afterwards.
        ta.recycle();

        // initView assigns the child fields, so it must run before any setter below; otherwise
        // those setters dereference null.
        initView();
        //中
        setTitle(title);
        setTitleColor(defaultTitleColor);
        setTitleTextSize(defaultTitleSize);
        //左
        setLeftText(leftText);
        setLeftTextColor(defaultLeftColor);
        setLeftTextSize(defaultLeftSize);
        //右
        setRightText(rightText);
        setRightTextColor(defaultRightColor);
        setRightTextSize(defaultRightSize);

        //center icon
        if (centericon != 0) {
            setCenterIcon(centericon);
        }

        //右
        if (rightIcon != 0) {
            setRightIcon(rightIcon);
        }

        //右2
        if (right2Icon != 0) {
            setRight2Icon(right2Icon);
        }


        //左
        if (leftIcon != 0) {
            setLeftIcon(leftIcon);
        }
    }

    /**
     * These ColorStateList overloads apply the colour unconditionally, unlike the int overloads,
     * which skip 0.
     */
    private void setRightTextColor(ColorStateList defaultRightColor) {
        tvRight.setTextColor(defaultRightColor);
    }

    private void setLeftTextColor(ColorStateList defaultLeftColor) {
        tvLeft.setTextColor(defaultLeftColor);
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to the bar and returns
        // the bar itself, so the lookups search those children.
        View view = inflate(getContext(), com.fenvato.cmdc.R.layout.view_custom_title, this);
        tvLeft = view.findViewById(com.fenvato.cmdc.R.id.tv_left);
        ivLeft = view.findViewById(com.fenvato.cmdc.R.id.iv_left);
        tvTitle = view.findViewById(com.fenvato.cmdc.R.id.tv_title);
        ivTitle = view.findViewById(com.fenvato.cmdc.R.id.iv_center);
        tvRight = view.findViewById(com.fenvato.cmdc.R.id.tv_right);
        ivRight = view.findViewById(com.fenvato.cmdc.R.id.iv_right);
        ivRight2 = view.findViewById(com.fenvato.cmdc.R.id.iv_right_2);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        // The top padding is overwritten with the status bar height, discarding any top padding
        // given in XML.
        this.setPadding(this.getPaddingLeft(), statusBarHeight, this.getPaddingRight(), this.getPaddingBottom());
    }

    private void setViewText(TextView view, CharSequence text) {
        // Null or empty text makes the view GONE, so it takes no space. Any other text makes it
        // VISIBLE again.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
        }
        view.setText(text);
    }

    public void setTitle(@StringRes int resId) {
        // getString throws if resId is not a string resource.
        setViewText(tvTitle, getContext().getString(resId));
    }

    public void setTitle(CharSequence text) {
        setViewText(tvTitle, text);
    }

    public void setTitleTextSize(float size) {
        // Sizes of zero or less are ignored, and the current size stays.
        if (size > 0) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setTitleColor(@ColorInt int color) {
        // 0 is treated as "no colour", so transparent black cannot be set through this overload;
        // the ColorStateList overload can set it.
        if (color != 0) {
            tvTitle.setTextColor(color);
        }
    }

    public void setTitleColor(ColorStateList defaultTitleColor) {
        tvTitle.setTextColor(defaultTitleColor);
    }

    /**
     * Right text from a resource id goes through the same empty check, so an empty string hides
     * the right text.
     */
    public void setRightText(@StringRes int redId) {
        setViewText(tvRight, getContext().getString(redId));
    }

    public void setRightText(CharSequence text) {
        setViewText(tvRight, text);
    }

    public void setRightTextSize(float size) {
        if (size > 0) {
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setRightTextColor(@ColorInt int color) {
        if (color != 0) {
            tvRight.setTextColor(color);
        }
    }

    public void setLeftText(CharSequence text) {
        setViewText(tvLeft, text);
    }

    public void setLeftTextSize(float size) {
        if (size > 0) {
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setLeftTextColor(@ColorInt int color) {
        if (color != 0) {
            tvLeft.setTextColor(color);
        }
    }

    public void setRightIcon(@DrawableRes int resId) {
        // The icon setters only ever make views VISIBLE. Hiding an icon again has to go through
        // its getter.
        ivRight.setVisibility(VISIBLE);
        ivRight.setImageResource(resId);
    }

    public void setRight2Icon(@DrawableRes int resId) {
        ivRight2.setVisibility(VISIBLE);
        ivRight2.setImageResource(resId);
    }

    public void setCenterIcon(@DrawableRes int resId) {
        ivTitle.setVisibility(VISIBLE);
        ivTitle.setImageResource(resId);
    }

    public void setLeftIcon(@DrawableRes int resId) {
        ivLeft.setVisibility(VISIBLE);
        ivLeft.setImageResource(resId);
    }


    /**
     * The getters hand out the live child views. Changes made through them stay in place until a
     * setter here is called later.
     */
    public ImageView getIvLeft() {
        return ivLeft;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getIvTitle() {
        return ivTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public ImageView getIvRight2() {
        return ivRight2;
    }

    public void setTextLeftClickListener(OnClickListener onClickListener) {
        // Each listener setter replaces the child's previous listener, and passing null removes
        // it.
        tvLeft.setOnClickListener(onClickListener);
    }

    public void setIvLeftClickListener(OnClickListener onClickListener) {
        ivLeft.setOnClickListener(onClickListener);
    }

    public void setIvCenterClickListener(OnClickListener onClickListener) {
        ivTitle.setOnClickListener(onClickListener);
    }

    public void setTextCenterClickListener(OnClickListener onClickListener) {
        tvTitle.setOnClickListener(onClickListener);
    }

    public void setTextRightClickListener(OnClickListener onClickListener) {
        tvRight.setOnClickListener(onClickListener);
    }
    public void setIvRightClickListener(OnClickListener onClickListener) {
        ivRight.setOnClickListener(onClickListener);
    }

    public void setIv2RightClickListener(OnClickListener onClickListener) {
        ivRight2.setOnClickListener(onClickListener);
    }


}
