/*
 * Stand-in for the page-change listener of the old AndroidPdfView library (com.joanzapata.pdfview),
 * written for this project: no registry serves that library.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
