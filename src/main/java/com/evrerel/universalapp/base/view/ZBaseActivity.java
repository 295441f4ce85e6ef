/*
 * Base activity for the BaseView contract. After setContentView it looks up optional title-bar
 * views by id, makes the back image finish the activity and shows the app label as the title.
 * BaseView calls are forwarded to methods inherited from BaseAppCompatActivity, and bindLifecycle
 * makes a transformer for an ActivityEvent.
 */
package com.evrerel.universalapp.base.view;

import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.util.AppInfoUtil;
import com.evrerel.universalapp.util.ColorUtil;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * activity基类
 */
public abstract class ZBaseActivity extends BaseAppCompatActivity implements BaseView {

    private TextView titleText;
    private ImageView backImage;
    private TextView rightText;
    private ImageView moreImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldBlockTouch returns true, the window background is replaced with the
        // sr_primary drawable before any content is set.
        if (shouldBlockTouch()) {
            setWindowBackground(ColorUtil.getDrawable(getResources(), R.drawable.sr_primary));
        }
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Any of these ids may be missing from the layout, which leaves its field null; every use
        // of titleText and backImage checks for that.
        titleText = (TextView) findViewById(R.id.text_title_title);
        backImage = (ImageView) findViewById(R.id.image_title_back);
        rightText = (TextView) findViewById(R.id.text_title_right);
        moreImage = (ImageView) findViewById(R.id.image_title_more);

        // getTransitionMode returns LEFT here, so the back icon is swapped only in subclasses that
        // override it to return BOTTOM.
        if (getTransitionMode() == TransitionMode.BOTTOM && backImage != null) {
            backImage.setImageResource(R.drawable.bar_icon_set_nor);
        }

        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                }
            });
        }
        // Runs on every setContentView, so a title set before this call is replaced by the app
        // label; set titles afterwards.
        setTitle(AppInfoUtil.getAppLabel(this));
    }

    protected abstract boolean shouldBlockTouch();

    /**
     * 设置标题
     *
     * @param title 标题
     */
    protected void setTitle(String title) {
        if (null != titleText) {
            this.titleText.setText(title);
        }
    }


    @Override
    protected TransitionMode getTransitionMode() {
        return TransitionMode.LEFT;
    }

    @Override
    protected boolean isTransitionEnabled() {
        return true;
    }


    @Override
    public void showNetError(View.OnClickListener listener) {
        showLoading(true, listener);
    }

    @Override
    public void showToast(String text) {
        showToast2(text);
    }

    @Override
    public void showErrorMessage(String text) {

        showProgressDialog(true, text);
    }

    @Override
    public void hideLoading() {

        showProgressDialog(false, null);
    }

    @CheckResult
    @NonNull
    @Override
    public final <T, R> LifecycleTransformer<T> bindLifecycle(@NonNull R event) {
        // Only ActivityEvent values are accepted; a FragmentEvent, for example, throws
        // IllegalArgumentException instead of binding.
        if (!(event instanceof ActivityEvent)) {
            throw new IllegalArgumentException("event must be instanceof ActivityEvent");
        }
        return bindUntilEvent((ActivityEvent) event);
    }
}
