/*
 * Builds a three-level options picker over licence records: category tag, then holder name, then
 * licence title. createPicker builds the picker from a custom layout and keeps it in a static
 * field, so the layout's finish and cancel buttons can reach it. fillCardData turns the records
 * into the three static option lists and fills codeMap from title to licence code. It then hands
 * those lists to the picker it is given. Callers pass it the picker returned by createPicker, and
 * each fill rebuilds the shared lists.
 */
package com.melletro.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.melletro.app.R;
import com.melletro.app.bean.Db3025;
import com.melletro.app.module.cert.model.InfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionPickerUtilsV2 {

    /**
     * Top column: distinct tags, in the order they first appear in the sorted records.
     */
    public static List<String> options1Items1 = new ArrayList<>();

    /**
     * Holder names per tag; index i holds the names under options1Items1.get(i).
     */
    public static List<List<String>> options2Items1 = new ArrayList<>();

    /**
     * Titles per tag and name, indexed the same way as the two lists above.
     */
    public static List<List<List<String>>> options3Items1 = new ArrayList<>();

    /**
     * Maps a shown licence title back to its licence code. It is not cleared between fills, and a
     * repeated title keeps the last code written.
     */
    public static Map<String, String> codeMap = new HashMap<>();

    private static OptionsPickerView<String> optionsPickerView = null;

    /**
     * A second call replaces the stored picker, so the button handlers always act on the most
     * recent one.
     */
    public static OptionsPickerView<String> createPicker(Context context, OnOptionsSelectListener listener) {
        optionsPickerView = new OptionsPickerBuilder(context, listener)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setDividerType(null)
                .setLayoutRes(R.layout.layout_option_picker, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        TextView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData sends the current selection to the listener before
                                // dismiss, and the field is nulled only after both calls.
                                optionsPickerView.returnData();
                                optionsPickerView.dismiss();
                                optionsPickerView = null;
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Cancel dismisses without calling returnData, so the listener
                                // gets no selection.
                                optionsPickerView.dismiss();
                                optionsPickerView = null;
                            }
                        });
                    }
                })
                .setOutSideCancelable(false)
                .build();
        return optionsPickerView;
    }


    /**
     * Example: the records ("01", Zhang, A), ("01", Zhang, B) and ("02", Li, C) give options1
     * [个人证照, 法人证照], options2 [[Zhang], [Li]] and options3 [[[A, B]], [[C]]], with codeMap A, B and
     * C mapped to their codes.
     */
    public static boolean fillCardData(OptionsPickerView<String> pickerView, List<Db3025> licenseList) {
        options1Items1.clear();
        options2Items1.clear();
        options3Items1.clear();
        List<InfoBean> infoBeans = new ArrayList<>();
        String tag;
        for (Db3025 db3025 : licenseList) {
            // Any other attribute value becomes an empty tag, and those records form their own
            // category named "".
            switch (db3025.getAttribute().getLicenceAttr()) {
                case "01":
                    tag = "个人证照";
                    break;
                case "02":
                    tag = "法人证照";
                    break;
                case "04":
                    tag = "数字凭证";
                    break;
                default:
                    tag = "";
                    break;
            }
            InfoBean infoBean = new InfoBean(tag,
                    db3025.getMock().getName(),
                    db3025.getLicenceCode(),
                    db3025.getLicenceTitle());
            infoBeans.add(infoBean);
        }
        // 排序
        ListUtils.sort(infoBeans, new String[]{"tag", "name"}, new boolean[]{true, true});
        // Records are deduplicated by tag with contains, so the first-seen order from the sorted
        // list decides the column order.
        for (InfoBean infoBean : infoBeans) {
            if (!options1Items1.contains(infoBean.getTag())) {
                options1Items1.add(infoBean.getTag());
            }
        }
        // Lists are added in the same order as options1Items1, so the indices of the two columns
        // line up.
        for (String key1 : options1Items1) {
            List<String> options2Obj = new ArrayList<>();
            for (InfoBean infoBean : infoBeans) {
                String tag1 = infoBean.getTag();
                String name = infoBean.getName();
                if (tag1.equals(key1)) {
                    if (!options2Obj.contains(name)) {
                        options2Obj.add(name);
                    }
                }
            }
            options2Items1.add(options2Obj);
        }
        for (String key1 : options1Items1) {
            List<List<String>> options3Obj = new ArrayList<>();
            for (List<String> key2List : options2Items1) {
                // Only the name list at key1's own index is expanded; the lists are compared by
                // identity.
                if (key2List != options2Items1.get(options1Items1.indexOf(key1))) continue;
                for (String key2 : key2List) {
                    List<String> options3Str = new ArrayList<>();
                    for (InfoBean infoBean : infoBeans) {
                        String tag2 = infoBean.getTag();
                        String name2 = infoBean.getName();
                        String title = infoBean.getLicenceTitle();
                        // A record is kept only if its tag matches the current category and its
                        // name matches the current holder, so each title lands under exactly one
                        // pair.
                        if (tag2 == key1) {
                            if (name2.equals(key2)) {
                                options3Str.add(title);
                                codeMap.put(title, infoBean.licenceCode);
                            }
                        }
                    }
                    if (options3Str.size() > 0) {
                        options3Obj.add(options3Str);
                    }
                }
            }
            options3Items1.add(options3Obj);
        }
        // This branch is reached when licenseList is empty; the picker is then left untouched and
        // the caller gets false.
        if (options1Items1.size() == 0 || options2Items1.size() == 0 || options3Items1.size() == 0) {
            return false;
        }
        pickerView.setPicker(!options1Items1.isEmpty() ? options1Items1 : null,
                !options2Items1.isEmpty() ? options2Items1 : null,
                !options3Items1.isEmpty() ? options3Items1 : null);
        return true;
    }

}
