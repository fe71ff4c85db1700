// Stand-in (not the real library) for the Luckcome fetal monitor's Bluetooth decoder, com.luckcome.lmtpdecorder: a device.
package com.luckcome.lmtpdecorder;

import com.luckcome.lmtpdecorder.b.c;

/**
 * Stand-in for the fetal monitor decoder's result listener (a device: not rebuilt; the project
 * calls it b_2). a(c) receives one decoded sample.
 */
public interface b_2 {

    void a(c result);
}
