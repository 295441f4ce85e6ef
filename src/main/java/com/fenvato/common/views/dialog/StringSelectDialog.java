/*
 * A bottom-anchored, full-width dialog that shows the given strings, in their given order, as a
 * stack of buttons above the layout's own views. It reports a tapped button's index and text to a
 * StringSelectCallback. onCreate inflates the layout, wires the cancel button, sizes the window
 * and builds the buttons. show rebuilds them only after onCreate has run, and the rebuild is
 * skipped when the button count already matches the string count. Any item tap or the cancel
 * button dismisses the dialog.
 */
package com.fenvato.common.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvato.cmdc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringSelectDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private StringSelectCallback callback;
    private boolean initialized;

    private List<String> items = new ArrayList<>();
    List<Button> buttons = new ArrayList<>();
    private LinearLayout container;

    /**
     * 构造函数
     */
    public StringSelectDialog(Context context, StringSelectCallback callback, String... data) {
        super(context, R.style.dialog_select);
        this.context = context;
        this.callback = callback;
        this.items.addAll(Arrays.asList(data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);

        findViewById(R.id.bt_dialog_cancle).setOnClickListener(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // context must be an Activity, as it is cast to one here and in rebuildButtons.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        lp.width = d.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);

        rebuildButtons();

        initialized = true;
    }

    @Override
    public void show() {
        // The layout exists only after onCreate, which the first Dialog.show triggers and which
        // builds the buttons itself, so only later shows rebuild here.
        if (initialized) {
            rebuildButtons();
        }
        super.show();
    }

    private void rebuildButtons() {

        // items is set only in the constructor, so once the buttons are built this returns early
        // on every later show; with no items the check fails each time but nothing is added.
        if (buttons.size() > 0 && buttons.size() == items.size()) {
            return;
        }

        container = findViewById(R.id.ll_dialog_base);

        if (buttons.size() > 0) {
            for (Button bt : buttons) {
                container.removeView(bt);
            }
        }
        buttons.clear();

        if (items.size() > 0) {
            int size = items.size();
            // Iterating backwards while inserting each button at position 0 leaves the buttons in
            // item order. For A, B, C the container order becomes A, B, C, so index 0 is topmost
            // and gets the top-rounded drawable, and size - 1 gets the bottom-rounded one.
            for (int index = size - 1; index >= 0; index--) {
                Button bt = new Button(context);
                bt.setText(items.get(index));

                int finalIndex = index;
                // finalIndex is a per-iteration copy that the lambda can capture.
                bt.setOnClickListener(v -> onButtonClick(finalIndex, v));

                if (size > 2) {
                    //若按钮数量为大于2，则第一个View和最后一个View为圆角
                    if (index == 0) {
                        bt.setBackgroundResource(R.drawable.shape_dialog_top_selector);
                    } else if (index == size - 1) {
                        bt.setBackgroundResource(R.drawable.shape_dialog_bottom_selector);
                    } else {
                        bt.setBackgroundResource(R.drawable.shape_dialog_other_selector);
                    }
                } else if (size == 2) {
                    if (index == 0) {
                        bt.setBackgroundResource(R.drawable.shape_dialog_top_selector);
                    } else {
                        bt.setBackgroundResource(R.drawable.shape_dialog_bottom_selector);
                    }
                } else if (size == 1) {
                    //若按钮数量为等于1，则四个角都是圆角
                    bt.setBackgroundResource(R.drawable.btn_dialog_selector);
                }

                Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
                // For example, a display 1280 px high gives (int) 102.4 = 102 px.
                int height = (int) (d.getHeight() * 0.08); // 按钮的高度为屏幕高度的8%
                ViewGroup.LayoutParams btParam = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                bt.setLayoutParams(btParam);
                int color = context.getResources().getColor(R.color.text_color_content_66);
                bt.setTextColor(color);
                container.addView(bt, 0);
                buttons.add(bt);
            }
        }
    }

    private void onButtonClick(int index, View bt) {
        if (callback != null)
            callback.dialogClickCallBack(index, ((Button) bt).getText().toString());
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_dialog_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface StringSelectCallback {
        void dialogClickCallBack(int index, String value);
    }
}
