/*
 * Reads a file on a new background thread in 512-byte blocks and hands the data to a ChunkCallback
 * block by block, to a StringCallback decoded as one String, or to both. readAsync creates, stores
 * and starts that thread, and cancel sets the shared volatile flag and then joins the stored
 * thread. Every callback runs on the reader thread, so a caller that touches UI must switch
 * threads itself. Failures reach both callbacks through notifyFailure, with a null payload and the
 * exception.
 */
package com.my.androidlib.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 异步文件读取
 */
public class AsyncFileReader {

    public interface ChunkCallback {
        /**
         * chunk is the same 512-byte array on every call and the next read overwrites it, so only
         * the first actualLength bytes are valid and a consumer must copy them before returning.
         * The final call passes chunk null and complete true, plus the exception on failure.
         */
        void onChunk(byte[] chunk, int actualLength, boolean complete, Exception e);
    }

    public interface StringCallback {
        void onResult(String result, Exception e);
    }

    private String path;
    /**
     * Volatile because cancel writes it on the caller's thread while the reader thread reads it
     * after each block.
     */
    private volatile boolean cancelled;
    private String charsetName;
    private Thread thread;

    public AsyncFileReader(String _path, String _charsetName) {
        path = _path;
        charsetName = _charsetName;
    }

    private void closeQuietly(InputStream _in) {
        if (_in != null) {
            try {
                _in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void notifyFailure(ChunkCallback _chunkCallback, StringCallback _stringCallback, Exception _ex) {
        if (_chunkCallback != null)
            _chunkCallback.onChunk(null, 0, true, _ex);
        if (_stringCallback != null)
            _stringCallback.onResult(null, _ex);
    }

    /**
     * Blocks the caller until the reader thread sees the flag, which can only happen after its
     * current read returns; a cancelled read ends without any callback. The flag is cleared after
     * the join so the reader can be started again.
     */
    public void cancel() {
        if (thread != null) {
            cancelled = true;
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
            cancelled = false;
        }
    }

    /**
     * 读取文件内容
     *
     * @param _chunkCallback  分块读取，必须二选一
     * @param _stringCallback 读取文件转换成文本，必须二选一
     */
    public void readAsync(final ChunkCallback _chunkCallback, final StringCallback _stringCallback) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream in = null;
                // The whole file is held in memory only when a string result was requested.
                ByteArrayOutputStream buffer = _stringCallback != null ? new ByteArrayOutputStream() : null;
                try {
                    byte[] block = new byte[512];
                    int length;
                    in = new FileInputStream(path);
                    while ((length = in.read(block)) != -1) {
                        // Checked after each read, so once cancel is requested at most one more
                        // block is read and it is not delivered.
                        if (cancelled) {
                            closeQuietly(in);
                            return;
                        }

                        if (_chunkCallback != null) {
                            try {
                                _chunkCallback.onChunk(block, length, false, null);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                closeQuietly(in);
                                return;
                            }
                        }

                        if (buffer != null && length > 0) {
                            try {
                                buffer.write(block, 0, length);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                closeQuietly(in);
                                notifyFailure(_chunkCallback, _stringCallback, new Exception(e));
                                return;
                            }
                        }
                    }
                    // Completion runs in this order: the stream is closed, the chunk consumer is
                    // told the read is complete, then the collected bytes are decoded with
                    // charsetName for the string consumer. An unknown charset name throws an
                    // IOException subtype, which the IOException branch below handles.
                    closeQuietly(in);
                    if (buffer != null)
                        buffer.close();
                    if (_chunkCallback != null)
                        _chunkCallback.onChunk(null, 0, true, null);

                    if (_stringCallback != null) {
                        String resultString = new String(buffer.toByteArray(), charsetName);
                        _stringCallback.onResult(resultString, null);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    notifyFailure(_chunkCallback, _stringCallback, e);
                } catch (IOException e) {
                    if (in != null)
                        closeQuietly(in);
                    notifyFailure(_chunkCallback, _stringCallback, e);
                }
            }
        });
        thread.start();
    }
}
