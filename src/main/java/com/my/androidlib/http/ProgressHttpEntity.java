/*
 * Multipart request body that reports upload progress. writeTo wraps the target stream in a
 * ProgressOutputStream, which forwards each write and then calls the listener with the running
 * byte count. A new stream is made on every writeTo call, so an entity that is written again
 * counts from zero.
 */
package com.my.androidlib.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class ProgressHttpEntity extends MultipartEntity {

    public ProgressHttpEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener progressListener) {
        super(mode, boundary, charset);
        this.listener = progressListener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        ProgressOutputStream progressOutputStream = new ProgressOutputStream(out, listener);
        super.writeTo(progressOutputStream);
    }

    public static interface ProgressListener {
        void onProgress(long progress);
    }

    private final ProgressListener listener;

    public static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long bytesWritten;

        public ProgressOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            bytesWritten = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Adds length rather than the buffer size, so partial-buffer writes are counted
            // exactly; for example, writes of 4096 and then 100 bytes report 4096 and then 4196.
            out.write(buffer, offset, length);
            bytesWritten += length;
            // The listener is called with no null check, so the entity needs a non-null listener
            // whenever it is written.
            listener.onProgress(bytesWritten);
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten++;
            listener.onProgress(bytesWritten);
        }
    }
}
