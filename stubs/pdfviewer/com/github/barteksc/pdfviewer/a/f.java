// Stand-in (not the real library) for AndroidPdfViewer, com.github.barteksc.pdfviewer: a renderer.
package com.github.barteksc.pdfviewer.a;

/**
 * Stand-in for the PDF view's render listener (a renderer: not rebuilt; the decompiled app names
 * it a.f): a(pageCount, pageWidth, pageHeight) once the document is shown.
 */
public interface f {

    void a(int nbPages, float pageWidth, float pageHeight);
}
