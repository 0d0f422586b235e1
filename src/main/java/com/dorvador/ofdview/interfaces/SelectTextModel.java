/*
 * Holder for a selected-text rectangle with its page, a View and a list of operation rectangles
 * that starts empty.
 */
package com.dorvador.ofdview.interfaces;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SelectTextModel {
    private RectF boundary;//选中的文字矩形
    private int page;
    private View mView;
    private List<RectF> listOperationPoints=new ArrayList<>(); //操作区域
}
