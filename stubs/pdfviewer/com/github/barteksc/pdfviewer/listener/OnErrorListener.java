// Stand-in (not the real library) for AndroidPdfViewer, com.github.barteksc.pdfviewer: a renderer.
package com.github.barteksc.pdfviewer.listener;

/** Stand-in for the PDF view's error listener (a renderer: not rebuilt). */
public interface OnErrorListener {

    void onError(Throwable t);
}
