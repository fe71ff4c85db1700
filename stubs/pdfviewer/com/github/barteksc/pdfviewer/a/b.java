// Stand-in (not the real library) for AndroidPdfViewer, com.github.barteksc.pdfviewer: a renderer.
package com.github.barteksc.pdfviewer.a;

/**
 * Stand-in for the PDF view's error listener (a renderer: not rebuilt; the decompiled app names
 * it a.b).
 */
public interface b {

    void a(Throwable t);
}
