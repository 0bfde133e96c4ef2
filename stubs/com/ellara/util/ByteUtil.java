package com.ellara.util;

/**
 * Stand-in for the device SDK's bit helpers used by EllaRaJNI and the record chart parser.
 */
public class ByteUtil {

    /** Bit `bit` of v: getBit(5, 2) = 1. */
    public static int getBit(int v, int bit) {
        return (v >> bit) & 1;
    }

    /** bits[i] is bit i: {1,1,0,0} gives 3. */
    public static int bitsToInt(byte[] bits) {
        int v = 0;
        for (int i = 0; i < bits.length; i++) {
            if (bits[i] != 0) {
                v |= 1 << i;
            }
        }
        return v;
    }

    /** The n low bits of v, bit i at index i: (5, 4) gives {1,0,1,0}. */
    public static byte[] intToBits(int v, int n) {
        byte[] bits = new byte[n];
        for (int i = 0; i < n; i++) {
            bits[i] = (byte) getBit(v, i);
        }
        return bits;
    }

    /** The len-bit field of b starting at bit shift: getBits(0x3A, 4, 4) = 3. */
    public static int getBits(byte b, byte shift, byte len) {
        return (b >> shift) & ((1 << len) - 1);
    }
}
