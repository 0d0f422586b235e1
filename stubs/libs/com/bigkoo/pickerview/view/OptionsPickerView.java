// Stand-in for Android-PickerView (com.bigkoo.pickerview), written for this project.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

/**
 * A dialog with the caller's layout on top and up to three linked wheels (NumberPickers) below:
 * the second shows the children of the first's choice, the third those of the second's.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    /**
     * The picker is always a Dialog here, while the library shows it inside the activity's window
     * unless it is set up as a dialog.
     */
    private final Dialog dialog;
    private final View customView;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        customView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, root, false);
        root.addView(customView);
        LinearLayout row = new LinearLayout(builder.context);
        boolean[] cyclic = {builder.cyclic1, builder.cyclic2, builder.cyclic3};
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(builder.context);
            wheels[i].setWrapSelectorWheel(cyclic[i]);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener((p, old, now) -> fill(1, now, 0));
        wheels[1].setOnValueChangedListener((p, old, now) -> fill(2, wheels[0].getValue(), now));
        root.addView(row);
        dialog.setContentView(root);
        if (builder.customListener != null) builder.customListener.customLayout(customView);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        set(wheels[0], items1, builder.option1);
        fill(1, wheels[0].getValue(), builder.option2);
        wheels[2].setValue(Math.min(builder.option3, wheels[2].getMaxValue()));
    }

    /** Shows the children of the chosen upper options in wheel level (1 or 2). */
    private void fill(int level, int i1, int i2) {
        if (level == 1) {
            set(wheels[1], items2 == null || i1 >= items2.size() ? null : items2.get(i1), i2);
            fill(2, i1, wheels[1].getValue());
        } else {
            List<List<T>> second = items3 == null || i1 >= items3.size() ? null : items3.get(i1);
            set(wheels[2], second == null || i2 >= second.size() ? null : second.get(i2), 0);
        }
    }

    private static <E> void set(NumberPicker wheel, List<E> items, int selected) {
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
        for (int i = 0; i < names.length; i++) names[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(Math.max(selected, 0), names.length - 1));
    }

    /** Hands the current choice of the three wheels to the select listener. */
    public void returnData() {
        // Unlike the library, there is no null check on the listener, and the view passed on is
        // the custom layout, not the clicked view the library hands over.
        builder.listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), customView);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
