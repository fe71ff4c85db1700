// Stand-in (not the real library) for the Luckcome fetal monitor's Bluetooth decoder, com.luckcome.lmtpdecorder: a device.
package com.luckcome.lmtpdecorder;

import com.luckcome.lmtpdecorder.b.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the fetal monitor's Bluetooth stream decoder (a device: not rebuilt; the project
 * calls it a_2). The maker's wire format is not this one: the stand-in reads a plain format of
 * its own, one sample a group of four received bytes (split across reads or not):
 * <ol>
 * <li>the fetal heart rate FHR1 in beats a minute (0 to 255, 0 when there is no signal);</li>
 * <li>the contraction pressure TOCO (0 to 100);</li>
 * <li>the fetal movement value AFM (0 to 100);</li>
 * <li>flags: bit 0 a fetal movement marked, bit 1 the AFM flag, bit 2 the TOCO flag, bits 4 to 6
 * the battery level (0 to 4).</li>
 * </ol>
 * While started it hands its listener one sample a group; while recording it writes the bytes
 * unchanged to the recording file, dir/fileName.wav (the name the app reads the audio back under).
 */
public class a_2 {

    /** Bytes of one sample. */
    static final int GROUP = 4;

    private b_2 listener;
    private volatile boolean started;
    private OutputStream recording;
    private final byte[] group = new byte[GROUP];
    private int filled;

    /** Sets the listener for decoded samples. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Prepares the decoder. */
    public void a() {
        started = false;
        filled = 0;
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

    /** Starts recording the received stream to dir/fileName.wav. */
    public synchronized void a(File dir, String fileName) {
        e();
        try {
            recording = new FileOutputStream(new File(dir, fileName + ".wav"));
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
        if (!started || length <= 0) {
            return;
        }
        if (recording != null) {
            try {
                recording.write(buffer, offset, length);
            } catch (IOException ex) {
                e();
            }
        }
        for (int k = offset; k < offset + length; k++) {
            group[filled++] = buffer[k];
            if (filled == GROUP) {
                filled = 0;
                if (listener != null) {
                    listener.a(sample());
                }
            }
        }
    }

    private c sample() {
        c sample = new c();
        sample.a = group[0] & 0xff;
        sample.c = group[1] & 0xff;
        sample.d = group[2] & 0xff;
        int flags = group[3] & 0xff;
        sample.g = flags & 1;
        sample.f = (flags >> 1) & 1;
        sample.h = (flags >> 2) & 1;
        sample.i = (flags >> 4) & 7;
        sample.e = sample.a > 0 ? 1 : 0;
        sample.j = 1;
        sample.l = 1;
        sample.m = 1;
        return sample;
    }
}
