// Stand-in (not the real library) for AndroidPdfViewer, com.github.barteksc.pdfviewer: a renderer.
package com.github.barteksc.pdfviewer.a;

/**
 * Stand-in for the PDF view's page change listener (a renderer: not rebuilt; the decompiled app
 * names it a.d): a(page, pageCount), page counted from 0.
 */
public interface d {

    void a(int page, int pageCount);
}
