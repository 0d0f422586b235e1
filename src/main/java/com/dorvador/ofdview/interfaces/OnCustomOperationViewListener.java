/*
 * Callback contract that returns a View built for a given annotation model and page index, or for
 * a selected-text model.
 */
package com.dorvador.ofdview.interfaces;

import android.view.View;

import com.dorvador.ofdview.models.AnnotationModel;

public interface OnCustomOperationViewListener {
    View createAnnotOperationView(AnnotationModel annotationModel, int pageIndex);
    View createSelcetTextOperationView(SelectTextModel selectTextModel);
}
