// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), written from its
// one caller: a bottom sheet with cancel / title / submit and up to three linked wheels (the second
// lists the children of the first's choice, the third those of the second's); submit reports the
// three indexes.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // A null text leaves these buttons blank here, while the library falls back to its own
        // default submit and cancel strings.
        TextView cancel = barText(context, builder.cancelText, 0);
        TextView title = barText(context, builder.titleText, 1);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, builder.submitText, 0);
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheel1 = new WheelView(context);
        wheel2 = new WheelView(context);
        wheel3 = new WheelView(context);
        for (WheelView w : new WheelView[]{wheel1, wheel2, wheel3}) {
            wheels.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        wheel1.setOnItemSelectedListener(index -> linkSecond());
        wheel2.setOnItemSelectedListener(index -> linkThird());

        // This stub always shows the picker in a Dialog, whereas the library by default adds it to
        // the activity's root view unless dialog mode is set.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            if (builder.listener != null) {
                builder.listener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem(), v);
            }
            dismiss();
        });
    }

    private static TextView barText(Context context, String text, float weight) {
        TextView tv = new TextView(context);
        tv.setText(text);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wheel1.setItems(options1);
        wheel1.setCurrentItem(0);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        linkSecond();
    }

    /** The second wheel lists the children of the first wheel's item. */
    private void linkSecond() {
        if (options2 != null && !options2.isEmpty()) {
            int keep = builder.restoreItem ? 0 : wheel2.getCurrentItem();
            List<T> children = options2.get(wheel1.getCurrentItem());
            wheel2.setItems(children);
            wheel2.setCurrentItem(Math.min(keep, Math.max(0, children.size() - 1)));
        }
        linkThird();
    }

    private void linkThird() {
        if (options3 != null && !options3.isEmpty()) {
            int keep = builder.restoreItem ? 0 : wheel3.getCurrentItem();
            List<T> children = options3.get(wheel1.getCurrentItem()).get(wheel2.getCurrentItem());
            wheel3.setItems(children);
            wheel3.setCurrentItem(Math.min(keep, Math.max(0, children.size() - 1)));
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
