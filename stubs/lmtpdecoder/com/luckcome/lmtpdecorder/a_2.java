// Stand-in (not the real library) for the Luckcome fetal monitor's Bluetooth decoder, com.luckcome.lmtpdecorder: a device.
package com.luckcome.lmtpdecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the fetal monitor's Bluetooth stream decoder (device: not rebuilt; the decompiled
 * app names it a_2). The device's wire format is the maker's, so this stand-in decodes nothing
 * and hands no sample to its listener; it takes the bytes fed to it while started and, while
 * recording, writes them unchanged to the recording file.
 */
public class a_2 {

    private b_2 listener;
    private volatile boolean started;
    private OutputStream recording;

    /** Sets the listener for decoded samples. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Prepares the decoder. */
    public void a() {
        started = false;
    }

    /** Starts decoding. */
    public void b() {
        started = true;
    }

    /** Stops decoding. */
    public void c() {
        started = false;
    }

    /** Releases the decoder. */
    public synchronized void d() {
        started = false;
        e();
        listener = null;
    }

    /** Starts recording the received stream to dir/fileName. */
    public synchronized void a(File dir, String fileName) {
        e();
        try {
            recording = new FileOutputStream(new File(dir, fileName));
        } catch (IOException ex) {
            recording = null;
        }
    }

    /** Stops recording. */
    public synchronized void e() {
        if (recording != null) {
            try {
                recording.close();
            } catch (IOException ex) {
                // nothing more to write
            }
            recording = null;
        }
    }

    /** Feeds bytes received from the device. */
    public synchronized void a(byte[] buffer, int offset, int length) {
        if (!started || length <= 0 || recording == null) {
            return;
        }
        try {
            recording.write(buffer, offset, length);
        } catch (IOException ex) {
            e();
        }
    }
}
