// Stand-in (not the real library) for AndroidPdfViewer, com.github.barteksc.pdfviewer: a renderer.
package com.github.barteksc.pdfviewer.listener;

/** Stand-in for the PDF view's page change listener (a renderer: not rebuilt); page counted from 0. */
public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
