// Stand-in for Android-PickerView 4.x, which no registry serves: show() opens a dialog with one
// to three NumberPicker wheels over the lists' toString() values (the second and third lists are
// indexed by the choices before them) and a "取消" / "确定" bar; confirm calls the listener with
// the chosen indexes (0 for an unused wheel) and closes the dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int[] selectOptions;
    private final boolean outSideCancelable;
    private final int cancelColor;
    private final int submitColor;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int[] selectOptions,
                             boolean outSideCancelable, int cancelColor, int submitColor) {
        this.context = context;
        this.listener = listener;
        this.selectOptions = selectOptions;
        this.outSideCancelable = outSideCancelable;
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options2 == null ? null : options3;
    }

    public void show() {
        // Unlike the library, which by default attaches its own wheel view to the activity's decor
        // view, this stub opens a separate Dialog holding NumberPicker wheels.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消", cancelColor);
        TextView submit = button("确定", submitColor);
        View gap = new View(context);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheel1 = wheel(wheels);
        wheel2 = options2 == null ? null : wheel(wheels);
        wheel3 = options3 == null ? null : wheel(wheels);
        root.addView(wheels);
        fill(wheel1, options1, selectOptions[0]);
        fillDependent(selectOptions[1], selectOptions[2]);
        wheel1.setOnValueChangedListener((p, oldVal, newVal) ->
                fillDependent(wheel2 == null ? 0 : wheel2.getValue(), wheel3 == null ? 0 : wheel3.getValue()));
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener((p, oldVal, newVal) ->
                    fillDependent(newVal, wheel3 == null ? 0 : wheel3.getValue()));
        }

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            int i1 = index(wheel1, options1);
            int i2 = index(wheel2, level2(i1));
            int i3 = index(wheel3, level3(i1, i2));
            dialog.dismiss();
            if (listener != null) {
                listener.onOptionsSelect(i1, i2, i3, v);
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private TextView button(String text, int color) {
        TextView button = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        return button;
    }

    private NumberPicker wheel(LinearLayout wheels) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Re-fills the second and third wheels for the current first (and second) choice. */
    private void fillDependent(int option2, int option3) {
        if (wheel2 == null) {
            return;
        }
        int i1 = index(wheel1, options1);
        fill(wheel2, level2(i1), option2);
        if (wheel3 != null) {
            fill(wheel3, level3(i1, index(wheel2, level2(i1))), option3);
        }
    }

    private List<T> level2(int i1) {
        return options2 == null || i1 >= options2.size() ? Collections.emptyList() : options2.get(i1);
    }

    private List<T> level3(int i1, int i2) {
        if (options3 == null || i1 >= options3.size() || i2 >= options3.get(i1).size()) {
            return Collections.emptyList();
        }
        return options3.get(i1).get(i2);
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        String[] names = new String[Math.max(items.size(), 1)];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            // The label is always String.valueOf(item), whereas the library shows
            // getPickerViewText() for items that implement its IPickerViewData interface.
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selected, names.length - 1)));
    }

    private static int index(NumberPicker wheel, List<?> items) {
        return wheel == null ? 0 : Math.max(0, Math.min(wheel.getValue(), items.size() - 1));
    }
}
