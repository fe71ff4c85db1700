// Stand-in (not the real library) for AndroidPdfViewer, com.github.barteksc.pdfviewer: a renderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF view (a renderer: not rebuilt). It renders no page: load checks that the
 * file is a PDF, counts its pages and reports them through the listeners the caller set (on the
 * main thread, after load returns), and the view shows the file's name and the page number.
 * isRecycled() tells whether no document is being loaded or shown.
 */
public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean recycled = true;
    private File file;
    private int page;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        recycled = true;
        file = null;
        pageCount = 0;
        handler.removeCallbacksAndMessages(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only the file's name and the page number counted from 1 as text (page 2 of 10
        // shows "3/10"), unlike AndroidPdfViewer, which draws page bitmaps rendered through
        // Pdfium.
        if (file != null && pageCount > 0) {
            canvas.drawText(file.getName(), 16, 2 * paint.getTextSize(), paint);
            canvas.drawText((page + 1) + "/" + pageCount, 16, 4 * paint.getTextSize(), paint);
        }
    }

    private void load(final Configurator config) {
        recycle();
        recycled = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int count;
                try {
                    // The file is read and its pages counted here on the main thread, unlike
                    // AndroidPdfViewer, which opens the document through Pdfium in a background
                    // task.
                    count = countPages(config.file);
                } catch (IOException e) {
                    recycled = true;
                    if (config.onError != null) {
                        config.onError.onError(e);
                    }
                    return;
                }
                file = config.file;
                pageCount = count;
                page = Math.max(0, Math.min(config.defaultPage, count - 1));
                invalidate();
                if (config.onRender != null) {
                    config.onRender.onInitiallyRendered(count, getWidth(), getHeight());
                }
                if (config.onPageChange != null) {
                    config.onPageChange.onPageChanged(page, count);
                }
            }
        });
    }

    /** Page objects in the file; a PDF whose pages are all in compressed streams counts as one. */
    private static int countPages(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        String text = new String(bytes, "ISO-8859-1");
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file: " + file.getName());
        }
        // The count comes from matching "/Type /Page" in the raw text, with "/Type /Pages" skipped
        // by the lookahead, whereas AndroidPdfViewer takes the page count from Pdfium.
        int count = 0;
        Matcher matcher = PAGE.matcher(text);
        while (matcher.find()) {
            count++;
        }
        return Math.max(count, 1);
    }

    /** The settings of one load. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnRenderListener onRender;
        private OnPageChangeListener onPageChange;
        private OnErrorListener onError;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onRender(OnRenderListener onRender) {
            this.onRender = onRender;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public Configurator onError(OnErrorListener onError) {
            this.onError = onError;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
