/*
 * Holds one piece of a streamed response body for a chunk listener: the status code, the read
 * buffer with its count of valid bytes, and whether the stream has ended.
 */
package com.my.androidlib.http;

public class ChunkData {

    private int statusCode;
    private byte[] bytes;
    private boolean finished = false;
    private int length;

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }


    public final void setLength(int len) {
        length = len;
    }
}
