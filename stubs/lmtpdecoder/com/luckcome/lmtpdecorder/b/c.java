// Stand-in (not the real library) for the Luckcome fetal monitor's Bluetooth decoder, com.luckcome.lmtpdecorder: a device.
package com.luckcome.lmtpdecorder.b;

/**
 * Stand-in for the fetal monitor decoder's sample (a device: not rebuilt; the project
 * calls it b.c), with the fields the app reads: a FHR1, c TOCO, d AFM, e FHR signal quality, f AFM
 * flag, g fetal movement flag, h TOCO flag, i battery level, j/l/m whether FHR1/TOCO/AFM are
 * present.
 */
public class c {

    public int a;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
    public int i;
    public int j;
    public int l;
    public int m;
}
